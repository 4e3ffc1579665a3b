package com.valnefen.view.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.image.RoundedImageView;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Card/organization list. Each row shows remaining coupons, points, distance, an unread badge, a
 * member mark and a logo.
 */
public class OrgListAdapter extends BaseAdapter {
	private static final String TAG = "OrgListAdapter";
	private LayoutInflater inflater;
	private Context mContext;
	List<CardDetail> infos;
	private OrgListHolder holder;
	private CardDetail info;
	private CardPullToRefreshView pullToRefreshView;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Map<String,String> logoMap;
	public OrgListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img) // 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.list_def_img)// 加载图片为空或者错误显示的图片
				.showImageOnFail(R.drawable.list_def_img)// 加载图片失败显示的图片
				.cacheInMemory(true) // 是否缓存到内存
				.cacheOnDisk(true) // 是否缓存到存储卡
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.build();
	
		// Logo paths in this map load from bundled assets; any other path loads from the remote
		// image host.
		logoMap = new HashMap<String,String>();
		logoMap.put("/source/images/3/orgLogo/20140829/62511409283654193.png", "tesco.png");
		logoMap.put("/source/images/orgLogo/org/20140912/23101410506224258.png", "bufenglianhua.png");
		logoMap.put("/source/images/4/org/20140912/90771410512746306.png", "carrefour.png");
		logoMap.put("/source/images/org/logo/familymart.png", "familyMart.png");
		logoMap.put("/source/images/org/logo/watsons.png", "watsons.png");
	}

	private void initHolder(OrgListHolder holder, int position, View view) {
		holder.logoView = (RoundedImageView) view
				.findViewById(R.id.img_orgicon);
		holder.titleView = (TextView) view.findViewById(R.id.text_title);
		holder.contentView = (TextView) view.findViewById(R.id.text_contant);
		holder.couponsView = (TextView) view.findViewById(R.id.coupons);
		holder.pointView = (TextView) view.findViewById(R.id.point);
		holder.distanceView = (TextView) view.findViewById(R.id.distance);
		holder.unreadView = (Button) view.findViewById(R.id.btn_unrednum);
		holder.memberView = (ImageView) view.findViewById(R.id.btn_member);
		holder.lineView = (ImageView) view.findViewById(R.id.line);
		holder.shopcartView = (Button) view.findViewById(R.id.shopcart_img);
		
	}

	private void setData(int position, final View view) {
		OrgListHolder holder = (OrgListHolder) view.getTag();
		CardDetail info = infos.get(position);
		if (info != null) {
			// Only sortOrder 2 shows the shopping-cart button.
			if (info.getSortOrder() == 2){
				holder.shopcartView.setVisibility(View.VISIBLE);
			}else {
			
				holder.shopcartView.setVisibility(View.GONE);
			}

				
			holder.titleView.setText(info.getCardTitle());
			
			if(!StringUtils.isEmpty(info.getRemark())) {
				holder.contentView.setText(info.getRemark());
			} else {
				holder.contentView.setText("下期优惠，敬请期待！");
			}
			
			LinearLayout.LayoutParams pointLayoutParams=(LinearLayout.LayoutParams)holder.pointView.getLayoutParams();
			
			// The 5dp left margin on the points view separates it from the coupon count. It is
			// reset to 0 when the count is hidden, so a recycled row keeps no gap.
			if (info.getRemainCount() > 0) {
				holder.couponsView.setText(new StringBuilder(String.valueOf(info.getRemainCount())).append("券")
						.toString());
				holder.couponsView.setVisibility(View.VISIBLE);
				pointLayoutParams.leftMargin= DensityUtil.dip2px(mContext,5.0F);
			} else {
				holder.couponsView.setText("");
				holder.couponsView.setVisibility(View.GONE);
				pointLayoutParams.leftMargin=0;
			}
			// Member card data is queried only when this check passes. Otherwise points and the
			// member mark are hidden.
			if(AuthService.restoreAccountUuid(mContext)){
				MemberCardInfo memberCard = DaoManager2.getInstance(mContext).getUserTable().queryCardInfo(AuthConfig.getAccountId(mContext),info.getCardId());
				
				// Points show only for a card with status 1 whose maxUsage is 1.
				if(null!=memberCard && memberCard.getStatus()==1 && info.getMaxUsage()==1) {
					if (!StringUtils.isEmpty(memberCard.getLastOrderId())) {
						String mLastOrderId = memberCard.getLastOrderId();
						// A trailing ".0" is dropped only when the first ".0" is at the very end.
						// "120.0" becomes "120", while "120.05" and "1.02.0" stay unchanged.
						if (mLastOrderId.contains(".0")) {
							if (mLastOrderId.substring(mLastOrderId.indexOf(".0")+1, mLastOrderId.length()).length()==1)
								mLastOrderId = mLastOrderId.substring(0, mLastOrderId.indexOf(".0"));
						}
						holder.pointView.setText(new StringBuilder(String.valueOf(mLastOrderId)).append("积分")
								.toString());
						holder.pointView.setVisibility(View.VISIBLE);
						pointLayoutParams.rightMargin= DensityUtil.dip2px(mContext,5.0F);
					}
				} else {
					holder.pointView.setText("");
					holder.pointView.setVisibility(View.GONE);
					pointLayoutParams.rightMargin=0;
					pointLayoutParams.leftMargin=0;
				}
				
				// Status 1 or 4 counts as a member for the badge, a wider set than the status used
				// for points.
				if (null!=memberCard && (memberCard.getStatus() == 1 || memberCard.getStatus() == 4)) {
					holder.memberView.setVisibility(View.VISIBLE);
				} else {
					holder.memberView.setVisibility(View.GONE);
				}
			} else {
				holder.pointView.setText("");
				holder.pointView.setVisibility(View.GONE);
				pointLayoutParams.leftMargin=0;
				pointLayoutParams.rightMargin=0;
				holder.memberView.setVisibility(View.GONE);
			}
			setUnReadNum(info.getUsedCount(),holder.unreadView);
			Double distance = info.getPrice();
			// getPrice holds the distance in meters and is divided by 1000 to get km. For example,
			// 2500 becomes 2.5 before formatting. Null or non-positive values hide the field.
			if (distance!=null && distance > 0) {
				Double dis = (double) distance / 1000;

				holder.distanceView.setVisibility(View.VISIBLE);
				holder.distanceView.setText(new StringBuilder(String.valueOf(PriceFormatter.format(String.valueOf(dis)))).append(" ").append(mContext.getString(R.string.km)).toString());
			} else {
				holder.distanceView.setText("0" + " " + mContext.getString(R.string.km));
				holder.distanceView.setVisibility(View.GONE);
			}
			


			
			
			if (imageLoader != null) {
				if (!StringUtils.isEmpty(info.getEndTime())){
					if(logoMap.containsKey(info.getEndTime()))
						imageLoader.displayImage("assets://"+logoMap.get(info.getEndTime()), holder.logoView, options);//logo
					else 
						imageLoader.displayImage("http://rms.cardhub.example/RMS/" + info.getEndTime(), holder.logoView, options);//logo
				}
				else{
					// An empty URI makes the image loader show the showImageForEmptyUri
					// placeholder, which resets a recycled logo.
					imageLoader.displayImage("", holder.logoView, options);//logo
				}
			}
		}
		if (position == infos.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}

	private void setUnReadNum(int unReadNum,TextView unreadView){
        // For the account equal to this fixed value, the badge is always hidden, whatever the
        // count.
        if (("123456789").equals(AuthConfig.getCurrentAccount(mContext))) {
            unreadView.setVisibility(View.INVISIBLE);

            return;
        }
		// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift.
		if(unReadNum == 0) {
			unreadView.setVisibility(View.INVISIBLE);
		} else {
			unreadView.setVisibility(View.VISIBLE);
			// Text size shrinks as the number grows: 1–9 at 14, 10–99 at 11, above 99 shown as
			// "99+" at 8. A negative count falls to the last branch and is shown at 11.
			if (unReadNum > 0 && unReadNum < 10) {
				unreadView.setTextSize(14);
				unreadView.setText(unReadNum + "");
			} else if (unReadNum > 99) {
				unreadView.setTextSize(8);
				unreadView.setText("99+");
			} else {
				unreadView.setTextSize(11);
				unreadView.setText(unReadNum + "");
			}
		}
	}
	public void clearData(){
		infos.clear();
		holder=null;
		this.notifyDataSetChanged();
	}
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new OrgListHolder();
			convertView = inflater.inflate(R.layout.activity_org_listitem, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrgListHolder) convertView.getTag();
		}

		// While the pull-to-refresh view reports busy, rows are returned without rebinding and
		// keep whatever they last showed.
		if (pullToRefreshView != null) {
			if (!pullToRefreshView.ismBusy()) {
				setData(position, convertView);
			}
		} else {
			setData(position, convertView);
		}
		return convertView;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setInfos(List<CardDetail> infos) {
		this.infos = infos;
	}

	public void setPullToRefreshView(
			CardPullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}


	private class OrgListHolder {
		RoundedImageView logoView;
		TextView titleView;
		TextView contentView;
		TextView couponsView;
		TextView pointView;
		TextView distanceView;
		Button unreadView;
		ImageView memberView;
		ImageView lineView;
		Button shopcartView;
	}
}
