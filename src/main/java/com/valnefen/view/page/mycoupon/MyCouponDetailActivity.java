/*
 * Shows one coupon's details with a grid of related products. The coupon arrives as a serialized
 * CouponInfo in the launching Intent and is drawn at once. CouponHandler is then asked for fresh
 * data, with pageHandler as the reply target. When onRequestSucess gets a non-empty map it
 * replaces baseInfo and goodsInfos and redraws everything through setViewData. Grid cells call
 * back through IGoodsOperation (add, count, favor), which first record the touched cell in
 * currInfo/currGoodHolder so later results can repaint just that cell. The receive button's label,
 * enabled state and tap behaviour depend on isUsed, level, status and the coupon dates.
 */
package com.valnefen.view.page.mycoupon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.CouponHandler;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情查看界面
 */
public class MyCouponDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ShareRequestListener, IGoodsOperation, MyScrollView.ScrollListener, RecCouponUtil.IReceiveListener {

	/**
	 * Used as the log tag and also as the page name passed to countPageTime in onPause.
	 */
	private static final String TAG = "MyCouponDetailActivity";
	private TextView mdistanceView;
	Drawable drawable;
	private ImageView mCouponImgView;// 优惠券图片
	private TextView mCouponNameView,mCouponPriceView;// 优惠券名称
	private TextView mUseStoreView;// 适用店铺
	private TextView mUseTimeView;// 使用时间
	private TextView mUseRuleView;// 使用规则
	private TextView mUseGoodsView;// 适用商品
	/**
	 * Shared by every parseArea call and overwritten on each loop pass, so after a call it holds
	 * whatever separator the last item chose.
	 */
	private String separate = "、";//分隔符
	private ImageView rightBtn;
	MyScrollView scrollView;
	/**
	 * Prefix for distance and store text and for share titles; filled from OrgExtraTable in
	 * setViewData, or lazily when sharing if still empty.
	 */
	private String orgName = "";
	/**
	 * Read from the Intent; returnPage finishes with a result when it is 0 and starts MainActivity
	 * for any other value.
	 */
	private int isStartMain=0;//1：代表该界面为启动界面
	private TextView numberView;
	private FrameLayout cartLay;//购物车布局
	private LinearLayout guessLayout;//猜你喜欢布局
	private LinearLayout contentLay,shapeLayout,timeLay,storeLay,goodsLay;
	/**
	 * Set by add and count to the product at the tapped grid position.
	 */
	GoodsInfo currInfo;
	AnimationUtil animationUtil;
	private ProductDetailPresenter goodsInfoOperation;// 商品购物车操作
	private static final int SCORLL = 10;
	GoodsGridAdapter goodsGridAdapter;// 商品adapter
	/**
	 * Holder of the last tapped grid cell; setListFavImg repaints only this cell when it is known.
	 */
	GoodsGridAdapter.Holder currGoodHolder;
	/**
	 * Stored by add together with drawable, only when the network is available, before the cart
	 * request is sent.
	 */
	int[] start_location;
	private NoScrollGridView gridView;// gridView
	/**
	 * Starts as an empty list so setViewData can check its size before any products arrive;
	 * onRequestSucess replaces the reference rather than filling this list.
	 */
	private List<GoodsInfo> goodsInfos=new ArrayList<GoodsInfo>(); // 商品列表数据
	CouponInfo baseInfo;

	private ActivityInfoOperation operation;

	private CouponHandler couponInfoOperation;
	private ImageView topView;
	private Button receiveButton;
	/**
	 * startDate and startTime are reset in onResume and consumed in onPause, so each foreground
	 * period is timed separately.
	 */
	private String startDate;
	private long startTime;

	private LinearLayout userRuleLay;

	private ImageView receiveIcon;

	private TextView receiveNum;

	private FavorPresenter favoriteInfoOperation;
	/**
	 * 1 means add to favourites and 2 means remove; favor sets it and setFavResult branches on it,
	 * and any other value makes setFavResult do nothing.
	 */
	int operateType=0;
	private static final int SCORLL_TOP = 11;

