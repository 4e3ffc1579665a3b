/*
 * Lists LabelInfo entries as rows showing a name badge and description, plus a coupon action
 * button for entries of type 2. getView reuses rows through a ViewHolder kept in the row tag and
 * stores both the position and the holder on the button. For coupon rows, setData first looks the
 * coupon up in the local table via DaoManager2. When a record exists, the coupon service converts
 * it, and that converted info decides the button's text, background and enabled state. Button taps
 * go to the ICouponOperation set by setOperation: receive for receive mode 0, otherwise
 * scanCoupon.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.org.ICouponOperation;
import com.valnefen.view.vo.LabelInfo;

import java.util.List;

public class LabelAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "LabelAdapter";
	List<LabelInfo> infos;
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder holder;

	private ICouponOperation operation;
	
	public LabelAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero until setInfos supplies a list, so the adapter renders empty instead of reading
		// null.
		return infos != null ? infos.size() : 0;
	}

	public void setInfos(List<LabelInfo> infos) {
		// Does not refresh the list; the caller must call notifyDataSetChanged.
		this.infos = infos;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.good_label_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Two keyed tags let onClick recover both the row index and the holder from the button
		// alone, even after the row is recycled.
		holder.btn.setTag(R.id.position, position);
		holder.btn.setTag(R.id.holder,holder);
		setData(position, convertView);
		return convertView;
	}

	private void initHolder(ViewHolder holder, int position, View v) {
		holder.name = (TextView) v.findViewById(R.id.label_name);
		holder.btn = (Button) v.findViewById(R.id.label_btn);
		holder.lineView = (TextView) v.findViewById(R.id.line);
		holder.rightView = (ImageView) v.findViewById(R.id.right_icon);
		v.setTag(holder);
	}

	private void setData(int position, View v) {
		holder = (ViewHolder) v.getTag();
		LabelInfo info = infos.get(position);
		// A null entry leaves the row's previous content in place but still gets the divider
		// handling below.
		if (info != null) {
			if (!StringUtils.isEmpty(info.getName())) {
				// The name padded with spaces forms a badge; the spans cover only that part. For
				// example, name "New" and description "Fresh" give " New  Fresh" with content
				// length 5, so characters 0 to 4 become 12dip white text on a coloured background.
				String content = " " + info.getName() + " ";
				String text = content + " " + info.getDes();

				SpannableString sstring = new SpannableString(text);

				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
				ForegroundColorSpan colSpan = new ForegroundColorSpan(Color.WHITE);

				sstring.setSpan(ass, 0, content.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sstring.setSpan(colSpan, 0, content.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// Level 0 gets a blue badge background; any other level gets orange.
				if (info.getLevel() == 0) {
					sstring.setSpan(new BackgroundColorSpan(Color.parseColor("#007eff")), 0, content.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					sstring.setSpan(new BackgroundColorSpan(Color.parseColor("#ff8000")), 0, content.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.name.setText(sstring);
			} else {
				// Without a name, only the description is shown, with no styling.
				holder.name.setText(info.getDes());
			}
			holder.btn.setOnClickListener(this);
			// Type 2 rows show the coupon button and hide the right arrow; all other types do the
			// reverse.
			if(info.getType()==2){
				holder.rightView.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
				CouponBaseInfo baseInfo = info.getBaseInfo();
				// 先查找数据库，给状态赋值
				CouponInfo couponInfo = DaoManager2.getInstance(mContext).getPointTable().queryCoupon(baseInfo.getCouponId(),baseInfo.getCardId());
				// When a local record exists, the list entry's base info is marked with local
				// state 1. The record converted by toRecord then replaces the local variable and
				// drives the checks below.
				if(couponInfo!=null){
					baseInfo.setLocalState(1);
					baseInfo = ServiceProvider.getInstance(mContext).getCouponService().toRecord(couponInfo);
				}
				
				// State 3 shows a disabled no_refresh button. Receive mode 0 shows expired, then
				// empty when the empty flag is 1, else an enabled receive button. Other modes
				// check the use status: status 0 shows expired, or an enabled online or scan
				// button; any other status shows a disabled used button.
				if(baseInfo.getState()==3){
					setView(holder, R.string.no_refresh, "#ffffff", R.drawable.received_btn_detail, false);
				}else{
					if(baseInfo.getReceiveMode()==0){
						String endtime = baseInfo.getEndTime();
						String day = DateUtils.currentDateTime();
						// A positive comparison of the current time against the end time selects
						// the disabled expired label.
						if(DateUtils.compareTime(day, endtime)>0){
							setView(holder, R.string.is_expire, "#ffffff", R.drawable.received_btn_detail, false);
						}else{
							
							if(baseInfo.getEmptyFlag()==1){
								setView(holder, R.string.coupon_isempty, "#ffffff", R.drawable.received_btn_detail, false);
							}else{
								setView(holder, R.string.receive, "#ffffff", R.drawable.receive_btn_detail, true);
							}
							
						}
					
					}else{
						
						if(baseInfo.getUseStatus()==0){
							String endtime = baseInfo.getEndTime();
							String day = DateUtils.currentDateTime();
							if(DateUtils.compareTime(day, endtime)>0){
								setView(holder, R.string.is_expire, "#ffffff", R.drawable.received_btn_detail, false);
							}else{
								// Online type 2 gets the blue online-use button; every other
								// online type gets the regular scan button, both enabled.
								if(baseInfo.getOnlineType()==2){//区分线上线下
									setView(holder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg, true);
								}else{
									setView(holder, R.string.received, "#ffffff", R.drawable.received_scan_bg, true);
								}
							}
						}else{
							setView(holder, R.string.is_userd, "#ffffff", R.drawable.received_btn_detail, false);
						}
					}
				}
			}else{
				holder.btn.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
			}
		}
		// The last row hides its divider so the list has no trailing line.
		if (position == infos.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// 快速点击操作
		if (FastClickChecker.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.label_btn:

			// Index and holder come from the tags set in getView, matching the row that was last
			// bound to this button.
			int index = (Integer) v.getTag(R.id.position);
			ViewHolder holder = (ViewHolder) v.getTag(R.id.holder);
			// The receive mode is read from the list entry's own base info, not the
			// database-converted copy used in setData.
			if(((LabelInfo)infos.get(index)).getBaseInfo().getReceiveMode()==0){
				// Without an operation set, taps on the button do nothing.
				if(operation!=null){
					operation.receive(index,holder);
				}
			}else{
				// 进入券扫描界面
				if(operation!=null){
					operation.scanCoupon(index);
				}
			}
			
			break;
		}
	}
	
	/**
	 * Disabled buttons do not fire onClick, so passing false also blocks the receive and scan
	 * actions for that row.
	 */
	public void setView(ViewHolder holder, int stringRes,String color, int drawable,boolean clickable){
		holder.btn.setBackgroundResource(drawable);
		holder.btn.setTextColor(Color.parseColor(color));
		holder.btn.setText(mContext.getString(stringRes));
		holder.btn.setEnabled(clickable);
	}
	
	public void setOperation(ICouponOperation operation) {
		this.operation = operation;
	}
	
	/**
	 * Public so the holder can be passed to ICouponOperation.receive, letting the receiver update
	 * that row's button.
	 */
	public class ViewHolder extends BaseHolder {
		TextView name;
		Button btn;
		TextView lineView;
		ImageView rightView;
	}
}
