/*
 * Shows stores near the user on a Baidu map, with a short list below it. initView reads the org,
 * city, card and org-name extras, sets up the map, route search and list, then calls initData.
 * initData starts location updates and either uses a single store passed in the "store" extra or
 * asks CardHomeHandler for nearby stores. Results arrive in onRequestSucess, which sorts them by
 * distance, lists up to three and marks the nearest one on the map; list taps and setStroeOverlay
 * move that marker through initOverlay. The route button plans a driving route from currLoclatLng
 * to currStorelatLng and draws it with NearbyRouteOverlay.
 */
package com.valnefen.view.page.org;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.CardHomeHandler;
import com.valnefen.callback.StoreListListener;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.NearStoreListAdapter;
import com.valnefen.view.page.common.image.RoundedImageView;
import com.valnefen.view.vo.StoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近商家
 *
 */
public class NearbyStoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,StoreListListener{

	/**
	 * Page name passed to countPageTime in onPause.
	 */
	static String TAG="NearbyStoreActivity";
	/**
	 * orgId, cityId and userCardId come from intent extras in initView and are the arguments of
	 * requestNearbyStores; orgId also goes into the statistics strings.
	 */
	private String orgId;
	private String cityId;
	private String userCardId;
	private String orgName;

	/**
	 * Store card area, hidden until onRequestSucess receives at least one store.
	 */
	private RelativeLayout mStoreCardLayView;
	private RoundedImageView mStoreImagView;
	private String mStoreImag;
	private TextView mStoreNameView;
	private TextView mStoreDisView;
	private TextView mAddressView;
	private TextView mActivityView;
	private TextView mOpenTimeView;
	private TextView mPhoneView;
	private Marker mStoreMarker;
	private ListView nearListView;
	private TextView moreStoreView;
	private NearStoreListAdapter adapter;
	/**
	 * The map view's onPause, onResume and onDestroy are forwarded from this activity's own
	 * lifecycle methods below.
	 */
	MapView mMapView = null;
	/**
	 * Start point for countLine; route planning is refused while it is null.
	 */
	LatLng currLoclatLng;
	float zoom;
	BaiduMap mBaiduMap;
	InfoWindow mInfoWindow;
	Marker marker;
	BitmapDescriptor cacheDescriptor;
	/**
	 * Set true whenever a location request is made here, and false when a store is marked.
	 */
	boolean isShowCurrLoc;
	View viewCache ;
	LayoutInflater inflater;
	
	private LocationClient mLocClient;

	//使用统计数据使用
	private String startDate;
	private long startTime;

	private CardHomeHandler operation;
	/**
	 * Set in onDestroy, so store results that arrive after the page is gone are dropped by
	 * onRequestSucess.
	 */
	private boolean isCancel;

	private UiSettings mUiSettings;

