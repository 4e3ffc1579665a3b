/*
 * Binds a list of GoodsInfo to grid cells, each showing a picture, a price, an optional label or
 * struck-through original price, a description, an optional card title, and either a favourite
 * icon or a cart button with a count badge. getView creates or reuses a Holder and tags its
 * clickable views with the position and holder. setData then fills the cell, using DaoManager2
 * tables to look up favourite state, card details and badge counts. Clicks go through onClick to
 * an IGoodsOperation callback. setImageLoader, setDefWidth, setScreenWidth and setGoods should be
 * called before the first bind, and onDestroy drops the list.
 */
package com.valnefen.view.page.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valnefen.view.vo.LabelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter implements View.OnClickListener {
	private List<GoodsInfo> goods = new ArrayList<GoodsInfo>();
	private Context context;
	private Resources mResource;
	private LayoutInflater mLayoutInflater;
	private Drawable mDefaultImageDrawable;
	private DisplayImageOptions options;
	private int status;
	private int screenWidth;
	private int defWidth;
	private int defHeight;
	private ImageLoader imageLoader;
	private boolean isShowOrg;
	/**
	 * Position of the last clicked cell, written by onClick just before the matching
	 * IGoodsOperation call.
	 */
	private int clickIndex=-1;
	/**
	 * Holder of the cell being bound by setData, or of the cell clicked last; shared between
	 * setData and onClick.
	 */
	private Holder currHolder;
	private IGoodsOperation iGoodsOperation;
	/**
	 * Item being bound by setData; each call to setData overwrites it.
	 */
	private GoodsInfo info;
	private PullAndPushToRefreshView pullToRefreshView;
	private boolean isExpire;
	
	public GoodsGridAdapter(Context context) {
		mResource = context.getResources();
		mLayoutInflater = LayoutInflater.from(context);
		this.context=context;
		// Every load state (loading, empty URI, failure) shows the same placeholder.
		// resetViewBeforeLoading clears a recycled cell's old picture. RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888, and images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.goods_def_img).showImageForEmptyUri(R.drawable.goods_def_img).showImageOnFail(R.drawable.goods_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true).
				cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).build();
			
	}
	
	/**
	 * Fills one cell from goods.get(pos), using the Holder that getView stored in convertView's
	 * tag. The steps are size fix-up, favourite icon, price, label or old price, description, card
	 * title, image, then cart controls. A null item leaves the cell untouched.
	 */
	private void setData(int pos,View convertView){
		final Holder holder = (Holder) convertView.getTag();
		info = goods.get(pos);
		if (info != null){
			

			// A missing (zero) size is replaced by the default from setDefWidth and written back
			// into the model, so later reads of the item see it too.
			if (info.getCoverimgHeight() == 0) {
                // 计算图片高
                info.setCoverimgHeight(defHeight);
            }

            if (info.getCoverimgWidth() == 0) {
                // 计算图片宽
                info.setCoverimgWidth(defWidth);
            }
            // The picture is always forced to a 100dp square, whatever the cover size stored on
            // the item.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            params.width = (int)DensityUtil.dp2px(context, 100);
            params.height = (int)DensityUtil.dp2px(context, 100);
            holder.image.setLayoutParams(params);
            holder.goodsLay.setVisibility(View.VISIBLE);
            currHolder=holder;
            setView(currHolder, info);
            // Price text size in dp, chosen by screen width and price length. With screenWidth 480
            // and "12.50" (5 chars) it is 18 with the text squeezed to 0.8 width; "9.90" (4 chars)
            // gives 17; any width above 480 gives 19. screenWidth stays 0 until setScreenWidth is
            // called, which falls into the narrow branch.
            int size = 19;
            String str = info.getRebatePrice();
            if(screenWidth <= 480){ 
            	if(str.length()>4){
            		size = 18;
            		holder.newPrice.setTextScaleX(0.8f);
            	}else{
            		size = 17;
            		holder.newPrice.setTextScaleX(1);
            	}
            }else{
            	size = 19;
            	holder.newPrice.setTextScaleX(1);
            }
            if (!StringUtils.isEmpty(this.info.getRebatePrice())) {
				String priceStr = "￥" + PriceFormatter.format(this.info.getRebatePrice());
				SpannableString sp = new SpannableString(priceStr);
				// Both spans use the same dip size, so the currency sign and the digits are drawn
				// alike; the true flag makes the size density-independent.
				sp.setSpan(new AbsoluteSizeSpan(size, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new AbsoluteSizeSpan(size, true), 1, priceStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.newPrice.setText(sp);
			} else {
				holder.newPrice.setText("￥");
			}
			// Resetting the paint clears a strike-through flag left by a recycled cell before this
			// cell chooses label or old-price styling.
			holder.oldPrice.getPaint().reset();
			LabelInfo labelInfo = this.info.getLabel();
			// A non-empty label takes precedence over the old price. It is cut to its first 5
			// characters (e.g. "ABCDEFG" becomes "ABCDE") and drawn on a background that depends
			// on whether the level is 0 or not.
			if (labelInfo != null&&!StringUtils.isEmpty(labelInfo.getName())) {
				String txt =labelInfo.getName();
				String s = txt;
				if(txt.length()>5){
					s = labelInfo.getName().substring(0, 5);
				}
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText(s);
				holder.oldPrice.setTextColor(Color.WHITE);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.oldPrice.setPadding(2, 0, 2, 0);
				if (labelInfo.getLevel() == 0)
					holder.oldPrice.setBackgroundColor(Color.parseColor("#007eff"));
				else
					holder.oldPrice.setBackgroundColor(Color.parseColor("#ff8000"));
			} else {
				// The original price is shown struck through only when it is non-empty and its
				// string differs from the rebate price. The comparison is on raw strings, so "10"
				// and "10.00" count as different.
				if (!StringUtils.isEmpty(this.info.getUnitPrice())&&!this.info.getUnitPrice().equals(this.info.getRebatePrice())) {
					holder.oldPrice.setVisibility(View.VISIBLE);
					holder.oldPrice.setText( "￥" + PriceFormatter.format(this.info.getUnitPrice()));
					holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					holder.oldPrice.setTextColor(Color.parseColor("#989898"));
					holder.oldPrice.setBackgroundColor(Color.TRANSPARENT);
				} else {
					holder.oldPrice.setVisibility(View.GONE);
				}
			}
			holder.goodDes.setText(this.info.getGoodsDes());
			if (isShowOrg) {
			   String cardTitle = "";
				// The card title is looked up by the item's tag line and stored into the item's
				// barCode field, overwriting what it held. INVISIBLE rather than GONE keeps the
				// button's space so the cell layout does not shift.
				CardDetail cd = DaoManager2.getInstance(context).getOrgExtraTable().getCardDetail(this.info.getTagLine());
				if(cd != null){
					cardTitle = cd.getCardTitle();
				}
				info.setBarCode(cardTitle);
				  if (!StringUtils.isEmpty(this.info.getBarCode())) {
						holder.orgNameView.setVisibility(View.VISIBLE);
						holder.orgNameView.setText(this.info.getBarCode());
					}else{
						holder.orgNameView.setVisibility(View.INVISIBLE);
					}
			} else {
				holder.orgNameView.setVisibility(View.INVISIBLE);
			}
			// The image view's tag carries the full image URL for this item, refreshed on every
			// bind.
			holder.image.setTag("http://rms.shop.example/RMS/" + info.getImgUrl());
			if (!StringUtils.isEmpty(this.info.getImgUrl())) {
				// Load failures, including OutOfMemoryError and a null imageLoader, are logged and
				// the view keeps whatever it already showed.
				try {
					imageLoader.displayImage("http://rms.shop.example/RMS/" + info.getImgUrl(), holder.image,options);
				} catch (OutOfMemoryError e) {

					LogUtil.error("GoodsGridAdapter", "holder.imageRequest load failed == "+e.toString());
				}catch(Exception e){
					LogUtil.error("GoodsGridAdapter", "holder.imageRequest Exception:"+e.toString());
				}
			}else{
				holder.image.setImageResource(R.drawable.goods_def_img);
			}
			setShopCartView(currHolder,info);
            
		}
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	/**
	 * The default picture size is square: the height always equals the width passed here.
	 */
	public void setDefWidth(int defWidth) {
        this.defWidth = defWidth;
        this.defHeight = this.defWidth;
    }
	
	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	 
	/**
	 * Keeps the caller's list itself, so clearData and onDestroy also empty that list; the caller
	 * must call notifyDataSetChanged after swapping lists.
	 */
	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}
	
	public void clearData() {
		goods.clear();
		notifyDataSetChanged();
	}
	
	public void setShowOrg(boolean isShowOrg) {
		this.isShowOrg = isShowOrg;
	}
	
	public void setiGoodsOperation(IGoodsOperation iGoodsOperation) {
		this.iGoodsOperation = iGoodsOperation;
	}

	public void setExpire(boolean isExpire) {
		this.isExpire = isExpire;
	}
	
	@Override
	public int getCount() {
		// Returns 0 once onDestroy has set the list to null.
		return goods!=null?goods.size():0;
	}

	@Override
	public Object getItem(int position) {
		return goods!=null?(Serializable)goods.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A new view is inflated and its Holder built only when convertView is null. Click listeners
	 * all point to this adapter, and the badge is attached to the org layout. Position and holder
	 * tags are rewritten on every call, because a reused view may now show a different position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.goods_grid_item1, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.good_img);
			holder.newPrice = (TextView) convertView.findViewById(R.id.good_new_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.good_old_price);
			holder.goodDes = (TextView) convertView.findViewById(R.id.good_des);
			holder.goodsLay = (RelativeLayout) convertView.findViewById(R.id.good_info);
			holder.collectImg=(ImageView)convertView.findViewById(R.id.collect_img);
			holder.collectImg.setOnClickListener(this);
			holder.orgNameView=(Button)convertView.findViewById(R.id.org_img);
			holder.orgLayout=(RelativeLayout)convertView.findViewById(R.id.org_lay);
    		holder.numberView=new BadgeView(context);
    		holder.numberView.setTargetView(holder.orgLayout);
			holder.numberView.setTypeface(Typeface.DEFAULT);
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			holder.numberView.setPadding((int)DensityUtil.dp2px(context, 5), 0,(int)DensityUtil.dp2px(context, 5), 0);
			holder.shopCartay=(LinearLayout)convertView.findViewById(R.id.shopcart_lay);
			holder.shopCartImg=(ImageView)convertView.findViewById(R.id.shopcart_img);
			holder.shopCartImg.setOnClickListener(this);
			holder.shopCartay.setOnClickListener(this);
			holder.countImg=(ImageView)convertView.findViewById(R.id.count_img);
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
		
			// While the pull-to-refresh view reports it is busy, binding is skipped and a reused
			// cell keeps its previous content.
			if (pullToRefreshView!=null) {
				if (!pullToRefreshView.ismBusy()) {
					setData(position, convertView);
				}
			}else{
				setData(position, convertView);
			}

		return convertView;
	}

	/**
	 * Views of one grid cell, built once in getView and kept in the cell's tag.
	 */
	public class Holder extends BaseHolder {
		// 商品图片
		ImageView image;
		// 新价格
		TextView newPrice;
		// 老价格
		TextView oldPrice;
		// 商品描述
		TextView goodDes;
		RelativeLayout goodsLay;
		// 收藏标志
		ImageView collectImg;

		Button orgNameView;
		RelativeLayout orgLayout;
		BadgeView numberView;
		LinearLayout shopCartay;
		ImageView shopCartImg;
		
		ImageView countImg;
	}
	
	/**
	 * Sets the favourite icon from maxBuy, which doubles as the favourite flag here. When maxBuy
	 * is 0 and the favourites table contains this goods/activity/card triple, maxBuy is raised to
	 * 1 in the model. Any non-zero maxBuy shows the selected icon.
	 */
	public void setView(Holder holder,GoodsInfo info){
		if (info!=null) {
			boolean b=DaoManager2.getInstance(context).getOrgTable().isFavorite(info.getGoodsId(), info.getActivityId(), info.getCardId());
			if (info.getMaxBuy()==0&&b) {
				info.setMaxBuy(1);
			}
			if (info.getMaxBuy()==0) {
				holder.collectImg.setImageResource(R.drawable.tab_fav_def);
			}else{
				holder.collectImg.setImageResource(R.drawable.tab_fav_sel);
			}
		}
	}


	/**
	 * Presses that FastClickChecker reports as too quick are ignored for all buttons. Position and
	 * holder are read back from the tags set in getView. The cart case also passes the current
	 * drawable and the picture's window location in loc[0] and loc[1].
	 */
	@Override
	public void onClick(View v) {
		if (!FastClickChecker.isFastClick())
		switch (v.getId()) {
		case R.id.count_img:
		  clickIndex=(Integer)v.getTag(R.id.position);
		  currHolder=(Holder)v.getTag(R.id.holder);
		  if(iGoodsOperation!=null){
	    		iGoodsOperation.count(clickIndex, currHolder);
	    	}
			break;
		case R.id.collect_img:
		  clickIndex=(Integer)v.getTag(R.id.position);
		  currHolder=(Holder)v.getTag(R.id.holder);
		  if(iGoodsOperation!=null){
	    		iGoodsOperation.favor(clickIndex, currHolder);
	    	}
			break;
		case R.id.shopcart_img:
		case R.id.shopcart_lay:
			clickIndex=(Integer)v.getTag(R.id.position);
			currHolder=(Holder)v.getTag(R.id.holder);
			if(iGoodsOperation!=null){
				int[] loc=new int[2];
				currHolder.image.getLocationInWindow(loc);
				Drawable d=currHolder.image.getDrawable();
				iGoodsOperation.add(clickIndex,currHolder, d,loc);
			}
			break;
		default:
			break;
		}
		
	}
	
	public void setPullToRefreshView(PullAndPushToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}
	
	/**
	 * Clears and drops the list and the cached holder and item. After this getCount returns 0.
	 * System.gc only requests a collection.
	 */
	public void onDestroy(){
		if(goods!=null){
			goods.clear();
			goods=null;
		}
		currHolder=null;
		info=null;
		System.gc();
	}
	
	/**
	 * Controls depend on the card's sortOrder, which is 0 when no card detail is found for the tag
	 * line. For sortOrder 2 the cart button is shown, the favourite icon is hidden, and the badge
	 * shows the notice count: 0 or no record hides it, 1200 shows "999+", 999 shows "999". For any
	 * other value the favourite icon is shown and the badge hidden. The count image is hidden in
	 * both cases.
	 */
	public void  setShopCartView(Holder holder,GoodsInfo info){
		CardDetail cd = DaoManager2.getInstance(context).getOrgExtraTable().getCardDetail(info.getTagLine());
		int sortNum = 0;
		if(cd != null){
			sortNum = cd.getSortOrder();
		}
		if(sortNum==2){
			holder.shopCartImg.setVisibility(View.VISIBLE);
			holder.countImg.setVisibility(View.GONE);
			holder.collectImg.setVisibility(View.GONE);
			NoticeInfo noticeinfo=DaoManager2.getInstance(context).getGoodsTable().getNoticeInfo(info.getGoodsId());
			if(noticeinfo!=null){
				if(noticeinfo.getCount()==0){
				   holder.numberView.setVisibility(View.GONE);
				}else{
    				holder.numberView.setVisibility(View.VISIBLE);
    				if(noticeinfo.getCount()>999){
    					holder.numberView.setText("999+");
    				}else{
    					holder.numberView.setText(noticeinfo.getCount()+"");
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
	
}
