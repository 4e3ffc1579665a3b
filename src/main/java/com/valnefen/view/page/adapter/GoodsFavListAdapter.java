/*
 * Binds favourite GoodsInfo items to fav_goods_list_item rows, showing name, price, a secondary
 * label and the product image. Goods whose linked CardDetail has sortOrder 2 also get a cart
 * button, a count button and a count badge. setData fills each row and calls setShopCartView,
 * which reads the local database through DaoManager2 on every bind. getView reuses rows through
 * ViewHolder and tags the two buttons with position and holder. onClick reads those tags back and
 * calls IGoodsOperation.add with the image drawable and its window location, or count with the
 * position.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.NoticeInfo;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;

import java.util.List;

/**
 * 商品收藏列表数据适配器
 *
 */
public class GoodsFavListAdapter extends BaseAdapter implements View.OnClickListener {
	/** log tag */
	private static final String TAG = "GoodsFavListAdapter";
	/** 上下文对象 */
	private Context mContext;
	/** 页面填充 */
	private LayoutInflater inflater;
	/** 数据 */
	List<GoodsInfo> infos;
	/** 图片加载 */
	private ImageLoader imageLoader;
	/** 下拉刷新 */
	private PullToRefreshView pullToRefreshView;
	/** 不同功能按钮监听器 */
	private IGoodsOperation iGoodsOperation;
	/** ViewHolder */
	private ViewHolder currHolder;
	/** 当前商品 */
	private GoodsInfo info;
	/**
	 * Position of the last clicked row, -1 until the first click; either button sets it.
	 */
	private int clickIndex = -1;
	/** 图片属性配置 */
	private DisplayImageOptions options;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GoodsFavListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Every row uses the same settings: theme_one_def_img shows while loading, for an empty
		// address and on failure, and resetViewBeforeLoading clears a recycled row's old bitmap.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.theme_one_def_img)
				.showImageForEmptyUri(R.drawable.theme_one_def_img)
				.showImageOnFail(R.drawable.theme_one_def_img)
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
		// Runs only for a newly inflated row, so both button layouts get the adapter as click
		// listener once here rather than on every bind.
		holder.imageView = (ImageView) view.findViewById(R.id.goods_icon);
		holder.title = (TextView) view.findViewById(R.id.goods_title);
		holder.price = (TextView) view.findViewById(R.id.goods_price);
		holder.oldPrice = (TextView) view.findViewById(R.id.goods_old_price);
		holder.line = (TextView) view.findViewById(R.id.line);
		holder.shopImageLay = (LinearLayout) view.findViewById(R.id.shopcart_lay);
		holder.shopImageLay.setOnClickListener(this);
		holder.countImageLay = (LinearLayout) view.findViewById(R.id.count_lay);
		holder.countImageLay.setOnClickListener(this);
		// Each row gets its own badge, attached to the product image and recycled with the row;
		// setShopCartView sets its visibility and text later.
		holder.numberView = new BadgeView(mContext);
		holder.numberView.setTargetView(holder.imageView);
		// 设置布局位置
		holder.numberView.setBadgeGravity(Gravity.TOP|Gravity.LEFT);
		// 设置字体样式
		holder.numberView.setTypeface(Typeface.DEFAULT);
		// 设置字体大小
		holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		// 设置内边距
		holder.numberView.setPadding(DensityUtil.dip2px(mContext, 5), 0, DensityUtil.dip2px(mContext, 5), 0);
		holder.numberView.setTag(position);
		view.setTag(holder);
	}

	/**
	 * 设置数据
	 * 
	 * @param position
	 * @param view
	 */
	private void setData(int position, View view) {
		// The holder comes from the tag set when the row was inflated.
		ViewHolder holder = (ViewHolder) view.getTag();
		// 获取当前商品信息
		info = infos.get(position);
		// info and currHolder are adapter-wide fields, so after this they hold the last bound row.
		// A null entry leaves the row's contents as recycling left them.
		if (info != null) {
			// 设置标题
			holder.title.setText(info.getName());
			currHolder = holder;
			// Runs on every bind, costing one local database query per row, or two when sortOrder
			// is 2.
			setShopCartView(holder,info);
			// 设置价格
			holder.price.setText("￥" + PriceFormatter.format(info.getPrice()));
			// Resetting the paint drops a strike-through flag left by a recycled row; the branches
			// below then set text size and colour again.
			holder.oldPrice.getPaint().reset();
			// 设置原价
			if(!StringUtils.isEmpty(info.getShippingNote())){
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText(info.getShippingNote());
				holder.oldPrice.setTextColor(Color.WHITE);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.oldPrice.setPadding(2, 0, 2, 0);
				if(info.getSoldCount()==0){
					// 设置背景
					holder.oldPrice.setBackgroundColor(Color.parseColor("#007eff"));
				}else{
					// 设置背景
					holder.oldPrice.setBackgroundColor(Color.parseColor("#ff8000"));
				}
			}else if (!StringUtils.isEmpty(info.getOriginalPrice())
					&& !info.getOriginalPrice().equals(info.getPrice())) {
				// Reached only with no shipping note and an original price that differs from price
				// as a raw string, before formatting; 10 and 10.00 count as different. The
				// original price is shown struck through at 14dp in #989898 on a transparent
				// background.
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("￥" + PriceFormatter.format(info.getOriginalPrice()));
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				holder.oldPrice.setTextColor(Color.parseColor("#989898"));
				holder.oldPrice.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// No label applies, so the view is hidden; its paint was already reset above.
				holder.oldPrice.setVisibility(View.GONE);
			}
			// 设置图
			String logoURL = info.getImageUrl();
			// The full image address is recorded on the image view, even when the path is empty.
			holder.imageView.setTag("http://rms.images.example/RMS/" + logoURL);
			// With no loader set, the image is left untouched; an empty path shows
			// theme_one_def_img without a request.
			if (imageLoader != null) {
				// 加载商品图片
				if (!StringUtils.isEmpty(logoURL)) {
					// 网络图片
					imageLoader.displayImage("http://rms.images.example/RMS/" + logoURL,holder.imageView, options);
				} else {
					holder.imageView.setImageResource(R.drawable.theme_one_def_img);
				}
			}
		}
		// The divider is hidden under the last row only.
		if (position == infos.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Empties the very list given to setInfos; that list must be non-null.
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
		// A null list means zero rows.
		return infos != null ? infos.size() : 0;
	}

	public List<GoodsInfo> getInfos() {
		return infos;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the position, not the GoodsInfo.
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
		// A new row is inflated and set up once; a recycled one brings its holder back from the
		// tag.
		if (convertView == null) {
			currHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fav_goods_list_item, null);
			initHolder(currHolder, position, convertView);
			convertView.setTag(currHolder);
		} else {
			currHolder = (ViewHolder) convertView.getTag();
		}
		// 记录位置和holder供点击时使用
		currHolder.countImageLay.setTag(R.id.position, position);
		currHolder.countImageLay.setTag(R.id.holder, currHolder);
		currHolder.shopImageLay.setTag(R.id.position, position);
		currHolder.shopImageLay.setTag(R.id.holder, currHolder);
		setData(position, convertView);
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.shopcart_lay){
			// Position and holder come from the clicked view's tags, not from the earlier
			// currHolder value, which tracks the last bound row.
			clickIndex = (Integer) view.getTag(R.id.position);
			currHolder = (ViewHolder) view.getTag(R.id.holder);
			if (iGoodsOperation != null) {
	            // imageLoc receives the image's x and y in the window, and the drawable is
	            // whatever the image view shows now, possibly the placeholder. Both go to add with
	            // the row index and holder.
	            int[] imageLoc = new int[2];
				currHolder.imageView.getLocationInWindow(imageLoc);
	            Drawable drawable = currHolder.imageView.getDrawable();
	            iGoodsOperation.add(clickIndex,currHolder,
	            		drawable, imageLoc);
			}
		}else if(view.getId() == R.id.count_lay){
			// The count button sends only the position; the second argument is always null here.
			clickIndex = (Integer) view.getTag(R.id.position);
			if (iGoodsOperation != null) {
				iGoodsOperation.count(clickIndex,null);
			}
		}
	}

	/**
	 * ViewHolder
	 * 
	 */
	public class ViewHolder extends BaseHolder {
		/** 商品图标 */
		ImageView imageView;
		/** 商品标题 */
		TextView title;
		/** 商品价格 */
		TextView price;
		/** 原价或说明标签 */
		TextView oldPrice;
		/** 虚线文本框 */
		TextView line;
		/** 购物车布局*/
		LinearLayout shopImageLay;
		/** 计数布局*/
		LinearLayout countImageLay;
		/** 计数 */
		BadgeView numberView;
	}

	/**
	 * set the field infos
	 * 
	 * @param infos
	 *            the infos to set
	 */
	public void setInfos(List<GoodsInfo> infos) {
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
	 * set the field iGoodsOperation
	 * 
	 * @param iGoodsOperation
	 *            the iGoodsOperation to set
	 */
	public void setiGoodsOperation(IGoodsOperation iGoodsOperation) {
		this.iGoodsOperation = iGoodsOperation;
	}

	/**
	 * set the view of shopping cart
	 * 
	 */
	public void setShopCartView(ViewHolder view,GoodsInfo goodsInfo) {
		// Looks up the CardDetail keyed by the good's tagLine; a missing record counts as
		// sortOrder 0, which hides the buttons.
		CardDetail card = DaoManager2.getInstance(mContext).getOrgExtraTable()
				.query(goodsInfo.getTagLine());
		int orgType = 0;
		if (card != null) {
			orgType = card.getSortOrder();
		}
		// Only sortOrder 2 shows the cart and count buttons.
		if (orgType == 2) {
			view.shopImageLay.setVisibility(View.VISIBLE);
			view.countImageLay.setVisibility(View.VISIBLE);
			// 设置商品产品的数量
			NoticeInfo notic = DaoManager2.getInstance(mContext).getGoodsTable().query(goodsInfo.getGoodsId());
			if (notic != null) {
				// 数量为0时隐藏角标
				if (notic.getCount() == 0) {
					view.numberView.setVisibility(View.GONE);
				} else {
					view.numberView.setVisibility(View.VISIBLE);
					// Counts above 999 are capped in the text: 1200 shows 999+, 999 shows 999, and
					// 37 shows 37.
					if(notic.getCount()>999){
						view.numberView.setText("999+");
					}else{
						view.numberView.setText(notic.getCount() + "");
					}
				}
			} else {
				view.numberView.setVisibility(View.GONE);
			}
		} else {
			// All three are hidden together so a row recycled from a sortOrder 2 good does not
			// keep its buttons or badge.
			view.shopImageLay.setVisibility(View.GONE);
			view.countImageLay.setVisibility(View.GONE);
			view.numberView.setVisibility(View.GONE);
		}
	}
}