	/**
	 * When 1, a SCORLL message is posted 200 ms after products arrive.
	 */
	private int type=0;// 0:详情 1:跳转到商品
	/**
	 * Set by onReload and consumed once by the next onResume, which then repeats the coupon
	 * request if online.
	 */
	private boolean isReload=false;
	/**
	 * citys and storeArray are only reassigned when the JSON holds a non-empty value for their
	 * key; otherwise they keep what an earlier parseArea call left.
	 */
	private String[] citys;
	private String[] storeArray;



	/**
	 * 添加会员卡
	 * @param item
	 * @param orgId
	 */
	private void addCard(MainMenuItem item, String orgId) {
		// The callback gets the menu item so the follow-up action after opening the card page
		// knows which entry started it.
		CardServiceHelper.openCardPage(this, orgId, item, new DetailActionCallback(this, item));
	}


	/**
	 * The single reply target for coupon requests, cart requests and AnimationUtil, and the queue
	 * for the delayed SCORLL/SCORLL_TOP messages.
	 */
	Handler pageHandler = new DetailHandler(this);

	/**
	 * 初始化数据
	 */
	private void initData() {
		goodsInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getGoodsInfoOperation();
		// baseInfo must be present in the Intent: it is dereferenced below and in setViewData
		// without a null check.
		isStartMain=getIntent().getIntExtra("isStartMain", 0);
		type=getIntent().getIntExtra("type", 0);
		baseInfo = (CouponInfo) getIntent().getSerializableExtra("baseInfo");
		// Images reset the view before loading, are cached in memory and on disk, and decode as
		// RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
		// Draws the Intent's coupon right away so the page is filled before any reply.
		setViewData();
		favoriteInfoOperation=ServiceProvider.getInstance(getApplicationContext()).getFavorPresenter();
		operation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		couponInfoOperation=ServiceProvider.getInstance(getApplicationContext()).getCouponHandler();
		// This call is made whatever the connectivity; the network request below is only made when
		// online, otherwise the load dialog is closed and a no-network toast is shown.
		couponInfoOperation.fetchCouponInfo(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(), pageHandler, 2);
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			showLoading(false);
			couponInfoOperation.requestCoupon(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(), pageHandler, 2);
		} else {
			closeLoadDialog();
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		setNum();
	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		// Created once; pageHandler is a field initializer, so it already exists here.
		if (animationUtil==null){
			animationUtil=new AnimationUtil(this, this, pageHandler, screenWidth);
		}
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.coupon_detail));
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		rightBtn=(ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		scrollView=(MyScrollView) findViewById(R.id.scrollview);
		scrollView.setScrollListener(this);
		numberView=(TextView) findViewById(R.id.number);
		cartLay=(FrameLayout)findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);
		topView=(ImageView) findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);
		animationUtil.setCartView(cartLay);
		mdistanceView=(TextView) findViewById(R.id.distance);
		mCouponNameView = (TextView) findViewById(R.id.coupon_title);
		mCouponPriceView=(TextView) findViewById(R.id.coupon_price);
		mUseStoreView = (TextView) findViewById(R.id.user_store);
		mUseTimeView = (TextView) findViewById(R.id.user_time);
		mUseRuleView = (TextView) findViewById(R.id.use_rule);
		mUseGoodsView=(TextView) findViewById(R.id.use_goods);
		mCouponImgView = (ImageView) findViewById(R.id.coupon_img);
		shapeLayout=(LinearLayout) findViewById(R.id.shape_lay);
		timeLay=(LinearLayout) findViewById(R.id.time_lay);
		storeLay=(LinearLayout) findViewById(R.id.store_lay);
		goodsLay=(LinearLayout) findViewById(R.id.goods_lay);
		userRuleLay=(LinearLayout) findViewById(R.id.use_rule_lay);
		contentLay=(LinearLayout) findViewById(R.id.content_lay);
		receiveIcon=(ImageView) findViewById(R.id.receive_icon);
		receiveNum=(TextView) findViewById(R.id.receive_num);
		// The coupon image is square at screen width, e.g. 1080 px wide gives 1080×1080.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth, screenWidth);
		mCouponImgView.setLayoutParams(params);
		guessLayout=(LinearLayout) findViewById(R.id.guess_line);
		// The overlay is full width and 100 dp high, pinned to the bottom of the image frame.
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(screenWidth, DensityUtil.dip2px(getApplicationContext(), 100));
		params1.gravity=Gravity.BOTTOM;
		shapeLayout.setLayoutParams(params1);
		receiveButton = (Button) findViewById(R.id.receive);
		receiveButton.setOnClickListener(this);
		gridView=(NoScrollGridView) findViewById(R.id.grid_view);
		goodsGridAdapter=new GoodsGridAdapter(this);
		// The adapter first gets the empty list; setViewData passes it the new list each time data
		// changes, and each cell gets half the screen width.
		goodsGridAdapter.setGoods(goodsInfos);
		goodsGridAdapter.setDefWidth(screenWidth/2);
		goodsGridAdapter.setiGoodsOperation(this);
		goodsGridAdapter.setImageLoader(imageLoader);
		goodsGridAdapter.setScreenWidth(screenWidth);
		goodsGridAdapter.setShowOrg(false);
		gridView.setAdapter(goodsGridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		// Must run last: initData writes into every view looked up above.
		initData();
	}
	
	/**
	 * 刷新界面的数据
	 */
	private void onRefData() {
		// Null-guarded because onResume can call this before the adapter exists in an unexpected
		// order; it then refreshes the cart badge.
		if(goodsGridAdapter!=null)
			goodsGridAdapter.notifyDataSetChanged();
		setNum();
	}
	/**
	 * 区域解析
	 * @param areas
	 */
	private void parseArea(String areas){
		// Expects JSON with optional comma-separated "areas" (ids) and "stores" (names). Example:
		// areas "1,2" and stores "S" give orgName+name(1)+store_key+"、" then
		// orgName+name(2)+store_key+"。" then orgName+"S", with "、" between stores and nothing
		// after the last one.
		String s="";
		if(!StringUtils.isEmpty(areas)){
			try {
				JSONObject object=new JSONObject(areas);
				if(object.has("areas")){
					String areas1=object.optString("areas");
					if(!StringUtils.isEmpty(areas1)){
						citys=areas1.split(",");
					}
				}
				if(object.has("stores")){
					String stores=object.optString("stores");
					if(!StringUtils.isEmpty(stores)){
						storeArray=stores.split(",");
					}
				}
		   } catch (JSONException e) {
			 // On a parse error only a log line is written; the text is still built from whatever
			 // citys and storeArray already hold.
			 LogUtil.error(TAG, "parseArea is JSONException : "+e.toString());
		   }
		 }
		if(citys!=null&&citys.length>0){
			for(int i=0;i<citys.length;i++){
				// Each area id is turned into a display name through the cache manager before it
				// is appended.
				String f=DaoManager2.getInstance(getApplicationContext()).getCacheManager().getAreaName(citys[i]);
				if(i==citys.length-1){
					separate="。";
				}else{
					separate="、";
				}
				s+=orgName+f+ getString(R.string.store_key)+separate;
			}
		}
		
		if(storeArray!=null&&storeArray.length>0){
			
			for(int i=0;i<storeArray.length;i++){
				if(i==storeArray.length-1){
					separate="";
				}else{
					separate="、";
				}
				s+=orgName+storeArray[i]+separate;
			}
		}
		mUseStoreView.setText(s);
	}
	
	/**
	 * 返回操作,不启动主界面
	 */
	private void returnPage() {
		// With isStartMain 0 the possibly refreshed baseInfo is returned to the caller as
		// RESULT_OK; otherwise MainActivity is started so the user does not leave the app.
		if (isStartMain == 0) {
			Intent intent = new Intent();
			intent.putExtra("baseInfo", baseInfo);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	/**
	 * 设置收藏结果
	 * @param info
	 */
	final void setFavResult(GoodsInfo info){
		// Adding sets maxBuy to 1 as the favourite flag and stamps subTitle with the current time.
		// The row is removed by goodsId before saving, so the table holds one row per goods id.
		if(operateType==1){
			info.setMaxBuy(1);
			info.setSubTitle(DateUtils.currentDateTime());
			DaoManager2.getInstance(getApplicationContext()) .getOrgTable().removeByGoodsId(info.getGoodsId());
			DaoManager2.getInstance(getApplicationContext()) .getOrgTable().save(info);
			setListFavImg(info);
			// The receive prompt appears only when shareText is non-empty, totalStock is not 3 and
			// PointTable has no row for (shareText, cardId); otherwise a plain success toast is
			// shown.
			if(!StringUtils.isEmpty(info.getShareText())&&info.getTotalStock()!=3&&DaoManager2.getInstance(getApplicationContext()).getPointTable().query(info.getShareText(), info.getCardId())==null){
				showReceiveDialog(info);
			}else{
				showToast(R.string.fav_success, Toast.LENGTH_SHORT);
			}
		}else if(operateType==2){
			info.setMaxBuy(0);
			// Removal is keyed by goods, activity and card ids, and maxBuy 0 marks the item as not
			// favourited for the next favor tap.
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().removeFavorite(info.getGoodsId(), info.getActivityId(), info.getCardId());
			setListFavImg(info);
			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Repaints only the tapped cell when both holder and info exist, otherwise redraws the whole
	 * grid.
	 */
	private void setListFavImg(GoodsInfo info){
		if(currGoodHolder!=null&&info!=null){
			goodsGridAdapter.setView(currGoodHolder, info);
		}else{
			goodsGridAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 设置购物车数量
	 */
	final void setNum(){
		// The badge shows the GoodsTable row count: 42 shows "42", 1500 shows "999+", and 0 or
		// less clears the text.
		int num=DaoManager2.getInstance(getApplicationContext()).getGoodsTable().getCount();
		if(num>0){
			if(num>999){
				numberView.setText("999+");
			}else{
				numberView.setText(num+"");
			}
		}else{
			numberView.setText("");
		}
	}
	
	/**
	 * 设置刷新key
	 */
	private void setRefKey(){
		// Sets seven boolean preference keys to true; called after a receive succeeds or fails
		// when isRef is true.
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("couponList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("orgList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("saleList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("favList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("favgoodList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("myInfo", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("shopcart", true);
	}

	/**
	 * 设置界面显示的数据
	 */
	private void setViewData() {
		// Runs once from initData and again after every successful request, so each branch sets
		// both the visible and the hidden state.
		if(!StringUtils.isEmpty(baseInfo.getOrgId())){
			CardDetail cardDetail= DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().queryByOrgId(baseInfo.getOrgId());
			if(cardDetail!=null){
				orgName=cardDetail.getCardTitle();
			}
		}
		if(!StringUtils.isEmpty(baseInfo.getExtra())){
			// extra is divided by 1000 before formatting, e.g. "2500" becomes "2.5" and shows as
			// orgName+" 2.5 km".
			String dis=String.valueOf(Double.parseDouble(baseInfo.getExtra())/1000);
			mdistanceView.setText(orgName+" "+PriceFormatter.format(dis)+" km");
		}else{
			mdistanceView.setText(orgName);
		}
		if (!StringUtils.isEmpty(baseInfo.getCouponName()))
			mCouponNameView.setText(baseInfo.getCouponName());
		else
			mCouponNameView.setText("");
		if(baseInfo.getMoney()!=null){
			// The first character (the currency string) is sized 14 dp and the rest 35 dp; the
			// true flag makes AbsoluteSizeSpan use dp.
			String s = getString(R.string.yuan)+PriceFormatter.format(baseInfo.getMoney()+"");
			SpannableString ss=new SpannableString(s);
			ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(35, true), 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mCouponPriceView.setText(ss);
		}
		
		// 判断其他信息是否都为空
		if((StringUtils.isEmpty(baseInfo.getCouponTag()))&&(StringUtils.isEmpty(baseInfo.getBeginUseTime()))&&(StringUtils.isEmpty(baseInfo.getEndUseTime()))&&(StringUtils.isEmpty(baseInfo.getUseArea()))){
			contentLay.setVisibility(View.GONE);
		}else{
			contentLay.setVisibility(View.VISIBLE);
		}
		//适用的商品
		if(StringUtils.isEmpty(baseInfo.getCouponTag())){
			goodsLay.setVisibility(View.GONE);
		}else{
			goodsLay.setVisibility(View.VISIBLE);
			mUseGoodsView.setText(baseInfo.getCouponTag());
		}
		//使用时间段
		if(StringUtils.isEmpty(baseInfo.getBeginUseTime())&&StringUtils.isEmpty(baseInfo.getEndUseTime())){
			timeLay.setVisibility(View.GONE);
		}else{
			timeLay.setVisibility(View.VISIBLE);
			mUseTimeView.setText(DateUtils.getCouponDateString(baseInfo.getBeginUseTime()) + "-" + DateUtils.getCouponDateString(baseInfo.getEndUseTime()));
		}

		// perLimit is shown as the received count, and 0 picks the unreceive icon.
		int receiveNums=baseInfo.getPerLimit();
		if(receiveNums==0){
			receiveIcon.setImageResource(R.drawable.unreceive);
		}else{
			receiveIcon.setImageResource(R.drawable.received);
		}
		receiveNum.setText("已领"+receiveNums);
		// 判断适用店铺
		if(StringUtils.isEmpty(baseInfo.getUseArea())){
			storeLay.setVisibility(View.GONE);
		}else{
			storeLay.setVisibility(View.VISIBLE);
			parseArea(baseInfo.getUseArea());
		}
		// 判断使用规则是否为空
		if (!StringUtils.isEmpty(baseInfo.getCouponDesc())) {
			userRuleLay.setVisibility(View.VISIBLE);
			mUseRuleView.setText(baseInfo.getCouponDesc());
		} else {
			userRuleLay.setVisibility(View.GONE);
		}

		// Overwrites the time text set above, clearing it when both formatted dates are empty.
		String stime0 = DateUtils.getCouponDateString(baseInfo.getBeginUseTime());
		String etime0 = DateUtils.getCouponDateString(baseInfo.getEndUseTime());
		if (StringUtils.isEmpty(stime0) && StringUtils.isEmpty(etime0)) {
			mUseTimeView.setText("");
		} else {
			mUseTimeView.setText(stime0 + "-" + etime0);
		}

		// 使用规则
		if (!StringUtils.isEmpty(baseInfo.getCouponDesc()))
			mUseRuleView.setText(baseInfo.getCouponDesc());
		else
			mUseRuleView.setText("");

		 
		// 适用店铺
		if (!StringUtils.isEmpty(baseInfo.getUseArea())) {
			// parseArea runs a second time here with the same input whenever use area is
			// non-empty.
			parseArea(baseInfo.getUseArea());
		} else
			mUseStoreView.setText("");

		// 加载优惠券图片
		if (imageLoader != null)
			imageLoader.displayImage("http://rms.cardapp.example/RMS/" + baseInfo.getCouponImg(), mCouponImgView, options);
		if (imageLoader != null)
			imageLoader.displayImage("http://rms.cardapp.example/RMS/" + baseInfo.getCouponImg(), mCouponImgView, options);

		// Button states in order: used disables it; empty end time and empty name disables it with
		// the received label; a positive compareTime of now against end time marks it expired;
		// otherwise level 2 gets the blue online-use style and other levels the normal receive
		// style.
		if (baseInfo.getIsUsed() == 1) {
			receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
			receiveButton.setText(getString(R.string.is_userd));
			receiveButton.setEnabled(false);
		} else {
			// 判断过期时间
			if (StringUtils.isEmpty(baseInfo.getEndUseTime()) && StringUtils.isEmpty(baseInfo.getCouponName())) {
				receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
				receiveButton.setText(getString(R.string.received));
				receiveButton.setEnabled(false);
			} else {
				receiveButton.setEnabled(true);
				String startTime = baseInfo.getEndUseTime();
				if (DateUtils.compareTime(DateUtils.currentDateTime(), startTime) > 0) {
					receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
					receiveButton.setText(getString(R.string.is_expire));
					receiveButton.setEnabled(false);
				} else {
					if (baseInfo.getLevel() == 2) {
						receiveButton.setBackgroundResource(R.drawable.received_scan_blue_bg);
						receiveButton.setText(getString(R.string.online_user));
						receiveButton.setTextColor(Color.parseColor("#ffffff"));
						receiveButton.setEnabled(true);
					} else {
						receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
						receiveButton.setText(getString(R.string.received));
						receiveButton.setTextColor(Color.parseColor("#ffffff"));
						receiveButton.setEnabled(true);
					}
				}
			}
		}

		// The "guess you like" section and the cart button are shown only when there are products.
		if (goodsInfos != null && goodsInfos.size() > 0) {
			guessLayout.setVisibility(View.VISIBLE);
			cartLay.setVisibility(View.VISIBLE);
		} else {
			guessLayout.setVisibility(View.GONE);
			cartLay.setVisibility(View.GONE);
		}
		// Needed because onRequestSucess swaps in a new list reference that the adapter would not
		// otherwise see.
		goodsGridAdapter.setGoods(goodsInfos);
		goodsGridAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示错误码气泡
	 */
	final boolean showErrorTip(String code) {
		// Returns true when the code matched one of the four handled codes and a message or dialog
		// was shown; for null, empty or other codes it shows nothing and returns false.
		boolean isTip = true;
		if (!StringUtils.isEmpty(code) && code.equals("4144")) {
			showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(code) && code.equals("4145")) {
			showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(code) && code.equals("4146")) {
			showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
		} else if(!StringUtils.isEmpty(code) && code.equals("4147")){
			showRecCouponFailedDialog();
		} else {
			isTip = false;
		}
		return isTip;
	}
	
	private void showReceiveDialog(final GoodsInfo goodsInfo){
		 // Touching outside does not close the prompt; the positive button receives the coupon for
		 // this goods item and the negative listener only gets the activity.
		 final Dialog ald = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("已收藏成功！该商品有优惠券，可享受更低价，确认领取吗？")
					.setPositiveButton("我要领取", new DetailReceiveClickListener(this, goodsInfo))
					.setNegativeButton("下次再说", new DetailEmptyClickListener(this)).create();
		 ald.setCanceledOnTouchOutside(false);
		 ald.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon_detail);
		// The receiver and content observer registered here are removed in onDestroy.
		registerBroadCast();
		registerObserver(getContentResolver());
		initView();
		
	}


	@Override
	protected void onDestroy() {
		// The card dialog is closed before super.onDestroy; the receiver is unregistered only when
		// mReceiver is non-null.
		closeCardDialog();
		super.onDestroy();
		if (goodsInfos!=null)
			goodsInfos.clear();
		unRegisterObserver(getContentResolver());
		if (mReceiver != null)
			unregisterReceiver(mReceiver);

	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pending HTTP tasks are cancelled before leaving so their replies do not land on this
		// page; add, favor, onClick and back do the same.
		closeLoadDialog(); HttpTaskManager.getInstance().cancelAll();
		try{
			// An out-of-range position is caught below and logged; the detail page is started for
			// result with request code 16.
			GoodsInfo goodsInfo=goodsInfos.get(position);
			if(goodsInfo!=null){
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("orgId", goodsInfo.getTagLine());
				startActivityForResult(intent, 16);
			}
		}catch(Exception e){
			LogUtil.error(TAG, "onItemClick Exception :"+e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and returns false after returnPage; every other key goes to the
		// superclass.
		boolean val = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			closeLoadDialog(); HttpTaskManager.getInstance().cancelAll();
			returnPage();
			val = false;
		}
			break;
		default:
			val = super.onKeyDown(keyCode, event);
			break;
		}
		return val;
	}
	
	@Override
	public void onLowMemory() {
		// Releases the cart animation helper under memory pressure.
		if (animationUtil!=null)
			animationUtil.onDestroy();
		super.onLowMemory();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page time report carries org, activity and coupon ids only when baseInfo is present.
		if(baseInfo!=null)
			countPageTime(startTime, TAG, startDate,"orgId="+baseInfo.getOrgId()+"&activityId="+baseInfo.getActivityId()+"&couponId="+baseInfo.getCouponId());
		else
			countPageTime(startTime, TAG, startDate);
	}
	
	@Override
	public void onReceiveFailed(String code, boolean isRef) {
		if (isRef)
			setRefKey();
		if (!StringUtils.isEmpty(code)) {
			if (code.equals("4142"))
				showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			else if (code.equals("4143"))
				showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			else if (code.equals("4144"))
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			else if (code.equals("4145"))
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			else if (code.equals("4146"))
				showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			else if (code.equals("4147"))
				showRecCouponFailedDialog();
			else
				showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		} else {
			showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onReceiveSucess(CouponInfo couponInfo, boolean isRef) {
		// Level 2 coupons get the online-use tip instead of the generic receive toast.
		if (couponInfo.getLevel()==2)
			showToast(getString(R.string.online_user_tip), Toast.LENGTH_SHORT);
		else
			showToast(getString(R.string.use_coupon1), Toast.LENGTH_SHORT);
		if (isRef)
			setRefKey();
	}

	@Override
	public void onReload() {
		super.onReload();
		isReload=true;
	}
	
	@Override
	public void onRequestShareFailed(String code){}

	@Override
	public void onRequestShareSucess(){}

	public void onRequestSucess(Map<String, Object> map) {
	    // A null or empty map is ignored, and each key is optional, so a reply with only products
	    // keeps the current coupon.
	    if(map!=null&&map.size()>0){
	    	if(map.containsKey("couponInfo")){
	    		baseInfo= (CouponInfo) map.get("couponInfo");
		    }
		    if(map.containsKey("products")){
		    	// Unchecked cast: the reply must store a List of GoodsInfo under "products".
		    	goodsInfos =(List<GoodsInfo>) map.get("products");
		    	if(type==1)
		     	    pageHandler.sendEmptyMessageDelayed(SCORLL, 200);
		    }
		    setViewData();
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume so onPause measures only the latest visible period.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		if (isReload) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				showLoading(false);
				couponInfoOperation.requestCoupon(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(), pageHandler, 2);
			}
			isReload=false;
		}
		// Runs on every resume so the grid and the cart badge match the database after returning
		// from other pages.
		onRefData();
	}
	

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// Since 4*h/2 equals 2*h for integer h, the top button shows once y reaches one screen
		// height, e.g. at y 1920 on a 1920 px screen.
		if(screenHeight+y>=4*screenHeight/2){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onShareSuccess(int channel, String shareId) {
		super.onShareSuccess(channel, shareId);
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			// The listener is set before each share report, but both share callbacks are empty, so
			// the outcome is ignored.
			operation.setShareRequestListener(this);
			// The share is reported with org, activity and coupon ids, the fixed type argument 3,
			// and the channel and share id from the superclass callback.
			operation.shareActivity(baseInfo.getOrgId(), baseInfo.getActivityId(), 3, baseInfo.getCouponId(), channel, shareId);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics event carries org, activity and coupon ids and is skipped when baseInfo is
		// null.
		if (baseInfo!=null)
			AnalyticsUtils.sendEvent(getApplicationContext(), "B-10-01_我的优惠券详情", "openScreen", "oid="+baseInfo.getOrgId()+"&aid="+baseInfo.getActivityId()+"&cid="+baseInfo.getCouponId());
	}
	@Override
	public void add(int position, BaseHolder holder, Drawable drawable2,
			int[] start_location) {
		closeLoadDialog(); HttpTaskManager.getInstance().cancelAll();
		// The tapped product and cell are recorded even when offline; drawable and start position
		// are kept only when the cart request is actually sent.
		currInfo=goodsInfos.get(position); currGoodHolder=(GoodsGridAdapter.Holder) holder;
		if (!NetUtil.isNetworkAvailable(getApplicationContext())){
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}else{
			this.drawable=drawable2;
			this.start_location=start_location;
			// The cart request replies to pageHandler and passes 1 as the last argument.
			GoodsUtil.addShopCart(goodsInfoOperation, this, pageHandler, currInfo, 1);
		}
	}

	@Override
	public void count(int position, BaseHolder holder) {
		currInfo=goodsInfos.get(position); currGoodHolder=(GoodsGridAdapter.Holder) holder;
		GoodsUtil.count(this);
	}

	@Override
	public void share(int position, BaseHolder holder) {}

	@Override
	public void favor(int position, BaseHolder holder) {
		closeLoadDialog(); HttpTaskManager.getInstance().cancelAll();
		currGoodHolder=(GoodsGridAdapter.Holder) holder;
		GoodsInfo goodsInfo=goodsInfos.get(position);
		// maxBuy 0 means not yet favourited, so the tap adds; any other value removes.
		if(goodsInfo.getMaxBuy()==0){
			operateType=1;
		}else{
			operateType=2;
		}
		// For one fixed account literal the result is applied locally with no request; other
		// accounts need a connection.
		if ("123456789".equals(AuthConfig.getCurrentAccount(getApplicationContext())))
			setFavResult(goodsInfo);
		else if (!NetUtil.isNetworkAvailable(getApplicationContext()))
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		else{
			// A loading dialog covers the request, and DetailFavCallback receives the product so
			// the result can be applied to it.
			createLoadingDialog(MyCouponDetailActivity.this, "", false, false, false);
			favoriteInfoOperation.manageFavor(goodsInfo.getActivityId(), operateType, 2, goodsInfo.getTagLine(), goodsInfo.getGoodsId(),goodsInfo.getCardId(), new DetailFavCallback(this,goodsInfo));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps too close together are dropped by FastClickChecker.
		if (!FastClickChecker.isFastClick()) {
			closeLoadDialog(); HttpTaskManager.getInstance().cancelAll();
			if (v.getId() == R.id.receive) {
				// Level 2 coupons are not received here: once the begin time is reached a hint is
				// shown and the page scrolls to the products after 200 ms; before that only a
				// not-started toast is shown.
				if (baseInfo.getLevel() == 2) {
					String startTime = baseInfo.getBeginUseTime();
					if (DateUtils.compareTime(DateUtils.currentDateTime(), startTime) >= 0) {
						// count 2 asks the user to pick a product below, and any other count shows
						// the same app-only hint.
						if (baseInfo.getCount() == 2)
							showToast("请选择下方商品用券", Toast.LENGTH_SHORT);
						else if (baseInfo.getCount() == 1)
							showToast("本券仅供优享卡包内下单购物使用", Toast.LENGTH_SHORT);
						else
							showToast("本券仅供优享卡包内下单购物使用", Toast.LENGTH_SHORT);
						pageHandler.sendEmptyMessageDelayed(SCORLL, 200);
						return;
					} else {
						showToast("该券还未开始，暂时不能使用", Toast.LENGTH_SHORT);
						return;
					}
				} else {
					// Status 1 needs the org's card first, so the card page is opened when it is
					// missing; other statuses go straight to userCoupon.
					if (baseInfo.getStatus() == 1) {
						if (CardServiceHelper.hasCard(getApplicationContext(), baseInfo.getOrgId()))
							userCoupon(baseInfo);
						else
							addCard(MainMenuItem.SACNCOUPON, baseInfo.getOrgId());
					} else {
						userCoupon(baseInfo);
					}
				}

			} else if (v.getId() == R.id.back) {
				// Returns before super.onClick, as the other early exits do.
				returnPage();
				return;
			} else if (v.getId() == R.id.right_btn) {
				// Sharing is blocked once the coupon is past its end time.
				String endTime = baseInfo.getEndUseTime();
				if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0) {
					showToast("优惠券已过期", Toast.LENGTH_SHORT);
					return;
				} else {
					// orgName may still be empty if OrgExtraTable had no row when setViewData ran,
					// so it is looked up again.
					if (StringUtils.isEmpty(orgName)) {
						CardDetail cardDetail = DaoManager2.getInstance(getApplicationContext()) .getOrgExtraTable().queryByOrgId(baseInfo.getOrgId());
						if (cardDetail != null)
							orgName = cardDetail.getCardTitle();
					}
					// The share link is filled with activity, coupon and org ids, then extended
					// with a download-bar flag and the account id.
					String url = String.format("http://bss.cardapp.example/BSS/activityContent/getCouponDetail.do?activityId=%s&couponId=%s&orgId=%s", baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getOrgId());
					String shareText = String.format(getString(R.string.share_coupon), orgName) + baseInfo.getCouponName() + "。";
					createShareDialog(this, orgName + "优惠券", shareText, url + "&showDownloadBar=1&uid=" + AuthConfig.getAccountId(getApplicationContext()), baseInfo.getCouponIntro(), false);
				}
			} else if(v.getId()==R.id.top){
				// Scrolling to the top is done through the handler message, not directly.
				pageHandler.sendEmptyMessage(SCORLL_TOP);
			}else if (v.getId()==R.id.cart_lay){
				GoodsUtil.count(this);
			}
			// Reached by the receive paths of non-level-2 coupons, unexpired share, top and cart,
			// so the superclass can handle its own view ids.
			super.onClick(v);
		}
	}
	
	
}
