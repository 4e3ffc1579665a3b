/*
 * Binds ActivityInfo promotions to rows of the message_list_item layout. getView inflates or
 * recycles a row, keeps its child views in a ViewHolder stored as the view's tag, and calls
 * setData to fill the title, distance, a time-status label, the sold-out sign and the banner. The
 * list, the image loader and the optional pull-to-refresh view all come from setters, so setInfos
 * must run before rows are requested. While the pull-to-refresh view reports busy, rows are
 * returned without rebinding.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.model.ActivityInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;

import java.util.List;

/**
 * 优惠活动适配器
 */
public class MessageListAdapter extends BaseAdapter {
	private static final String TAG = "MessageListAdater";
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	List<ActivityInfo> infos;
	private String cardId;
	private PullToRefreshView pullToRefreshView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public MessageListAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);

		// Built once and reused for every row. One default drawable covers loading, an empty URI
		// and failure, and resetViewBeforeLoading clears a recycled row's old banner first.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.message_list_def_img)
				.showImageForEmptyUri(R.drawable.message_list_def_img)
				.showImageOnFail(R.drawable.message_list_def_img)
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

	private void initHolder(ViewHolder holder, int position, View view) {
		holder.msgImg = (ImageView) view.findViewById(R.id.message_img);
		holder.msgIconView = (ImageView) view.findViewById(R.id.message_icon);
		holder.maskingView = (ImageView) view.findViewById(R.id.masking_icon);
		holder.titleView = (TextView) view.findViewById(R.id.msg_title);
		holder.subTitleView = (TextView) view.findViewById(R.id.msg_sub_title);
		holder.timeView = (TextView) view.findViewById(R.id.msg_time);
		holder.distanceView = (TextView) view.findViewById(R.id.msg_dis);
		holder.line = (TextView) view.findViewById(R.id.line);

		holder.signView = (ImageView) view.findViewById(R.id.triangle);
		view.setTag(holder);
	}

	/**
	 * Needs the ViewHolder tag set by initHolder. A null entry skips content binding, but the
	 * divider at the end is still updated.
	 */
	private void setData(int position, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();

		ActivityInfo info = infos.get(position);
		if (info != null) {
			holder.titleView.setText(info.getMainHeading());
			holder.subTitleView.setText(info.getSubHeading());
			// Fallback text; the time-status branches below replace it when one of their
			// comparisons matches.
			holder.timeView.setText(info.getEndTime());
			// 距离
			if (!StringUtils.isEmpty(info.getExtraContent())) {
				// The numeric text is divided by 1000 before the km suffix is added, e.g. "2500"
				// becomes 2.5 and PriceFormatter gets "2.5". Non-numeric text makes parseDouble
				// throw NumberFormatException.
				double disStr = Double.parseDouble(info.getExtraContent())/1000;
				holder.distanceView.setVisibility(View.VISIBLE);
				holder.distanceView.setText(PriceFormatter.format("" + disStr)
						+ " " + context.getString(R.string.km));
			} else {
				// Hidden so a recycled row does not keep the previous item's distance.
				holder.distanceView.setText("0 " + context.getString(R.string.km));
				holder.distanceView.setVisibility(View.GONE);
			}
			// 浏览状态
			setReadState(holder, info);

			// 设置显示时间
			String startTime = info.getStartTime();
			String endTime = info.getEndTime();
			String current = DateUtils.currentDateTime();
			// Cases in order: an end time reached or passed shows the expired label in grey; a
			// start time now or later counts down to the start; otherwise a running activity
			// counts down to the end.
			if (DateUtils.compareTime(current, endTime) >= 0) {
				holder.timeView.setText(context.getString(
						R.string.is_expire));
				holder.timeView.setTextColor(Color.parseColor("#666666"));
			} else if (DateUtils.compareTime(startTime, current) >= 0) {
				// The day gap to the start picks the label: 0, 1 and 2 get fixed today, tomorrow
				// and day-after texts; larger gaps show the formatted start time plus a will-start
				// suffix.
				long dayDiff = DateUtils.dateDiffDaysByDate(current, startTime);

				if (dayDiff == 0) {
					holder.timeView.setText("今天开始");
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else if (dayDiff == 1) {
					holder.timeView
							.setText(context.getString(R.string.tomorrow_start));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else if (dayDiff == 2) {
					holder.timeView
							.setText(context.getString(R.string.postnatal_start));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else {
					holder.timeView.setText(DateUtils.getStartTime(startTime)
							+ context.getString(R.string.will_start));

					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				}
			} else if (DateUtils.compareTime(startTime, current) < 0
					&& DateUtils.compareTime(endTime, current) > 0) {
				// Same scheme measured to the end time, with close labels, and a cut-off suffix
				// for gaps beyond 2 days.
				long dayDiff = DateUtils.dateDiffDaysByDate(current, endTime);

				if (dayDiff == 0) {
					holder.timeView
							.setText(context.getString(R.string.today_close));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else if (dayDiff == 1) {
					holder.timeView
							.setText(context.getString(R.string.tomorrow_close));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else if (dayDiff == 2) {
					holder.timeView
							.setText(context.getString(R.string.postnatal_close));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				} else {
					holder.timeView.setText(DateUtils.getStartTime(endTime)
							+ context.getString(R.string.cut_off));
					holder.timeView.setTextColor(Color.parseColor("#ff8000"));
				}
			}
			
			String imagePath = info.getBannerImg();
			holder.msgImg.setTag("http://rms.example/RMS/" + imagePath);
			if (null != imageLoader) {
				if (!StringUtils.isEmpty(imagePath)) {
					// An empty path shows the default drawable; with no image loader set, the view
					// is left as it was, possibly showing a recycled image.
					imageLoader.displayImage("http://rms.example/RMS/" + imagePath,
							holder.msgImg, options);
				} else {
					holder.msgImg.setImageResource(R.drawable.message_list_def_img);
				}
			}
		}
		
		// Only the last row hides its divider; setting both states resets recycled rows.
		if (position == (infos.size() - 1)) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the list passed to setInfos in place, and notifies even when no list was set.
	 */
	public void clearData() {
		if (this.infos != null) {
			infos.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	public List<ActivityInfo> getInfos() {
		return infos;
	}

	/**
	 * Returns the boxed position, not the ActivityInfo; callers read getInfos().get(position) for
	 * the item.
	 */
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
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.message_list_item, null);

			initHolder(holder, position, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// While busy, binding is skipped and a recycled view keeps the content of the row it last
		// showed.
		if (pullToRefreshView != null) {
			if (!pullToRefreshView.ismBusy()) {
				setData(position, view);
			}
		} else {
			setData(position, view);
		}
		return view;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * Keeps the caller's list by reference and does not notify; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setInfos(List<ActivityInfo> infos) {
		this.infos = infos;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * 设置已读未读状态
	 * 
	 * @param holder
	 * @param item
	 */
	public void setReadState(ViewHolder holder, ActivityInfo item) {
		// Both branches apply the same mask and text colors; only the sold-out sign differs. It
		// shows when remainCount is 0 and the current time is still before the end time.
		if (item != null) {
			if (item.getRemainCount() == 0
					&& DateUtils.compareTime(DateUtils.currentDateTime(),
							item.getEndTime()) < 0) {// 领完的状态
				holder.maskingView.setVisibility(View.INVISIBLE);
				holder.titleView.setTextColor(Color.parseColor("#000000"));
				holder.subTitleView.setTextColor(Color
						.parseColor("#828282"));
				holder.signView.setVisibility(View.VISIBLE);
			} else {
				holder.maskingView.setVisibility(View.INVISIBLE);
				holder.titleView.setTextColor(Color.parseColor("#000000"));
				holder.subTitleView.setTextColor(Color
						.parseColor("#828282"));
				holder.signView.setVisibility(View.GONE);
			}
		}
	}

	public class ViewHolder {
		TextView titleView;
		ImageView signView; // 领完标志
		TextView subTitleView;
		TextView timeView;
		TextView distanceView;
		ImageView msgIconView;
		ImageView msgImg;
		ImageView maskingView;
		TextView line;
	}
}
