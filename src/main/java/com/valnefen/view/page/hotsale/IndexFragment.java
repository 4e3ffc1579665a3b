/*
 * Drives a shop home screen made of an ad carousel at the top, a one-line message notice bar and a
 * tab strip over a ViewPager holding one ChildFragment per org computed from the current delivery
 * address. onCreateView inflates the layout once, runs initView to find and wire views, then
 * initData and loadData, which request adverts (answered through onADReuestSucess or
 * onADReuestFailed into showBanner and startAD) and resolve an address from location, saved
 * history or the "GLOBAL_VAR_ADDRESS" global. Each resolved address goes through initOrgData,
 * which refills the static orgInfos and storesList, rebuilds the page list and writes the address
 * JSON back to the global. The carousel is timed by message 1 on viewHandler: startAD and onShow
 * post it, while onHide, onDestroy and showBanner remove it. onShow also resets the static
 * store-selection fields and reloads data when the "saleList" pref or isReload asks for it.
 */
package com.valnefen.view.page.hotsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.AdRequestListener;
import com.valnefen.b.c.operation.AdvertActivityHandler;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.OrderItem;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.adapter.AdPagerAdapter;
import com.valnefen.view.page.common.PagerSlidingTabStrip;
import com.valnefen.view.page.common.SpeedScroller;
import com.valnefen.view.page.common.StickyNavLayout;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnFragmentListener;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.page.user.MyWalletActivity;
import com.valnefen.view.util.ComputeAddressUtil;
import com.valnefen.view.util.PageJsonSpell;
import com.valnefen.view.vo.CouponBean;
import com.valnefen.view.vo.LocationInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 商城首页UI类
 */
public class IndexFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		                                               AdRequestListener,AdPagerAdapter.OnAdClickListener,StickyNavLayout.OnHeaderRefreshListener{

	
	private static final String TAG="IndexFragment";
	/**
	 * Message code sent to mHandler 10000 ms after a pay notice is shown in showMsg.
	 */
	private static final int CLOSE_MSG = 1000;
	
	/**
	 * Inflated only on the first onCreateView and reused afterwards, so initView and initData run
	 * once per fragment instance.
	 */
	private View rootView;
	
	private LinearLayout mainLay,btnLay,
							categoryLay,searchLay,addressLay,header;
	private TextView  addressView, msgTextView,closeView;
	TextView headerLine;
    /**
     * Banner width-to-height ratio, 2.56 unless the "BannerimgSize" pref holds a value; banner
     * height is screenWidth/scal, e.g. 1080/2.56 = 421.875, truncated to 421 px.
     */
    private float scal;
  
	/**
	 * Pager of per-org ChildFragment pages under the tab strip, separate from the carousel pager
	 * mPager.
	 */
	private ViewPager pager;
	ViewPager mPager;//mPager  广告轮播的page
	
	private LinearLayout viewGroup;//广告轮播的圆点
	RelativeLayout msgLayout;
	private ImageView dot;
	/**
	 * One dot per ad, rebuilt by initDot and painted by setCurDot.
	 */
	ImageView[] dots;
	
	FrameLayout banner;//广告轮播整体view
	
	/**
	 * Its top view height is set to the banner height when ads exist and to 0 when they don't, so
	 * the sticky header collapses with the banner.
	 */
	StickyNavLayout stickyNavLayout;
	
	private FragmentManager fragmentManager;
	
	private  PagerSlidingTabStrip tabs;
	
	private MyPagerAdapter adapter;
	
	
	
	/**
	 * Assigned in initData; it must be set before loadData calls requestAdverts on it.
	 */
	AdvertActivityHandler adinfoOperation;
	
	private AdPagerAdapter mPagerAdapter;
	
	private OnFragmentListener mListener;
	
	private int operationIndex ;
	
	/**
	 * Page selected in the tab pager; set to page 0 by initOrgData and updated by onPageSelected.
	 */
	public ChildFragment currFragment;
	
	/**
	 * Replaced by the list passed to showBanner and set to null in onDestroy; callers null-check
	 * it for that reason.
	 */
	List<AdInfo> adInfos=new ArrayList<AdInfo>();
	
	/**
	 * Set true by startAD and onShow, false by onHide.
	 */
	boolean isRunning=false;//是否执行viewHandler
	int currentIndex=0;//当前轮播位置
    
