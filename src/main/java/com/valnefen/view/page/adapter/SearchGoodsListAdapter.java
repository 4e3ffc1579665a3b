/*
 * Binds a list of GoodsInfo search results into rows and passes taps on a row's cart or count
 * controls to an IGoodsOperation. getView inflates a row once, using initHolder to cache its views
 * and wire clicks, and stamps position and holder tags again on every call. It then calls setData,
 * which fills org name, title, prices, colors and image. setShopCartView queries local tables
 * through DaoManager2 to pick the visible cart controls and the badge count. The holder,
 * currHolder and info fields are shared and overwritten on each bind or click, and infos starts
 * null, so getCount returns 0 until setInfos supplies a list.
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

import java.util.List;

public class SearchGoodsListAdapter extends BaseAdapter implements View.OnClickListener{

	private static final String TAG = "SearchGoodsListAdapter";
	
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Scratch holder that getView reuses for whichever row it is binding.
	 */
	private ViewHolder holder;
	
    private ViewHolder currHolder;
    private GoodsInfo info;
    
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private int clickIndex = -1;
	private IGoodsOperation iGoodsOperation;
	
	/**
	 * The caller's list, kept by reference by setInfos and returned as is by getInfos; clearData
	 * empties it in place.
	 */
	List<GoodsInfo> infos;
	
	public SearchGoodsListAdapter(Context context) {
		
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		// The default theme drawable shows while loading, for an empty URI and on failure, and the
		// view is reset before each load so recycled rows drop their old picture.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.theme_one_def_img)
		.showImageForEmptyUri(R.drawable.theme_one_def_img)
		.showImageOnFail(R.drawable.theme_one_def_img)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}

	/**
	 * Runs once per inflated row: finds the child views and makes this adapter the click listener
	 * of the cart image, cart layout and count layout. It also anchors a count badge at the
	 * top-left of the goods image, whose position tag is set only here, at creation.
	 */
	private void initHolder(ViewHolder holder, int position, View view){
		holder.goodLayout = (LinearLayout) view.findViewById(R.id.goods_icon_lay);
		
		holder.img = (ImageView) view.findViewById(R.id.goods_icon);
		holder.name = (TextView) view.findViewById(R.id.goods_title);
		holder.priceView = (TextView) view.findViewById(R.id.goods_price);
		holder.oldPriceView = (TextView) view.findViewById(R.id.goods_old_price);
		holder.priceLabelView = (TextView) view.findViewById(R.id.price_label);
		holder.orgNameView = (TextView) view.findViewById(R.id.org_name);
		
		holder.line = (TextView) view.findViewById(R.id.line);
		holder.divisionView = (TextView) view.findViewById(R.id.division);
		
		holder.shopImage = (ImageView) view.findViewById(R.id.shopcart_img);
		holder.shopImage.setOnClickListener(this);
		holder.shopImageLay = (LinearLayout) view.findViewById(R.id.shopcart_lay);
		holder.shopImageLay.setOnClickListener(this);
		
		holder.countImageLay = (LinearLayout) view.findViewById(R.id.count_lay);
		holder.countImageLay.setOnClickListener(this);
		
		holder.numberView = new BadgeView(mContext);
		holder.numberView.setTargetView(holder.img);
		holder.numberView.setBadgeGravity(Gravity.LEFT|Gravity.TOP);
		holder.numberView.setTypeface(Typeface.DEFAULT);
		holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		holder.numberView.setPadding(DensityUtil.dpToPx(mContext, 5), 0, DensityUtil.dpToPx(mContext, 5), 0);
		holder.numberView.setTag(position);
		view.setTag(holder);
	}

	/**
	 * infos is read without a null check; getView only runs for positions below getCount, which is
	 * 0 while infos is null.
	 */
	private void setData(int position, View view){
		ViewHolder holder = (ViewHolder) view.getTag();
		info = infos.get(position);
		String orgName = "";
		if(info != null){
			// The org name is looked up only for items with no bar code. The view's text is
			// cleared when no non-empty title is found.
			if(StringUtils.isEmpty(info.getBarCode())){
				//查询机构名称
				CardDetail cardDetail = DaoManager2.getInstance(mContext).getOrgExtraTable().findCard(info.getTagLine());
				if (cardDetail != null) {
					orgName = cardDetail.getCardTitle();
				}
			}
			
			if(!StringUtils.isEmpty(orgName))
				holder.orgNameView.setText(orgName);
			else
				holder.orgNameView.setText("");
			
			//商品名称
			holder.name.setText(info.getGoodsDes());
			
			// No empty check here, unlike the old price below.
			holder.priceView.setText("￥" + PriceFormatter.format(info.getRebatePrice()));
			
			// The old price shows only when the unit price is non-empty and differs, as a string,
			// from the rebate price; when hidden, the strike-through flag set earlier stays on the
			// paint but is not seen.
			if(StringUtils.isEmpty(info.getUnitPrice()) || info.getUnitPrice().equals(info.getRebatePrice())){
				holder.oldPriceView.setVisibility(View.GONE);
			}else{
				holder.oldPriceView.setVisibility(View.VISIBLE);
				holder.oldPriceView.setText("￥" + PriceFormatter.format(info.getUnitPrice()));
				holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			currHolder = holder;
			
			// This must run after info is set above, because setShopCartView reads info's tag
			// line.
			setShopCartView(currHolder, info);
			
			{
				// Fixed colors are applied on every bind, and the price label is always hidden.
				int titleColor;
				int priceColor;
				int oldpriceColor;
				int labelVisible=View.GONE;
				
				titleColor = Color.BLACK;
				priceColor = Color.parseColor("#FF4800");
				oldpriceColor = Color.parseColor("#989898");
				
				holder.name.setTextColor(titleColor);
				holder.priceView.setTextColor(priceColor);
				holder.oldPriceView.setTextColor(oldpriceColor);
				holder.priceLabelView.setVisibility(labelVisible);
				holder.orgNameView.setTextColor(Color.parseColor("#b2b2b2"));
			}
			
			//图片加载
			String imgUrl = info.getImgUrl();
			holder.img.setTag("http://media.example/files/"+imgUrl);
			
			// Without an image loader the image view is left as the recycled row had it.
			if(imageLoader != null){
				if(!StringUtils.isEmpty(imgUrl)){
					imageLoader.displayImage("http://media.example/files/"+imgUrl, holder.img, options);
				}else{
					holder.img.setImageResource(R.drawable.theme_one_def_img);
				}
			}
		}
		
		// The divider is hidden only for the last row: with 5 items, position 4 hides it and
		// positions 0 to 3 show it.
		if(position == infos.size() -1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Needs a non-null list, since infos starts null.
	 */
	public void clearData(){
		infos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	public List<GoodsInfo> getInfos(){
		return infos;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the GoodsInfo; getInfos gives access to the items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Tags are stamped again on every call so clicks on a recycled row report its current position
	 * and holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_goods_list_item, null);
			
			initHolder(holder, position, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.countImageLay.setTag(R.id.position, position);
		holder.countImageLay.setTag(R.id.holder, holder);
		
		holder.shopImageLay.setTag(R.id.position, position);
		holder.shopImageLay.setTag(R.id.holder, holder);
		
		holder.shopImage.setTag(R.id.position, position);
		holder.shopImage.setTag(R.id.holder, holder);
		
		setData(position, convertView);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// There is no fast-click filter here; the cart image and cart layout both add the item,
		// passing the image's window location and drawable, and the count layout calls count.
		if (v.getId() == R.id.shopcart_lay || v.getId() == R.id.shopcart_img) {
			clickIndex = (Integer) v.getTag(R.id.position);
			currHolder = (ViewHolder) v.getTag(R.id.holder);
			if (iGoodsOperation != null) {
				int[] loc = new int[2];
				currHolder.img.getLocationInWindow(loc);
				Drawable drawable = currHolder.img.getDrawable();
				iGoodsOperation.add(clickIndex, currHolder, drawable, loc);
			}
		}else if(v.getId() == R.id.count_lay){
			clickIndex = (Integer) v.getTag(R.id.position);
			currHolder = (ViewHolder) v.getTag(R.id.holder);

			if( iGoodsOperation != null ){
				iGoodsOperation.count(clickIndex, currHolder);
			}
			
		}
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	public void setInfos(List<GoodsInfo> infos){
		this.infos = infos;
	}

	/**
	 * A sortOrder of 2 shows the cart layout with the badge and hides the count layout. Any other
	 * value, including 0 when no card matches info's tag line, makes the cart layout INVISIBLE so
	 * it keeps its space, and hides the badge and count layout. The badge hides for a count of 0
	 * or no record and shows "999+" for 1200.
	 */
	public void setShopCartView(ViewHolder holder, GoodsInfo item ){
		CardDetail cardDetail = DaoManager2.getInstance(mContext).getOrgExtraTable().findCard(info.getTagLine());
		int sortOder = 0;
		if(cardDetail != null) sortOder = cardDetail.getSortOrder();
		if(sortOder == 2){
			holder.shopImageLay.setVisibility(View.VISIBLE);
			holder.countImageLay.setVisibility(View.GONE);

			NoticeInfo noticeInfo = DaoManager2.getInstance(mContext).getGoodsTable().findByGoodsId(item.getGoodsId());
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
			holder.shopImageLay.setVisibility(View.INVISIBLE);
			holder.numberView.setVisibility(View.GONE);
			holder.countImageLay.setVisibility(View.GONE);

		}
	}

	public void setiGoodsOperation(IGoodsOperation iGoodsOperation) {
		this.iGoodsOperation = iGoodsOperation;
	}


	/**
	 * Cached child views of one row; the same instance is passed to IGoodsOperation when one of
	 * its controls is tapped.
	 */
	public class ViewHolder extends BaseHolder {
		LinearLayout goodLayout;
		ImageView img;
		//商品名字
		TextView name;
		
		//商品标签
		TextView priceLabelView;
		//商品价格
		TextView priceView;
		//商品原价
		TextView oldPriceView;
		//商品所在机构
		TextView orgNameView;
		TextView line;
		TextView divisionView;
		//数量
		BadgeView numberView;
		ImageView shopImage;
		LinearLayout shopImageLay;
		LinearLayout countImageLay;
	}

	
}
