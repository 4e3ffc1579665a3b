/*
 * Shows one picture full screen in a zoomable ScaleView, loaded with Universal Image Loader from
 * the "imgurl" extra. An empty extra shows a placeholder resource. A value containing an http or
 * https scheme is loaded as is, and any other value is appended to a fixed base address. When
 * loading finishes, the listener fades the image in and sets the zoom limit from the bitmap size
 * relative to the screen.
 */
package com.valnefen.view.page.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.image.scale.ScaleView;

public class BigImageViewActivity extends BaseActivity
{
	private String imgurl = "";
	/**
	 * One listener instance serves both the absolute and the relative load paths.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstListener();
	private ScaleView imagemainimg;
	private  class AnimateFirstListener extends SimpleImageLoadingListener
	{


		public void onLoadingComplete(String uri, View view, Bitmap bitmap)
		{
			if (bitmap != null)
			{
				// Fades the image in over 500 ms.
				FadeInBitmapDisplayer.animate((ImageView)view, 500);
				int listh = bitmap.getWidth();
				int listw = bitmap.getHeight();
				// Width is checked against screenWidth and height against screenHeight. For
				// example, a 3000x2000 bitmap on a 1080x1920 screen exceeds the width, so it gets
				// 9x zoom, while an 800x600 bitmap gets 3x.
				if (listh > screenWidth  || listw > screenHeight ){
					imagemainimg.setMaxScale(9);
				}else {
					imagemainimg.setMaxScale(3);//最大放大3倍
				}
			}
		}
	}

	private LinearLayout mlinearbg;
	/**
	 * Returns OK with the same intent that started the page.
	 */
	final void RemoveSelf()
	{
		setResult(-1, getIntent());
		finish();
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_bigimage);
		imgurl = getIntent().getStringExtra("imgurl");
		imagemainimg = (ScaleView)findViewById(R.id.img_mainimage);
		mlinearbg = (LinearLayout)findViewById(R.id.line_bigimgbg);
		imagemainimg.setOnClickListener(new BigImageCloseListener(this));
		// options is an inherited field; one placeholder covers loading, empty URI and failure,
		// and RGB_565 stores two bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img)
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// An empty value never reaches the loader.
		if (StringUtils.isEmpty(imgurl)){
			imagemainimg.setImageResource(R.drawable.headicon_noimage);
		} else{
			// contains, not startsWith, so a scheme anywhere in the string counts as absolute.
			if (imgurl.contains("http://") || imgurl.contains("https://")){
				imageLoader.displayImage(imgurl,imagemainimg ,options,animateFirstListener);
			}else {
				imageLoader.displayImage("http://img.example/RMS/"+imgurl,imagemainimg ,options,animateFirstListener);
			}
		}
	}
}
