/*
 * Feeds a ViewPager of ad banners: each AdInfo in the list becomes one page holding an image that
 * is screenWidth wide and screenWidth divided by the ratio given at construction tall, with a
 * spinner shown while the loader fetches it. The list, the ImageLoader and the click listener come
 * in through setters after construction. The list and the loader must be set before the pager asks
 * for pages, since getCount and instantiateItem read them directly. Because getItemPosition
 * answers POSITION_NONE, each notifyDataSetChanged, including the one in clearData, makes the
 * pager destroy and rebuild every page.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.StringUtils;

import java.util.List;

/**
 * 广告轮播adapter
 * 
 */
public class AdPagerAdapter extends PagerAdapter{

	/** Inflater */
	private LayoutInflater mInflater;
	/**
	 * The shared default ad drawable covers empty URLs, the loading phase and failures; images are
	 * cached in memory and on disk and decoded as RGB_565 to halve their memory.
	 */
	protected DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Banner width in pixels; each page is screenWidth / mScal pixels tall, so a width of 720 with
	 * a ratio of 2.0 gives 360.
	 */
	protected int screenWidth = 0;
	protected float mScal = 0;
	List<AdInfo> mPageViews;

	// 设置广告条的点击事件
	OnAdClickListener adClickListener;

	public AdPagerAdapter(Context context, int w, float scal) {
		this.screenWidth = w;
		this.mScal = scal;
		this.mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ad_def_img)
				.showImageOnLoading(R.drawable.ad_def_img)
				.showImageOnFail(R.drawable.ad_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build(); 
	}
	

	/**
	 * Empties in place the list object passed to setmPageViews, so the caller's list is emptied
	 * too, then notifies so the pager drops its pages.
	 */
	public void clearData() {
		if (mPageViews != null) {
			mPageViews.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mPageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = mInflater.inflate(R.layout.item_pager_image, container, false);
		assert view != null;
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);
		imageView.setTag(position);
		
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / mScal)));
		
	
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AdPagerAdapter.this.adClickListener != null ) {
					// The item is looked up in the current list when the click happens, using the
					// position captured when the page was created.
					AdPagerAdapter.this.adClickListener.onADClick(position, mPageViews.get(position));
				}
			}
		});

		// With an empty list or an empty image path no load starts, and the image keeps whatever
		// the layout provides.
		if (mPageViews != null && mPageViews.size() > 0
				&& !StringUtils.isEmpty(mPageViews.get(position).getImgUrl())) {
			// The stored image path is relative and is appended to a fixed media base prefix.
			String url = "http://media.example/RMS/"
					+ mPageViews.get(position).getImgUrl();
			imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
			 
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
			 
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});
		}
		// The page view itself is returned as the key object, which isViewFromObject matches by
		// identity.
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setmPageViews(List<AdInfo> mPageViews) {
		this.mPageViews = mPageViews;
	}

	public void setAdClickListener(OnAdClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}

	// 广告栏接口
	public interface OnAdClickListener {
		void onADClick(int position, AdInfo data);
	}
}
