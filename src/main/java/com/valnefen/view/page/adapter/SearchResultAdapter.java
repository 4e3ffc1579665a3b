/*
 * Shows search results as list rows: each row has a name whose keyword matches are colored and,
 * depending on the result type, an image loaded through an optional ImageLoader. Callers supply
 * the data, the keyword and the loader through setters before the list draws. getView inflates a
 * row or reuses one, caching its child views in a holder stored as the row's tag, and setData then
 * fills that row by position from searchInfos. The divider line is hidden only on the last row.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.SearchInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {

	private static final String TAG = "SearchResultAdapter";
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader; // 图片加载
	private DisplayImageOptions options;
	private List<SearchInfo> searchInfos;
	/**
	 * Holds the holder of the row that getView bound most recently; setData reads its holder from
	 * the view's tag instead.
	 */
	private SearchResultHolder holder;
	/**
	 * Its literal occurrences are colored in every displayed name by setData.
	 */
	private String keyword;// 关键字

	public SearchResultAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The display settings are built once and shared by every row. One default drawable covers
		// loading, an empty URI and failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_def_img)
				.showImageForEmptyUri(R.drawable.list_def_img)
				.showImageOnFail(R.drawable.list_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}
	
	/** 设置查询的数据 */
	public void setInfos(List<SearchInfo> infos) {
		// Keeps the reference only and does not call notifyDataSetChanged, so the list redraws
		// only when the caller notifies it.
		searchInfos = infos;
	}

	/** 获取已添加的数据 */
	public List<SearchInfo> getInfos() {
		return searchInfos;
	}
	
	/** 设置图片加载器 */
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/** 设置查询关键字 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is set.
		return searchInfos != null ? searchInfos.size() : 0;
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
		// A row is inflated only when no recycled view is offered; otherwise the cached holder
		// saves repeated findViewById lookups.
		if (convertView == null) {
			holder = new SearchResultHolder();
			convertView = inflater.inflate(R.layout.search_result_list_item,
					null);
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}
		setData(position, convertView);
		return convertView;
	}

	/**
	 * Looks up the image, name and divider views once per inflated row and stores the holder as
	 * the row's tag.
	 */
	private void initHolder(SearchResultHolder holder, int position, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.img_view);
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.lineView = (TextView) view.findViewById(R.id.line);
		view.setTag(holder);
	}

	private void setData(int position, View view) {
		SearchResultHolder holder = (SearchResultHolder) view.getTag();
		SearchInfo info = searchInfos.get(position);
		SpannableString name = new SpannableString(info.getName());
		// Pattern.quote makes the keyword match literally, so characters such as '.' or '+' typed
		// by the user are not read as regex syntax. For example, the keyword "a" in "banana"
		// matches at 1-2, 3-4 and 5-6, and each match is colored separately.
		Pattern pattern = Pattern.compile(Pattern.quote(keyword));
		Matcher matcher = pattern.matcher(name);
		while (matcher.find()) {
			int begin = matcher.start();
			int end = matcher.end();
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
			// edge of a match.
			name.setSpan(new ForegroundColorSpan(Color.parseColor("#00AC35")),
					begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.nameView.setText(name);
		// The result type decides the image: cards, coupons and goods show a loaded picture, while
		// activities and consumption records hide the image view.
		switch (info.getSearchType()) {
		case CARD:
			MemberCardInfo cardInfo = (MemberCardInfo) info.getObject();
			holder.imageView.setVisibility(View.VISIBLE);
			if (imageLoader != null) {
				// A card id of "-1" gets a fixed logo with its own loading listener instead of the
				// item's image path.
				if (cardInfo.getCardInfoId().equals("-1")) {
					imageLoader.displayImage(
							"http://img.walletapp.example/RMS//source/walletapp/org/walletapp_logo.png",
							holder.imageView, options, new LogoLoadingListener(
									this));
				} else {
					// A relative image path is appended to the image server base. An empty path
					// passes null instead, so the empty-URI drawable replaces whatever the
					// recycled row showed before.
					if (!StringUtils.isEmpty(info.getImgUrl())) {
						imageLoader.displayImage("http://img.walletapp.example/RMS/"
								+ info.getImgUrl(), holder.imageView, options);
					} else {
						imageLoader.displayImage(null, holder.imageView, options);
					}
				}
			}
			break;
		case COUPON:
			holder.imageView.setVisibility(View.VISIBLE);
			if (imageLoader != null && !StringUtils.isEmpty(info.getImgUrl())) {
				imageLoader.displayImage(
						"http://img.walletapp.example/RMS/" + info.getImgUrl(),
						holder.imageView, options);
			} else if (imageLoader != null) {
				imageLoader.displayImage(null, holder.imageView, options);
			}
			break;
		case GOODS:
			holder.imageView.setVisibility(View.VISIBLE);
			if (imageLoader != null && !StringUtils.isEmpty(info.getImgUrl())) {
				imageLoader.displayImage(
						"http://img.walletapp.example/RMS/" + info.getImgUrl(),
						holder.imageView, options);
			} else if (imageLoader != null) {
				imageLoader.displayImage(null, holder.imageView, options);
			}
			break;
		case ACTIVITY:
			holder.imageView.setVisibility(View.GONE);
			break;
		case CONSUME:
			holder.imageView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The divider separates rows, so the final row has none.
		if (position == searchInfos.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
	}

	private class SearchResultHolder {
		ImageView imageView;
		TextView nameView;
		TextView lineView;
	}
}
