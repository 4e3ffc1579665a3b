/*
 * Fills list rows with member cards. getView inflates a row or reuses a recycled one, keeping a
 * ViewHolder in the row's tag. setData then fills the row from the MemberCardInfo at that
 * position. A card's status decides whether the reminder button and the card number show. A points
 * balance of 3 or 4 shows the card name in place of the card-face image, which otherwise loads
 * from a fixed URL prefix. The owner supplies the list, image loader and pull-to-refresh view
 * through the setters. Until a list is set the adapter reports no rows, and while the refresh view
 * reports busy, rows are returned without new data.
 */
package com.valnefen.view.page.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.common.image.RoundedImageView;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	public class ViewHolder extends BaseHolder {
		TextView nameView;
		TextView numView;
		RoundedImageView cardImg;
		Button cardState;
		ImageView line;
		RelativeLayout imgLay;
		TextView cardName;
	}

	/**
	 * Shared across getView calls; setData does not use it and reads the holder back from the
	 * row's tag.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Context mContext;
	private List<MemberCardInfo> mList;
	private MemberCardInfo info;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CardPullToRefreshView pullToRefreshView;

	public CardAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Loading, empty-URI and failure all show the default card image. Resetting before loading
		// keeps a recycled row from showing its previous card while the new one loads. RGB_565
		// uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.card_def_img)
				.showImageOnFail(R.drawable.card_def_img)
				.showImageOnLoading(R.drawable.card_def_img).resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	private void initHolder(ViewHolder holder, int position, View view) {
		// 会员卡图片
		holder.cardImg = (RoundedImageView) view.findViewById(R.id.img_cardicon);
		holder.nameView = (TextView) view.findViewById(R.id.card_name);
		holder.numView = (TextView) view.findViewById(R.id.card_num);
		holder.cardState = (Button) view.findViewById(R.id.btn_Remind);
		holder.line = (ImageView) view.findViewById(R.id.line);
		holder.imgLay = (RelativeLayout) view.findViewById(R.id.img_cardicon_lay);
		holder.cardName = (TextView) view.findViewById(R.id.name);
		view.setTag(holder);
	}

	private void setData(int position, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		info = mList.get(position);
		if (info != null) {
			holder.nameView.setText(info.getName());
			holder.numView.setText(info.getCardNum());
			// For example, status 2 shows the button and hides the number, status 4 shows both,
			// and status -1 hides both.
			if(info.getStatus() == 2 || info.getStatus() == 4){
				holder.cardState.setVisibility(View.VISIBLE);
			}else{
				holder.cardState.setVisibility(View.GONE);
			}
			if (info.getStatus() == 2 || info.getStatus() == -1) {
				holder.numView.setVisibility(View.GONE);
			} else {
				holder.numView.setVisibility(View.VISIBLE);

			}
			
			 // 类型为3或4时显示卡名称，否则显示卡面图片
			 if(info.getPointsBalance() == 4
					 || info.getPointsBalance() == 3){
				 holder.cardImg.setVisibility(View.GONE);
				 holder.imgLay.setVisibility(View.VISIBLE);
				 if(!StringUtils.isEmpty(info.getName())){
					 // Names longer than 8 characters are cut to their first 8. For example, a
					 // 10-character name shows its first 8, and an 8-character name shows in full.
					 if (info.getName().length() > 8) {
						 String name = info.getName().substring(0, 8);
						 holder.cardName.setText(name);
					 }else{
						 holder.cardName.setText(info.getName());
					 }
				 }else{
					 holder.cardName.setText("");
				 }
			 }else{
				 holder.cardImg.setVisibility(View.VISIBLE);
				 holder.imgLay.setVisibility(View.GONE);
				 String url = info.getFaceUrl();
				 holder.cardImg.setTag("http://rms.cardservice.example/RMS/" + url);
					// With no loader set, the image view is left untouched, so a recycled row
					// keeps its earlier picture.
					if (imageLoader != null) {
						if (!StringUtils.isEmpty(url)) {
							imageLoader.displayImage("http://rms.cardservice.example/RMS/" + url,
									holder.cardImg,options);
						}else{
							holder.cardImg.setImageResource(R.drawable.card_def_img);
						}
					}
			 }
		}
		// This check runs even when the item is null, so the divider stays hidden under the last
		// row.
		if (position == mList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached before setmList
		// supplies data.
		return (mList == null ? 0 : mList.size());
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if (convertview == null) {
			holder = new ViewHolder();
			//加自定义布局
			convertview = inflater.inflate(R.layout.activity_cardlistitem, null);
			initHolder(holder, position, convertview);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		if (pullToRefreshView != null) {
			// While busy, the row is returned as it was, with a new row keeping its layout
			// defaults and a recycled one its previous card.
			if (!pullToRefreshView.ismBusy()) {
				setData(position, convertview);
			}
		} else {
			setData(position, convertview);
		}
		return convertview;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setPullToRefreshView(CardPullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	/**
	 * 设置数据源
	 * @param mList
	 */
	public void setmList(List<MemberCardInfo> mList) {
		this.mList = mList;
	}
	
}
