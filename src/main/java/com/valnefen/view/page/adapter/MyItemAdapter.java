/*
 * Binds MyPageInfo entries to rows of the activity_userinfoitem layout, where an entry whose page
 * id is "0" is drawn as a spacer rather than a menu row. getView recycles rows through an
 * ItemHolder kept as the view's tag and calls setData. setData chooses divider styles from the
 * neighbouring entry, sets the title and subtitle with optional colors, loads the icon through
 * setIcon, and shows the more and new-function markers. cardSize and the image loader come from
 * setters and only affect rows bound afterwards.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.MyPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息 适配器
 */
public class MyItemAdapter extends BaseAdapter {
	private static final String TAG = "MyItemAdapter";
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ItemHolder holder;
	private int cardSize; // 卡片张数
	
	/**
	 * Starts as an empty list, so getCount is 0 until setInfos supplies entries; setInfos(null)
	 * also gives 0.
	 */
	private List<MyPageInfo> infos = new ArrayList<MyPageInfo>();

	public MyItemAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);
	}

	private void initHolder(ItemHolder holder, int position, View view) {
		holder.iconView = (ImageView) view.findViewById(R.id.icon);
		holder.titleView = (TextView) view.findViewById(R.id.title);
		holder.subTitleView = (TextView) view.findViewById(R.id.sub_title);
		holder.newFunIconView = (ImageView) view.findViewById(R.id.new_fun_icon);
		holder.moreIconView = (ImageView) view.findViewById(R.id.more_icon);
		holder.lineView = (TextView) view.findViewById(R.id.line);
		holder.longLineView = (TextView) view.findViewById(R.id.long_line);
		holder.spaceView = (TextView) view.findViewById(R.id.space);
		holder.infoLayout = (LinearLayout) view.findViewById(R.id.info_lay);
		view.setTag(holder);
	}

	/**
	 * Needs the ItemHolder tag from initHolder; a null entry leaves the recycled row as it was.
	 */
	private void setData(int position, View view) {
		ItemHolder holder = (ItemHolder) view.getTag();
		
		MyPageInfo info = infos.get(position);
		if (info != null) {
			// 分割栏 空格
			if ("0".equals(info.getPageId())) {
				holder.infoLayout.setVisibility(View.GONE);
				holder.spaceView.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.GONE);
				holder.longLineView.setVisibility(View.VISIBLE);
			} else {
				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.spaceView.setVisibility(View.GONE);
				
				// A menu row ends with the full-width line when it is last or the next entry is a
				// spacer, and with the short line otherwise, so each group of rows is closed off
				// by a long line.
				if (position == (infos.size() - 1)) {
					holder.lineView.setVisibility(View.GONE);
					holder.longLineView.setVisibility(View.VISIBLE);
				} else if (position + 1 < infos.size()) {
					if ("0".equals(infos.get(position + 1).getPageId())) {
						holder.lineView.setVisibility(View.GONE);
						holder.longLineView.setVisibility(View.VISIBLE);
					} else {
						holder.lineView.setVisibility(View.VISIBLE);
						holder.longLineView.setVisibility(View.GONE);
					}

				} else {
					holder.lineView.setVisibility(View.VISIBLE);
					holder.longLineView.setVisibility(View.GONE);
				}
				
				// 标题
				if ("A-02".equals(info.getPageId()) && AuthService.restoreAccountUuid(context)) { // 我的通行证
					String title = info.getTitle();
					if (cardSize > 0) {
						String count = title + "(" + cardSize + ")";
						SpannableString spannableString = new SpannableString(count);
						if (!StringUtils.isEmpty(info.getTitleColor())) {
							holder.titleView.setTextColor(Color.parseColor(info.getTitleColor()));
						}
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), count.indexOf("(")+1,count.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.titleView.setText(spannableString);
					}else {
						holder.titleView.setText(title);
						if (!StringUtils.isEmpty(info.getTitleColor())) {
							holder.titleView.setTextColor(Color.parseColor(info.getTitleColor()));
						}
					}	
				} else {
					holder.titleView.setText(info.getTitle());
					// The title color changes only when one is given; otherwise the view keeps its
					// current color.
					if (!StringUtils.isEmpty(info.getTitleColor())) {
						holder.titleView.setTextColor(Color.parseColor(info.getTitleColor()));
					}
				}
					
				// 副标题
				if (!StringUtils.isEmpty(info.getSubTitle())) {
					holder.subTitleView.setText(info.getSubTitle());
					if (!StringUtils.isEmpty(info.getSubTitleColor())) {
						holder.subTitleView.setTextColor(Color.parseColor(info.getSubTitleColor()));
					} else {
						holder.subTitleView.setTextColor(Color.parseColor("#ff8000"));
					}
				} else {
					holder.subTitleView.setText("");
				}
				
				// 图标
				String imagePath = info.getIcon();
				holder.iconView.setTag("http://rms.example/RMS/" + imagePath);
				holder.iconView.setTag(position);
				setIcon(info, holder.iconView);
				
				// 展开更多
				if (info.getIsHaveSubPage() != 0) {
					holder.moreIconView.setVisibility(View.VISIBLE);
				} else {
					holder.moreIconView.setVisibility(View.GONE);
				}
				
				// The new-function badge needs both a nonzero prompt and a stored flag keyed by
				// page id, e.g. "new_function_B-10", which defaults to true when nothing is
				// stored.
				boolean flag = PrefsUtil.getInstance(context).getBoolean("new_function_" + info.getPageId(), true);
				if (info.getPrompt() != 0 && flag) {
					holder.newFunIconView.setVisibility(View.VISIBLE);
				} else {
					holder.newFunIconView.setVisibility(View.GONE);
				}
			}
		}	
	}

	/**
	 * Chooses a fallback drawable by page id, defaulting to my_passcard; B-08 and unknown ids keep
	 * that default. The fallback is used directly when the icon path is empty or no image loader
	 * is set.
	 */
	private void setIcon(MyPageInfo info, ImageView imageView) {
		int resId = R.drawable.my_passcard;
		String imagePath = info.getIcon();
		// 优惠券
		if ("B-10".equals(info.getPageId())) {
			resId = R.drawable.my_coupon_icon;
		} else if ("A-02".equals(info.getPageId())) { // 我的通行证
			resId = R.drawable.my_card_icon;
		} else if ("B-03".equals(info.getPageId())) { // 个人信息
			resId = R.drawable.my_info_icon;
		} else if ("B-17".equals(info.getPageId())) { // 扫一扫
			resId = R.drawable.scan_icon;
		} else if ("B-07".equals(info.getPageId())) { // 系统设置
			resId = R.drawable.my_setting_icon;
		} else if ("B-16".equals(info.getPageId())) { // 遇到问题
			resId = R.drawable.my_suggest;
		} else if ("B-18".equals(info.getPageId())) {//邀请码
			resId = R.drawable.invite_icon;
		} else if("B-08".equals(info.getPageId())){// 使用默认图标
			
		} else if("B-23".equals(info.getPageId())){//我的订单
			resId = R.drawable.my_order_icon;
		}else if("B-24".equals(info.getPageId())){//我的钱包
			resId = R.drawable.my_wallet_icon;
		} else if ("B-12".equals(info.getPageId()) || "B-11".equals(info.getPageId())) {//收藏夹
			resId = R.drawable.tab_fav_sel;
		} 
		if (StringUtils.isEmpty(imagePath)) {
			imageView.setImageResource(resId);
		} else {
			// Options are rebuilt on each call so the loading, empty and failure placeholders
			// match this row's fallback; the shared options field is overwritten each time.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(resId)
					.showImageOnFail(resId)
					.showImageOnLoading(resId)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheOnDisc(true)// 开启磁盘缓存
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)// 图像解码配置
					.considerExifParams(true)
					.cacheInMemory(true)// 开启内存缓存
					.displayer(new SimpleBitmapDisplayer())
					.build();
			if(null != imageLoader){
				// Paths containing an http or https scheme are loaded as given; anything else is
				// treated as relative and prefixed with the fixed image base.
				if (imagePath.contains("http://") || imagePath.contains("https://")) {
					imageLoader.displayImage(imagePath, imageView, options);
				} else {
					imageLoader.displayImage("http://rms.example/RMS/" + imagePath,
							imageView, options);
				}	
			}else {
				imageView.setImageResource(resId);
			}
		}
	}

	/**
	 * Clears the current list in place and notifies; a null list does nothing.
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

	/**
	 * Returns the boxed position, not the MyPageInfo entry.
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
			holder = new ItemHolder();

			view = inflater.inflate(R.layout.activity_userinfoitem, null);

			initHolder(holder, position, view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		setData(position, view);
		return view;
	}
	
	public void setCardSize(int cardSize) {
		this.cardSize = cardSize;
	}
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	/**
	 * Keeps the caller's list by reference and does not notify.
	 */
	public void setInfos(List<MyPageInfo> infos) {
		this.infos = infos;
	}
	
	private class ItemHolder {
		ImageView iconView;
		TextView titleView;
		TextView subTitleView;
		ImageView newFunIconView;
		ImageView moreIconView;
		TextView lineView;
		TextView longLineView;
		TextView spaceView;
		LinearLayout infoLayout;
	}
}
