/*
 * Fills a grid of goods cells from a list of GoodsInfo and passes taps on a cell's cart, favorite
 * and count icons to an IGoodsOperation. getView makes or reuses a cell and its Holder, stamps
 * each clickable child with its position and holder, then calls setData. setData fills prices,
 * label, org name and image, and calls setView and setShopCartView. Those two read local tables
 * through DaoManager2 to pick the favorite icon, which icons show and the badge count. The fields
 * info and currHolder are shared scratch state, overwritten on every bind and every click, and the
 * list stays empty until setGoods supplies one.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.common.pullrefresh.PullAndPushToRefreshView;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 在售商品
 * 
 */
public class SaleGoodsGridAdapter extends BaseAdapter implements OnClickListener{
	/** 是否已过期 */
	private boolean isExpire;
	/**
	 * Starts as an empty list; setGoods replaces it with the caller's own list, and onDestroy sets
	 * it to null.
	 */
	private List<GoodsInfo> goods;

	private Resources mResource;
	/**
	 * currHolder and info hold the last bound or clicked row; setShopCartView reads info rather
	 * than its item argument, so info must be set before it runs.
	 */
	private Holder currHolder;
	private GoodsInfo info;
	private LayoutInflater mLayoutInflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Fallback cover size written into an item whose cover width or height is 0; setDefWidth sets
	 * both sides to the same value.
	 */
	private int defWidth;
	private int defHeight;
	private DisplayImageOptions options;
	private int status;
	
	/**
	 * Position of the last tapped icon, -1 before any tap.
	 */
	private int clickIndex = -1;
	/**
	 * When one of these refresh views is set and reports busy, getView skips binding data for the
	 * cell.
	 */
	private PullToRefreshView pullToRefreshView;
	private PullAndPushToRefreshView pullAndPushToRefreshView;
	private IGoodsOperation iGoodsOperation;
	/**
	 * Compared against 480 in setData to pick a smaller price text size; it stays 0 until
	 * setScreenWidth is called, which falls into the small-screen branch.
	 */
	private int screenWidth;
	/** 是否显示机构 */
	private boolean isShowOrg;
	
