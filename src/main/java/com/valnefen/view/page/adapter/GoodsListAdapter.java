/*
 * Binds a list of GoodsInfo to swipeable rows with a picture, title, price, a shipping note or
 * struck-through old price, and either a cart area with a count badge or nothing. generateView
 * inflates each row and attaches the swipe, double-click and delete-menu listener objects, each
 * given this adapter. fillValues then builds or reuses a ViewHolder and fills it, using
 * DaoManager2 tables for card details and badge counts. Cart and count clicks go to an
 * IGoodsOperation, and deletion uses IFavGoodsOperation.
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
import com.valnefen.view.page.common.swipemenu.SwipeLayout;
import com.valnefen.view.page.common.swipemenu.adapters.BaseSwipeAdapter;

import java.util.List;

public class GoodsListAdapter extends BaseSwipeAdapter implements View.OnClickListener{
	private final static String TAG = "GoodsListAdapter";
	private Context mContext;
	private DisplayImageOptions options;
	@SuppressWarnings("unused")
	private PullToRefreshView pullToRefreshView;
	List<GoodsInfo> infos;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private GoodsInfo info;
	/**
	 * Open-row state read by isOpen; closeLay closes the stored layout and resets both fields.
	 */
	boolean isOpen = false;
	SwipeLayout currOpenLay;
	/**
	 * Callback for deleting a row, stored by setIOperation and left package-visible with the swipe
	 * state above.
	 */
	IFavGoodsOperation IOperation;

	private int clickIndex=-1;
	private IGoodsOperation iGoodsOperation;
	private ViewHolder currHolder;
	
	public GoodsListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Every load state shows the same placeholder; recycled views are cleared before loading,
		// decoding uses 2-byte RGB_565 pixels, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.theme_one_def_img).showImageForEmptyUri(R.drawable.theme_one_def_img).showImageOnFail(R.drawable.theme_one_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	@Override
	public int getCount() {
		return infos != null ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the goods item; the item is reached through
		// getInfos().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
		this.pullToRefreshView = pullToRefreshView;
	}
	
	
	@Override
	public View generateView(int position, View convertView, ViewGroup parent) {
		// Always inflates a new row and ignores convertView. The ll_menu position tag is set here
		// and refreshed in fillValues.
		View v = inflater.inflate(R.layout.fav_goods_list_item, parent, false);
		// The swipe layout id is the same for every position, as getSwipeLayoutResourceId shows.
		SwipeLayout sl=(SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		sl.addSwipeListener(new GoodsListSwipeListener(this));
		sl.setOnDoubleClickListener(new GoodsListDoubleClickListener(this));
		v.findViewById(R.id.ll_menu).setTag(position);
		v.findViewById(R.id.ll_menu).setOnClickListener(new GoodsListDeleteListener(this));
		return v;
	}
	
    public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	/**
	 * Keeps the caller's list itself; getInfos hands back that same list.
	 */
	public void setInfos(List<GoodsInfo> infos) {
		this.infos = infos;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder holder = null;
		// generateView always gives a row, so a row without a holder in its tag is a new one.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.goods_icon);
			holder.title = (TextView) convertView.findViewById(R.id.goods_title);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.goods_old_price);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			holder.shopImageLay=(LinearLayout)convertView.findViewById(R.id.shopcart_lay);
			holder.shopImageLay.setOnClickListener(this);
			holder.countImageLay=(LinearLayout)convertView.findViewById(R.id.count_lay);
			holder.countImageLay.setOnClickListener(this);
			
			holder.numberView=new BadgeView(mContext);
			holder.numberView.setTargetView(holder.imageView);
			holder.numberView.setBadgeGravity(Gravity.LEFT|Gravity.TOP);
			holder.numberView.setTypeface(Typeface.DEFAULT);
			holder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			holder.numberView.setPadding((int)DensityUtil.dp2px(mContext, 5), 0,(int)DensityUtil.dp2px(mContext, 5), 0);
			// The badge position tag is set only when the holder is first built, unlike the click
			// tags below.
			holder.numberView.setTag(position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// These tags are rewritten on every fill so onClick reads the row's current position and
		// holder.
		holder.countImageLay.setTag(R.id.position, position);
		holder.countImageLay.setTag(R.id.holder, holder);
		holder.shopImageLay.setTag(R.id.position, position);
		holder.shopImageLay.setTag(R.id.holder, holder);
		convertView.findViewById(R.id.ll_menu).setTag(position);
		
		// The item is also stored in the info field, which setShopCartView reads for its card
		// lookup, so this assignment must come before that call.
		info = infos.get(position);
		if (info != null) {
			holder.title.setText(info.getGoodsDes());
			
			setShopCartView(holder,info);
			// 价格处理
			holder.price.setText("￥"+ PriceFormatter.format(info.getRebatePrice()));
			// Resetting the paint clears a strike-through left by an earlier fill of this row.
			holder.oldPrice.getPaint().reset();
			// A non-empty shipping note replaces the old price and is drawn as a label, with one
			// background for a sold count of 0 and another for any other count.
			if (!StringUtils.isEmpty(info.getShippingNote())) {
				holder.oldPrice.setVisibility(View.VISIBLE);
				holder.oldPrice.setText(info.getShippingNote());
				holder.oldPrice.setTextColor(Color.WHITE);
				holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.oldPrice.setPadding(2, 0, 2, 0);
				if (info.getSoldCount() == 0)
					holder.oldPrice.setBackgroundColor(Color.parseColor("#007eff"));
				else
					holder.oldPrice.setBackgroundColor(Color.parseColor("#ff8000"));
			}else {
				// The old price is struck through only when it is non-empty and its string differs
				// from the rebate price.
				if (!StringUtils.isEmpty(info.getUnitPrice())&&!info.getUnitPrice().equals(info.getRebatePrice())) {
					holder.oldPrice.setVisibility(View.VISIBLE);
					holder.oldPrice.setText("￥"+ PriceFormatter.format(info.getUnitPrice()));
					holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					holder.oldPrice.setTextColor(Color.parseColor("#989898"));
					holder.oldPrice.setBackgroundColor(Color.TRANSPARENT);
				} else {
					holder.oldPrice.setVisibility(View.GONE);
				}
			}
			String smallIcon = info.getImgUrl();
			holder.imageView.setTag("http://rms.shop.example/RMS/" + smallIcon);
			// With no imageLoader set, the picture is not touched at all, not even with the
			// placeholder.
			if (imageLoader != null) {
				if (!StringUtils.isEmpty(smallIcon)){
					imageLoader.displayImage("http://rms.shop.example/RMS/" + smallIcon, holder.imageView,options);
				}else{
					holder.imageView.setImageResource(R.drawable.theme_one_def_img);
				}
			}
		}
		
		// The divider is hidden only for the last row; with 3 items, position 2 hides it.
		if (position == infos.size()-1) {
			holder.line.setVisibility(View.GONE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	public boolean isOpen() {
		return isOpen;
	}
	
	/**
	 * Does nothing when no layout is recorded as open.
	 */
	public void closeLay(){
		if(currOpenLay!=null){
    		currOpenLay.close();
    		isOpen=false;
    		currOpenLay=null;
    	}
	}

	public class ViewHolder extends BaseHolder{
		ImageView imageView;
		TextView title;
		TextView price;
		TextView oldPrice;
		TextView line;
    	LinearLayout shopImageLay;
    	LinearLayout countImageLay;
    	BadgeView numberView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopcart_lay:
			clickIndex=(Integer)v.getTag(R.id.position);
			currHolder=(ViewHolder)v.getTag(R.id.holder);
			if(iGoodsOperation!=null){
				int[] loc=new int[2];
				currHolder.imageView.getLocationInWindow(loc);
				Drawable d=currHolder.imageView.getDrawable();
				iGoodsOperation.add(clickIndex,currHolder, d,loc);
			}
			break;
		case R.id.count_lay:
		  clickIndex=(Integer)v.getTag(R.id.position);
			if(iGoodsOperation!=null){
	    		iGoodsOperation.count(clickIndex,  null);
	    	}
			break;
		}
	}
	
	public void setiGoodsOperation(IGoodsOperation iGoodsOperation) {
		this.iGoodsOperation = iGoodsOperation;
	}
	
	public void setIOperation(IFavGoodsOperation iOperation) {
		this.IOperation = iOperation;
	}
	public List<GoodsInfo> getInfos() {
		return infos;
	}
	/**
	 * Implemented by the screen that owns the list, to delete the item at the given index.
	 */
	public interface  IFavGoodsOperation {
		void delete(int clickIndex);
	}
	
	/**
	 * The card detail is looked up through the info field set in fillValues, while the goods id
	 * comes from the parameter. For sortOrder 2 the cart area shows and the badge gives the notice
	 * count: 0 or no record hides it, 1000 shows "999+". For any other value, including 0 when no
	 * card detail exists, both areas and the badge are hidden.
	 */
	public void  setShopCartView(ViewHolder holder,GoodsInfo info){
		CardDetail cd = DaoManager2.getInstance(mContext).getOrgExtraTable().getCardDetail(this.info.getTagLine());
		int sortNum = 0;
		if(cd != null){
			sortNum = cd.getSortOrder();
		}
		if(sortNum==2){
			holder.shopImageLay.setVisibility(View.VISIBLE);
			holder.countImageLay.setVisibility(View.GONE);
			NoticeInfo noticeInfo=DaoManager2.getInstance(mContext).getGoodsTable().getNoticeInfo(info.getGoodsId());
				if(noticeInfo!=null){
					if(noticeInfo.getCount()==0){
						holder.numberView.setVisibility(View.GONE);
					}else{
						holder.numberView.setVisibility(View.VISIBLE);
						if(noticeInfo.getCount()>999){
							holder.numberView.setText("999+");
						}else{
							holder.numberView.setText(noticeInfo.getCount()+"");
						}
					}
				}else{
					holder.numberView.setVisibility(View.GONE);
				}
				
			}else{
				holder.shopImageLay.setVisibility(View.GONE);
				holder.countImageLay.setVisibility(View.GONE);
				holder.numberView.setVisibility(View.GONE);
			}
	}
}
