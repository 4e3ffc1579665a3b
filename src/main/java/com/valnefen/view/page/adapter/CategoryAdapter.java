/*
 * Shows a grid of ShopRecord items, each cell a square one third of the screen wide holding a name
 * and a picture fetched by the shared ImageLoader. The list, screen width and loader are set
 * through setters. getCount returns 0 while the list is null, so no cell is built before it is
 * set. Cells are recycled through a Holder kept in the view tag.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.valnefen.model.ShopRecord;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{
	private List<ShopRecord> categoryInfos;
	private LayoutInflater mLayoutInflater;
	private ShopRecord categoryInfo;
	private int screenWidth;
	private ImageLoader imageLoader;
	private Context context;
	protected DisplayImageOptions options;

	public CategoryAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		// Empty URLs and failed loads show the default category icon; no placeholder is set for
		// the loading phase.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.category_def_icon)
				.showImageOnFail(R.drawable.category_def_icon)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return categoryInfos != null ? categoryInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryInfos != null ? categoryInfos.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.category_item, null);
			holder = new Holder();
			holder.layout = (LinearLayout) view.findViewById(R.id.category_lay);
			// The size is fixed only when a cell is first inflated, so setScreenWidth must come
			// before the first getView; a width of 1080 gives 360 by 360 cells, and an unset width
			// of 0 gives zero-sized cells.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
			holder.layout.setLayoutParams(lp);
			holder.image = (ImageView) view.findViewById(R.id.img);
			holder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The keyed tags record the position and holder on the image; the plain tag is overwritten
		// with the URL in setData.
		holder.image.setTag(R.id.position, position);
		holder.image.setTag(R.id.holder, holder);
		setData(position,view);

		return view;
	}
	private void setData(int position, View v) {
		Holder holder = (Holder) v.getTag();
		// Kept in a field, but only used within this call.
		categoryInfo = categoryInfos.get(position);
		if(categoryInfo != null){
			holder.name.setText(categoryInfo.getDesc());
			holder.image.setTag("http://media.example/RMS/" + categoryInfo.getPicture());
			if(!StringUtils.isEmpty(categoryInfo.getPicture())){
				// An OutOfMemoryError or any other exception from starting the load is logged, so
				// one failing cell does not abort binding the list.
				try {
					imageLoader.displayImage("http://media.example/RMS/" + categoryInfo.getPicture(), holder.image, options);
				}catch (OutOfMemoryError e) {
					LogUtil.error("CategoryAdapter", "holder.imageRequest load failed == "+e.toString());
				}catch (Exception e) {
					LogUtil.error("GoodsGridAdapter", "holder.imageRequest Exception:"+e.toString());
				}	
			}else{
				// Cancelling the pending task matters for recycled cells: without it, a load
				// started for an earlier row could finish later and replace the default icon.
				imageLoader.cancelDisplayTask(holder.image);
				holder.image.setImageResource(R.drawable.category_def_icon);
			}
		}
	}
	
	public void setCategoryInfos(List<ShopRecord> categoryInfos) {
		this.categoryInfos = categoryInfos;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public class Holder extends BaseHolder {
		LinearLayout layout;
		ImageView image;
		TextView name;
	}
}