    /**
     * Id of the address in use; empty for an ad-hoc address built from location, and passed to
     * AddressListActivity as "aid".
     */
    String addressId="";
    private String addressLabel="";
    
  //存储所有的当前坐标的门店信息
    private String  stores="";
    
  //存储所有的当前坐标的超市信息   
   public static List<CardDetail> orgInfos = new ArrayList<CardDetail>();
    
  //存储当前地址下的门店Id   
   public static List<String> storesList = new  ArrayList<String>();
   /**
    * Requires login; when logged in it opens the address list with request code 39, whose OK
    * result reaches onActivityResult and reloads via getAddressInfo; otherwise login is started
    * with a callback holding this fragment.
    */
   final void chooseAddressView() {
		if(AuthService.restoreAccountUuid(getActivity())) {
			Intent i = new Intent(getActivity(),AddressListActivity.class);
			i.putExtra("aid", addressId);
			startActivityForResult(i, 39);
		} else {
			AuthService.navigateToLogin(getActivity(), new IndexLoginCallback(this));
		}
	}
   
   
   //门店选择状态
   public static boolean isSelAllOrg=false;   
   
   /**
    * Store-selection state shared through static fields; onShow resets all four to empty or false
    * each time the screen shows.
    */
   public static String  selOrgId="";
   
   public static String  selOrgName="";
   
   public static String  selStroeId="";
   
   
   //当前所在门店
   public CardDetail currOrgInfo;
     
   public TradeRecord currStore;
    
   /**
    * Rebuilt in the same loop as orgInfos, so index i in both lists refers to the same org; the
    * adapter holds this same list object.
    */
   private ArrayList<ChildFragment> mFragmentsList = new ArrayList<ChildFragment>();
    
   /**
    * Set by onReload and consumed, then cleared, in onShow, which re-reads the address.
    */
   private boolean isReload=false;
   
   //初始化handler
   private Handler mHandler = new IndexFragmentHandler(this);
     
    /**
     * Carousel timer; message code 1 is its tick, posted 5000 ms ahead by startAD and at once by
     * onShow.
     */
    final Handler viewHandler = new AdCarouselHandler(this);
   