	/**
	 * Both listeners are created by field initializers, before onCreate runs, and receive this
	 * activity as their only argument.
	 */
	InfoWindow.OnInfoWindowClickListener listener = new InfoWindowClickListener(this);
    BaiduMap.OnMapStatusChangeListener mapListener =new MapStatusListener(this);
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_store);
		isCancel=false;
		// initView ends by calling initData, so extras and views are ready before any request is
		// made.
		initView();
	}

	private void initData() {
		//初始化定位
		initLoc(800);
		isShowCurrLoc=true;

		//处理业务
		operation=ServiceProvider.getInstance(getApplicationContext()).getCardHomeHandler();
		// This activity implements StoreListListener, so it is handed to CardHomeHandler as the
		// callback for store results.
		operation.setListCallback(this);
		//获取当前商家参数
		StoreInfo storeParam = (StoreInfo)getIntent().getSerializableExtra("store");
		// A store passed by the caller replaces the nearby request: it becomes a one-element
		// mStoreInfos, and StoreListRunnable is posted to run after 1000 ms. Otherwise the list is
		// requested through CardHomeHandler by org, city and card.
		if(storeParam != null){
			mStoreInfos = new ArrayList<StoreInfo>();
			mStoreInfos.add(storeParam);
			mBroadcastHandler.postDelayed(new StoreListRunnable(this), 1000);
		}else{
			operation.requestNearbyStores(orgId, cityId, userCardId);
		}
		// 商家图片
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.card_def_img).showImageForEmptyUri(R.drawable.card_def_img)
		.showImageOnFail(R.drawable.card_def_img).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
		.build();
	}

	/**初始化定位
	 * @param num
	 */
	public void initLoc(int num) {
		// An existing client is stopped and reused rather than replaced; a listener is registered
		// on each call.
		if (mLocClient == null) {
			// 定位初始化
			mLocClient = new LocationClient(getApplicationContext());
		} else {
			//已存在则先停止定位
			mLocClient.stop();
		}
		registerLocationListener();
		LocationClientOption option = new LocationClientOption();
		//打开gps
		option.setOpenGps(true);
		//返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll"); 
		//设置发起定位请求的间隔时间
		option.setScanSpan(num);
		// The option is applied before start, so the first request already uses GPS, bd09ll
		// coordinates and the given interval.
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**注册定位监听
	 */
	private void registerLocationListener(){
		mLocClient.registerLocationListener(new NearbyLocationListener(this)); 
	}
	private void initView(){
		// The extras are read before initData runs, because initData and the click handlers use
		// them.
		orgId=getIntent().getStringExtra("orgId");
		cityId=getIntent().getStringExtra("cityId");
		userCardId=getIntent().getStringExtra("userCardId");
		orgName=getIntent().getStringExtra("orgName");
		
		mTitTextView = (TextView) findViewById(R.id.title) ;
		mTitTextView.setText(getString(R.string.nearby_title));
		mBackView = (ImageView) findViewById(R.id.back) ;
		mBackView.setOnClickListener(this);

		mStoreCardLayView = (RelativeLayout) findViewById(R.id.store_card_lay) ;
		mStoreCardLayView.setVisibility(View.GONE);
		mStoreImagView = (RoundedImageView) findViewById(R.id.store_img);
		moreStoreView = (TextView) findViewById(R.id.more_store);	
		moreStoreView.setOnClickListener(this);
		mStoreNameView = (TextView) findViewById(R.id.store_name);
		mStoreDisView = (TextView) findViewById(R.id.store_dis);
		mAddressView = (TextView) findViewById(R.id.address);
		mActivityView = (TextView) findViewById(R.id.activity);
		mOpenTimeView = (TextView) findViewById(R.id.open_time);
		mPhoneView = (TextView) findViewById(R.id.phone);	
		findViewById(R.id.bth_location).setOnClickListener(this);
		findViewById(R.id.bth_line).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.nearbyMapView) ;
		mBaiduMap = mMapView.getMap();		
		mBaiduMap.setMyLocationEnabled(true);
		// Hides any ZoomControls among the map view's direct children and leaves the other
		// children as they are.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		inflater= getLayoutInflater();
		// Marker clicks go to StoreMarkerClickListener until a route result swaps the listener;
		// initOverlay puts it back.
		mBaiduMap.setOnMarkerClickListener(new StoreMarkerClickListener(this));
		mBaiduMap.setOnMapStatusChangeListener(mapListener);
		
		// mSearch lives until onDestroy destroys it, and its results come back on
		// RoutePlanResultListener.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener());
		
		BaiduMap baiduMap = mMapView.getMap();
		// When both config values are non-empty, they are parsed as latitude and longitude and the
		// map opens centred there at zoom 14. A non-numeric value throws NumberFormatException
		// here.
		if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
	    	LatLng latLng = new LatLng(Double.parseDouble(AppUrlConfig.onlineGoodsUrl), Double.parseDouble(AppUrlConfig.shopCartUrl));
			MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(14).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			baiduMap.setMapStatus(mapStatusUpdate);
		}
		
		nearListView = (ListView) findViewById(R.id.store_lsit);
		adapter = new NearStoreListAdapter(this);
		// The adapter rows are filled by onRequestSucess with at most three stores.
		nearListView.setAdapter(adapter);
		nearListView.setOnItemClickListener(this);
		initData();
	}

	/**
	 * 设置门店信息弹窗内容
	 * @param storeInfo
	 * @param view
	 */
	final void setPopValue(StoreInfo storeInfo,View view) {

		// Rebinds the store detail fields to the widgets inside the given view, so after a call
		// these fields no longer refer to the ones found in initView.
		mStoreNameView = (TextView) view.findViewById(R.id.store_name);
		mStoreDisView = (TextView) view.findViewById(R.id.store_dis);
		mAddressView = (TextView) view.findViewById(R.id.address);
		mOpenTimeView = (TextView) view.findViewById(R.id.open_time);
		mActivityView = (TextView) view.findViewById(R.id.activity);
		mPhoneView = (TextView) view.findViewById(R.id.phone);	
		//商家名称
		mStoreNameView.setText(storeInfo.getStoreName());
		//距离
		if(StringUtils.isEmpty(storeInfo.getDistance()) ||"0".equals(storeInfo.getDistance())){
			mStoreDisView.setText(0+getString(R.string.km));
			mStoreDisView.setVisibility(View.GONE);
		}else{
			mStoreDisView.setText(PriceFormatter.format(storeInfo.getDistance())+getString(R.string.km));
			mStoreDisView.setVisibility(View.VISIBLE);
		}
		//商家地址
		mAddressView.setText(storeInfo.getStoreAddress());
		//营业时间
		mOpenTimeView.setText(storeInfo.getOpenTime()+"-"+storeInfo.getCloseTime());
		//活动
		mActivityView.setText(storeInfo.getActivityCon());
		//客服电话
		mPhoneView.setText(storeInfo.getPhone());
	}



	@Override
	public void onCancel() {
		super.onCancel();
		// Also forwards the cancel to CardHomeHandler.
		operation.cancel();
	}

	@Override
	public void onClick(View v) {
		// Clicks that FastClickChecker flags as too quick are ignored entirely, including the
		// base-class handling at the end.
		if(FastClickChecker.isFastClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more_store:
			// DIALOGTAG and the dialog start time and date are recorded before the full store list
			// dialog opens.
			DIALOGTAG="MoreStore";
			startDialogTime = System.currentTimeMillis();
			startDialogDate = DateUtils.currentDateTime();
			createStoreListDialog(NearbyStoreActivity.this,orgName,mStoreInfos,false);
			break;
		case R.id.bth_location:
			// Asks for a fresh location and marks the map as following the user again.
			requestLocClick(800);
			isShowCurrLoc=true;
			break;
		case R.id.bth_line:
			countLine();
			break;
		default:
			break;
		}
		// The base class sees every click that passes the fast-click check, after the switch has
		// run.
		super.onClick(v);
	}
	/**
	 * 计算路线
	 */
	private void countLine() {
		// 配置路线规划结点信息
		// 起点
		if (currLoclatLng == null) {
			showToast("正在定位，请稍后再试", Toast.LENGTH_SHORT);
			return;
		}
		PlanNode stNode = PlanNode.withLocation(currLoclatLng);
		// 终点
		LatLng tempLatLng=currStorelatLng;
		if (tempLatLng == null) {
			showToast("没有获取到附近门店数据", Toast.LENGTH_SHORT);
		} else {
			PlanNode enNode = PlanNode.withLocation(tempLatLng);
			// 发起路线规划
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));
		}
	}
	class RoutePlanResultListener implements  OnGetRoutePlanResultListener{

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// An error or a null result only shows the not-found toast, and the map keeps its
			// current overlays.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {		 
				showToast("抱歉，未找到结果", Toast.LENGTH_SHORT);
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				clearOverlay();
				// Only the first route line is kept and drawn, after clearOverlay removes the
				// store marker; zoomToSpan then fits the view to the route.
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new NearbyRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				// Until a store marker is drawn again, marker clicks go to the route overlay instead of
				// StoreMarkerClickListener.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

	}
	private RoutePlanSearch mSearch;
	/**
	 * Only assigned at its declaration, so both marker getters below return null.
	 */
	private boolean useDefaultIcon = false;
	private RouteLine route = null;
	private OverlayManager routeOverlay = null;
	private class NearbyRouteOverlay extends DrivingRouteOverlay {

		public NearbyRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}
	/**
	 * 请求定位
	 * @param num
	 */
	public void requestLocClick(int num) {
		// With a client, asks for a new fix and starts it. Without one (before initData, or after
		// onDestroy nulls it), a new client is set up with the given interval.
		if(mLocClient!=null){
			mLocClient.requestLocation();
			mLocClient.start();
		}else{
			initLoc(num);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null) {
			mLocClient.stop();
			mLocClient=null;
		}
        // Blocks late results in onRequestSucess.
        isCancel=true;
		mMapView.onDestroy();
		mStoreMarker = null;
		mSearch.destroy();
		closeDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		viewCache=null;
		// The tapped row's position is used as an index into mStoreInfos and as the marker's
		// z-index in initOverlay.
		StoreInfo storeInfo = mStoreInfos.get(position);
		initOverlay(storeInfo.getLatitude(), storeInfo.getLongitude(), position);
		// 商家LOGO
		imageLoader.displayImage("http://rms.vendor.example/RMS/" + storeInfo.getLogoUrl(), mStoreImagView, options);
		isShowCurrLoc=false;
		//先隐藏InfoWindow
		mBaiduMap.hideInfoWindow();
		adapter.setTextViewColor(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Location updates stop while paused, and onResume restarts them if the client still
		// exists.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// With stores loaded, the string passed to countPageTime adds the first store's id and
		// distance; otherwise it carries orgId only.
		if (mStoreInfos != null && mStoreInfos.size()>0) {
			StoreInfo storeInfo= mStoreInfos.get(0);
			countPageTime(startTime, TAG, startDate,"orgId=" + orgId + "&storeId="+ storeInfo.getStoreId() + "&distance=" + storeInfo.getDistance());
		}else{
			countPageTime(startTime, TAG, startDate,"orgId=" + orgId );
		}
	}

	@Override
	public void onRequestFailed(String msg) {
		
		// A failure is reported only when no stores are held yet, so a failed refresh keeps
		// earlier results without a toast.
		if(mStoreInfos==null || mStoreInfos.size()==0){
			showToast(getString(R.string.load_data_failed),Toast.LENGTH_SHORT);
		}
	}

	List<StoreInfo> mStoreInfos;
	@Override
	public void onRequestSucess(List<StoreInfo> mNearStoreInfos) {
		if(isCancel){
			return;
		}
		// A null or empty result hides the store card and leaves the map as it is.
		if(mNearStoreInfos==null || mNearStoreInfos.size()==0){
			showToast("没有获取到附近门店数据", Toast.LENGTH_SHORT);
			mStoreCardLayView.setVisibility(View.GONE);
			return;
		}
		mStoreCardLayView.setVisibility(View.VISIBLE);
		//第一查找,第一次进入此页面显示最近门店信息
		isShowCurrLoc=false;
		//按距离排序
		mStoreInfos = operation.sortByDistance(mNearStoreInfos);
		List<StoreInfo> _storeInfos=null;
		int size = mStoreInfos.size();
		// Shows at most three rows. With 5 stores, size becomes 3 and the more button appears;
		// with 2, both are listed and it is hidden. Null entries among those rows are skipped.
		if(size >3){
			moreStoreView.setVisibility(View.VISIBLE);
			size = 3;
		}else{
			moreStoreView.setVisibility(View.GONE);
		}
		_storeInfos = new ArrayList<StoreInfo>();
		for (int i = 0; i < size; i++) {
			if (mStoreInfos.get(i) != null) {
				_storeInfos.add(mStoreInfos.get(i));
			}
		}
		adapter.setInfos(_storeInfos);
		adapter.notifyDataSetChanged();
		StoreInfo storeInfo= mStoreInfos.get(0);
		// The nearest store is marked only if it has both coordinates; otherwise a location
		// request is made and the map follows the user.
		if(!StringUtils.isEmpty(storeInfo.getLatitude())&&!StringUtils.isEmpty(storeInfo.getLongitude())){
			initOverlay(storeInfo.getLatitude(), storeInfo.getLongitude(),0);
			// 商家LOGO
			imageLoader.displayImage("http://rms.vendor.example/RMS/" + storeInfo.getLogoUrl(), mStoreImagView, options);
		}else{
			requestLocClick(800);
			isShowCurrLoc=true;
		}
	}

	// 当前选中门店坐标
	private LatLng currStorelatLng;
	@Override
	protected void onResume() {		
		super.onResume();
		mMapView.onResume();
		if (mLocClient != null) {
			mLocClient.start();
		}
		// Start of the span reported by onPause.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
	@Override
	protected void onStart() {		
		super.onStart();
		// Sends an openScreen event on every start. It carries store data only when a list is
		// already held, such as a store passed in the intent.
		if (mStoreInfos != null && mStoreInfos.size()>0) {
			StoreInfo storeInfo= mStoreInfos.get(0);
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-09_附近商户", "openScreen", "oid=" + orgId + "&sid="+ storeInfo.getStoreId() + "&distance=" + storeInfo.getDistance());
		}else{
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-09_附近商户", "openScreen", "oid=" + orgId);
		}
	}

	@Override
	protected void setStroeOverlay(StoreInfo storeInfo, int position) {
		initOverlay(storeInfo.getLatitude(), storeInfo.getLongitude(), position);
		imageLoader.displayImage("http://rms.vendor.example/RMS/" + storeInfo.getLogoUrl(), mStoreImagView, options);
		adapter.setTextViewColor(position);
	}
	
	private void clearOverlay(){
		// Removes every overlay, including a drawn route and the previous store marker.
		if(mBaiduMap!=null){
			mBaiduMap.clear();
		}
	}
	/**
	 * 在地图上标出门店并移动到该位置
	 * @param latitude
	 * @param longitude
	 * @param position
	 */
	private void initOverlay(String latitude,String longitude,int position) {
		// Missing coordinates only show a toast, and the old marker and currStorelatLng stay as
		// they were.
		if (StringUtils.isEmpty(latitude)||StringUtils.isEmpty(longitude)) {
			showToast("门店位置信息为空！", Toast.LENGTH_SHORT);
		} else {
			clearOverlay();
			// Reinstalled here because a drawn route replaces the marker click listener.
			mBaiduMap.setOnMarkerClickListener(new StoreMarkerClickListener(this));
			currStorelatLng = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			// The list position becomes the marker's z-index, and the marker is draggable.
			OverlayOptions option = new MarkerOptions().position(currStorelatLng).icon(bitmap).zIndex(position).draggable(true);	
			mStoreMarker = (Marker) (mBaiduMap.addOverlay(option));
		    //定位到此坐标中心
		    MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
            .target(currStorelatLng).zoom(14).build());
		    // Animates, rather than jumps, to the store at zoom 14.
		    mBaiduMap.animateMapStatus(u);
		}	
	}

}
