/*
 * Shows the goods of one activity, passed in the launching intent, as a grid backed by the
 * activity operation. That operation first returns cached items and then requests page 0 from the
 * network, with results arriving in onRequestSucess or onRequestFailed. Pulling the header or
 * footer schedules a delayed task. A footer load appends to the list, while any other load
 * replaces it, and a batch under 12 items hides the footer and shows the no-more label. The
 * adapter reports cart, favorite and count taps through IGoodsOperation; these store the tapped
 * position and holder in shared fields, so later favorite and detail-screen callbacks update that
 * same row.
 */
package com.valnefen.view.page.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.page.common.pullrefresh.PullAndPushToRefreshView;
import com.valnefen.view.page.hotsale.OnBorderListener;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;

import java.util.List;

@SuppressLint("NewApi")
public class GoodsGridActivity extends BaseActivity implements AdapterView.OnItemClickListener, FavRequestListener, IGoodsOperation, MyScrollView.ScrollListener, PullAndPushToRefreshView.OnFooterAnimationListener, PullAndPushToRefreshView.OnFooterRefreshListener, PullAndPushToRefreshView.OnHeaderRefreshListener,
															OnBorderListener, RecCouponUtil.IReceiveListener{
	/**
	 * Used as the log tag and as the page name passed to countPageTime.
	 */
	private static final String TAG = "GoodsGridActivity";
	
	/**
	 * Message code sent to mHandler when the top button is tapped.
	 */
	private static final int SCORLL = 10;
	
	/**
	 * Copied from the intent's activity and reused by every list request, including the ones made
	 * on resume and after login.
	 */
	int type;
	String activityId;
	
	private ActivityInfo activityInfo;
	
	private String title;

	private String startDate;
	
	private String address;
	private String dis;
	
	private NoScrollGridView gridView;
	GoodsGridAdapter adapter;
	
	List<GoodsInfo> goodsInfos;
	
	private ProductDetailPresenter goodsInfoOperation;
	private FavorPresenter favoriteInfoOperation;
	
	/**
	 * Item and row holder of the most recent adapter action; the favorite and detail-result
	 * callbacks use the holder to redraw only that row, and fall back to a full notify when it is
	 * null.
	 */
	GoodsInfo currInfo;
	GoodsGridAdapter.Holder currHolder;
	
	private FrameLayout cartLay;
	private TextView numberView;
	
	private double totalPrice;
	private int totalPonint;
	private int total;
	
	private String orgId;
	
	/**
	 * 1 when the pending favorite request adds and 2 when it removes; set in favor and read by
	 * both favorite callbacks to pick the toast and the local table update.
	 */
	private int operateType = 0;
	
	private boolean isExpire;
	
	/**
	 * 1 when the launching intent asks that leaving this screen start MainActivity instead of
	 * returning RESULT_OK.
	 */
	private int isStartMain = 0;
	/**
	 * Set by onReload so that the next onResume requests page 0 again, then cleared.
	 */
	private boolean isReload = false;
	
	PullAndPushToRefreshView pullToRefreshView;
	Handler mHandler = new GoodsGridHandler(this);
	boolean isPullRefresh = true;
	/**
	 * Read by onRequestSucess to choose append or replace, and by onNetWorkError to choose which
	 * refresh indicator to stop; reset to false after each success.
	 */
	boolean isFooter;
	int offset = 0;
	
	private TextView noMoreView;
	
	AnimationUtil animationUtil;
	Drawable drawable;
	int[] start_location;
	private ImageView topView;
	MyScrollView scrollView;
	
	private String orgName;
	
	ActivityInfoOperation operation;
	/**
	 * Position in goodsInfos of the item last opened or favored; the request-code 16 result and
	 * the favorite callbacks write their changes back to this index.
	 */
	private int operationIndex;
	
	/**
	 * Taken in onResume and handed to countPageTime in onPause to measure time spent on the page.
	 */
	private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_goods_grid);
		initView();
		registerBroadCast();
	}
	
	private void initView(){
		// Created once, because it needs mHandler and screenWidth, which are ready by now.
		if(animationUtil == null)
			animationUtil = new AnimationUtil(this, this, mHandler, screenWidth);
		
		mTitTextView = (TextView) findViewById(R.id.title);
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		mHomeView = (ImageView)findViewById(R.id.home_btn);
		mHomeView.setVisibility(View.VISIBLE);
		mHomeView.setOnClickListener(this);
		
		load_nodata_lay = findViewById(R.id.load_nodata);
		contentView = (LinearLayout)findViewById(R.id.content_view);

		scrollView = (MyScrollView)findViewById(R.id.ScrollView);
		scrollView.setOnBorderListener(this);
		scrollView.setShowFooter(false);
		scrollView.setScrollListener(this);
		
		numberView = (TextView) findViewById(R.id.number);
		
		cartLay = (FrameLayout) findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);
		
		topView = (ImageView) findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);
		
		animationUtil.setCartView(cartLay);
		
		noMoreView = (TextView) findViewById(R.id.no_more);
		noMoreView.setVisibility(View.GONE);
		
		// Same id as contentView, so both fields refer to the one pull-to-refresh layout.
		pullToRefreshView = (PullAndPushToRefreshView) findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setAnimationListener(this);
		
		gridView = (NoScrollGridView) findViewById(R.id.grid_view);
		
		adapter = new GoodsGridAdapter(this);
		// goodsInfos is still null here; initData loads the list and sets it on the adapter again.
		adapter.setGoods(goodsInfos);
		adapter.setDefWidth(screenWidth / 2);
		adapter.setiGoodsOperation(this);
		adapter.setImageLoader(imageLoader);
		adapter.setScreenWidth(screenWidth);
		adapter.setShowOrg(true);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		gridView.setPadding(0, 0, 0, 0);

		// Runs last because it sets goods, footer state and visibility on the views wired above.
		initData();
		
	}
	
	private void initData(){
		// Defaults to 0 when the extra is absent, so leaving returns a result instead of opening
		// MainActivity.
		isStartMain = this.getIntent().getIntExtra("isStartMain", 0);
		
		favoriteInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getFavorPresenter();
		goodsInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getProductDetailPresenter();
		operation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		adapter.setPullToRefreshView(pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		
		// Without this extra no request is made and the list stays null, so the grid and cart stay
		// hidden.
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity");
		
		if(activityInfo != null){
			activityId = activityInfo.getActivityId();
			type = activityInfo.getType();
			title = activityInfo.getMainHeading();
			if(StringUtils.isEmpty(title)){
				title = getString(R.string.goods_title);
			}
			mTitTextView.setText(title);
			
			String endTime = activityInfo.getEndTime();
			// A positive comparison of the current time against the end time marks the activity
			// expired, and the adapter is told so.
			if(DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0){
				isExpire = true;
			}else{
				isExpire = false;
			}
			adapter.setExpire(isExpire);
			adapter.setStatus(activityInfo.getStatus());
			
			address = activityInfo.getAddress();
			dis = activityInfo.getExtraContent();
			orgId = getIntent().getStringExtra("orgId");
			orgName = getIntent().getStringExtra("orgName");
			mCardId = activityInfo.getCardId();
			// The handler is registered before any request is sent.
			operation.setHandler(mHandler);
			
			showLoading(false);
			// Cached page 0 is shown at once; the network request that follows replaces it through
			// onRequestSucess.
			goodsInfos = operation.getCardInfos(activityId, mCardId, 0);
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				operation.requestActivityList(activityId, mCardId, type, 0, false);
			} else {
				closeLoadDialog();
				showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			}

			changeIsRead(activityInfo);
		}
		
		adapter.setGoods(goodsInfos);
		
		if(goodsInfos != null && goodsInfos.size() > 0){
			// A first page of 12 or more means more may exist, so footer loading is turned on for
			// the scroll view too. With 8 cached items the scroll view footer stays off, as
			// initView left it.
			if(goodsInfos.size() >= 12){
				pullToRefreshView.setShowFooter(true);
				scrollView.setShowFooter(true);
			
				noMoreView.setVisibility(View.GONE);
			}
			
			gridView.setVisibility(View.VISIBLE);
			cartLay.setVisibility(View.VISIBLE);
		}
		
		setNum();
	}
	
	/**
	 * Called on every resume so that changes made on other screens, such as the cart count, are
	 * shown.
	 */
	private void onRefData(){
		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		setNum();
	}
	
	/**
	 * The load dialog is closed, pending HTTP tasks are cancelled and the operation is paused
	 * before the screen finishes.
	 */
	private void returnPage(){
		closeLoadDialog();
		
		HttpTaskManager.getInstance().cancelAll();
		operation.pause();
		
		if(isStartMain == 1){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}else{
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}
	
	/**
	 * The badge shows the row count of the local goods table: 1500 gives "999+", 7 gives "7", and
	 * 0 clears the text.
	 */
	final void setNum(){
		int count = DaoManager2.getInstance(getApplicationContext()).getGoodsTable().count();
		if(count > 0){
			if(count > 999){
				numberView.setText("999+");
			} else {
				numberView.setText(count + "");
			}
		} else {
			numberView.setText("");
		}
	}
	
	/**
	 * Returns true only for the four codes handled here, so onFavRequestFailed skips its generic
	 * toast. Two of the codes also set a flag on the local activity record, and another sets
	 * isExpire without telling the adapter.
	 */
	private boolean showErrorTip(String errorCode){
		boolean isRec = false;
		
		if(!StringUtils.isEmpty(errorCode)){
			if(errorCode.equals("4144")){
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
				
				if(activityInfo != null){
					DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().updateFlag(activityInfo.getActivityId(), activityInfo.getCardId(), 
							"isDeletion", 1);
				}
				
				isRec = true;
			}else if(!StringUtils.isEmpty(errorCode) && errorCode.equals("4145")){
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
				
				if(activityInfo != null){
					DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().updateFlag(activityInfo.getActivityId(), activityInfo.getCardId(), 
							"status", 1);
				}
				
				activityInfo.setStatus(1);
				isRec = true;
			}else if(!StringUtils.isEmpty(errorCode) && errorCode.equals("4146")){
				showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
				
				isExpire = true;
				isRec = true;
			}else if(errorCode.equals("4147")){
				showRecCouponFailedDialog();
				
				isRec = true;
			}
		}
		
		return isRec;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When an activity is present, the analytics label carries its image link and activity id.
		if(activityInfo != null){
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-05_商品列表", "openScreen", "oid=" + activityInfo.getImgLink() + "&aid=" + activityInfo.getActivityId());
		} else {
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-05_商品列表", "openScreen", "");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		// Only a pending reload with a network connection shows loading and refetches; the flag is
		// cleared in either case.
		if(isReload){
			if(NetUtil.isNetworkAvailable(getApplicationContext())){
				showLoading(false);
				operation.requestActivityList(activityId, mCardId, type, 0, false);
			}
			
			isReload = false;
		}
		
		onRefData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (activityInfo != null) {
			countPageTime(startTime, TAG, startDate, "orgId=" + activityInfo.getImgLink() + "&"
					+ "activityId=" + activityInfo.getActivityId());
		} else {
			countPageTime(startTime, TAG, startDate, "");
		}
	}
	
	/**
	 * After login the local record is checked, the adapter is emptied, and the list is reloaded
	 * from cache and then from the network, as in initData.
	 */
	@Override
	protected void onLoginSuc() {
		sysLocData();
		adapter.clearData();
		
		operation.setHandler(mHandler);
		
		goodsInfos = operation.getCardInfos(activityId, mCardId, 0);
		adapter.setGoods(goodsInfos);
		adapter.notifyDataSetChanged();
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			operation.requestActivityList(activityId, mCardId, type, 0, false);
		}
	}
	
	private void sysLocData(){
		// When the local table no longer holds this activity for the card, it is deleted through
		// the activity operation.
		ActivityInfo activity = DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().findActivity(activityInfo.getActivityId(), activityInfo.getCardId());
		if(activity == null){
			ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation().deleteActivity(activityInfo.getActivityId());
		}
	}
	
	@Override
	public void onLogin() {
		super.onLogin();
		onLoginSuc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The list is emptied before the field is dropped, then the adapter, service provider and
		// image cache are released.
		if(goodsInfos != null){
			goodsInfos.clear();
			goodsInfos = null;
		}
		
		if(adapter != null){
			adapter.onDestroy();
		}
		
		ServiceProvider.getInstance(getApplicationContext()).release();
		imageLoader.clearMemoryCache();
		
		// The receiver is the one set up by registerBroadCast in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		
		// isFooter decides which indicator stops; only the footer case also sets the scroll view
		// state.
		if(isFooter){
			pullToRefreshView.onFooterRefreshComplete();
			scrollView.setCurrentState(1);
		}else{
			pullToRefreshView.onHeaderRefreshComplete();
		}
		
		// The no-data layout is shown only when nothing is loaded, so a failed refresh keeps the
		// goods already on screen.
		if(goodsInfos == null || goodsInfos.size() == 0){
			gridView.setVisibility(View.GONE);
			cartLay.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
		
		operation.pause();
	}
	
	@Override
	public void onLowMemory() {
		if(animationUtil != null) animationUtil.onDestroy();
		
		super.onLowMemory();
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that come too fast are ignored; every accepted click closes the dialog and
		// cancels pending HTTP tasks first.
		if (!FastClickChecker.isFastClick()) {
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			
			if (v.getId() == R.id.back) {
				returnPage();
			} else {
				if(v.getId() == R.id.top) {
					mHandler.sendEmptyMessage(SCORLL);
				} else if (v.getId() == R.id.cart_lay) {
					GoodsUtil.count(this);
				}
				
				// Clicks other than back also reach the base class after the local handling.
				super.onClick(v);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Request code 16 comes from onItemClick opening the detail screen.
			case 16:
				if(data != null){
					GoodsInfo info = goodsInfos.get(operationIndex);
					
					// maxBuy serves as the favorite flag here, taking the returned "isCollected"
					// value, and the share and favorite counts go into shelfDays and praiseTimes.
					info.setMaxBuy(data.getIntExtra("isCollected", 0));
					info.setShelfDays(data.getIntExtra("shareNum", 0));
					info.setPraiseTimes(data.getIntExtra("favNum", 0));
					
					isExpire = data.getBooleanExtra("isExpire", false);
					activityInfo.setStatus(data.getIntExtra("status", 0));
					
					adapter.setExpire(isExpire);
					adapter.setStatus(activityInfo.getStatus());
					
					if(currHolder != null && info != null)
						adapter.setView(currHolder, info);
					else
						adapter.notifyDataSetChanged();
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onFavRequestFailed(String errorCode) {
		closeLoadDialog();
		
		// A code handled by showErrorTip has already shown its own message.
		if(showErrorTip(errorCode)) return;
		
		if(operateType == 1){
			showToast(R.string.fav_failed, Toast.LENGTH_SHORT);
		}else if(operateType == 2){
			showToast(R.string.del_fav_failed, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onFavRequestSucess() {
		closeLoadDialog();
		
		// For an add, maxBuy becomes 1 and subTitle gets the current time; the goods row is
		// deleted by id and then saved with these values.
		if(operateType == 1){
			GoodsInfo info = goodsInfos.get(operationIndex);
			
			info.setMaxBuy(1);
			info.setSubTitle(DateUtils.currentDateTime());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().deleteGoods(info.getGoodsId());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().saveGoods(info);
			if(currHolder != null && info != null)
				adapter.setView(currHolder, info);
			else
				adapter.notifyDataSetChanged();
			
			// The coupon dialog appears only when shareText is non-empty, totalStock is not 3, and
			// the point table has no entry for that shareText and card; otherwise a plain success
			// toast is shown.
			if(!StringUtils.isEmpty(info.getShareText()) && info.getTotalStock() != 3 
					&& DaoManager2.getInstance(getApplicationContext()).getPointTable().find(info.getShareText(), info.getCardId()) == null) {
				showReceiveDialog(info);
			}else{
				showToast(R.string.fav_success, Toast.LENGTH_SHORT);
			}
		}else if(operateType == 2){
			GoodsInfo info = goodsInfos.get(operationIndex);
			
			info.setMaxBuy(0);
			// For a remove, maxBuy returns to 0 and the row is removed by goods, activity and card
			// id.
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().removeGoods(info.getGoodsId(), info.getActivityId(), info.getCardId());
			if(currHolder != null && info != null)
				adapter.setView(currHolder, info);
			else
				adapter.notifyDataSetChanged();
			
			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}

	private void showReceiveDialog(final GoodsInfo info){
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("已收藏成功！ 该商品有优惠券，可享受更低价，确认领取吗？")
		.setPositiveButton("我要领取", new GoodsGridReceiveDialogListener(this, info))
		.setNegativeButton("下次再说", new GoodsGridDialogListener(this))
		.create();
		// Touching outside does not dismiss the dialog, so the user must pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
	public void onBottom() {
		if(pullToRefreshView != null){
			// Reaching the bottom sets scroll state 4 and starts the footer refresh, which in turn
			// calls onFooterRefresh.
			scrollView.setCurrentState(4);
			pullToRefreshView.footerRefreshing();
		}
	}
	
	@Override
	public void onTop() {
	}

	@Override
	public void onAnimationEnd() {
		// When the footer animation ends, the view scrolls 40 dp further down.
		scrollView.smoothScrollTo(0, scrollView.getScrollY()
				+ DensityUtil.dipToPx(getApplicationContext(), 40.0F));
	}
	
	@Override
	public void onFooterRefresh(PullAndPushToRefreshView view) {
		// The load-more task runs one second after the footer is pulled.
		pullToRefreshView.postDelayed(new GoodsGridLoadMoreTask(this), 1000);
	}

	@Override
	public void onHeaderRefresh(PullAndPushToRefreshView view) {
		// The refresh task runs one second after the header is pulled.
		pullToRefreshView.postDelayed(new GoodsGridRefreshRunnable(this), 1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> at, View view, int position, long arg3) {
		closeLoadDialog();
    	HttpTaskManager.getInstance().cancelAll();
		
		// The row holder is kept so the detail result can redraw this row alone.
		currHolder = (GoodsGridAdapter.Holder) view.getTag();
		try {
			// Any exception from the lookup or launch is logged rather than thrown.
			GoodsInfo info = goodsInfos.get(position);
			if(info != null) {
				operationIndex = position;
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", info);
				intent.putExtra("activity", activityInfo);
				intent.putExtra("orgId", orgId);
				intent.putExtra("orgName", orgName);
				intent.putExtra("viewType", 1);
				// The result comes back in onActivityResult under request code 16.
				startActivityForResult(intent, 16);
			}
		} catch(Exception ex) {
			LogUtil.error(TAG, "onItemClick Exception :" + ex.toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back runs returnPage and returns false without calling the base handler.
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			return false;	
		
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The condition reduces to t >= 2 * screenHeight: with a screen 1920 px tall, the top
		// button appears once the scroll offset reaches 3840.
		if(((screenHeight + t) >= screenHeight * 3)){
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void add(int startPosition, BaseHolder holder, Drawable drawable,
			int[] start_location) {
		closeLoadDialog();
    	HttpTaskManager.getInstance().cancelAll();
		
		// The item and holder are recorded even when offline; the drawable and start location are
		// kept for the cart animation.
		currInfo = goodsInfos.get(startPosition);
		currHolder = (GoodsGridAdapter.Holder) holder;
		
		if(!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		} else {
			this.drawable = drawable;
			this.start_location = start_location;
			
			GoodsUtil.addShopCart(goodsInfoOperation, this, mHandler, currInfo, 1);
		}
		
	}
	
	@Override
	public void favor(int operationIndex, BaseHolder holder) {
		closeLoadDialog();
    	HttpTaskManager.getInstance().cancelAll();
		
		currHolder = (GoodsGridAdapter.Holder) holder;
		this.operationIndex = operationIndex; 
		currInfo = goodsInfos.get(this.operationIndex);
		
		favoriteInfoOperation.setListener(this);
		
		// maxBuy 0 means not yet favored, so the request adds (1); any other value removes (2).
		if (currInfo.getMaxBuy() == 0) {
			operateType = 1;
		} else {
			operateType = 2;
		}
		
		//判断活动是否失效
		boolean isExpired = false;
		// The local activity record is checked first; when it is missing, the request goes ahead
		// without the check.
		ActivityInfo info = DaoManager2.getInstance(PassCardApplication.getInstance()).getBaseCouponTable().findActivity(currInfo.getActivityId(), mCardId);
		if(info != null){
			int status = info.getStatus();
			String endDate = info.getEndTime();
			if(DateUtils.compareTime(DateUtils.currentDateTime(), endDate) > 0){
				isExpired = true;
			}
			
			// A non-zero status or a passed end time blocks the request with a toast.
			if(status != 0 || isExpired){
				showToast("活动已失效！", Toast.LENGTH_SHORT);
				return;
			}
		}
		
		// For the account compared here, the network is skipped and the success path runs
		// directly.
		if("123456789".equals(AuthConfig.getCurrentAccount(getApplicationContext()))){
			onFavRequestSucess();
		} else if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		} else {
			createLoadingDialog(this, "", false, false, false);
			
			if (currInfo.getMaxBuy() == 0) {
				// operateType, set above, tells the request whether to add or remove.
				favoriteInfoOperation.manageFavor(activityId, operateType, 2, orgId, currInfo.getGoodsId(), currInfo.getCardId());
			} else {
				favoriteInfoOperation.manageFavor(activityId, operateType, 2, orgId, currInfo.getGoodsId(), currInfo.getCardId());
			}
		}
		
	}

	@Override
	public void count(int startPosition, BaseHolder holder) {
		// The tapped item and holder are recorded before GoodsUtil.count runs.
		currInfo = goodsInfos.get(startPosition);
		currHolder = (GoodsGridAdapter.Holder) holder;
		
		GoodsUtil.count(this);
	}
	
	@Override
	public void share(int startPosition, BaseHolder holder) {
	}

	public void onRequestSucess(Object result, int state) {
		noMoreView.setVisibility(View.GONE);
		
		// The result is cast unchecked to a list of goods.
		List<GoodsInfo> infos = (List<GoodsInfo>) result;

		if(isFooter){
			// An empty footer page ends paging: the footer is hidden, the no-more label shown, and
			// isFooter reset before returning.
			if(infos != null && infos.size() == 0){
				noMoreView.setVisibility(View.VISIBLE);
				
				pullToRefreshView.setShowFooter(false);
				scrollView.setShowFooter(false);
				isFooter = false;
				return;
			}
			
			// A partial page, say 5 items, is still appended but turns footer loading off.
			if(infos.size() < 12){
				pullToRefreshView.setShowFooter(false);
				scrollView.setShowFooter(false);
				
				noMoreView.setVisibility(View.VISIBLE);
			}
			goodsInfos.addAll(infos);
		}else{
			// A non-footer load replaces the list: 12 or more items turn the footer on, fewer turn
			// it off and show the no-more label.
			goodsInfos.clear();
			goodsInfos = infos;
			if(goodsInfos != null && goodsInfos.size() < 12){
				pullToRefreshView.setShowFooter(false);
				scrollView.setShowFooter(false);
				
				noMoreView.setVisibility(View.VISIBLE);
			}else{
				pullToRefreshView.setShowFooter(true);
				scrollView.setShowFooter(true);
				
			}
		}
		
		if(goodsInfos != null && goodsInfos.size() > 0){
			gridView.setVisibility(View.VISIBLE);
			cartLay.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			
			// A footer load appended into the list the adapter already holds, so a notify is
			// enough; a replacement list must be set first.
			if(isFooter){
				adapter.notifyDataSetChanged();
			}else{
				adapter.setGoods(goodsInfos);
				adapter.notifyDataSetChanged();
			}
		} else {
			gridView.setVisibility(View.GONE);
			cartLay.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
		
		isFooter = false;
		
	}

	public void onRequestFailed(String errorCode) {
		showToast(getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
		
		// A failed request keeps goods already shown and switches to the no-data layout only when
		// the list is empty.
		if(goodsInfos == null || goodsInfos.size() == 0){
			gridView.setVisibility(View.GONE);
			cartLay.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onReceiveSucess(CouponInfo info, boolean isShow) {
		// Level 2 coupons get a different toast.
		if(info.getLevel() == 2){
			showToast(getString(R.string.online_user_tip), Toast.LENGTH_SHORT);
		}else{
			showToast(getString(R.string.use_coupon1), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onReceiveFailed(String errorCode, boolean isShow) {
		// Uses the same codes as showErrorTip but only shows messages, with no local table update;
		// an unknown or empty code gives the generic failure toast.
		if(!StringUtils.isEmpty(errorCode)){
			if(errorCode.equals("4142")){
				showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			}else if(errorCode.equals("4143")){
				showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			}else if(errorCode.equals("4144")){
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			}else if(errorCode.equals("4145")){
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			}else if(errorCode.equals("4146")){
				showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			}else if(errorCode.equals("4147")){
				showRecCouponFailedDialog();
			}else{
				showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
			}
		}else{
			showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onReload() {
		super.onReload();
		
		// The reload itself is deferred to the next onResume.
		isReload = true;
	}

}