	/**
	 * Routes an ad click by ad type: 1 splits again on content type (internal activity, goods,
	 * coupon), 2 opens goods detail, 3 a web page, 4 only the "B-10" link, and other types show a
	 * toast; a null ad does nothing.
	 */
	private void enterActivity(AdInfo ad) {
		if (ad != null) {
			switch (ad.getAdType()) {
				case 1:// 活动
					int contentType = ad.getContentType();
					if (contentType == 1) {// 内部活动
						// A click type of 0 means unresolved: with an activity id present, the
						// local coupon table is asked for the activity by activity and card id and
						// its type is copied into the ad, so a second click skips the lookup.
						// Example: type 0 with stored type 3 leads to GoodsGridActivity.
						if(ad.getClickType() == 0 && !StringUtils.isEmpty(ad.getActivityId())){
							ActivityInfo act = DaoManager2.getInstance(PassCardApplication.getAppContext()).getBaseCouponTable().queryActivity(ad.getActivityId(), ad.getCardId());
							if(act != null) {
								ad.setClickType(act.getType());
							}
						}

						Intent intent = null;
						// Types 1 and 8 share the news page; any other unsupported type toasts and
						// returns before the null intent is used.
						switch (ad.getClickType()) {
							case 1:
							case 8:
								intent = new Intent(getActivity(),NewsInfoActivity.class);
								break;
							case 3:
								intent = new Intent(getActivity(),GoodsGridActivity.class);
								break;
							case 7:
								intent = new Intent(getActivity(), CouponListActivity.class);
								break;
							default:
								showToast("活动类型不支持！", 0);
								return;
						}
						
						ActivityInfo info = new ActivityInfo();
						info.setActivityId(ad.getActivityId());
						info.setType(ad.getClickType());
						info.setCardId(ad.getCardId());
						// The org id is carried in the title field of the ActivityInfo handed to
						// the target page.
						info.setTitle(ad.getOrgId());
						
						intent.putExtra("orgId", ad.getOrgId());
						intent.putExtra("activity", info);
						intent.putExtra("isShowMenu", false);
						
						getActivity().startActivity(intent);
					} else if (contentType == 2) {// 商品
						// Built the same way as the ad type 2 branch: org id goes into the tag
						// line and the ad's extra into the remark.
						GoodsInfo goods = new GoodsInfo();
						goods.setActivityId(ad.getActivityId());
						goods.setTagLine(ad.getOrgId());
						goods.setGoodsId(ad.getProductId());
						goods.setCardId(ad.getCardId());
						goods.setRemark(ad.getExtra());

						Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
						intent.putExtra("goodsInfo", goods);
						intent.putExtra("orgId", ad.getOrgId());
						
						getActivity().startActivity(intent);
					} else if (contentType == 3) {// 优惠券
						CouponBean cb = new CouponBean();
						cb.setActivityId(ad.getActivityId());
						cb.setOrgId(ad.getOrgId());
						cb.setCouponId(ad.getCouponId());
						cb.setCardId(ad.getCardId());

						Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
						intent.putExtra("baseInfo", cb);
						// Type 0 is passed to CouponDetailActivity with the coupon base info.
						intent.putExtra("type", 0);
						getActivity().startActivity(intent);
					} else {
						showToast("广告内容错误！", 0);
					}
					break;
				case 2:// 商品
					GoodsInfo goods = new GoodsInfo();
					goods.setActivityId(ad.getActivityId());
					goods.setTagLine(ad.getOrgId());
					goods.setGoodsId(ad.getProductId());
					goods.setCardId(ad.getCardId());
					goods.setRemark(ad.getExtra());
					
					Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
					intent.putExtra("goodsInfo", goods);
					intent.putExtra("orgId", ad.getOrgId());
					getActivity().startActivity(intent);
					break;
				case 3://网页
					Intent i = new Intent(getActivity(),WebEngineActivity.class);
					i.putExtra("url", ad.getLinkUrl());
					i.putExtra("title", ad.getAdTitle());
					getActivity().startActivity(i);
					break;
				case 4:
					// Only this one link value is handled; without login a login flow is started
					// whose callback keeps the ad.
					if("B-10".equals(ad.getLinkUrl())) { //直接跳转到我的门店优惠券
						if(AuthService.restoreAccountUuid(getActivity())) {
							Intent iCoupon = new Intent(getActivity(), MyCouponListActivity.class);
							iCoupon.putExtra("orgId", ad.getOrgId());
							getActivity().startActivity(iCoupon);
						} else {
							AuthService.navigateToLogin(getActivity(), new OrgCouponLoginCallback(this, ad));
						}
					} else {
						showToast("找不到对应页面！", 0);
					}
					break;
				default:
					showToast("广告类型不存在！", 0);
					break;
			}
		}
	}
	
	/**
	 * 点击消息进入对应界面
	 */
	final void enterMsg(OrderItem item) {
		// A null item leaves the notice bar as it is.
		if (item != null) {
			// getQuantity() is switched on as the message type. 201 opens the order detail page
			// with getSpecification() as the order id, and 204 opens the wallet. Each case marks its
			// message shown, and the notice bar is hidden for any type.
			switch(item.getQuantity()) {
				case 201:
					Intent intent = new Intent(getActivity(), WebEngineActivity.class);  
					// The order id from getSpecification() is appended as the orderId query
					// parameter.
					intent.putExtra("url", "http://mobileweb.shop.example/h5/html/orderDetail.html?orderId=" + item.getSpecification());   
					intent.putExtra("title", "订单详情");         
					startActivity(intent);
					// Marks only the row matching this order id as shown, while the 204 case marks
					// every row of that type.
					DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().updateField(item.getSpecification(), "isShow", 1);
					break;
				case 204:
					Intent i = new Intent(getActivity(), MyWalletActivity.class);
					startActivity(i);
					DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().updateFieldByType(204, "isShow", 1);
					break;
				default:
					break;
			}
			
			msgLayout.setVisibility(View.GONE);
		}
	} 