	public SaleGoodsGridAdapter(Context context) {
		goods = new ArrayList<GoodsInfo>();
		this.mResource = context.getResources();
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		
		// The default goods drawable shows while loading, for an empty URI and on failure, and the
		// view is reset before each load so a recycled cell does not keep the previous item's
		// picture while the new one loads.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.goods_def_img)
		.showImageForEmptyUri(R.drawable.goods_def_img)
		.showImageOnFail(R.drawable.goods_def_img)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.cacheInMemory(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}

	/**
	 * 将数据与Holder绑定
	 * 
	 * @param position
	 * @param view
	 */
	private void setData(int position, View view) {
		// The view must carry the Holder tag that getView sets when it inflates the cell.
		Holder holder = (Holder) view.getTag();
		if(goods != null){
			info = goods.get(position);
		}
		
		if (info != null) {
			//图片尺寸为0时，使用默认尺寸
			if(info.getCoverimgHeight() == 0){
				info.setCoverimgHeight(defHeight);
			}
			if(info.getCoverimgWidth() == 0){
				info.setCoverimgWidth(defWidth);
			}
			
			// The cast assumes LinearLayout params; the image is then forced to 100 dp square
			// whatever the cover size set above.
			LayoutParams paras = (LayoutParams) holder.image.getLayoutParams();
			// 设置成严格固定大小图片
			paras.width = DensityUtil.dpToPx(context, 100);
			paras.height = DensityUtil.dpToPx(context, 100);
			holder.image.setLayoutParams(paras);

			holder.goodsLay.setVisibility(View.VISIBLE);
			
			currHolder = holder;
			
			setView(currHolder, info);

			// Price text size in dp: 19 when screenWidth is above 480; at or below it, a price
			// string longer than 4 characters such as "12.50" gets 18 with horizontal scale 0.8,
			// and a shorter one such as "9.9" gets 17 at scale 1. The scale is set in every branch
			// because cells are recycled.
			int goodPriceTextsize = 19;
			
			String price = info.getRebatePrice();
			if(screenWidth <= 480){
				if(price.length() > 4){
					goodPriceTextsize = 18;
					holder.newPrice.setTextScaleX(0.8f);
				}else{
					goodPriceTextsize = 17;
					holder.newPrice.setTextScaleX(1.0f);
				}
			}else{
				holder.newPrice.setTextScaleX(1.0f);
			}
			
			if(!StringUtils.isEmpty(info.getRebatePrice())){
				String currPrice = "￥" + PriceFormatter.format(info.getRebatePrice());
				SpannableString msp = new SpannableString(currPrice);
				// Both spans use the same size, so the currency sign and the digits render alike;
				// the true argument makes the size dip.
				msp.setSpan(new AbsoluteSizeSpan(goodPriceTextsize, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new AbsoluteSizeSpan(goodPriceTextsize, true), 1, currPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.newPrice.setText(msp);
			}else{
				holder.newPrice.setText("￥");
			}
			
			// Resetting the paint clears a strike-through flag that a recycled cell may still
			// carry from an earlier item.
			holder.oldPrice.getPaint().reset();
			
			LabelInfo label = info.getLabel();
			// A non-empty label takes the old-price slot as a colored tag: the name is cut to 5
			// characters, so "ABCDEFG" shows "ABCDE", and level 0 gets blue while any other level
			// gets orange.
			if(label !=null && !StringUtils.isEmpty(label.getName()) ){
				String labelBarCode = label.getName();
				if(labelBarCode.length() > 5)
					labelBarCode = label.getName().substring(0, 5);
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText(labelBarCode);
				holder.oldPrice.setTextColor(Color.WHITE);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.oldPrice.setPadding(2, 0, 2, 0);
				if(label.getLevel() == 0){
					holder.oldPrice.setBackgroundColor(Color.parseColor("#007eff"));
				}else{
					holder.oldPrice.setBackgroundColor(Color.parseColor("#ff8000"));
				}
			}else if(StringUtils.isEmpty(info.getUnitPrice()) || info.getUnitPrice().equals(info.getRebatePrice())){
				holder.oldPrice.setVisibility(View.GONE);
			}else{
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText("￥" + PriceFormatter.format(info.getUnitPrice()));
				holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				
				holder.oldPrice.setTextColor(Color.parseColor("#989898"));
				// The transparent background removes a label color left on a recycled cell.
				holder.oldPrice.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}
			
			holder.goodDes.setText(info.getGoodsDes());
			if(isShowOrg){
				// The org name comes from the card found by the item's tag line and is written
				// into the item's bar code field, replacing its value; with no card an empty
				// string is stored and the view goes INVISIBLE, keeping its space.
				CardDetail card = DaoManager2.getInstance(context).getOrgExtraTable().findCard(info.getTagLine());
				String cardName = "";
				if (card != null) {
					cardName = card.getCardTitle();
				}
				info.setBarCode(cardName);
				if (!StringUtils.isEmpty(info.getBarCode())) {
					holder.orgNameView.setVisibility(View.VISIBLE);
					holder.orgNameView.setText(info.getBarCode());

				} else {
					holder.orgNameView.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.orgNameView.setVisibility(View.INVISIBLE);
			}

			// The tag holds the full URL even when imgUrl is empty.
			holder.image.setTag("http://media.example/files/" + info.getImgUrl());

			if(!StringUtils.isEmpty(info.getImgUrl())){
				// 加载图片
				try {
					imageLoader.displayImage("http://media.example/files/" + info.getImgUrl(), holder.image, options);
				} catch (OutOfMemoryError e) {
					LogUtil.error("GoodsGridAdapter", "holder.imageRequest load failed == " + e.toString());
				}catch (Exception e){
					LogUtil.error("GoodsGridAdapter", "holder.imageRequest Exception:" + e.toString());
				}
				
				
			}else{
				holder.image.setImageResource(R.drawable.goods_def_img);
			}
			
			// This runs after setView and relies on info having been set to this item above.
			setShopCartView(currHolder, info);
			
		}
	}
	
	/**
	 * Empties the list in place, which is the caller's own list if setGoods was used.
	 */
	public void clearData(){
		goods.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(goods != null){
			return goods.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		// When the list is null the position itself is returned instead of an item.
		if(goods != null){
			return goods.get(arg0);
		}else{
			return arg0;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Only a fresh inflation looks up views and wires listeners; every call stamps the position
	 * and holder tags again, because a recycled cell may now show another position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		View currentView;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.goods_grid_item1, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.good_img);
			holder.newPrice = (TextView) convertView.findViewById(R.id.good_new_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.good_old_price);
			
			holder.goodDes = (TextView) convertView.findViewById(R.id.good_des);
			holder.goodsLay = (RelativeLayout) convertView.findViewById(R.id.good_info);
			
			holder.collectImg = (ImageView) convertView.findViewById(R.id.collect_img);
			holder.collectImg.setOnClickListener(this);
			
			holder.orgNameView = (Button) convertView.findViewById(R.id.org_img);
			holder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.org_lay);
			
			holder.numberView = new BadgeView(context);
			// The count badge is anchored to the org layout rather than to the image.
			holder.numberView.setTargetView(holder.orgLayout);
			holder.numberView.setTypeface(Typeface.DEFAULT);
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			holder.numberView.setPadding(DensityUtil.dpToPx(context, 5), 0, DensityUtil.dpToPx(context, 5), 0);
			
			holder.shopCartay = (LinearLayout) convertView.findViewById(R.id.shopcart_lay);
			holder.shopCartImg = (ImageView) convertView.findViewById(R.id.shopcart_img);
			holder.shopCartImg.setOnClickListener(this);
			
			holder.shopCartay.setOnClickListener(this);
			
			holder.countImg = (ImageView) convertView.findViewById(R.id.count_img);
			holder.countImg.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.oldPrice.setTag(position);
		
		holder.collectImg.setTag(R.id.position, position);
		holder.collectImg.setTag(R.id.holder, holder);
		
		holder.shopCartImg.setTag(R.id.position, position);
		holder.shopCartImg.setTag(R.id.holder, holder);
		
		holder.shopCartay.setTag(R.id.position, position);
		holder.shopCartay.setTag(R.id.holder, holder);
		
		holder.countImg.setTag(R.id.position, position);
		holder.countImg.setTag(R.id.holder, holder);
		
		holder.numberView.setTag(position);
		
		currentView = convertView;
		
		// While a refresh view is busy, the cell keeps its earlier content but already carries the
		// new position tags.
		if(pullToRefreshView != null){
			if(!pullToRefreshView.ismBusy()){
				setData(position, currentView);
			}
		}else if(pullAndPushToRefreshView != null){
			if(!pullAndPushToRefreshView.ismBusy()){
				setData(position, currentView);
			}
		}else
			setData(position, currentView);

		return currentView;
	}

	@Override
	public void onClick(View v) {
		// Taps that FastClickChecker judges too quick are dropped before any tag is read.
		if(FastClickChecker.isFastClick()){
			return;
		}
		
		switch (v.getId()) {
		case R.id.shopcart_lay:
		case R.id.shopcart_img:
			// Position and holder come from the tags set in getView; the cart path also passes the
			// image's window location and current drawable.
			clickIndex = (Integer) v.getTag(R.id.position);
			currHolder = (Holder) v.getTag(R.id.holder);
			
			if( iGoodsOperation != null ){
				int[] loc = new int[2]; 
				currHolder.image.getLocationInWindow(loc); 
				Drawable drawable = currHolder.image.getDrawable();
				iGoodsOperation.add(clickIndex, currHolder, drawable, loc);
			}
			
			break;
		case R.id.collect_img:
			clickIndex = (Integer) v.getTag(R.id.position);
			currHolder = (Holder) v.getTag(R.id.holder);
			
			if( iGoodsOperation != null ){
				iGoodsOperation.favor(clickIndex, currHolder);
			}
			
			break;
		case R.id.count_img:
			clickIndex = (Integer) v.getTag(R.id.position);
			currHolder = (Holder) v.getTag(R.id.holder);
			if( iGoodsOperation != null ){
				iGoodsOperation.count(clickIndex, currHolder);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * After this getCount returns 0, and the scratch fields are cleared; System.gc only requests a
	 * collection.
	 */
	public void onDestroy() {
		if(goods != null){
			goods.clear();
			goods = null;
		}

		currHolder = null;
		info = null;

		System.gc();
	}

	/**
	 * Square fallback: setDefWidth(300) makes both default sides 300.
	 */
	public void setDefWidth(int width) {
		this.defWidth = width;
		this.defHeight = this.defWidth;
	}
	
	public void setExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}
	
	/**
	 * Keeps the given list itself, not a copy, and does not call notifyDataSetChanged.
	 */
	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}
	

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setPullAndPushToRefreshView(
			PullAndPushToRefreshView pullAndPushToRefreshView) {
		this.pullAndPushToRefreshView = pullAndPushToRefreshView;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	/**
	 * The card's sortOrder decides the icons. A value of 2 shows the cart icon and badge and hides
	 * the count and favorite icons. Any other value, including 0 when no card matches info's tag
	 * line, shows only the favorite icon and hides the badge. The badge shows the stored count for
	 * the goods id: 0 or no record hides it, 37 shows "37", 1200 shows "999+".
	 */
	public void setShopCartView(Holder holder, GoodsInfo item ){
		CardDetail cardDetail = DaoManager2.getInstance(context).getOrgExtraTable().findCard(info.getTagLine());
		int sortOder = 0;
		if(cardDetail != null) sortOder = cardDetail.getSortOrder();
		if(sortOder == 2){
			holder.shopCartImg.setVisibility(View.VISIBLE);
			holder.countImg.setVisibility(View.GONE);
			holder.collectImg.setVisibility(View.GONE);

			NoticeInfo noticeInfo = DaoManager2.getInstance(context).getGoodsTable().findByGoodsId(item.getGoodsId());
			if(noticeInfo != null){

				if(noticeInfo.getCount() == 0){
					holder.numberView.setVisibility(View.GONE);

				}else{
					holder.numberView.setVisibility(View.VISIBLE);
					if(noticeInfo.getCount() > 999){
						holder.numberView.setText("999+");
					}else{
						holder.numberView.setText(noticeInfo.getCount() + "");
					}
				}
			}else{
				holder.numberView.setVisibility(View.GONE);
			}
		}else{
			holder.countImg.setVisibility(View.GONE);
			holder.shopCartImg.setVisibility(View.GONE);
			holder.collectImg.setVisibility(View.VISIBLE);
			holder.numberView.setVisibility(View.GONE);
		}
	}

	/** 是否显示机构 */
	public void setShowOrg(boolean isShowOrg) {
		this.isShowOrg = isShowOrg;
	}

	public void setStatus(int fragmentType) {
		this.status = fragmentType;
	}

	/**
	 * Favorite state lives in maxBuy: an item with maxBuy 0 that the org table marks as favorite
	 * gets maxBuy 1, any nonzero maxBuy shows the selected heart and 0 shows the default one, so
	 * an item with maxBuy 2 shows selected even if the table does not list it.
	 */
	public void setView(Holder holder, GoodsInfo item ){
		if (item != null) {
			boolean isFavor = DaoManager2.getInstance(context).getOrgTable().isFavor(item.getGoodsId(), item.getActivityId(), item.getCardId());
			if(item.getMaxBuy() ==0 && isFavor) item.setMaxBuy(1);
			if(item.getMaxBuy() ==0 )
				holder.collectImg.setImageResource(R.drawable.tab_fav_def);

			else
				holder.collectImg.setImageResource(R.drawable.tab_fav_sel);
		}
	}

	public void setiGoodsOperation(IGoodsOperation iGoodsOperation) {
		this.iGoodsOperation = iGoodsOperation;
	}
	
	/**
	 * Cached child views of one grid cell, made once per inflated cell and passed to
	 * IGoodsOperation along with the tapped position.
	 */
	public class Holder extends BaseHolder {
		ImageView image;
		Button orgNameView;
		TextView goodDes;
		TextView newPrice;
		TextView oldPrice;                
		
		//心
		ImageView collectImg;
		//购物车
		ImageView shopCartImg;
		ImageView countImg;
		//数量
		BadgeView numberView;
		

		LinearLayout shopCartay;
		
		RelativeLayout orgLayout;
		RelativeLayout goodsLay;
	}
}
