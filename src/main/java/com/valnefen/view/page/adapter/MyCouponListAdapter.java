/*
 * Binds CouponInfo entries to rows of the coupon_list_item layout and routes taps on a row's
 * receive button or receive area to an ICouponOperation. getView recycles rows through a
 * CouponHolder kept as the view's tag and writes the row position into the tags of both clickable
 * views. It then calls setData, which fills the name, the styled price, the usage period, the
 * image and the button state. The adapter itself is the click listener, so onClick reads the
 * position back from the tapped view's tag. setInfos and setOperation must both be called before
 * rows are shown and tapped.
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
import android.view.View.OnClickListener;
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
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.org.ICouponOperation;

import java.util.List;

/**
 * 优惠券适配器
 */
public class MyCouponListAdapter extends BaseAdapter implements OnClickListener {
	private static final String TAG = "MyCouponListAdapter";
	private Context context;
	private LayoutInflater inflater;
	private CouponHolder holder;
	List<CouponInfo> infos;
	private PullToRefreshView pullToRefreshView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ICouponOperation operation;
	private CouponInfo info;

	public MyCouponListAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);

		// Built once and reused for every coupon image, with one default drawable for loading, an
		// empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img)
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true) // 开启内存缓存
				.cacheOnDisc(true) // 开启磁盘缓存
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 图像解码配置
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	private void initHolder(CouponHolder holder, int position, View view) {
		holder.iconView = (ImageView) view.findViewById(R.id.coupon_icon);
		holder.titleView = (TextView) view.findViewById(R.id.coupon_title);
		holder.priceView = (TextView) view.findViewById(R.id.coupon_price);
		holder.timeView = (TextView) view.findViewById(R.id.coupon_time);
		holder.receiveButton = (Button) view.findViewById(R.id.receive);
		holder.lineView = (TextView) view.findViewById(R.id.line);

		holder.memberIconView = (ImageView) view.findViewById(R.id.btn_member);
		holder.receiveLayout = (LinearLayout) view.findViewById(R.id.receive_lay);
		holder.receiveNumView = (TextView) view.findViewById(R.id.receive_num);

		view.setTag(holder);
	}

	/**
	 * Needs the CouponHolder tag from initHolder; a null entry skips binding but still updates the
	 * divider.
	 */
	private void setData(int position, View view) {
		CouponHolder holder = (CouponHolder) view.getTag();

		CouponInfo info = infos.get(position);
		if (info != null) {
			holder.titleView.setText(info.getCouponName());

			// 价格处理
			if (info.getMoney() != null) {
				// The first character, the start of R.string.yuan, gets a 14dp span and the rest
				// gets 20dp. For example, a one-character sign plus "12.5" gives length 5, with
				// spans 0..1 and 1..5. A null amount clears the text so recycled rows do not keep
				// old prices.
				String price = this.context.getString(R.string.yuan)
						+ PriceFormatter.format("" + info.getMoney());
				SpannableString spannableString = new SpannableString(price);
				spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(20, true), 1,
						price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.priceView.setText(spannableString);
			} else {
				holder.priceView.setText("");
			}
			
			// 已领
			holder.receiveNumView.setText("已领" + info.getPerLimit());

			// 时间段
			if (!StringUtils.isEmpty(info.getBeginUseTime())
					|| !StringUtils.isEmpty(info.getEndUseTime())) {
				// Shown when either bound is present; an empty bound is still passed to
				// getCouponListTimeString and joined with "-".
				holder.timeView.setText(DateUtils.getCouponListTimeString(info
						.getBeginUseTime())
						+ "-"
						+ DateUtils.getCouponListTimeString(info
								.getEndUseTime()));
			} else {
				holder.timeView.setText("");
			}
			// The adapter is the shared listener; which coupon was tapped comes only from the
			// position tag set in getView.
			holder.receiveButton.setOnClickListener(this);
			holder.receiveLayout.setOnClickListener(this);

			String imagePath = info.getCouponIntro();
			holder.iconView.setTag("http://rms.example/RMS/" + imagePath);
			if (null != imageLoader) {
				if (!StringUtils.isEmpty(imagePath)) {
					imageLoader.displayImage("http://rms.example/RMS/" + imagePath,
							holder.iconView, options);
				} else {
					holder.iconView.setImageResource(R.drawable.list_def_img);
				}
			}
			
			// Status 1 shows the member icon; any other value hides it.
			if (info.getStatus() == 1) {
				holder.memberIconView.setVisibility(View.VISIBLE);
			} else {
				holder.memberIconView.setVisibility(View.GONE);
			}
			
			// Button state in order: a used coupon (isUsed 1) shows the used label, disabled.
			// Otherwise, a current time after the end-use time shows expired, disabled. Otherwise,
			// level 2 gets the blue background and any other level the standard one, both enabled.
			if (info.getIsUsed() == 1) {
				setView(holder, R.string.is_userd, "#dadada",
						R.drawable.received_border, false);
			} else {
				String endDate = info.getEndUseTime();
				if (DateUtils.compareTime(DateUtils.currentDateTime(), endDate) > 0) {
					setView(holder, R.string.is_expire, "#dadada",
							R.drawable.received_border, false);
				} else {
					if (info.getLevel() == 2) {
						setView(holder, R.string.online_user, "#" + "ffffff",
								R.drawable.received_scan_blue_bg, true);
					} else {
						setView(holder, R.string.received, "#ffffff",
								R.drawable.received_scan_bg, true);
					}
				}
			}
		}
		// Only the last row hides its divider line.
		if (position == (infos.size() - 1)) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the list passed to setInfos in place; with no list set, nothing is cleared or
	 * notified.
	 */
	public void clearData() {
		if (this.infos != null) {
			infos.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	public List<CouponInfo> getInfos() {
		return infos;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new CouponHolder();

			view = inflater.inflate(R.layout.coupon_list_item, null);

			initHolder(holder, position, view);
			view.setTag(holder);
		} else {
			holder = (CouponHolder) view.getTag();
		}
		// Positions are stored on every bind, not only at inflation, because a recycled row now
		// stands for a different index.
		holder.receiveButton.setTag((Integer) position);
		holder.receiveLayout.setTag((Integer) position);
		setData(position, view);
		return view;
	}

	@Override
	public void onClick(View v) {

		// Calls through only when FastClickChecker reports the tap is not a fast repeat. The tag
		// must be the Integer set in getView, and operation must already be set, or the call ends
		// in a NullPointerException.
		if (!FastClickChecker.isFastClick()) {
			operation.scanCoupon((Integer) v.getTag());
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Keeps the caller's list by reference and does not notify.
	 */
	public void setInfos(List<CouponInfo> infos) {
		this.infos = infos;
	}

	public void setOperation(ICouponOperation operation) {
		this.operation = operation;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * 设置领取按钮状态
	 * 
	 * @param holder
	 * @param resId
	 * @param textColor
	 * @param selectorId
	 * @param isEnable
	 */
	public void setView(CouponHolder holder, int resId, String textColor, int selectorId,
			boolean isEnable) {
		// The selector drawable, text color, label and enabled flag are always set together, so a
		// recycled button never mixes two states.
		holder.receiveButton.setBackgroundResource(selectorId);
		holder.receiveButton.setTextColor(Color.parseColor(textColor));
		holder.receiveButton.setText(this.context.getString(resId));
		holder.receiveButton.setEnabled(isEnable);
	}

	private class CouponHolder {
		ImageView iconView;
		ImageView memberIconView;
		TextView titleView;
		TextView priceView;
		TextView timeView;
		TextView receiveNumView;
		Button receiveButton;
		TextView lineView;
		LinearLayout receiveLayout;
	}
}