	/**
	 * Prefers the address JSON stored in the global map by saveNativeCookie; without it, falls
	 * back to device location, and if location is incomplete nothing changes. Called after an OK
	 * result from the address list and on reload.
	 */
	private void getAddressInfo(){
		String addInfo =PassCardApplication.globalVars.get("GLOBAL_VAR_ADDRESS");
		if(!StringUtils.isEmpty(addInfo)){
			try {
			    // Views are made visible before parsing, so a JSON failure leaves them shown with
			    // the previous page content and only logs.
			    tabs.setVisibility(View.VISIBLE);
				pager.setVisibility(View.VISIBLE);
			    stickyNavLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				AddressInfo cookieInfo=PageJsonSpell.parseAddressInfo(addInfo);
				 if(cookieInfo!=null){
					 addressId=cookieInfo.getAddressId();
				     addressLabel=cookieInfo.getAddressLabel();
				     addressView.setText("送至："+addressLabel);
				     // Keeps the stores JSON saved with this address in its extra field.
				     stores=cookieInfo.getExtra();
				     initOrgData(cookieInfo);
				 }
			} catch (JSONException e) {
				LogUtil.error(TAG, "getAddressInfo JSONException");
			}
		}else{
			LocationInfo locInfo = LocationUtil.getInstance(PassCardApplication.getAppContext()).getLocationInfo();
			if(!StringUtils.isEmpty(locInfo.getLat()) && !StringUtils.isEmpty(locInfo.getLon()) 
					&& !StringUtils.isEmpty(locInfo.getAddressLabel())){
				// Matches the location to a saved address; with no match an ad-hoc address with an
				// empty id is built, holding latitude in tag and longitude in remark, the fields
				// initOrgData reads.
				AddressInfo cur = ComputeAddressUtil.getInstance(PassCardApplication.getAppContext()).compareAddress(locInfo.getLat(),locInfo.getLon());
				if(cur == null ){
				  cur = new AddressInfo();
				  cur.setAddressId("");
				  cur.setTag(locInfo.getLat());
				  cur.setRemark(locInfo.getLon());
				  cur.setAddress(locInfo.getAddress());
				  cur.setAddressLabel(locInfo.getAddressLabel());
				}
				addressId = cur.getAddressId();
				addressView.setText("送至："+cur.getAddressLabel());
				stickyNavLayout.scrollTo(0,0);
				initOrgData(cur);
		  }
		}
	}
	
	
	/**
	 * Shows the loading view before loadData, which closes it once an address path finishes.
	 */
	private void initData() {
        adinfoOperation  = ServiceProvider.getInstance(
        		PassCardApplication.getAppContext()).getAdvertOperation();
        showLoading(false);
        loadData();
	}
	
