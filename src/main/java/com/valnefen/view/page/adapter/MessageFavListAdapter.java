/*
 * Shows favourite ActivityInfo entries in swipeable rows built on BaseSwipeAdapter. generateView
 * inflates a row and wires its swipe, double-click and delete-menu listeners, each of which
 * receives this adapter. fillValues binds the title, subtitle, distance in kilometres and a status
 * line derived from the start and end times against the current time. It also loads the banner
 * through the universal image loader, using the placeholder options built in the constructor. The
 * open-row state lives in isOpen and currOpenLay, which closeLay resets; the list, image loader
 * and delete callback arrive through setters.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnefen.view.page.common.swipemenu.SwipeLayout;
import com.valnefen.view.page.common.swipemenu.adapters.BaseSwipeAdapter;

import java.util.List;

public class MessageFavListAdapter extends BaseSwipeAdapter {

	private static final String TAG = "MessageFavListAdapter";
	List<ActivityInfo> infos;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Tracks whether a row is swiped open and which layout it is; closeLay closes that layout and
	 * clears both.
	 */
	boolean isOpen = false;
	SwipeLayout currOpenLay;
	private String cardId;
	//下拉刷新View控件
	private PullToRefreshView pullToRefreshView;
	/**
	 * Delete callback supplied through setIOperation.
	 */
	IFavMessageOperation IOperation;
	public interface IFavMessageOperation{
		void delete(int position);
	}
	
	public MessageFavListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The same default image is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, scaled exactly to the view, and decoded as RGB_565,
		// which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.message_list_def_img)
				.showImageForEmptyUri(R.drawable.message_list_def_img)
				.showImageOnFail(R.drawable.message_list_def_img).resetViewBeforeLoading(true) 
				.cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
	}
 
	/**
	 * 清空数据源并刷新
	 */
	public void clearData() {
		// Empties the list given to setInfos in place, so the caller's list is cleared too;
		// setInfos must have supplied a list first.
		infos.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 关闭已打开的item
	 */
	public void closeLay() {
		if (currOpenLay != null) {
			currOpenLay.close();
			isOpen = false;
			currOpenLay = null;
		}
	}
	
	@Override
	public View generateView(int position, View convertView, ViewGroup parent) {
		 // A fresh row is inflated for each call; attachToRoot false applies the parent's layout
		 // params without adding the view.
		 View v = inflater.inflate(R.layout.fav_message_list_item, parent, false);
		// The swipe layout is found through getSwipeLayoutResourceId, which returns the same id
		// for every position.
		SwipeLayout item = ((SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position)));
		item.addSwipeListener(new MessageFavSwipeListener(this));
		item.setOnDoubleClickListener(new MessageFavDoubleClickListener(this));
		// The menu position tag is set when the row is generated and refreshed in fillValues.
		v.findViewById(R.id.ll_menu).setTag(position);
		// The delete menu's listener gets this adapter, and the position tag on the menu
		// identifies the row.
		v.findViewById(R.id.ll_menu).setOnClickListener(new MessageFavDeleteListener(this));
		return v;
	}

	@Override
	public int getCount() {
		 return infos != null ? infos.size() : 0;
	}

	public List<ActivityInfo> getInfos() {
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
	public int getSwipeLayoutResourceId(int position) {
		// All rows share one layout, so every position maps to the same swipe container id.
		return R.id.swipe;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ImageView messageImg = (ImageView) convertView.findViewById(R.id.message_img);
		ImageView messageIcon = (ImageView) convertView.findViewById(R.id.message_icon);
		ImageView maskIcon = (ImageView)convertView.findViewById(R.id.masking_icon);
		TextView msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
		TextView msgSubTitle = (TextView) convertView.findViewById(R.id.msg_sub_title);
		TextView msgTime = (TextView) convertView.findViewById(R.id.msg_time);
		TextView msgDistance = (TextView) convertView.findViewById(R.id.msg_dis);
		TextView lineView = (TextView) convertView.findViewById(R.id.line);
		ImageView triagle = (ImageView)convertView.findViewById(R.id.triangle);
		// Rewritten on every bind because a generated row can later be filled for a different
		// position.
		convertView.findViewById(R.id.ll_menu).setTag(position);
		ActivityInfo info = infos.get(position);
		if (info != null ) {
			msgTitle.setText(info.getMainHeading());
			msgSubTitle.setText(info.getSubHeading());
			//活动结束时间
			msgTime.setText(info.getEndTime());
			// The extra content is a distance in metres, converted to kilometres; "1500" becomes
			// "1.5" before formatting. A non-numeric value makes parseDouble throw
			// NumberFormatException.
			if (!StringUtils.isEmpty(info.getExtraContent())) {
				// 距离外传进来单位是米，转化成公里
				String distanceKm = String.valueOf(Double.parseDouble(info.getExtraContent()) / 1000);
				msgDistance.setVisibility(View.VISIBLE);
				msgDistance.setText(PriceFormatter.format(distanceKm)+" "+context.getString(R.string.km));
			} else {
				// With no distance, the text is reset but the view is hidden.
				msgDistance.setText("0 "+context.getString(R.string.km));
				msgDistance.setVisibility(View.GONE);
			}
			// Every branch hides the mask and applies the same title colours. Only the triangle
			// differs: it is shown when the remaining count is 0 and the current time compares
			// below the end time.
			if (info.getRemainCount() == 0) {
					if (DateUtils.compareTime(DateUtils.currentDateTime(), info.getEndTime())<0) {
						maskIcon.setVisibility(View.INVISIBLE);
						msgTitle.setTextColor(Color.parseColor("#000000"));
						msgSubTitle.setTextColor(Color.parseColor("#828282"));
						triagle.setVisibility(View.VISIBLE);
					} else {
						maskIcon.setVisibility(View.INVISIBLE);
						msgTitle.setTextColor(Color.parseColor("#000000"));
						msgSubTitle.setTextColor(Color.parseColor("#828282"));
						triagle.setVisibility(View.GONE);
					}
			} else {
				maskIcon.setVisibility(View.INVISIBLE);
				msgTitle.setTextColor(Color.parseColor("#000000"));
				msgSubTitle.setTextColor(Color.parseColor("#828282"));
				triagle.setVisibility(View.GONE);
			}
			// This status text replaces the end time set above. If the current time has reached
			// the end, it shows expired. If the start is not yet reached, it counts days to the
			// start. Otherwise it counts days to the end.
			String startTime = info.getStartTime();
			String endTime = info.getEndTime();
			String curDay = DateUtils.currentDateTime();
			if (DateUtils.compareTime(curDay, endTime) >= 0) {
				msgTime.setText(context.getString(R.string.is_expire));
				msgTime.setTextColor(Color.parseColor("#666666"));
			} else if (DateUtils.compareTime(startTime, curDay) >= 0) {
				// A start three days away gives days 3, so the formatted start date followed by
				// will_start is shown; 0, 1 and 2 use the fixed today, tomorrow and day-after
				// texts.
				long days = DateUtils.dateDiffDaysByDate(curDay, startTime);
				if (days == 0) {
					msgTime.setText("今天开始");
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else if (days == 1) {
					msgTime.setText(context.getString(R.string.tomorrow_start));
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else if (days == 2) {
					msgTime.setText(context.getString(R.string.postnatal_start));
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append(DateUtils.getStartTime(startTime));
					sb.append(context.getString(R.string.will_start));
					msgTime.setText(sb.toString());
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				}

			} else if (DateUtils.compareTime(startTime, curDay) < 0 && DateUtils.compareTime(endTime, curDay) > 0) {
				// The same 0, 1 and 2 day texts apply to closing; larger gaps show the end time,
				// formatted by getStartTime, followed by cut_off.
				long days = DateUtils.dateDiffDaysByDate(curDay, endTime);
				if (days == 0) {
					msgTime.setText(context.getString(R.string.today_close));
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else if (days == 1) {
					msgTime.setText(context.getString(R.string.tomorrow_close));
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else if (days == 2) {
					msgTime.setText(context.getString(R.string.postnatal_close));
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				} else {
					StringBuffer sb = new StringBuffer();
					sb.append(DateUtils.getStartTime(endTime));
					sb.append(context.getString(R.string.cut_off));
					msgTime.setText(sb.toString());
					msgTime.setTextColor(Color.parseColor("#ff8000"));
				}
			}
			String imgUrl = info.getBannerImg();
			// The banner name is appended to a fixed base path, and the full URL is also stored on
			// the image view's tag.
			String url = "http://images.example/res/" + imgUrl;
			messageImg.setTag(url);
			// Without an image loader, the image view is left untouched; with one, an empty banner
			// name shows the default drawable instead of a request.
			if (imageLoader != null) {
				if(!StringUtils.isEmpty(imgUrl)){
					imageLoader.displayImage(url, messageImg, options);
				}else{
					messageImg.setImageResource(R.drawable.message_list_def_img);
				}
			}
		}
		// 如果是最后一项，就隐藏掉下划线
		if (position == infos.size() - 1) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	
	public void setIOperation(IFavMessageOperation iOperation) {
		IOperation = iOperation;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setInfos(List<ActivityInfo> infos) {
		// Does not refresh the list; the caller must call notifyDataSetChanged.
		this.infos = infos;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

}
