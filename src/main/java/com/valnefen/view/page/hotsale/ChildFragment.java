/*
 * Builds a store's home page inside a fragment: an ad carousel, a category grid, three theme
 * tiles, four activity tiles and a paged goods grid. onCreateView inflates the layout once, then
 * runs initView, which finds every view and wires its listeners and adapters, and then initData,
 * which sends two requests on mHandler and fills themes, activities and banner from local tables
 * through showTheme. setProData shows goods in one of two modes chosen by isFooter: it replaces
 * the list on a refresh and appends to it on a load-more, which onHeaderRefresh and onBottom set
 * in motion. Taps on banner pages and tiles all end in enterActivity, which reads the
 * MemberProfile held by the view and opens the matching screen.
 */
package com.valnefen.view.page.hotsale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.b.c.operation.OrgSyncHandler;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberProfile;
import com.valnefen.model.ShopRecord;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.CategoryAdapter;
import com.valnefen.view.page.adapter.OrgAdPagerAdapter;
import com.valnefen.view.page.adapter.SaleGoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.SpeedScroller;
import com.valnefen.view.page.common.StickyNavLayout;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.fragment.OrgBaseFragment;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.vo.CouponBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChildFragment extends OrgBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, IGoodsOperation, OrgAdPagerAdapter.OnAdClickListener, MyScrollView.ScrollListener, OnBorderListener {
	private static final String TAG = "ChildFragment";
	private static final String ARG_POSITION = "position";
	private int position;
	/**
	 * Divisor for the banner height: initView sets it to 5.12, so a 1080 px wide screen gives a
	 * pager (int)(1080 / 5.12) = 210 px tall.
	 */
	private float scal;
	SaleGoodsGridAdapter adapter;
	/**
	 * Goods shown by the grid. In replace mode setProData points this field at the incoming list
	 * and hands that same list to the adapter, so later appends here are visible to the adapter
	 * after a notify.
	 */
	List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
	private LayoutInflater mIinflater;
	private FrameLayout banner;
	ViewPager mPager;
	private OrgAdPagerAdapter mPagerAdapter;
	/**
	 * Ads for the carousel; showBanner swaps in a fresh list from the local table each time, and
	 * dots, setCurDot and setCurView size themselves by it.
	 */
	List<MemberProfile> adInfos = new ArrayList<MemberProfile>();
	/**
	 * One indicator per ad, built by initDot only when there are at least two ads; null until
	 * then.
	 */
	private ImageView[] dots;
	private LinearLayout viewGroup;
	private ImageView dot;
	int currentIndex = 0;
	private CategoryAdapter categoryAdapter;// 类目Adapter
	private GridView categoryGridview;

	private LinearLayout themeLayout;
	private LinearLayout themeOneLayout;
	private LinearLayout themeTwoLayout;
	private LinearLayout themeThreeLayout;
	private ImageView themeOneImageView;
	private ImageView themeTwoImageView;
	private ImageView themeThreeImageView;

	private LinearLayout activityLayout;
	private LinearLayout activityOneLayout;
	private LinearLayout activityTwoLayout;
	private LinearLayout activityThreeLayout;
	private LinearLayout activityFourLayout;
	private TextView activityOneTitleView;
	private TextView activityTwoTitleView;
	private TextView activityThreeTitleView;
	private TextView activityFourTitleView;
	private TextView activityOneSubTitleView;
	private TextView activityTwoSubTitleView;
	private TextView activityThreeSubTitleView;
	private TextView activityFourSubTitleView;
	private ImageView activityOneImageView;
	private ImageView activityTwoImageView;
	private ImageView activityThreeImageView;
	private ImageView activityFourImageView;
	/**
	 * Set to true by startAD whether or not a timer message is queued.
	 */
	boolean isRunning = false;
	private View rootView;
	List<ShopRecord> categoryInfos;
	/**
	 * When true, the next setProData call appends a page instead of replacing the list; setProData
	 * and onHeaderRefresh both reset it to false.
	 */
	boolean isFooter;
	boolean isPullRefresh = true;
	GoodsInfo currInfo;
	LinearLayout loadMoreLayout;
	StickyNavLayout stickyNavLayout;
	MyScrollView scrollView;
	LinearLayout recommendLayout;
	GridView gridView;
	AnimationUtil animationUtil;
	Drawable drawable;
	/**
	 * Screen position saved by add together with drawable, only when the network is available.
	 */
	int[] start_location;
	int offset = 0;
	private View noStroeView;
	private ImageView topView;
	private FrameLayout cartLay;
	private TextView numberView;
	private TextView noMoreView;
	/**
	 * Holder of the grid cell last tapped in onItemClick; onActivityResult redraws just that cell
	 * with it.
	 */
	private SaleGoodsGridAdapter.Holder currHolder;
	String mOrgId;
	String mStoreId;
	String mOrgName;
	OrgSyncHandler operation;
	private ProductDetailPresenter goodsInfoOperation;
	/**
	 * Written by onItemClick and read back by onActivityResult for request 16, so it assumes
	 * goodsInfos did not change order in between.
	 */
	private int operationIndex;// 操作商品在集合索引
	/**
	 * Holder handed in by add for the item being put in the cart.
	 */
	SaleGoodsGridAdapter.Holder currGoodHolder;
	/**
	 * Receives the results of the operation requests and GoodsUtil.addShopCart, is given to
	 * AnimationUtil, and gets SCORLL from the top button.
	 */
	Handler mHandler = new ChildFragmentHandler(this);
	/**
	 * Gets message 1 from startAD after 5000 ms; showBanner removes any pending message 1 before
	 * it restarts.
	 */
	final Handler viewHandler = new ChildCarouselHandler(this);

	/**
	 * Message code that onClick sends to mHandler when the top button is tapped.
	 */
	private static final int SCORLL = 10;
	
	/**
	 * 广告点击事件处理
	 * */
	private void enterActivity(final MemberProfile profile) {
		// Routes on getAge: 1 is an internal ad whose kind is getHeight, 2 opens goods detail, 3
		// opens a web page with the getWeight address and getProvinceName title, 4 is a function
		// page, and anything else shows a toast. A null profile does nothing.
		if (profile != null) {
			switch (profile.getAge()) {
			case 1:// 内部广告
				// Kind 1 leads to an activity screen, 2 to goods detail, 3 to coupon detail; any
				// other value shows a toast.
				int inType = profile.getHeight();
				Intent intent = null;
				if (inType == 1) {
					// With vipLevel 0 the matching ActivityInfo type becomes the vipLevel that the
					// switch below routes on.
					if (profile.getVipLevel() == 0) {
						if (!StringUtils.isEmpty(profile.getMarriage())) {
							// Looks up by activity id (getMarriage) and card id. The found type is
							// written into the profile itself, and that profile stays on the tile
							// or in the ad list, so a later tap with the same object skips this
							// lookup.
							ActivityInfo activityInfo = DaoManager2.getInstance(PassCardApplication.getAppContext()).getBaseCouponTable().queryActivity(profile.getMarriage(), profile.getCardId());
							if (activityInfo != null) {
								profile.setVipLevel(activityInfo.getType());
							}
						}
					}

					// Types 1 and 8 open the news screen, 3 a goods grid and 7 a coupon list. Any
					// other value, including a 0 left when the lookup found nothing, shows a toast
					// and returns before the null intent is used.
					switch (profile.getVipLevel()) {
					case 1:
					case 8:
						intent = new Intent(getActivity(), NewsInfoActivity.class);
						break;
					case 3:
						intent = new Intent(getActivity(), GoodsGridActivity.class);
						break;
					case 7:
						intent = new Intent(getActivity(), CouponListActivity.class);
						break;
					default:
						showToast("活动类型不支持！", Toast.LENGTH_SHORT);
						return;
					}
					// The activity extra gets id, routed type, card id and the getEducation value
					// as image link; the same getEducation value also goes out as orgId.
					ActivityInfo activityInfo = new ActivityInfo();
					activityInfo.setActivityId(profile.getMarriage());
					activityInfo.setType(profile.getVipLevel());
					activityInfo.setCardId(profile.getCardId());
					activityInfo.setImgLink(profile.getEducation());
					intent.putExtra("orgId", profile.getEducation());
					intent.putExtra("activity", activityInfo);
					intent.putExtra("isShowMenu", false);
					getActivity().startActivity(intent);

				} else if (inType == 2) {
					// 商品详情落地
					GoodsInfo goodsInfo = new GoodsInfo();
					// Same field mapping as case 2 below: getMarriage to activity id, getEducation
					// to tag line and orgId, getIncome to goods id, getNickname to remark.
					goodsInfo.setActivityId(profile.getMarriage());
					goodsInfo.setTagLine(profile.getEducation());
					goodsInfo.setGoodsId(profile.getIncome());
					goodsInfo.setCardId(profile.getCardId());
					goodsInfo.setRemark(profile.getNickname());
					intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("goodsInfo", goodsInfo);
					intent.putExtra("orgId", profile.getEducation());
					getActivity().startActivity(intent);
				} else if (inType == 3) {
					// The coupon is named by getRemark, and the detail screen is opened with type
					// 0.
					CouponBean couponInfo = new CouponBean();
					couponInfo.setActivityId(profile.getMarriage());
					couponInfo.setOrgId(profile.getEducation());
					couponInfo.setCouponId(profile.getRemark());
					couponInfo.setCardId(profile.getCardId());
					intent = new Intent(getActivity(), CouponDetailActivity.class);
					intent.putExtra("baseInfo", couponInfo);
					intent.putExtra("type", 0);
					getActivity().startActivity(intent);
				} else {
					showToast("广告内容错误！", Toast.LENGTH_SHORT);
				}
				break;
			case 2:// 商品详情落地
				// getEducation serves both as the goods tag line and as the orgId extra, matching
				// what onItemClick sends for grid items through getTagLine.
				GoodsInfo goodsInfo = new GoodsInfo();
				goodsInfo.setActivityId(profile.getMarriage());
				goodsInfo.setTagLine(profile.getEducation());
				goodsInfo.setGoodsId(profile.getIncome());
				goodsInfo.setCardId(profile.getCardId());
				goodsInfo.setRemark(profile.getNickname());
				intent = new Intent(getActivity(), GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("orgId", profile.getEducation());
				getActivity().startActivity(intent);
				break;
			case 3:// 外部链接落地
				intent = new Intent(getActivity(), WebEngineActivity.class);
				intent.putExtra("url", profile.getWeight());
				intent.putExtra("title", profile.getProvinceName());
				getActivity().startActivity(intent);
				break;
			case 4:// 功能落地页
				// Only function code B-10 is handled. When restoreAccountUuid returns false the
				// user is sent to login with a callback holding this fragment and profile, and the
				// coupon list is not opened from here.
				if ("B-10".equals(profile.getWeight())) {
					if (!AuthService.restoreAccountUuid(getActivity())) {
						AuthService.navigateToLogin(getActivity(), new ChildLoginCouponCallback(this, profile));
						break;
					}
					intent = new Intent(getActivity(), MyCouponListActivity.class);
					intent.putExtra("orgId", profile.getEducation());
					getActivity().startActivity(intent);
				} else {
					showToast("找不到对应页面！", Toast.LENGTH_SHORT);
				}
				break;
			default:
				showToast("广告类型不存在！", Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		// Needs initView to have run first, because it uses noStroeView and, through showTheme,
		// the theme, activity and banner views. The two operation objects are created here for
		// later use: onHeaderRefresh reuses operation and add uses goodsInfoOperation.
		operation = new OrgSyncHandler(getActivity());
		goodsInfoOperation = new ProductDetailPresenter(getActivity());
		// Without both a store id and an org id only the no-store view is shown; showTheme is not
		// called, so every section stays hidden as initView left it.
		if (StringUtils.isEmpty(mStoreId) || StringUtils.isEmpty(mOrgId)) {
			noStroeView.setVisibility(View.VISIBLE);// 没有门店
		} else {
			// Offline, the requests are skipped but showTheme still runs, so themes, activities
			// and banner come from whatever the local tables already hold.
			if (NetUtil.isNetworkAvailable(PassCardApplication.getAppContext())) {
				operation.requestCardOrgs(mHandler, mOrgId, mStoreId);
				operation.requestOrgDetails(mHandler, mOrgId, mStoreId, 0, "", 0);
			} else {
				closeLoadDialog();
				showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			}
			showTheme();
			noStroeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one 10 dp dot per ad, the first red and the rest white, and makes the indicator row
	 * visible. startAD calls it only when there are at least two ads.
	 */
	private void initDot() {
		viewGroup.setVisibility(View.VISIBLE);
		dots = new ImageView[adInfos.size()];
		viewGroup.removeAllViews();
		// Width and height are converted from dp, while the margins of 4 and 3 are passed as raw
		// pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dipToPx(getActivity(), 10.0F), DensityUtil.dipToPx(getActivity(), 10.0F));
		params.setMargins(4, 3, 4, 3);
		for (int i = 0; i < adInfos.size(); i++) {
			dot = new ImageView(getActivity());
			dot.setLayoutParams(params);
			dots[i] = dot;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dian_red);
			} else {
				dots[i].setBackgroundResource(R.drawable.dian_white);
			}
			dot.getBackground().setAlpha(200);// 0~255透明度值
			viewGroup.addView(dots[i]);
		}
	}

	/**
	 * Runs once per inflated rootView. It looks up views, sets listeners and adapters, and hides
	 * cart, top button, themes, banner, activities, recommend header and goods grid until data
	 * shows them.
	 */
	private void initView() {
		if (animationUtil == null) {
			// Kept across calls, so a later initView reuses the same helper and only points it at
			// the cart button again.
			animationUtil = new AnimationUtil(getActivity(), getActivity(), mHandler, screenWidth);
		}
		animationUtil.setCartView(MainActivity.cart_btn);
		scrollView = (MyScrollView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
		scrollView.setOnBorderListener(this);
		scrollView.setShowFooter(false);
		scrollView.setScrollListener(this);
		noStroeView = rootView.findViewById(R.id.load_nostore);
		numberView = (TextView) rootView.findViewById(R.id.number);
		cartLay = (FrameLayout) rootView.findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);

		topView = (ImageView) rootView.findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);

		themeLayout = (LinearLayout) rootView.findViewById(R.id.theme_lay);
		themeOneLayout = (LinearLayout) rootView.findViewById(R.id.theme_one);
		themeOneLayout.setOnClickListener(this);
		themeTwoLayout = (LinearLayout) rootView.findViewById(R.id.theme_two);
		themeTwoLayout.setOnClickListener(this);
		themeThreeLayout = (LinearLayout) rootView.findViewById(R.id.theme_three);
		themeThreeLayout.setOnClickListener(this);
		themeOneImageView = (ImageView) rootView.findViewById(R.id.theme_one_img);
		themeTwoImageView = (ImageView) rootView.findViewById(R.id.theme_two_img);
		themeThreeImageView = (ImageView) rootView.findViewById(R.id.theme_three_img);
		themeLayout.setVisibility(View.GONE);

		categoryGridview = (GridView) rootView.findViewById(R.id.category_view);
		categoryGridview.setFocusable(false);
		categoryAdapter = new CategoryAdapter(getActivity());
		categoryAdapter.setImageLoader(imageLoader);
		categoryAdapter.setScreenWidth(screenWidth);
		// Categories are read from the local table by store and org when the view is built;
		// onHeaderRefresh reads them again.
		categoryInfos = DaoManager.getInstance2(getActivity()).getFavoriteTable().queryCategories(mStoreId, mOrgId);
		categoryAdapter.setCategoryInfos(categoryInfos);
		categoryGridview.setAdapter(categoryAdapter);
		// The grid height is set after its data; onHeaderRefresh repeats this call after reloading
		// the categories.
		ListViewUtils.setGridViewHeight(categoryGridview, DensityUtil.dipToPx(getActivity(), 1.0F));
		categoryGridview.setOnItemClickListener(new ChildCategoryItemListener(this));

		scal = 5.12F;
		banner = (FrameLayout) rootView.findViewById(R.id.org_banner_lay);
		mPager = (ViewPager) rootView.findViewById(R.id.org_pager);
		viewGroup = (LinearLayout) rootView.findViewById(R.id.org_viewGroup);
		// Must come after mPager is assigned, since initViewPage builds its scroller from
		// mPager.getContext().
		initViewPage();
		// The pager and its banner frame get the same size, and the banner adds a 5 dp top margin.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / scal));
		mPager.setLayoutParams(params);
		android.widget.LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / scal));
		params1.topMargin = DensityUtil.dipToPx(getActivity(), 5.0F);
		banner.setLayoutParams(params1);
		banner.setVisibility(View.GONE);
		// The adapter starts on the current adInfos list; showBanner later gives it the list read
		// from the table.
		mPagerAdapter = new OrgAdPagerAdapter(getActivity(), screenWidth, scal);
		mPagerAdapter.setmPageViews(adInfos);
		mPagerAdapter.setImageLoader(imageLoader);
		mPagerAdapter.setAdClickListener(this);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);

		activityLayout = (LinearLayout) rootView.findViewById(R.id.activity_lay);
		activityLayout.setVisibility(View.GONE);
		// Gives focus to this layout; both GridViews have focus turned off, so neither of them
		// takes it.
		activityLayout.setFocusable(true);
		activityLayout.setFocusableInTouchMode(true);
		activityLayout.requestFocus();

		activityOneLayout = (LinearLayout) rootView.findViewById(R.id.activity_one);
		activityOneLayout.setOnClickListener(this);
		activityOneTitleView = (TextView) rootView.findViewById(R.id.activity_one_title);
		activityOneSubTitleView = (TextView) rootView.findViewById(R.id.activity_one_subtitle);
		activityOneImageView = (ImageView) rootView.findViewById(R.id.activity_one_img);

		activityTwoLayout = (LinearLayout) rootView.findViewById(R.id.activity_two);
		activityTwoLayout.setOnClickListener(this);
		activityTwoTitleView = (TextView) rootView.findViewById(R.id.activity_two_title);
		activityTwoSubTitleView = (TextView) rootView.findViewById(R.id.activity_two_subtitle);
		activityTwoImageView = (ImageView) rootView.findViewById(R.id.activity_two_img);

		activityThreeLayout = (LinearLayout) rootView.findViewById(R.id.activity_three);
		activityThreeLayout.setOnClickListener(this);
		activityThreeTitleView = (TextView) rootView.findViewById(R.id.activity_three_title);
		activityThreeSubTitleView = (TextView) rootView.findViewById(R.id.activity_three_subtitle);
		activityThreeImageView = (ImageView) rootView.findViewById(R.id.activity_three_img);

		activityFourLayout = (LinearLayout) rootView.findViewById(R.id.activity_four);
		activityFourLayout.setOnClickListener(this);
		activityFourTitleView = (TextView) rootView.findViewById(R.id.activity_four_title);
		activityFourSubTitleView = (TextView) rootView.findViewById(R.id.activity_four_subtitle);
		activityFourImageView = (ImageView) rootView.findViewById(R.id.activity_four_img);

		recommendLayout = (LinearLayout) rootView.findViewById(R.id.guess_line);
		recommendLayout.setVisibility(View.GONE);
		noMoreView = (TextView) rootView.findViewById(R.id.no_more);
		loadMoreLayout = (LinearLayout) rootView.findViewById(R.id.load_more);
		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		gridView.setFocusable(false);
		adapter = new SaleGoodsGridAdapter(getActivity());
		adapter.setGoods(goodsInfos);
		// Each goods cell defaults to half the screen width.
		adapter.setDefWidth(screenWidth / 2);
		adapter.setiGoodsOperation(this);
		adapter.setImageLoader(imageLoader);
		adapter.setScreenWidth(screenWidth);
		adapter.setShowOrg(true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		gridView.setVisibility(View.GONE);
	}

	/**
	 * 初始化ViewPager
	 * */
	private void initViewPage() {
		// Uses reflection to replace ViewPager's private mScroller with a SpeedScroller that uses
		// an accelerating interpolator. If the field is missing or cannot be set, the error is
		// logged and the pager keeps its own scroller.
		Field field;
		try {
			field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			AccelerateInterpolator interpolator = new AccelerateInterpolator();
			SpeedScroller scroller = new SpeedScroller(mPager.getContext(), interpolator);

			field.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		} catch (IllegalArgumentException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		} catch (IllegalAccessException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		}
	}

	/**
	 * Packs position and the three ids into the arguments; onCreate reads them back with
	 * getArguments, so an instance made any other way lacks them.
	 */
	public static ChildFragment newInstance(int position, String orgId, String storeId, String orgName) {
		ChildFragment f = new ChildFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("orgId", orgId);
		b.putString("storeId", storeId);
		b.putString("orgName", orgName);
		f.setArguments(b);

		return f;
	}

	private void setCurDot(int positon) {
		// Positions outside the ad list are ignored; with three ads, 3 or -1 return at once. Only
		// the new dot is painted red here, and onPageScrolled repaints the whole row on the next
		// scroll.
		if (positon < 0 || positon > adInfos.size() - 1) { return; }
		if (dots != null && dots.length > 0) {
			dots[positon].setBackgroundResource(R.drawable.dian_red);
		}

		currentIndex = positon;
	}

	/**
	 * 设置当前播放的图片
	 * */
	private void setCurView(int position) {
		// Same bounds as setCurDot; a valid index moves the pager and records it as the current
		// index.
		if (position < 0 || position >= adInfos.size()) { return; }
		mPager.setCurrentItem(position);
		currentIndex = position;
	}

	/**
	 * 展示商品列表
	 * */
	final void setProData(List<GoodsInfo> goods, int count) {
		// Clears the no-more label each time, before the mode is chosen.
		noMoreView.setVisibility(View.GONE);
		// INVISIBLE is the idle state that onBottom checks before it starts another load.
		loadMoreLayout.setVisibility(View.INVISIBLE);
		// Append mode: a non-empty page is added to the list. A null or empty page means the end,
		// so the no-more label is shown, load-more is switched off and the method returns.
		if (isFooter) {
			if (goods != null && goods.size() != 0) {
				this.goodsInfos.addAll(goods);
			} else {
				noMoreView.setVisibility(View.VISIBLE);
				isFooter = false;
				scrollView.setShowFooter(false);
				return;
			}
		} else {
			// Replace mode: the old contents are dropped, and the footer is shown only when the
			// new list has items. Example: a refresh with 20 goods turns the footer on, a
			// load-more with 20 more makes 40, and a later empty page shows no-more.
			if (adapter != null) {
				adapter.clearData();
			}
			this.goodsInfos.clear();
			// The field now points at the caller's list, or at a new empty list when none arrived.
			// adapter.setGoods below hands that same list to the adapter.
			this.goodsInfos = goods != null ? goods : new ArrayList<GoodsInfo>();
			if (this.goodsInfos == null || this.goodsInfos.size() == 0) {
				scrollView.setShowFooter(false);
			} else {
				scrollView.setShowFooter(true);
			}
		}
		if (this.goodsInfos != null && this.goodsInfos.size() > 0) {
			recommendLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
			// In append mode the adapter already holds this same list from the last replace, so a
			// notify is enough.
			if (isFooter) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.setGoods(this.goodsInfos);
				adapter.notifyDataSetChanged();
			}
		} else {
			recommendLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
		isFooter = false;
	}

	/***
	 * 展示活动四
	 **/
	private void showActivityFour() {
		// Reads the row for key C-18_C_04. Title text comes from getEmail and its color from
		// getLoginCount, then subtitle and subtitle color, and the image is getDepartment appended
		// to the image base address. Empty colors fall back to fixed defaults. A missing row
		// blanks both texts and shows the default image, but leaves any tag set earlier.
		MemberProfile item = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_C_04");
		if (item != null) {
			activityFourLayout.setTag(item);// 获取活动四对应的活动信息
			activityFourTitleView.setText(item.getEmail());
			if (!StringUtils.isEmpty(item.getLoginCount())) {// 标题颜色
				activityFourTitleView.setTextColor(Color.parseColor(item.getLoginCount()));
			} else {
				activityFourTitleView.setTextColor(Color.parseColor("#E4A155"));
			}
			activityFourSubTitleView.setText(item.getSubTitle());
			if (!StringUtils.isEmpty(item.getSubTitleColor())) {
				activityFourSubTitleView.setTextColor(Color.parseColor(item.getSubTitleColor()));
			} else {
				activityFourSubTitleView.setTextColor(Color.parseColor("#8c8c8c"));
			}
			imageLoader.displayImage("http://rms.promo-images.example/RMS/" + item.getDepartment(), activityFourImageView);
		} else {
			activityFourTitleView.setText("");
			activityFourSubTitleView.setText("");
			activityFourImageView.setImageResource(R.drawable.activity_def_img);
		}
	}

	/**
	 * Same steps as showActivityFour for key C-18_C_01, with its own default title color.
	 */
	private void showActivityOne() {
		MemberProfile item = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_C_01");
		if (item != null) { // 获取活动一对应的活动信息
			activityOneLayout.setTag(item);
			activityOneTitleView.setText(item.getEmail());
			if (!StringUtils.isEmpty(item.getLoginCount())) { // 标题颜色
				activityOneTitleView.setTextColor(Color.parseColor(item.getLoginCount()));
			} else {
				activityOneTitleView.setTextColor(Color.parseColor("#7372E2"));
			}
			activityOneSubTitleView.setText(item.getSubTitle());
			if (!StringUtils.isEmpty(item.getSubTitleColor())) {// 副标题颜色
				activityOneSubTitleView.setTextColor(Color.parseColor(item.getSubTitleColor()));
			} else {
				activityOneSubTitleView.setTextColor(Color.parseColor("#8c8c8c"));
			}
			imageLoader.displayImage("http://rms.promo-images.example/RMS/" + item.getDepartment(), activityOneImageView);
		} else {
			activityOneTitleView.setText("");
			activityOneSubTitleView.setText("");
			activityOneImageView.setImageResource(R.drawable.activity_def_img);
		}
	}

	/**
	 * 展示活动三
	 * */
	private void showActivityThree() {
		// Same steps as showActivityFour for key C-18_C_03, with its own default title color.
		MemberProfile item = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_C_03");
		if (item != null) {
			activityThreeLayout.setTag(item);// 获取活动三对应的活动信息
			activityThreeTitleView.setText(item.getEmail());
			if (!StringUtils.isEmpty(item.getLoginCount())) { // 标题颜色
				activityThreeTitleView.setTextColor(Color.parseColor(item.getLoginCount()));
			} else {
				activityThreeTitleView.setTextColor(Color.parseColor("#D66F7B"));
			}
			activityThreeSubTitleView.setText(item.getSubTitle());
			if (!StringUtils.isEmpty(item.getSubTitleColor())) { // 副标题颜色
				activityThreeSubTitleView.setTextColor(Color.parseColor(item.getSubTitleColor()));
			} else {
				activityThreeSubTitleView.setTextColor(Color.parseColor("#8c8c8c"));
			}
			imageLoader.displayImage("http://rms.promo-images.example/RMS/" + item.getDepartment(), activityThreeImageView);
		} else {
			activityThreeTitleView.setText("");
			activityThreeSubTitleView.setText("");
			activityThreeImageView.setImageResource(R.drawable.activity_def_img);
		}
	}

	/**
	 * 展示活动二
	 * */
	private void showActivityTwo() {
		// Same steps as showActivityFour for key C-18_C_02, with its own default title color.
		MemberProfile item = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_C_02");
		if (item != null) {
			activityTwoLayout.setTag(item);// 获取活动二对应的活动信息
			activityTwoTitleView.setText(item.getEmail());
			if (!StringUtils.isEmpty(item.getLoginCount())) {// 标题颜色
				activityTwoTitleView.setTextColor(Color.parseColor(item.getLoginCount()));
			} else {
				activityTwoTitleView.setTextColor(Color.parseColor("#7DAE5A"));
			}
			activityTwoSubTitleView.setText(item.getSubTitle());
			if (!StringUtils.isEmpty(item.getSubTitleColor())) {// 副标题颜色
				activityTwoSubTitleView.setTextColor(Color.parseColor(item.getSubTitleColor()));
			} else {
				activityTwoSubTitleView.setTextColor(Color.parseColor("#8c8c8c"));
			}
			imageLoader.displayImage("http://rms.promo-images.example/RMS/" + item.getDepartment(), activityTwoImageView);
		} else {
			activityTwoTitleView.setText("");
			activityTwoSubTitleView.setText("");
			activityTwoImageView.setImageResource(R.drawable.activity_def_img);
		}
	}

	/**
	 * 展示广告轮播
	 * */
	private void showBanner() {
		// Replaces adInfos with the thirdArea list from the table, then resets the dots and
		// returns to page 0 before deciding whether the banner shows.
		adInfos = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryList(mStoreId, mOrgId, "thirdArea");// 获取广告列表
		viewGroup.removeAllViews();
		mPager.setCurrentItem(0);
		currentIndex = 0;
		if (adInfos != null && adInfos.size() > 0) {
			// Removes a pending timer message so that a second call does not leave two of them
			// queued.
			viewHandler.removeMessages(1);
			banner.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth / scal));
			mPager.setLayoutParams(params);
			// initView already created the adapter, so this only covers a null one; it is then fed
			// the new list and told to redraw.
			if (mPagerAdapter == null) {
				mPagerAdapter = new OrgAdPagerAdapter(getActivity(), screenWidth, scal);
			}
			mPagerAdapter.clearData();
			mPagerAdapter.setmPageViews(adInfos);
			mPagerAdapter.setImageLoader(imageLoader);
			mPagerAdapter.setAdClickListener(this);
			mPagerAdapter.notifyDataSetChanged();
			startAD();
		} else {
			// An empty list is cleared and both the banner and the dots are hidden.
			if (adInfos != null) {
				adInfos.clear();
			}
			banner.setVisibility(View.GONE);
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示主题区
	 * */
	final void showTheme() {
		// Fills three sections in order: themes from firstArea, activities from secondArea, then
		// the banner. Each list query only decides whether its section is visible. The tiles come
		// from separate per-key queries, so a visible section can still show default images.
		List<MemberProfile> themeList = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryList(mStoreId, mOrgId, "firstArea");// 获取主题列表
		if (themeList != null && themeList.size() > 0) {
			themeLayout.setVisibility(View.VISIBLE);
			MemberProfile themeOneInfo = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_B_01");
			if (themeOneInfo != null) {
				themeOneLayout.setTag(themeOneInfo);// 获取主题一对应的活动信息
				imageLoader.displayImage("http://rms.promo-images.example/RMS/" + themeOneInfo.getDepartment(), themeOneImageView);
			} else {
				// Theme one has its own default image; themes two and three share another.
				themeOneImageView.setImageResource(R.drawable.theme_one_def_img);
			}
			MemberProfile themeTwoInfo = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_B_02");
			if (themeTwoInfo != null) {
				themeTwoLayout.setTag(themeTwoInfo);// 获取主题二对应的活动信息
				imageLoader.displayImage("http://rms.promo-images.example/RMS/" + themeTwoInfo.getDepartment(), themeTwoImageView);
			} else {
				themeTwoImageView.setImageResource(R.drawable.theme_def_img);
			}
			MemberProfile themeThreeInfo = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryItem(mStoreId, mOrgId, "C-18_B_03");
			if (themeThreeInfo != null) {
				themeThreeLayout.setTag(themeThreeInfo);// 获取主题三对应的活动信息
				imageLoader.displayImage("http://rms.promo-images.example/RMS/" + themeThreeInfo.getDepartment(), themeThreeImageView);
			} else {
				themeThreeImageView.setImageResource(R.drawable.theme_def_img);
			}
		} else {
			themeLayout.setVisibility(View.GONE);
		}
		List<MemberProfile> activityList = DaoManager2.getInstance(getActivity()).getProCategoryTable().queryList(mStoreId, mOrgId, "secondArea");// 获取活动列表
		if (activityList != null && activityList.size() > 0) {
			activityLayout.setVisibility(View.VISIBLE);
			// 显示活动一
			showActivityOne();
			// 显示活动二
			showActivityTwo();
			// 显示活动三
			showActivityThree();
			// 显示活动四
			showActivityFour();
		} else {
			activityLayout.setVisibility(View.GONE);
		}
		// The banner is refreshed whether or not the themes and activities had data.
		showBanner();
	}

	/**
	 * With two or more ads, queues message 1 on viewHandler after 5000 ms and builds the dots.
	 * With a single ad the dots are hidden and nothing is queued.
	 */
	private void startAD() {
		isRunning = true;
		if (adInfos.size() > 1) {
			viewHandler.sendEmptyMessageDelayed(1, 5000);
			initDot();
		} else {
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns nine placeholder categories named 0 to 8 with the same description and an empty
	 * picture.
	 */
	private List<ShopRecord> testCategory() {
		List<ShopRecord> list = new ArrayList<ShopRecord>();
		for (int i = 0; i < 9; i++) {
			ShopRecord info = new ShopRecord();
			info.setName(i + "");
			info.setDesc("食品杂货");
			info.setPicture("");
			list.add(info);
		}
		return list;
	}

	@Override
	public void add(int index, BaseHolder holder, Drawable drawable, int[] start_location) {
		// Called by the goods adapter through IGoodsOperation. Dialogs and pending HTTP tasks are
		// cancelled first, then the item at index and its holder are recorded; index must lie
		// within goodsInfos.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currInfo = goodsInfos.get(index);
		this.currGoodHolder = (SaleGoodsGridAdapter.Holder) holder;
		if (!NetUtil.isNetworkAvailable(PassCardApplication.getAppContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		} else {
			// Drawable and start location are kept only when online, just before
			// GoodsUtil.addShopCart sends quantity 1 with mHandler for the reply.
			this.drawable = drawable;
			this.start_location = start_location;
			GoodsUtil.addShopCart(goodsInfoOperation, this.getActivity(), mHandler, currInfo, 1);
		}
	}

	@Override
	public void onADClick(int position, MemberProfile info) {
		// Ends any pull-to-refresh in progress, moves pager and dot to the tapped page, then
		// routes the ad through enterActivity.
		if (stickyNavLayout != null)
			stickyNavLayout.onHeaderRefreshComplete();
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		setCurView(position);
		setCurDot(position);
		enterActivity(info);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 16, started by onItemClick, is handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 16:// 商品详情返回
				if (data != null) {
					if (goodsInfos != null && goodsInfos.size() > 0) {
						// The item at operationIndex takes the isCollected extra (0 when missing)
						// as its max-buy value. The tapped cell is redrawn through its holder, or
						// the whole grid when no holder was stored.
						GoodsInfo goodsInfo = goodsInfos.get(operationIndex);
						goodsInfo.setMaxBuy(data.getIntExtra("isCollected", 0));
						if (currHolder != null && goodsInfo != null) {
							adapter.setView(this.currHolder, goodsInfo);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onBottom() {
		// INVISIBLE is the idle state set by setProData and onNetWorkError. While the row is
		// VISIBLE a load is pending, so repeated bottom hits post only one ChildLoadMoreRunnable,
		// after 1000 ms.
		if (loadMoreLayout.getVisibility() == View.INVISIBLE) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			loadMoreLayout.postDelayed(new ChildLoadMoreRunnable(this), 1000);
		}
	}

	@Override
	public void onClick(View v) {
		if (stickyNavLayout != null) {
			stickyNavLayout.onHeaderRefreshComplete();
		}
		// Theme and activity tiles carry the MemberProfile set by showTheme and the showActivity
		// methods. A tile that never got a row has no tag, so enterActivity receives null and does
		// nothing.
		MemberProfile profile = (MemberProfile) v.getTag();

		switch (v.getId()) {
		case R.id.top:
			mHandler.sendEmptyMessage(SCORLL);
			break;
		case R.id.theme_one:
		case R.id.theme_two:
		case R.id.theme_three:
		case R.id.activity_one:
		case R.id.activity_three:
		case R.id.activity_two:
		case R.id.activity_four:
			enterActivity(profile);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the values packed by newInstance; getArguments must not be null here.
		position = getArguments().getInt(ARG_POSITION);
		mOrgId = getArguments().getString("orgId");
		mStoreId = getArguments().getString("storeId");
		mOrgName = getArguments().getString("orgName");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mIinflater = inflater;
		// rootView outlives view recreation, so views and data are built only once. On reuse it is
		// first removed from its old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_org_contact, null);
			initView();
			initData();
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
		// Dropping the view makes the next onCreateView inflate and build everything again.
		rootView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Detaching is treated like hiding the page.
		onHide();
	}

	/**
	 * 下拉刷新
	 * */
	public void onHeaderRefresh(StickyNavLayout view) {
		// Stores the layout so that later taps and errors can end its refresh state. Online, it
		// switches to replace mode, repeats the two requests from initData and reloads the
		// categories; offline, it ends the refresh at once and shows a toast.
		stickyNavLayout = view;
		super.onHeaderRefresh(view);
		if (NetUtil.isNetworkAvailable(PassCardApplication.getAppContext())) {
			isFooter = false;
			isPullRefresh = true;
			operation.requestCardOrgs(mHandler, mOrgId, mStoreId);
			operation.requestOrgDetails(mHandler, mOrgId, mStoreId, 0, "", 0);
			// Empties the old list before the field is pointed at the newly queried one and handed
			// to the adapter.
			categoryInfos.clear();
			categoryInfos = DaoManager.getInstance2(getActivity()).getFavoriteTable().queryCategories(mStoreId, mOrgId);
			categoryAdapter.setCategoryInfos(categoryInfos);
			ListViewUtils.setGridViewHeight(categoryGridview, DensityUtil.dipToPx(getActivity(), 1.0F));
		} else {
			stickyNavLayout.onHeaderRefreshComplete();
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onHide();
		} else {
			onShow();
		}
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (stickyNavLayout != null) {
			stickyNavLayout.onHeaderRefreshComplete();
		}
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		// Records the tapped cell and its index so that onActivityResult can update just that item
		// when the detail screen returns with request 16.
		this.currHolder = (SaleGoodsGridAdapter.Holder) view.getTag();
		try {
			GoodsInfo goodsInfo = goodsInfos.get(position);
			if (goodsInfo != null) {
				operationIndex = position;
				Intent intent = new Intent(this.getActivity(), com.valnefen.view.page.activity.GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("orgId", goodsInfo.getTagLine());
				intent.putExtra("orgName", goodsInfo.getSku());
				intent.putExtra("viewType", 0);
				this.startActivityForResult(intent, 16);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "onItemClick Exception :" + e.toString());
		}
	}

	@Override
	public void onLowMemory() {
		// Frees the animation helper before the base low-memory handling.
		if (animationUtil != null) {
			animationUtil.onDestroy();
		}
		super.onLowMemory();
	}

	@Override
	public void onNetWorkError() {
		// Returns load-more to its idle state and ends dialogs and any refresh. The grid is hidden
		// only when no goods are shown, and the footer is switched off unless a load-more was
		// running.
		loadMoreLayout.setVisibility(View.INVISIBLE);
		closeLoadDialog();
		if (stickyNavLayout != null) {
			stickyNavLayout.onHeaderRefreshComplete();
		}
		if (goodsInfos == null || goodsInfos.size() == 0) {
			gridView.setVisibility(View.GONE);
			if (!isFooter) {
				scrollView.setShowFooter(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// On every scroll callback the dot of page arg0, the page at the left edge, turns red and
		// every other dot white, so the indicator follows the swipe.
		if (dots != null && dots.length > 0) {
			for (int j = 0; j < dots.length; j++) {
				dots[arg0].setBackgroundResource(R.drawable.dian_red);
				if (arg0 != j) {
					dots[j].setBackgroundResource(R.drawable.dian_white);
				}
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollChanged(int currX, int currY, int oldX, int oldY) {
		// The top button shows once the content has scrolled three screen heights; with a 1920 px
		// screen that is 5760 px.
		if (scrollView.getScrollY() >= screenHeight * 3) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTop() {

	}

	/**
	 * Lets the host supply the refresh layout before onHeaderRefresh runs, so taps can end its
	 * refresh state.
	 */
	public void setStickyNavLayout(StickyNavLayout stickyNavLayout) {
		this.stickyNavLayout = stickyNavLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void share(int index, BaseHolder holder) {

	}

	@Override
	public void count(int index, BaseHolder holder) {

	}

	@Override
	public void favor(int index, BaseHolder holder) {

	}

}
