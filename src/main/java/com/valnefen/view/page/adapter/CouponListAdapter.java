/*
 * Binds a list of CouponBean items to coupon_list_item rows, showing name, price, validity range,
 * member badge, received count and icon, plus an action button. The button's text, colour,
 * background and enabled state come from the coupon's own flags and from two adapter-wide
 * settings, isExpire and status. The caller supplies the data and collaborators through the
 * setters (setInfos, setImageLoader, setOperation, setExpire, setStatus) before the list is shown.
 * getView reuses rows through ViewHolder, tags the button and its layout with the row's position
 * and holder, then calls setData. onClick reads those tags back and hands the row to
 * ICouponOperation as receive or scanCoupon.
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

/**
 * 优惠券列表数据适配器
 *
 */
public class CouponListAdapter extends BaseAdapter implements View.OnClickListener {
	/** log tag */
	private static final String TAG = "CouponListAdater";
	/** 页面容器 */
	@SuppressWarnings("unused")
	private PullToRefreshView pullToRefreshView;
	/** 上下文对象 */
	private Context context;
	/** 页面填充 */
	private LayoutInflater inflater;
	/** 数据 */
	List<CouponBean> infos;
	/** holder */
	private ViewHolder holder;
	/** imageloader */
	private ImageLoader imageLoader;
	/** listener */
	private ICouponOperation operation;
	/** 是否满领或过期 */
	private boolean isExpire;
	/** 优惠劵来源状态 */
	private int status;
	/** 图片设置选项 */
	private DisplayImageOptions options;
	/** 点击的优惠券 */
	private CouponBean info;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CouponListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Rows are recycled, so resetViewBeforeLoading clears the previous row's bitmap before the
		// new one arrives. Empty or failed addresses fall back to list_def_img, images are scaled
		// exactly to the view and decoded as RGB_565, and results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * 初始化视图
	 * 
	 * @param holder
	 * @param position
	 * @param view
	 */
	private void initHolder(ViewHolder holder, int position, View view) {
		// Each child is looked up once, when a row is inflated; getView reuses this holder for
		// recycled rows, so these lookups are not repeated.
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

	/**
	 * 设置数据
	 * 
	 * @param position
	 * @param view
	 */
	private void setData(int position, View view) {
		// The holder comes from the tag set in initHolder, so setData needs a view produced by
		// getView.
		ViewHolder holder = (ViewHolder) view.getTag();
		// 获取当前优惠券 信息
		CouponBean couponBean = infos.get(position);
		// A null entry leaves the row's texts and button as the recycled row had them; only the
		// divider below is still updated.
		if (couponBean != null) {
			// 设置标题
			holder.titleView.setText(couponBean.getCouponName());
			// 设置价格
			if (couponBean.getMoney() != null) {
				// 设置带不同字体大小的价格
				String price = this.context.getString(R.string.yuan)
						+ PriceFormatter.format(couponBean.getMoney() + "");
				// The first span sizes only index 0 at 14dp and the rest at 20dp, so R.string.yuan
				// must be exactly one character. For the symbol followed by five formatted
				// characters, the spans cover 0 to 1 and 1 to 6.
				SpannableString spannableString = new SpannableString(price);
				spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new AbsoluteSizeSpan(20, true), 1,
						price.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.couponPrice.setText(spannableString);
			} else {
				// Clears the price so a recycled row does not keep another coupon's amount.
				holder.couponPrice.setText("");
			}
			// Shows the start and end use times, each formatted by DateUtils, joined by a hyphen.
			holder.timeView.setText(DateUtils.getCouponListTimeString(couponBean
					.getBeginUseTime())
					+ "-"
					+ DateUtils.getCouponListTimeString(couponBean
							.getEndUseTime()));

			// The adapter itself handles clicks; it finds the row through the position and holder
			// tags set in getView.
			holder.receiveView.setOnClickListener(this);
			// 领取布局添加事件监听
			holder.receiveLay.setOnClickListener(this);
			// 是否是会员 优惠券
			if (couponBean.getMemberCoupon() == 1) {
				holder.memberView.setVisibility(View.VISIBLE);
			} else {
				holder.memberView.setVisibility(View.GONE);
			}

			// 优惠券类型
			if (couponBean.getType() == 3) {
				// Type 3 coupons always get the disabled no_refresh button and no received count,
				// whatever their other flags.
				setView(holder, R.string.no_refresh, "#dadada",
						R.drawable.received_border, false);
				holder.receiveNum.setVisibility(View.GONE);
			} else {
				// Every other type shows the count; for example, receivedNum 12 gives 已领12.
				holder.receiveNum.setVisibility(View.VISIBLE);
				holder.receiveNum.setText("已领" + couponBean.getReceivedNum());
				// isGet 0 is checked in this order: the adapter-wide isExpire flag, then the end
				// use time against now, then is_out_of_offer, then status. The first check that
				// matches picks the button.
				if (couponBean.getIsGet() == 0) {
					// 是否满领
					if (isExpire) {
						// setExpire(true) disables every unclaimed coupon at once, before any
						// per-coupon date check.
						setView(holder, R.string.activity_expire, "#dadada",
								R.drawable.received_border, false);
					} else {
						String couponExpDataTime = couponBean.getEndUseTime();
						// 优惠券是否在有效期内
						if (DateUtils.compareTime(
								DateUtils.currentDateTime(),
								couponExpDataTime) > 0) {
							// A positive compareTime(now, endUseTime) result selects is_expire.
							setView(holder, R.string.is_expire, "#dadada",
									R.drawable.received_border, false);
						} else {
							if (couponBean.getIs_out_of_offer() == 1) {
								// 超出领用数量
								setView(holder, R.string.coupon_isempty,
										"#dadada", R.drawable.received_border,
										false);
							} else {
								// 未领取，按来源状态决定是否可领
								if (status == 0) {
									// Only status 0 enables the button, with the receive_border
									// style; any other status shows activity_parse_btn disabled.
									setView(holder, R.string.receive,
											"#FF4800", R.drawable.receive_border,
											true);
								} else {
									setView(holder,
											R.string.activity_parse_btn,
											"#dadada",
											R.drawable.received_border, false);
								}
							}
						}
					}
				} else {
					// For coupons with isGet not 0, a nonzero isUsed gives is_userd disabled.
					// Unused ones are checked against the end time, and then useType picks the
					// style.
					if (couponBean.getIsUsed() == 0) {
						// 是否过期
						String couponExpDataTime = couponBean.getEndUseTime();
						// 优惠券是否在有效期内
						if (DateUtils.compareTime(
								DateUtils.currentDateTime(),
								couponExpDataTime) > 0) {
							setView(holder, R.string.is_expire, "#dadada",
									R.drawable.received_border, false);
						} else {
							// 未使用
							if (couponBean.getUseType() == 2) {
								// useType 2 picks online_user on the blue background, and every
								// other useType shows received. Both stay enabled, and a click on
								// them reaches scanCoupon.
								setView(holder, R.string.online_user, "#ffffff",
										R.drawable.received_scan_blue_bg, true);
							} else {
								setView(holder, R.string.received, "#ffffff",
										R.drawable.received_scan_bg, true);
							}

						}
					} else {
						setView(holder, R.string.is_userd, "#dadada",
								R.drawable.received_border, false);
					}
				}
			}
			String backgroundURL = couponBean.getCouponMinImg();
			// The full image address is recorded on the icon view, even when the stored path is
			// empty.
			holder.couponIconView.setTag("http://rms.images.example/RMS/" + backgroundURL);
			// Without an image loader the icon is left as it is. With one, an empty path shows
			// list_def_img directly instead of making a request.
			if (imageLoader != null) {
				// 加载优惠券图片
				if (!StringUtils.isEmpty(backgroundURL)) {
					// 网络图片
					imageLoader.displayImage("http://rms.images.example/RMS/" + backgroundURL,
							holder.couponIconView, options);
				} else {
					holder.couponIconView
							.setImageResource(R.drawable.list_def_img);
				}
			}
		}
		// Hides the divider under the last row only; this runs even when the entry is null.
		if (position == infos.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Applies one button state: background drawable, text colour parsed from a #RRGGBB string,
	 * text from the string resource, and enabled flag. All four are set every time, so a recycled
	 * button never keeps another row's state.
	 */
	public void setView(ViewHolder viewHolder, int resourceId,
			String colorStr, int drawableId, boolean enable) {
		viewHolder.receiveView.setBackgroundResource(drawableId);
		viewHolder.receiveView.setTextColor(Color.parseColor(colorStr));
		viewHolder.receiveView.setText(context.getString(resourceId));
		viewHolder.receiveView.setEnabled(enable);
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Empties the list object given to setInfos, so the caller's list is cleared too; setInfos
		// must have been called with a non-null list first.
		infos.clear();
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setInfos.
		return infos != null ? infos.size() : 0;
	}

	/**
	 * Returns the live list, not a copy; changes to it show only after notifyDataSetChanged.
	 */
	public List<CouponBean> getInfos() {
		return infos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CouponBean; callers that need the bean go through
		// getInfos.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row runs initHolder; a recycled convertView brings its holder back from its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.coupon_list_item, null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 记录位置和holder供点击时使用
		holder.receiveView.setTag(R.id.position, position);
		holder.receiveView.setTag(R.id.holder, holder);
		holder.receiveLay.setTag(R.id.position, position);
		holder.receiveLay.setTag(R.id.holder, holder);
		setData(position, convertView);
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Quick repeated taps, as judged by FastClickChecker, are dropped before any tag is read.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		// 领取按钮
		if (view.getId() == R.id.receive||view.getId() == R.id.receive_lay) {
			// Position and holder come from the tags set in getView, so this listener works only
			// on views bound there.
			int position = (Integer) view.getTag(R.id.position);
			ViewHolder holder = (ViewHolder) view.getTag(R.id.holder);
			// The clicked coupon is kept in info. isGet 0 sends receive with the holder, and
			// anything else sends scanCoupon with only the position; with no operation set,
			// nothing happens.
			info = infos.get(position);
			if (info.getIsGet() == 0) {
				if (operation != null) {
					operation.receive(position, holder);
				}
			} else {
				if (operation != null) {
					operation.scanCoupon(position);
				}
			}
		}
	}

	/**
	 * ViewHolder
	 */
	public class ViewHolder extends BaseHolder {
		/** 优惠券图标 */
		ImageView couponIconView;
		/** 优惠券标题 */
		TextView titleView;
		/** 优惠券价格 */
		TextView couponPrice;
		/** 优惠券期限 */
		TextView timeView;
		/** 领取按钮 */
		Button receiveView;
		/** 领取数量 */
		TextView receiveNum;
		/** 虚线文本框 */
		TextView line;
		/** 是否会员标志 */
		ImageView memberView;
		/**领取按钮 布局*/
		LinearLayout receiveLay;
	}

	/**
	 * set the field infos
	 * 
	 * @param infos
	 *            the infos to set
	 */
	public void setInfos(List<CouponBean> infos) {
		this.infos = infos;
	}

	/**
	 * set the field pullToRefreshView
	 * 
	 * @param pullToRefreshView
	 *            the pullToRefreshView to set
	 */
	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * set the field imageLoader
	 * 
	 * @param imageLoader
	 *            the imageLoader to set
	 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * set the field operation
	 * 
	 * @param operation
	 *            the operation to set
	 */
	public void setOperation(ICouponOperation operation) {
		this.operation = operation;
	}

	/**
	 * set the field isExpire
	 * 
	 * @param isExpire
	 *            the isExpire to set
	 */
	public void setExpire(boolean isExpire) {
		// Read in setData, so it affects rows only when they are next bound, for example after
		// notifyDataSetChanged.
		this.isExpire = isExpire;
	}

	/**
	 * set the field status
	 * 
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		// Only 0 lets unclaimed, unexpired, available coupons be received; takes effect on the
		// next bind.
		this.status = status;
	}

	/**
	 * show the received number
	 * 
	 * @param holder
	 *            the holder of the row
	 * @param couponNum
	 *            the received number to show
	 */
	public void setReceiveNum(ViewHolder holder, int couponNum) {
		// Lets a caller holding a row's holder, such as the one passed to receive, update that
		// row's count without rebinding; for example, 5 shows 已领5.
		holder.receiveNum.setVisibility(View.VISIBLE);
		holder.receiveNum.setText("已领" + couponNum);
	}
}
