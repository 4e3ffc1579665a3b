/*
 * Renders a list of categories, each row an icon, a name and an orange marker line. Each
 * Category's isSelect flag picks the style. A selected row shows the orange line, orange text and
 * its selected-state image. Other rows hide the line and use grey text with the default image. The
 * list and ImageLoader come through setters, and getCount returns 0 while the list is null.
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
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.Category;

import java.util.List;

public class CategoryOneAdapter extends BaseAdapter{
	private List<Category> categoryInfos;
	private LayoutInflater mLayoutInflater;
	private Category categoryInfo;
	private int screenWidth;
	private ImageLoader imageLoader;
	protected DisplayImageOptions options;
	private Context context;

	public CategoryOneAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		// The default category icon stands in during loading, for an empty URL and on failure, and
		// resetViewBeforeLoading lets a recycled row show that icon rather than the previous row's
		// picture until its own image arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.category_def_icon)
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
			view = mLayoutInflater.inflate(R.layout.category_one_item, null);
			holder = new Holder();
			holder.image = (ImageView) view.findViewById(R.id.category_img);
			holder.name = (TextView) view.findViewById(R.id.category_name);
			holder.grayLine = (TextView) view.findViewById(R.id.gray_line);
			holder.orangeLine = (TextView) view.findViewById(R.id.orange_line);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The keyed tags keep the position and holder; the plain tag is replaced by the image URL
		// in setData.
		holder.image.setTag(R.id.position, position);
		holder.image.setTag(R.id.holder, holder);
		setData(position,view);

		return view;
	}
	private void setData(int position, View v) {
		Holder holder = (Holder) v.getTag();
		categoryInfo = categoryInfos.get(position);
		if(categoryInfo != null){
			holder.name.setText(categoryInfo.getCategoryName());
			// Both branches set the line visibility, the text colour and the image, so a recycled
			// row never keeps styling from its previous item.
			if(categoryInfo.isSelect()){
				holder.orangeLine.setVisibility(View.VISIBLE);
				holder.name.setTextColor(Color.parseColor("#ff7700"));
				// The plain tag holds the URL even when the image path is empty, in which case it
				// is just the base prefix.
				holder.image.setTag("http://media.example/RMS/" + categoryInfo.getCategorySelImg());
				if(!StringUtils.isEmpty(categoryInfo.getCategorySelImg())){
					imageLoader.displayImage("http://media.example/RMS/" + categoryInfo.getCategorySelImg(), holder.image,options);
				}else{
					// Loading a null URI lets the options' empty-URI drawable, the default icon,
					// replace whatever the recycled row was showing.
					imageLoader.displayImage(null, holder.image, options);
				}
			}else{
				holder.orangeLine.setVisibility(View.GONE);
				holder.name.setTextColor(Color.parseColor("#666666"));
				holder.image.setTag("http://media.example/RMS/" + categoryInfo.getCategoryDefImg());
				if(!StringUtils.isEmpty(categoryInfo.getCategoryDefImg())){
					imageLoader.displayImage("http://media.example/RMS/" + categoryInfo.getCategoryDefImg(), holder.image,options);
				}else{
					imageLoader.displayImage(null, holder.image, options);
				}
			}
		}
	}
	
	public void setCategoryInfos(List<Category> categoryInfos) {
		this.categoryInfos = categoryInfos;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public class Holder extends BaseHolder {
		ImageView image;
		TextView name;
		TextView grayLine;
		TextView orangeLine;
	}
}
