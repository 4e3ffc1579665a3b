/*
 * Lists coupons, binding each CouponBean to a row with icon, name, price, validity period, member
 * badge, received count and one action button. The button's label, colors and enabled state follow
 * the coupon's state. getView inflates or reuses a row, stores the position and holder as keyed
 * tags on the button and its surrounding layout, then setData fills the row. Clicks on either come
 * back to this adapter's onClick, which reads those tags and passes the position to the
 * ICouponOperation set by setOperation: receive for a coupon not yet taken, scanCoupon otherwise.
 * Without an image loader, icons are left untouched.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.org.ICouponOperation;
import com.valnefen.view.vo.CouponBean;

import java.util.List;

public class OrgCouponListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "OrgCouponListAdapter";
    private LayoutInflater inflater;
    private Context context;
    List<CouponBean> infos;
    private ViewHolder holder;
    private PullToRefreshView pullToRefreshView;
    private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ICouponOperation operation;
	/**
	 * Overwritten by onClick with the clicked coupon; setData uses its own local of the same name.
	 */
	private CouponBean info;

	public OrgCouponListAdapter(Context context) {
    	
    	this.context = context;
    	inflater = LayoutInflater.from(context);

		// Icons are decoded at exactly the target view size and cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_def_img) //设置图片Uri为空或是错误的时候显示的图片  
				.showImageOnFail(R.drawable.list_def_img) //设置图片加载/解码过程中错误时候显示的图片   
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中  
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型    
				.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）  
				.displayer(new SimpleBitmapDisplayer()).build();

	}

    private void initHolder(ViewHolder holder, int position, View view) {
        holder.couponIconView = (ImageView) view.findViewById(R.id.coupon_icon);
        holder.titleView = (TextView) view.findViewById(R.id.coupon_title);
        holder.couponPrice = (TextView) view.findViewById(R.id.coupon_price);
        holder.timeView = (TextView) view.findViewById(R.id.coupon_time);
        holder.receiveView = (Button) view.findViewById(R.id.receive);
        holder.line = (TextView) view.findViewById(R.id.line);
        holder.memberView = (ImageView) view.findViewById(R.id.btn_member);
        holder.receiveLay = (LinearLayout) view.findViewById(R.id.receive_lay);
        holder.receiveNum = (TextView) view.findViewById(R.id.receive_num);

        
        view.setTag(holder);
    }

    private void setData(int position, final View view) {
    	ViewHolder holder = (ViewHolder) view.getTag();
    	CouponBean info = infos.get(position);
    	// A null entry leaves the recycled row's previous contents in place, but its divider is
    	// still updated below.
    	if (info != null) {
            holder.titleView.setText(info.getCouponName());
            if (info.getMoney()!=null){
                String yuan=new StringBuilder(String.valueOf(context.getString(R.string.yuan))).append(PriceFormatter.format(String.valueOf(info.getMoney())))
                        .toString();
                SpannableString sp = new SpannableString(yuan);
                // Only the first character is drawn at 14dip; everything after it, including any
                // further characters of the currency string, is 20dip. For example, with text of
                // length 4, index 0 is 14dip and indexes 1 to 3 are 20dip.
                sp.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小（绝对值,单位：dip）
                sp.setSpan(new AbsoluteSizeSpan(20, true), 1, yuan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小（绝对值,单位：dip）
                holder.couponPrice.setText(sp);
            }else {
                holder.couponPrice
                        .setText("");
            }

            
            // The validity period is shown as the begin and end times, each formatted by
            // DateUtils, joined by a hyphen.
            holder.timeView
                    .setText(new StringBuilder(String.valueOf(DateUtils.getCouponListTimeString(info.getBeginUseTime()))).append("-").append(DateUtils.getCouponListTimeString(info.getEndUseTime())).toString());
            holder.receiveView.setOnClickListener(this);

            holder.receiveLay.setOnClickListener(this);

            if (info.getMemberCoupon() == 1) {
                holder.memberView.setVisibility(View.VISIBLE);
            } else {
                holder.memberView.setVisibility(View.GONE);
            }
            
            // Button state table: type 3 shows the no_refresh label disabled and hides the count.
            // Otherwise the count is shown, and for a coupon not yet taken a passed end time gives
            // expired, an out-of-offer flag of 1 gives empty, and anything else gives an enabled
            // receive button.
            int couponState = info.getType();
            if (couponState == 3) {
                setView(holder, R.string.no_refresh, "#dadada", R.drawable.received_border, false);
                holder.receiveNum.setVisibility(View.GONE);

            } else {
            	holder.receiveNum.setVisibility(View.VISIBLE);
            	holder.receiveNum.setText("已领" + info.getReceivedNum());
                if (info.getIsGet()==0){
                   //未领取
                    String endTime = info.getEndUseTime();
                    // A positive compareTime of now against the end time is treated as expired,
                    // and this is checked before the out-of-offer flag.
                    if (DateUtils.compareTime(DateUtils.currentDateTime(),endTime)>0) {
                        setView(holder, R.string.is_expire, "#dadada", R.drawable.received_border, false);
                    }else if (info.getIs_out_of_offer() ==1){
                        setView(holder, R.string.coupon_isempty, "#dadada", R.drawable.received_border, false);
                    }else {
                        setView(holder, R.string.receive, "#FF4800", R.drawable.receive_border, true);
                    }
                }else {
                    // A taken coupon that is unused and not expired stays enabled, labelled
                    // online_user when useType is 2 and received otherwise, so onClick routes it
                    // to scanCoupon. Used or expired ones are disabled.
                    if (info.getIsUsed()==0){
                        String endTime = info.getEndUseTime();
                        if (DateUtils.compareTime(DateUtils.currentDateTime(),endTime)>0) {
                            setView(holder, R.string.is_expire, "#dadada", R.drawable.received_border, false);
                        }else {
                            if (info.getUseType() == 2){
                                setView(holder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg, true);
                            }else {
                                setView(holder, R.string.received, "#ffffff", R.drawable.received_scan_bg, true);
                            }
                        }
                    }else {
                        setView(holder, R.string.is_userd, "#dadada", R.drawable.received_border, false);

                    }
                }

            }
            // The icon path is appended to the fixed server prefix, and the full URL is also kept
            // as the view's tag; an empty path shows the default drawable instead of loading.
            String  imgPath = info.getCouponMinImg();
            holder.couponIconView.setTag("http://rms.cardhub.example/RMS/" + imgPath);
            if (imageLoader != null ) {
				if (!StringUtils.isEmpty(imgPath))
					imageLoader.displayImage("http://rms.cardhub.example/RMS/" + imgPath,
											 holder.couponIconView, options);
				else
					holder.couponIconView
							.setImageResource(R.drawable.list_def_img);
			}
    	}
        // The divider is hidden only on the last row; with 5 coupons, only position 4 has none.
        if (position == infos.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
	}
    /**
     * 清除数据
     */
    public void clearData() {
        // Clears the very list object passed to setInfos, since the adapter keeps that reference
        // rather than a copy.
        infos.clear();
        notifyDataSetChanged();

    }
    public int getCount() {
    	return infos != null ? infos.size() : 0;
    }
    
	public List<CouponBean> getInfos() {
		return infos;
	}
	
	/**
	 * Both lookups return the position; callers wanting the coupon read getInfos().
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}
	
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupon_list_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


        // Tags are rewritten on every bind because recycled rows move to new positions; onClick
        // reads them back with the same keys.
        holder.receiveView.setTag(R.id.position,position);
        holder.receiveView.setTag(R.id.holder,holder);

        holder.receiveLay.setTag(R.id.position,position);
        holder.receiveLay.setTag(R.id.holder,holder);


        setData(position, convertView);

		return convertView;
	}

    public class ViewHolder extends BaseHolder {
		ImageView couponIconView;
		TextView titleView;
		TextView couponPrice;
		TextView timeView;
		Button receiveView;
        TextView line;
		ImageView memberView;
        LinearLayout receiveLay;
        TextView receiveNum;
	}

    @Override
    public void onClick(View v) {
        if (FastClickChecker.isFastClick()) { // 防止快速点击两次
            return ;
        }
        if (v.getId() == R.id.receive || v.getId() == R.id.receive_lay) {

            // Disabling the button in setView does not disable receive_lay, so a click on the
            // layout reaches this branch whatever state the button shows.
            int position = (int) v.getTag(R.id.position);
            ViewHolder holder = (ViewHolder) v.getTag(R.id.holder);

            info = infos.get(position);
            // isGet 0 sends the position and row holder to receive; any other value sends only the
            // position to scanCoupon. Nothing happens when no operation is set.
            if (info.getIsGet()==0) {
                if (operation!=null){
                    operation.receive(position,holder);
                }
            }else {
                if (operation!=null){
                    operation.scanCoupon(position);
                }
            }


        }
    }

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
    public void setInfos(List<CouponBean> infos) {
        this.infos = infos;
	}

    public void setOperation(ICouponOperation operation) {
        this.operation = operation;
    }

    public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
        this.pullToRefreshView = pullToRefreshView;
    }

    /**
     * Updates one row's received count directly through its holder, without rebinding the whole
     * row.
     */
    public void setReceiveNum(ViewHolder holder,int receivedNum){
        holder.receiveNum.setVisibility(View.VISIBLE);
        holder.receiveNum.setText("已领" + receivedNum);

    }

    /**
     * Applies one button state: background drawable, text color parsed from a hex string, label
     * from a string resource, and whether the button accepts clicks.
     */
    public void setView(ViewHolder v,int resId,String color,int drawable,boolean enabled){

        v.receiveView
                .setBackgroundResource(drawable);
        v.receiveView
                .setTextColor(Color.parseColor(color));
        v.receiveView
                .setText(context.getString(resId));
        v.receiveView.setEnabled(enabled);
    }
}