	/**
	 * Builds one 12x13 dp dot per ad with the first painted red; setMargins takes pixels, so the 6
	 * and 3 margins are not scaled by density.
	 */
	private void initDot(){
		viewGroup.setVisibility(View.VISIBLE);
		dots = new ImageView[adInfos.size()];
		viewGroup.removeAllViews();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtil.dpToPx(getActivity(), 12.0F),DensityUtil.dpToPx(getActivity(), 13.0F));
		params.setMargins(6, 3, 6, 3);
		for (int i = 0; i < adInfos.size(); i++) {
				dot=new ImageView(getActivity());
				dot.setLayoutParams(params);
				dots[i] = dot;
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.dian_red);
				} else {
					dots[i].setBackgroundResource(R.drawable.dian_white);
				}
				/* 设置圆点背景的透明度 */
				dot.getBackground().setAlpha(200);
				viewGroup.addView(dots[i]);
		}
		
	}
	
	
	
	/**
	 * Clears and rebuilds the org pages for an address: orgInfos is replaced by the list
	 * computeOrgAndStore returns for the address coordinates, one ChildFragment is made per org
	 * with its index, card id, tag and title, and each org tag is added to storesList.
	 * saveNativeCookie runs at the end even when no org was found.
	 */
	private void initOrgData(AddressInfo cookieInfo) {
	    orgInfos.clear();
	    storesList.clear();
		pager.removeAllViewsInLayout();
		mFragmentsList.clear();
		orgInfos = ComputeAddressUtil.getInstance(
				getActivity()).computeOrgAndStore(cookieInfo.getTag(), cookieInfo.getRemark());
		for(int i = 0; i < orgInfos.size(); i++) {
		  ChildFragment frag = ChildFragment.newInstance(i,orgInfos.get(i).getCardId(),orgInfos.get(i).getTag(),orgInfos.get(i).getCardTitle());
		  storesList.add(orgInfos.get(i).getTag());
		  mFragmentsList.add(frag);
		}
		
		// With no orgs the tab strip and pager are hidden and currFragment and currOrgInfo keep
		// their old values.
		if(mFragmentsList == null || mFragmentsList.size() == 0) {
		    tabs.setVisibility(View.GONE);
		    pager.setVisibility(View.GONE);
		} else {
		    tabs.setVisibility(View.VISIBLE);
		    pager.setVisibility(View.VISIBLE);
		    adapter = new MyPagerAdapter(getActivity(),getChildFragmentManager(),mFragmentsList);
		    pager.setAdapter(adapter);
		    // 4 dp converted to pixels by display density, e.g. density 3 gives 12 px between
		    // pages.
		    final int pageMargin = (int) TypedValue
		            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
		                    .getDisplayMetrics());
		    pager.setPageMargin(pageMargin);
		    tabs.setViewPager(pager);
		    pager.setCurrentItem(0);
		    // Page 0 must be bound to the sticky layout here because onPageSelected may not fire
		    // for the initial page.
		    currFragment = mFragmentsList.get(0);
		    currFragment.setStickyNavLayout(stickyNavLayout);
		    currOrgInfo = orgInfos.get(0);
		}
		saveNativeCookie(cookieInfo);
	}
	
	//初始化页面
	private void initView() {
		categoryLay = (LinearLayout)rootView.findViewById(R.id.category_lay);
		categoryLay.setOnClickListener(new OrgCategoryClickListener(this));
		
		searchLay =(LinearLayout)rootView.findViewById(R.id.search_lay); 
		searchLay.setOnClickListener(new SearchClickListener(this));
		
		addressLay = (LinearLayout)rootView.findViewById(R.id.address_lay); 
		addressLay.setOnClickListener(new AddressViewClickListener(this));
		
		addressView = (TextView)rootView.findViewById(R.id.address_txt);
		scal=2.56F;
		String size = PrefsUtil.getInstance(getActivity()).getString("BannerimgSize", "");
		if(!StringUtils.isEmpty(size)){
			scal =Float.parseFloat(size);
		}
		
		load_nodata_lay = rootView.findViewById(R.id.load_nodata);
		loadingView = (ProgressBar) rootView.findViewById(R.id.loading);
		
		errorView = (View)rootView.findViewById(R.id.load_error);
		errorView.setVisibility(View.GONE);
		reloadView = (Button)rootView.findViewById(R.id.reload);
		tipImg = (ImageView)rootView.findViewById(R.id.tip_img);
		tipTxt = (TextView)rootView.findViewById(R.id.tip);
		
		msgLayout = (RelativeLayout)rootView.findViewById(R.id.notice_lay);
		msgLayout.setVisibility(View.GONE);
		msgLayout.setOnClickListener(new EnterMsgClickListener(this));
		
		msgTextView = (TextView)rootView.findViewById(R.id.notice_txt);
		closeView = (TextView)rootView.findViewById(R.id.notice_close);
		closeView.setOnClickListener(new TagStatusClickListener(this));
		
		stickyNavLayout=(StickyNavLayout) rootView.findViewById(R.id.stickyNavLayout);
		stickyNavLayout.setOnHeaderRefreshListener(this);
		//广告轮播初始化
		banner=(FrameLayout)rootView.findViewById(R.id.banner_lay);
		
		mPager= (ViewPager)rootView.findViewById(R.id.pager);
		viewGroup=(LinearLayout) rootView.findViewById(R.id.viewGroup);
		
		// Must follow the mPager lookup above, since the reflection swaps that pager's scroller.
		initViewPage();
		
		// Sizes both the carousel pager and its frame to full width and screenWidth/scal height
		// before any ad arrives.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth,(int) (screenWidth/scal));
		mPager.setLayoutParams(params);
		
		LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(screenWidth,(int) (screenWidth/scal));
		banner.setLayoutParams(params1);
		header=(LinearLayout)rootView.findViewById(R.id.header_lay);
		headerLine=(TextView)rootView.findViewById(R.id.header_line);
		// The adapter starts on the still-empty adInfos list; showBanner hands it the fetched ads.
		mPagerAdapter=new AdPagerAdapter(getActivity(), screenWidth, scal); //广告轮播的适配器
		mPagerAdapter.setmPageViews(adInfos);//广告数据
		mPagerAdapter.setImageLoader(imageLoader);
		mPagerAdapter.setAdClickListener(this);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new DotsPageChangeListener(this));
		// 商品分页
		tabs  = (PagerSlidingTabStrip) rootView.findViewById(R.id.id_stickynavlayout_indicator);
		// Page changes from the tab strip reach onPageSelected, which keeps currFragment and
		// currOrgInfo in step.
		tabs.setOnPageChangeListener(this);
		pager = (ViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
		// Keeps up to 5 org pages on each side alive instead of recreating them on swipe.
		pager.setOffscreenPageLimit(5);

	}
	
	
	/**
	 * Replaces ViewPager's private mScroller field by reflection with a SpeedScroller using an
	 * AccelerateInterpolator, changing how carousel slides animate; if reflection fails it is
	 * logged and the default scroller stays.
	 */
	private void initViewPage() {
		//image的轮播时间
		try {
			Field mField =ViewPager.class.getDeclaredField("mScroller"); 
			mField.setAccessible(true); 
			AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
			SpeedScroller scroller = new SpeedScroller(mPager.getContext(),sInterpolator); 
			mField.set(mPager, scroller);
		 } catch(NoSuchFieldException e){
			 LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		 } catch(IllegalArgumentException e){	
			 LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		 }catch (IllegalAccessException e){	
			 LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		 }
		
	}
	
	//加载商城首页数据
	private void loadData() {
		if (NetUtil.isNetworkAvailable(getActivity())) {
			adinfoOperation.requestAdverts(this,"C-18"); //加载轮播的广告
		}
		LocationInfo locInfo = LocationUtil.getInstance(
        		PassCardApplication.getAppContext()).getLocationInfo();
	
		if(!StringUtils.isEmpty(locInfo.getLat()) && !StringUtils.isEmpty(locInfo.getLon()) 
				&& !StringUtils.isEmpty(locInfo.getAddressLabel())){
			AddressInfo addressInfo = ComputeAddressUtil.getInstance(
					PassCardApplication.getAppContext()).compareAddress(locInfo.getLat(),locInfo.getLon());
			if(addressInfo == null ){
			    addressInfo = new AddressInfo();
				addressInfo.setAddressId("");
			    addressInfo.setTag(locInfo.getLat());
			    addressInfo.setRemark(locInfo.getLon());
			    addressInfo.setAddress(locInfo.getAddress());
			    addressInfo.setAddressLabel(locInfo.getAddressLabel());
		    }
    		addressId = addressInfo.getAddressId();
			addressView.setText("送至："+addressInfo.getAddressLabel());
	    	initOrgData(addressInfo);
	    	stickyNavLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
	    	closeLoadDialog();
		}else {
	    	AddressInfo addressInfo = ComputeAddressUtil.getInstance(
	    			PassCardApplication.getAppContext()).getHisAddress();
	    	if(addressInfo != null) {
	    		addressId = addressInfo.getAddressId();
	    		addressView.setText("送至："+addressInfo.getAddressLabel());
	    		initOrgData(addressInfo);
	    		stickyNavLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
		    	closeLoadDialog();
	    	} else {
	    		// No usable address: the org area is hidden and the reload button is reused to
	    		// open the address chooser.
	    		tabs.setVisibility(View.GONE);
			    pager.setVisibility(View.GONE);
			    stickyNavLayout.setVisibility(View.GONE);
			    errorView.setVisibility(View.VISIBLE);
			    closeLoadDialog();
			    tipImg.setImageResource(R.drawable.no_gps_tip);
			    tipTxt.setText("无法获取到您的地址，请打开GPS或录入您的收货地址");
				reloadView.setText("切换地址");
				reloadView.setOnClickListener(new ChooseAddressClickListener(this));
	    	}
		}
	}
	
	/**
	 * Stores param1 under "url" in the fragment arguments.
	 */
	public static IndexFragment newInstance(String param1) {
	    IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("url", param1);
        fragment.setArguments(args);
        return fragment;
    }
	
	//点击消息  是否登陆判断
	final void onClickenterMsg(OrderItem item) {
		if(AuthService.restoreAccountUuid(getActivity())) {
			enterMsg(item);
		} else {
		    AuthService.navigateToLogin(getActivity(),new LoginEnterCallback(this,item));
		}
		
	} 
	
	/**
	 * Fills the address extra with a stores JSON built from the store list and address id when it
	 * is empty, then stores the whole address as JSON under "GLOBAL_VAR_ADDRESS" for
	 * getAddressInfo to restore; a JSON failure only logs and leaves the global unchanged.
	 */
	private void saveNativeCookie(AddressInfo cookieInfo){
		 try  {
			 if(StringUtils.isEmpty(cookieInfo.getExtra())){
				 cookieInfo.setExtra(PageJsonSpell.createStoresJson(ComputeAddressUtil.getInstance(getActivity()).getStoreList(), cookieInfo.getAddressId()));
			 }
			 PassCardApplication.globalVars.put("GLOBAL_VAR_ADDRESS",PageJsonSpell.getAddressJson(cookieInfo));
		 }catch (JSONException e) {
			LogUtil.error(TAG, "saveNativeCookie e="+e.toString());
		}
		
	}
	
	/**
	 * Ignores positions outside the ad list, e.g. 3 with 3 ads, then paints only the dot at that
	 * position red and records it.
	 */
	private void setCurDot(int positon) {
		if (positon < 0 || positon > adInfos.size() - 1 ) {
			return;
		}
		if(dots!=null&&dots.length>0){
		dots[positon].setBackgroundResource(R.drawable.dian_red);
		}
		currentIndex = positon;
	}

	/**
	 * Same bounds rule as setCurDot, then moves the carousel to the clicked ad.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= adInfos.size()) {
			return;
		}
		mPager.setCurrentItem(position);
		currentIndex = position;
	}

	
	//准备刷新
	final void setRefKey() {
	    PrefsUtil.getInstance(getActivity()).putBoolean("orgList", true);
	    PrefsUtil.getInstance(getActivity()).putBoolean("shopcart", true);
	}

	//设置显示轮播
	private void showBanner(List<AdInfo> pageVos) {
		if(adInfos != null){
			adInfos.clear();
		}
		viewGroup.removeAllViews();
		mPager.setCurrentItem(0);//切换成第一张图片
		currentIndex=0;
		adInfos = pageVos;
		
		if (adInfos != null && adInfos.size() > 0) {
		     viewHandler.removeMessages(1);
			banner.setVisibility(View.VISIBLE);
			// The sticky header top height must equal the banner height, e.g. 421 px for
			// 1080/2.56.
			stickyNavLayout.setmTopViewHeight((int)(screenWidth / scal));
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth,(int) (screenWidth/scal));
			mPager.setLayoutParams(params);
			
			
			LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams) banner.getLayoutParams();
			params1.bottomMargin=6;
			headerLine.setVisibility(View.VISIBLE);
			if(mPagerAdapter==null){
				mPagerAdapter=new AdPagerAdapter(getActivity(), screenWidth, scal);
			}
			mPagerAdapter.setmPageViews(adInfos);//广告数据
			mPagerAdapter.setImageLoader(imageLoader);
			mPagerAdapter.setAdClickListener(this);
			mPager.setAdapter(mPagerAdapter);
			startAD();
		} else {
			if(adInfos != null){
				adInfos.clear();
			}
			banner.setVisibility(View.GONE);
			stickyNavLayout.setmTopViewHeight(0);
			headerLine.setVisibility(View.VISIBLE);
			viewGroup.setVisibility(View.GONE);
		}
		
	}
	
	//启动广告滚动
	private void startAD() {
		isRunning=true;
		if(adInfos.size()>1){
		viewHandler.sendEmptyMessageDelayed(1,5000);
		initDot();
		}else{
		    viewGroup.removeAllViews();
		    viewGroup.setVisibility(View.GONE);
		}
	}
	@Override
	public void onADClick(int position, AdInfo pageVo) {
		if (stickyNavLayout != null) {
			stickyNavLayout.onHeaderRefreshComplete();
        }
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();

		setCurView(position);
		setCurDot(position);
		
		
		enterActivity(pageVo);
		
	}

	@Override
	public void onADReuestFailed(String errorMsg) {
		
		if(adInfos == null || adInfos.size() == 0) {
			banner.setVisibility(View.GONE);
			stickyNavLayout.setmTopViewHeight(0);
			headerLine.setVisibility(View.GONE);
		}
		
	}

	
	
	@Override
	public void onADReuestSucess(List<AdInfo> pageVos) {
		
		showBanner(pageVos);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 39:
			getAddressInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
			try {
				mListener = (OnFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()	+ " must implement OnFragmentListener");
			}
	}

	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		getActivity().finish();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.activity_index, null);
			
			initView();
			initData();
			PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {  
			parent.removeView(rootView);
		}
		onShow();
		return rootView;
	}
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		viewHandler.removeMessages(1);
		if(adInfos != null){
			adInfos.clear();
			adInfos=null;
		}
	}

	@Override
	public void onHeaderRefresh(StickyNavLayout view) {
    	stickyNavLayout.postDelayed(new NetworkRefreshRunnable(this), 1000);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			onHide();
		}else{
			onShow();
		}
	}
	@Override
	public void onHide() {
		LogUtil.debug(TAG, " onHide()------------------------");
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		countPageTime(startTime, TAG, startDate, "");
		if(viewHandler != null){
		    viewHandler.removeMessages(1);
		    isRunning=false;
		}
	}
	

	@Override
	public void onLogin() {
	    super.onLogin();
		
	}
	
	
	
	
	@Override
	public void onNetWorkError() {
		if (stickyNavLayout != null) {
            stickyNavLayout.onHeaderRefreshComplete();
        }
		if (currFragment != null) {
            currFragment.onNetWorkError();
        }
		if(adInfos == null || adInfos.size() == 0){
			banner.setVisibility(View.GONE);
			viewGroup.setVisibility(View.GONE);
			stickyNavLayout.setmTopViewHeight(0);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		if(mFragmentsList!=null && mFragmentsList.size() > 0) {
    		currFragment = mFragmentsList.get(arg0);
        	currFragment.setStickyNavLayout(stickyNavLayout);
    	}
    	if(orgInfos!=null && orgInfos.size()>0){
    		currOrgInfo=orgInfos.get(arg0);
    	}
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	@Override
	public void onReload() {
		super.onReload();
		isReload=true;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onShow() {
		if(viewHandler != null){
			viewHandler.sendEmptyMessage(1);
			isRunning=true;
		}
		
		//重置门店选择
		isSelAllOrg=false;
		selOrgId="";
		selOrgName="";
		selStroeId="";
		
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		
		mTracker.setScreenName("C-18_首页");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		boolean isRefresh = PrefsUtil.getInstance(getActivity()).getBoolean("saleList", false);
		if(isReload  || isRefresh) {
			if(isRefresh) {
				// 重新加载首页数据
				msgLayout.setVisibility(View.GONE);
				loadData();
			}
			if(isReload) {
				getAddressInfo();
			}
			stickyNavLayout.scrollTo(0,0);
			isReload=false;
			PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
		}

		if(AuthService.restoreAccountUuid(PassCardApplication.getAppContext())) {
			showMsg();
		} else {
			msgLayout.setVisibility(View.GONE);
		}	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onUuidNoValid() {
		super.onUuidNoValid();
		msgLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void showMsg(){
		LogUtil.error(TAG, "--------showMsg----------");
		OrderItem item = DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().getLatestOrderMsg();
		if(item != null) {
			msgLayout.setVisibility(View.VISIBLE);
			msgLayout.setTag(item);
			closeView.setTag(item);
			msgTextView.setText(new StringBuilder(String.valueOf(item.getItemCode()))
					.append("(点击查看详情)").toString());
			DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().updateField(item.getSpecification(), "isShow", 1);
		} else {
			item = DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().getLatestPayMsg();
			if(item != null) {
				msgLayout.setVisibility(View.VISIBLE);
				msgLayout.setTag(item);
				closeView.setTag(item);
				msgTextView.setText(new StringBuilder(String.valueOf(item.getItemCode()))
						.append("(点击查看详情)").toString());
				DaoManager2.getInstance(PassCardApplication.getAppContext()).getConsumeTable().updateFieldByType(
						204, "isShow", 1);
				mHandler.sendEmptyMessageDelayed(CLOSE_MSG, 10000);
			}
		}
	}
	
	
	/**
	 * FragmentStatePagerAdapter over the shared ChildFragment list, with titles read from the
	 * static orgInfos at the same index.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter{
		private ArrayList<ChildFragment> fragments = null;
		private Context context = null;
		
		public MyPagerAdapter(Context context, FragmentManager fm,ArrayList<ChildFragment> fragments2) {
			super(fm);
			this.context = context;
			this.fragments = fragments2;
			this.notifyDataSetChanged();
		}

		/**
		 * Sets no fragment list; it only stores the fragment's child manager into the outer
		 * fragmentManager field.
		 */
		public MyPagerAdapter(Fragment fragment) {
			super(fragment.getChildFragmentManager());
			fragmentManager = fragment.getChildFragmentManager();
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and recreate every page on a data change
            // instead of keeping stale org pages.
            return POSITION_NONE;
        }
		
		@Override
        public CharSequence getPageTitle(int position) {
            return orgInfos.get(position).getCardTitle();
    	}
	}
	
}
