/*
 * Lists coupons in two row forms chosen by each item's used count. Zero shows an unclaimed coupon
 * with its price, validity dates, icon and a receive button; any other value shows a claimed
 * coupon with its price, a pin button and a barcode of its code. The adapter is itself the click
 * listener for those buttons and the barcode image. getView stores the row position and the holder
 * as view tags, so onClick can find the item and pass the action to the IReCouponOperation or
 * ITopListener the caller set. Fast repeated taps are dropped before any dispatch.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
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
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.card.IReCouponOperation;
import com.valnefen.view.page.card.ITopListener;

import java.util.List;

public class UnReceiveListAdapter extends BaseAdapter implements
		OnClickListener {

	private static final String TAG = "UnReceiveListAdapter";
	List<CouponBaseInfo> infos;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader; // 图片加载
	/**
	 * Holds the holder of the row that getView bound most recently; setData and onClick take their
	 * holder from view tags.
	 */
	private ViewHolder holder;
	private IReCouponOperation operation;
	private ITopListener listener;
	/**
	 * Holds the item that onClick touched last; setData uses its own local variable instead.
	 */
	private CouponBaseInfo info;
	private DisplayImageOptions options;

	public UnReceiveListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Only an empty URI and a failed load get the default drawable, and resetViewBeforeLoading
		// clears the view while a new image loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void setOperation(IReCouponOperation operation) {
		this.operation = operation;
	}

	public void setListener(ITopListener listener) {
		this.listener = listener;
	}

	/** 设置优惠券列表 */
	public void setInfos(List<CouponBaseInfo> infos) {
		this.infos = infos;
	}
	
	/**
	 * Empties the caller's list in place, so the list returned by getInfos is emptied as well, and
	 * then redraws. The list must already be set, since clear() is called on it directly.
	 */
	public void clearData(){
		infos.clear();
		notifyDataSetChanged();
	}

	/** 获取已添加的优惠券 */
	public List<CouponBaseInfo> getInfos() {
		return infos;
	}

	/** 设置图片加载器 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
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
			convertView = inflater.inflate(R.layout.unreceived_list_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a recycled row's buttons still carry the old
		// position. The barcode image gets only a position, because its click path needs no
		// holder.
		holder.receiveView.setTag(R.id.position, position);
		holder.receiveView.setTag(R.id.holder, holder);
		holder.stickView.setTag(R.id.position, position);
		holder.stickView.setTag(R.id.holder, holder);
		holder.couponCodeImg.setTag(R.id.position, position);
		setData(position, convertView);
		return convertView;
	}

	/**
	 * 初始化ViewHolder
	 * @param holder
	 * @param position
	 * @param view
	 */
	private void initHolder(ViewHolder holder, int position, View view) {
		holder.couponIconView = (ImageView) view
				.findViewById(R.id.coupon_icon);
		holder.titleView = (TextView) view.findViewById(R.id.coupon_title);
		holder.couponPrice = (TextView) view.findViewById(R.id.coupon_price);
		holder.timeView = (TextView) view.findViewById(R.id.coupon_time);
		holder.receiveView = (Button) view.findViewById(R.id.receive);
		holder.line = (TextView) view.findViewById(R.id.line);
		holder.memberView = (ImageView) view.findViewById(R.id.btn_member);

		holder.receiveLay = (LinearLayout) view.findViewById(R.id.receive_lay);
		holder.receivedLay = (LinearLayout) view
				.findViewById(R.id.received_lay);
		holder.nameView = (TextView) view.findViewById(R.id.coupon_name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.couponCodeImg = (ImageView) view
				.findViewById(R.id.coupon_code_img);
		holder.couponCode = (TextView) view.findViewById(R.id.coupon_code);
		holder.stickView = (Button) view.findViewById(R.id.stick);
		holder.receiveNum = (TextView) view.findViewById(R.id.receive_num);
		view.setTag(holder);
	}

	/**
	 * 设置数据
	 * @param position
	 * @param view
	 */
	private void setData(int position, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// If the item is null, neither layout is updated and only the divider is set.
		CouponBaseInfo info = infos.get(position);
		if (info != null) {
			if (info.getUsedNum() == 0) {
				holder.receiveLay.setVisibility(View.VISIBLE);
				holder.receivedLay.setVisibility(View.GONE);
				holder.titleView.setText(info.getCouponName());

				// Only the first character, the prefix from R.string.yuan, is drawn at 14dp and
				// the rest at 20dp. The true flag makes both sizes density-independent, and the
				// spans assume the prefix is one character long.
				if (info.getMoney() != null) {
					final String priceString = this.context.getString(R.string.yuan)
							+ PriceFormatter.formatPrice(info.getMoney() + "");
					SpannableString priceSS = new SpannableString(priceString);
					priceSS.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					priceSS.setSpan(new AbsoluteSizeSpan(20, true), 1,
							priceString.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.couponPrice.setText(priceSS);
				} else {
					holder.couponPrice.setText("");
				}
				holder.timeView
						.setText(DateUtils.getCouponListTimeString(info.getBeginUseTime())
								+ "-"
								+ DateUtils
										.getCouponListTimeString(info.getEndUseTime()));

				// Clicks are handled by this adapter, which tells them apart by view id in
				// onClick.
				holder.receiveView.setOnClickListener(this);
				if (info.getIsDelete() == 1) { // 是否为会员卡卡券
					holder.memberView.setVisibility(View.VISIBLE);
				} else {
					holder.memberView.setVisibility(View.GONE);
				}

				// Every unclaimed row resets the button to the enabled receive style, so any
				// restyling left on a recycled row's button is undone here.
				setView(holder, R.string.receive, "#FF4800",
						R.drawable.receive_border, true);
				String url = info.getCouponCode();
				// The icon path comes from getCouponCode(), and the full URL is also stored as the
				// icon's tag.
				holder.couponIconView.setTag("http://img.walletapp.example/RMS/" + url);
				if (imageLoader != null) {
					if (!StringUtils.isEmpty(url)) {
						imageLoader.displayImage("http://img.walletapp.example/RMS/" + url,
								holder.couponIconView, options);
					} else {
						// An empty path sets the default drawable directly instead of passing a
						// URI to the loader.
						holder.couponIconView
								.setImageResource(R.drawable.list_def_img);
					}
				}
				holder.receiveNum.setText("已领" + info.getSortNo());
			} else {
				holder.receiveLay.setVisibility(View.GONE);
				holder.receivedLay.setVisibility(View.VISIBLE);
				holder.nameView.setText(info.getCouponName());
				// Here the amount is plain text without size spans.
				holder.price.setText(this.context.getString(R.string.yuan)
						+ PriceFormatter.formatPrice(info.getMoney()));
				// A pinned coupon gets the unpin style only when it is in the first row; a pinned
				// coupon anywhere else shows the pin style.
				if (info.getFlag() == 1 && position == 0) { // 如果优惠券置顶且是第一条记录
					holder.stickView.setText(this.context.getString(R.string.unstick));
					holder.stickView.setTextColor(Color.parseColor("#FF8000"));
					holder.stickView.setBackgroundResource(R.drawable.receive_border);
				} else {
					holder.stickView.setText(this.context.getString(R.string.stick));
					holder.stickView.setTextColor(Color.parseColor("#666666"));
					holder.stickView
							.setBackgroundResource(R.drawable.received_border);
				}
				holder.stickView.setOnClickListener(this);
				if (!StringUtils.isEmpty(info.getRuleDesc())) {
					// The barcode bitmap is built from getRuleDesc() at 290 by 47 dp, converted to
					// pixels, each time the row is bound.
					holder.couponCodeImg.setImageBitmap(BarcodeUtils
							.createBarcodeBitmap(info.getRuleDesc(),
									DensityUtil.dpToPx(this.context, 290),
									DensityUtil.dpToPx(this.context, 47)));
					holder.couponCodeImg.setOnClickListener(this);
					String couponCode = info.getRuleDesc();
					// The text size shrinks as the code grows, in steps of four characters: up to
					// 24 characters use 16dp, 25 to 28 use 14dp, and 29 to 32 use 12dp. Longer
					// codes leave the size unchanged. For example, 26 characters give 26 / 4 =
					// 6.5, which selects 14dp.
					if (couponCode.length() / 4f <= 6) {
						holder.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
					} else if (couponCode.length() / 4f > 6
							&& couponCode.length() / 4f <= 7) {
						holder.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
					} else if (couponCode.length() / 4f > 7
							&& couponCode.length() / 4f <= 8) {
						holder.couponCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
					}
					holder.couponCode.setText(PriceFormatter
							.formatCouponCode(couponCode));
				} else {
					// Without a code, the bitmap, click handler and text are all cleared, so a
					// recycled row shows no old barcode.
					holder.couponCodeImg.setImageBitmap(null);
					holder.couponCodeImg.setOnClickListener(null);
					holder.couponCode.setText("");
				}
			}
		}

		if (position == infos.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restyles the receive button with a background drawable, a text color given as a hex string
	 * for Color.parseColor, a label resource and an enabled state.
	 */
	public void setView(ViewHolder holder, int strId, String color, int back,
			boolean enable) {
		holder.receiveView.setBackgroundResource(back);
		holder.receiveView.setTextColor(Color.parseColor(color));
		holder.receiveView.setText(context.getString(strId));
		holder.receiveView.setEnabled(enable);
	}

	/**
	 * The onClick callbacks hand this holder to IReCouponOperation.receive and
	 * ITopListener.onSetTop.
	 */
	public class ViewHolder extends BaseHolder {
		ImageView couponIconView;
		TextView titleView;
		TextView couponPrice;
		TextView timeView;
		Button receiveView;
		TextView line;
		ImageView memberView;

		// receive
		LinearLayout receiveLay;
		// received
		LinearLayout receivedLay;
		TextView nameView;
		TextView price;
		ImageView couponCodeImg;
		TextView couponCode;
		Button stickView;
		TextView receiveNum;
	}

	@Override
	public void onClick(View view) {
		// A tap that comes too soon after the previous one is ignored before any view id is
		// checked.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		if (view.getId() == R.id.receive) {
			// Position and holder come from the tags set in getView, and the item is read again
			// from infos, so the list must still match what is displayed.
			int position = (Integer) view.getTag(R.id.position);
			ViewHolder holder = (ViewHolder) view.getTag(R.id.holder);
			info = infos.get(position);
			// Every callback from this adapter passes 2 as its first argument.
			if (info.getUsedNum() == 0) { // 领取
				if (operation != null) {
					operation.receive(2, position, holder);
				}
			} else { // 点击已领取时，跳转券码页面
				if (operation != null) {
					operation.scanCoupon(2, position);
				}
			}
		} else if (view.getId() == R.id.stick) {
			int position = (Integer) view.getTag(R.id.position);
			ViewHolder holder = (ViewHolder) view.getTag(R.id.holder);
			info = infos.get(position);
			if (listener != null) {
				listener.onSetTop(2, position, holder);
			}
		} else if (view.getId() == R.id.coupon_code_img) {
			// Only the position tag is read here, since scanCoupon takes no holder.
			int position = (Integer) view.getTag(R.id.position);
			operation.scanCoupon(2, position);
		}
	}
}
