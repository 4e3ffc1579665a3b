/*
 * Shows a screen of discounted goods: an ad banner that rotates on a timer, three drop-down filter
 * tabs (category, merchant, sort order) and a product grid that loads more items when the scroll
 * view reaches its bottom. The filter state in currCategoryId, currCategoryLevel, currOrgId,
 * orderType and offset goes to ActivityController.loadProducts, with mHandler as the reply target.
 * setProData merges each product reply into goodsInfos, the list the grid adapter shows; isFooter
 * marks a request as a load-more page, so the reply is appended rather than replacing the list.
 * Grid actions record the touched item in currGoodsInfo, currHolder and operationIndex so later
 * callbacks can redraw just that cell. initView must run before initData, because initData wires
 * the tab views that initView creates.
 */
package com.valnefen.view.page.hotsale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthInternalFactory;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.activity.controller.ActivityController;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.adapter.AdPagerAdapter;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.SaleGoodsGridAdapter;
import com.valnefen.view.page.common.SpeedScroller;
import com.valnefen.view.page.common.pullrefresh.PullAndPushToRefreshView;
import com.valnefen.view.page.common.tabview.ExpandTabView;
import com.valnefen.view.page.common.tabview.StickyScrollView;
import com.valnefen.view.page.common.tabview.ViewLeft;
import com.valnefen.view.page.common.tabview.ViewMiddle;
import com.valnefen.view.page.common.tabview.ViewRight;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnFragmentListener;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;
import com.valnefen.view.vo.Category;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HotSaleListFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, FavRequestListener,
		IGoodsOperation, AdPagerAdapter.OnAdClickListener, PullAndPushToRefreshView.OnFooterAnimationListener,
		PullAndPushToRefreshView.OnFooterRefreshListener, PullAndPushToRefreshView.OnHeaderRefreshListener,
		OnBorderListener, RecCouponUtil.IReceiveListener  {

	private static final String TAG = "HotSaleListFragment";
	private View rootView;
	StickyScrollView scrollView;
	PullAndPushToRefreshView pullToRefreshView;
	private LinearLayout btnLay;
	private LinearLayout header;
	TextView headerLine;
	private LinearLayout mainLay;
	private ExpandTabView expandTabView;
	ViewLeft viewLeft;
	ViewMiddle viewMiddle;
	ViewRight viewRight;
	/**
	 * Holds the left, middle and right tab views in that order, so a view's index here is its
	 * title position in expandTabView; getPositon relies on this order.
	 */
	private ArrayList<View> mViewArray=new ArrayList<View>();
	private List<Category> orderCategoryList = new ArrayList<Category>();
	private List<Category> orgCategories = new ArrayList<Category>();
	private List<Category> goodGroupList = new ArrayList<Category>();
	/**
	 * Key 0 maps to an empty list for the synthetic all-categories group; key i+1 maps to the
	 * children of the database category stored at goodGroupList index i+1.
	 */
	private SparseArray<LinkedList<Category>> children=new SparseArray<LinkedList<Category>>();
	ImageView newFunctionImg;
	private TextView noMoreView;
	private ImageView btnmore;

	ActivityController operation;
	private ProductDetailPresenter goodsInfoOperation;
	private FavorPresenter favoriteInfoOperation;
	List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
	GridView gridView;
	SaleGoodsGridAdapter adapter;
	FrameLayout banner;
	List<AdInfo> adInfos = new ArrayList<AdInfo>();
	ViewPager mPager;
	private AdPagerAdapter mPagerAdapter;
	/**
	 * One dot per ad, built by initDot, which startAD calls only when there is more than one ad.
	 */
	private ImageView[] dots;
	private ImageView dot;
	private LinearLayout viewGroup;
	int currentIndex = 0;
	boolean isRunning = false;
	/**
	 * Width-to-height ratio of the banner; for example a 1080 px wide screen with the default 2.56
	 * gives a banner height of 421 px after the int cast truncates 421.875.
	 */
	float scal ;

	/**
	 * 当前类别ID
	 */
	String currCategoryId = "";
	int currCategoryLevel=0;
	String currOrgId =  "";
	/**
	 * Matches the ids "1" to "5" that initOrder gives the sort entries; 1 is the default used on
	 * first load and after reLoadData.
	 */
	int orderType = 1;
	/**
	 * Page offset sent with every product request; onRefresh and reLoadData reset it to 0.
	 */
	int offset = 0;
	/**
	 * 1 when the pending favourite request adds the item, 2 when it removes it; set in favor and
	 * read by both favourite callbacks to pick the result handling and message.
	 */
	private int operateType = 0;

	private LinearLayout searchLay;
	private OnFragmentListener mListener;

	/**
	 * While true, a fresh product reply leaves the scroll position alone; setProData clears it
	 * after an actionType 2 reply, and reLoadData sets it again.
	 */
	boolean isPullRefresh=true;
	/**
	 * Last selected titles of the three tabs, pushed back into the tab views on every onShow.
	 */
	String leftLastCategory="全部分类";
	String midLastCategory="全部商家";
	String rightLastCategory="智能排序";
	boolean isOnStartCount = true;
	/**
	 * Set by onReload and consumed by the next onShow, which clears it whether or not the network
	 * was available.
	 */
	private boolean isReload =false;



	@SuppressLint("HandlerLeak")
	Handler mHandler = new HotSaleListMessageHandler(this);

	public HotSaleListFragment() {
	}

	/**
	 * 增加
	 */
	final void addCard(MainMenuItem menuItem, String cardId) {
		// The card page reports back through HotSaleListCardListener, which is given this
		// fragment.
		CardServiceHelper.openCardPage(getActivity(), cardId, menuItem, new HotSaleListCardListener(this));
	}

	/**
	 * Linear identity search over the three tab views; returns -1 when the view is not one of
	 * them, and onRefresh then leaves every tab title unchanged.
	 */
	private int getPositon(View view) {
		int tag = -1;
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) ==view) {
				tag = i;
				break;
			}
		}
		return tag;
	}

	/**
	 * True while the pending product request is a load-more page; setProData resets it to false on
	 * every path that reaches the end or the empty-page return.
	 */
	boolean isFooter;

	/**
	 * Builds the data for the category tab: index 0 is a synthetic all-categories group with an
	 * empty id and no children, and each database category is added after it along with its child
	 * list. The head of each child list is a copy of the parent renamed with an all prefix, not
	 * the parent object itself, so the rename does not change the group name shown in
	 * goodGroupList.
	 */
	private void initCategory() {
		Category group = new Category();
		group.setCategoryId("");
		group.setCategoryName("全部分类");
		children.append(0, new LinkedList<Category>());
		goodGroupList.add(group);

		List<Category> categorys = DaoManager.getInstance2(getActivity())
				.getScanTable().getCategories();
		for (int i = 0; i < categorys.size(); i++) {
			group=categorys.get(i);
			goodGroupList.add(group);
			Category category = new Category();
			category.setCategoryId(group.getCategoryId());
			category.setCategoryLevel(group.getCategoryLevel());
			category.setCategoryName(group.getCategoryName());
			category.setParentCategoryId(group.getParentCategoryId());
			category.setDescription(group.getDescription());

			LinkedList<Category> list = DaoManager.getInstance2(getActivity())
					.getScanTable().getChildCategories(category.getCategoryId());
			category.setCategoryName("全部"+category.getCategoryName());
			list.add(0, category);
			children.append(i+1, list);
		}
	}

	/**
	 * Loads cached products first so the grid can show content before the network replies, then
	 * requests banner activities and the first product page when online. Offline, only the cache
	 * load runs and a no-network toast is shown.
	 */
	private void initData() {
		operation = ServiceProvider.getInstance(getActivity())
				.getActivityController();
		favoriteInfoOperation = ServiceProvider
				.getInstance(getActivity()).getFavorPresenter();
		goodsInfoOperation=ServiceProvider.getInstance(getActivity()).getProductDetailPresenter();

		// The add order must match the title indices 0, 1 and 2 set just below.
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray=new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全部商家");
		mTextArray.add("智能排序");
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(viewLeft.getShowText(), 0);
		expandTabView.setTitle(viewMiddle.getShowText(), 1);
		expandTabView.setTitle(viewRight.getShowText(), 2);

		initListener();

		showLoading(false);
		operation.loadProductsFromCache(mHandler,currCategoryId,currOrgId,
				orderType, offset);

		if (NetUtil.isNetworkAvailable(getActivity())) {
			AnalyticsUtils.recordStartTime("优惠商品列表");
			operation.requestActivityList(mHandler);
			operation.loadProducts(mHandler,currCategoryId,currCategoryLevel,
					currOrgId, orderType, offset, isFooter);
			// The saleList preference flag is set to false after a network request here and again
			// in onCreateView.
			PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
		} else {
			closeLoadDialog();
			showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Rebuilds the banner indicator: one dot per ad, 12 by 13 dp, with the first dot red and the
	 * rest white, all at alpha 200 of 255.
	 */
	private void initDot() {
		viewGroup.setVisibility(View.VISIBLE);
		// The array is sized from the current ad list, so onPageSelected and setCurDot index it by
		// ad position.
		dots = new ImageView[adInfos.size()];
		viewGroup.removeAllViews();
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 12.0f),
				DensityUtil.dip2px(getActivity(), 13.0f));
		params.setMargins(6, 3, 6, 3);

		for (int i = 0; i < adInfos.size(); i++) {
			dot = new ImageView(getActivity());
			dot.setLayoutParams(params);
			dots[i] = dot;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dian_red);
			} else {
				dots[i].setBackgroundResource(R.drawable.dian_white);
			}
			dot.getBackground().setAlpha(200);
			viewGroup.addView(dots[i]);
		}
	}

	/**
	 * Each tab gets its own select listener, which receives this fragment.
	 */
	private void initListener() {
		viewLeft.setOnSelectListener(new LeftTabSelectListener(this));

		viewMiddle.setOnSelectListener(new MiddleTabSelectListener(this));

		viewRight.setOnSelectListener(new RightTabSelectListener(this));
	}

	/**
	 * Builds the five sort entries; their ids "1" to "5" are the values orderType takes.
	 */
	private void initOrder() {
		for (int i = 0; i < 5; i++) {
			Category order = new Category();
			switch (i) {
			case 0:
				order.setCategoryId("1");
				order.setCategoryName("智能排序");
				break;
			case 1:
				order.setCategoryId("2");
				order.setCategoryName("优惠金额");
				break;
			case 2:
				order.setCategoryId("3");
				order.setCategoryName("离我最近");
				break;
			case 3:
				order.setCategoryId("4");
				order.setCategoryName("折扣比例");
				break;
			case 4:
				order.setCategoryId("5");
				order.setCategoryName("发布时间");
				break;
			default:
				break;
			}
			orderCategoryList.add(order);
		}
	}

	/**
	 * Rebuilds the merchant tab list in place: index 0 is all merchants with an empty id, then an
	 * entry with id "0" only when AuthService.restoreAccountUuid returns true, then one entry per
	 * card keyed by its org id. A null or empty list leaves only these fixed entries. The list is
	 * cleared and refilled, never replaced, so it stays the same object that initView handed to
	 * ViewMiddle.
	 */
	private void initOrgCategories(List<CardDetail> list) {
		orgCategories.clear();
		Category org = new Category();
		org.setCategoryId("");
		org.setCategoryName("全部商家");
		orgCategories.add(0, org);

		if (AuthService.restoreAccountUuid(getActivity())) {
			Category category = new Category();
			category.setCategoryId("0");
			category.setCategoryName("所有会员商户");
			orgCategories.add(1, category);
		}
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			CardDetail cardDetail = list.get(i);
			Category category = new Category();
			category.setCategoryId(cardDetail.getOrgId());
			// the merchant list of the products reply names each merchant by its short name
			category.setCategoryName(cardDetail.getCardTitle());
			orgCategories.add(category);
		}
	}

	/**
	 * Finds and configures every view. The three category lists must be filled before ViewLeft,
	 * ViewMiddle and ViewRight are built from them, and scal must be read before the banner and
	 * pager sizes are computed.
	 */
	private void initView() {

		btnmore = (ImageView) rootView.findViewById(R.id.button_showhome);
		btnmore.setOnClickListener(new AddCardClickListener(this));

		newFunctionImg=(ImageView) rootView.findViewById(R.id.new_fun_icon);
		newFunctionImg.setOnClickListener(new AddCardSimpleClickListener(this));
		setNewIcon();

		scal = 2.56f;
		String size= PrefsUtil.getInstance(getActivity()).getString("BannerimgSize","");
		if (!StringUtils.isEmpty(size)) {
			// A stored size that is not a valid number makes Float.parseFloat throw
			// NumberFormatException.
			scal = Float.parseFloat(size);
		}

		searchLay=(LinearLayout)rootView.findViewById(R.id.search_lay);
		searchLay.setOnClickListener(new HotSaleSearchListener(this));

		load_nodata_lay = rootView.findViewById(R.id.load_nodata);
		loadingView = (ProgressBar) rootView.findViewById(R.id.loading);

		scrollView = (StickyScrollView) rootView.findViewById(R.id.ScrollView);
		mainLay= (LinearLayout) rootView.findViewById(R.id.main_lay);

		scrollView.requestChildFocus(mainLay, null);

		scrollView.setOnBorderListener(this);
		// Footers stay hidden until setProData gets a non-empty product list.
		scrollView.setShowFooter(false);

		btnLay = (LinearLayout) rootView.findViewById(R.id.btn_lay);
		btnLay.setOnClickListener(new ScrollToPositionListener(this));

		noMoreView = (TextView) rootView.findViewById(R.id.no_more);

		pullToRefreshView = (PullAndPushToRefreshView) rootView
				.findViewById(R.id.pull_refresh_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(false);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setAnimationListener(this);

		banner = (FrameLayout) rootView.findViewById(R.id.banner_lay);
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewGroup = (LinearLayout) rootView.findViewById(R.id.viewGroup);

		// Must run after mPager is assigned, because it swaps that pager's scroller.
		initViewPage();

		// Pager and banner both get screenWidth wide and screenWidth divided by scal high.
		FrameLayout.LayoutParams pagerParams=new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth/scal));
		mPager.setLayoutParams(pagerParams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth/scal));
		banner.setLayoutParams(params);

		header = (LinearLayout) rootView.findViewById(R.id.header_lay);
		headerLine = (TextView) rootView.findViewById(R.id.header_line);

		initCategory();
		initOrgCategories(null);
		initOrder();

		expandTabView = (ExpandTabView) rootView.findViewById(R.id.expandtab_view);
		expandTabView.setHeaderView(header);
		viewLeft = new ViewLeft(getActivity(),goodGroupList,children,"全部分类");
		viewMiddle = new ViewMiddle(getActivity(),orgCategories,"全部商家");
		viewRight = new ViewRight(getActivity(),orderCategoryList,"智能排序");

		// The adapter starts with the empty adInfos list; showBanner hands it the real list when
		// banner data arrives.
		mPagerAdapter = new AdPagerAdapter(getActivity(), screenWidth,scal);
		mPagerAdapter.setmPageViews(adInfos);
		mPagerAdapter.setImageLoader(imageLoader);
		mPagerAdapter.setAdClickListener(this);
		mPager.setAdapter(mPagerAdapter);

		mPager.setOnPageChangeListener(this);

		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		adapter = new SaleGoodsGridAdapter(getActivity());
		adapter.setGoods(goodsInfos);
		// Each grid cell gets half the screen width, for two columns.
		adapter.setDefWidth(screenWidth/2);
		adapter.setiGoodsOperation(this);
		adapter.setImageLoader(imageLoader);
		adapter.setScreenWidth(screenWidth);
		adapter.setShowOrg(true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
	}

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a SpeedScroller that
     * uses an accelerating interpolator, changing the page-change animation. If the field is
     * missing or cannot be set, the error is logged and the pager keeps its default scroller.
     */
    private void initViewPage(){
        try
         {
                Field mField;
                mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                AccelerateInterpolator asd=new AccelerateInterpolator();
                SpeedScroller scroller=new SpeedScroller(mPager.getContext(),asd);
                mField.set(mPager, scroller);
         } catch (NoSuchFieldException e) {
                LogUtil.error(TAG,"initViewPager Exception "+e.toString());
         } catch (IllegalArgumentException e) {
        	 LogUtil.error(TAG,"initViewPager Exception "+e.toString());
         } catch (IllegalAccessException e) {
        	 LogUtil.error(TAG,"initViewPager Exception "+e.toString());
         }
    }

	/**
	 * When isCategory is true, the open tab popup is closed first. The tab title changes only when
	 * view is one of the three tab views and the title differs. offset always returns to 0; with
	 * isLoad the grid list is emptied and page 0 is requested with the current filters.
	 */
	final void onRefresh(View view, String title, boolean isCategory,
			boolean isLoad) {
		if (isCategory) {
			expandTabView.onPressBack();
		}
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(title)) {
			expandTabView.setTitle(title, position);
		}
		offset = 0;
		if (isLoad) {
			if (goodsInfos != null) {
				goodsInfos.clear();
			}
			operation.loadProducts(mHandler,currCategoryId,currCategoryLevel,
					currOrgId, orderType, offset, isFooter);
		}
	}

	/**
	 * Resets the category id, merchant, sort order and offset to their defaults, marks the tab
	 * views back to their default entries, and requests banner activities and the first product
	 * page again. isFooter is cleared so the reply replaces the grid.
	 */
	final void reLoadData() {
		isPullRefresh  = true;
		isFooter=false;
		currCategoryId="";
		currOrgId="";
		orderType=1;
		offset=0;
		viewLeft.setmLastCategory("全部分类");
		viewMiddle.setmLastCategory("全部商家");
		viewRight.setmLastCategory("智能排序");
		operation.requestActivityList(mHandler);
		operation.loadProducts(mHandler,currCategoryId,currCategoryLevel,
				currOrgId, orderType, offset, isFooter);
	}


	/**
	 * Out-of-range positions are ignored. Only the given dot is turned red here; onPageSelected
	 * whitens the others when the pager changes page.
	 */
	private void setCurDot(int position) {
		if (position < 0 || position > adInfos.size() - 1) {
			return;
		}

		if (dots != null && dots.length > 0) {
			dots[position].setBackgroundResource(R.drawable.dian_red);
		}
		currentIndex = position;
	}

	/**
	 * Moves the pager to an ad position; positions outside the ad list are ignored.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= adInfos.size()) {
			return;
		}
		mPager.setCurrentItem(position);
		currentIndex = position;
	}

	private void setNewIcon() {
		// The new-function icon shows until the addcard_new_function preference is stored as
		// false, because the default is true.
		boolean showNew=PrefsUtil.getInstance(getActivity()).getBoolean("addcard_new_function", true);
		if (newFunctionImg!=null) {
			if (showNew) {
				newFunctionImg.setVisibility(View.VISIBLE);
			} else {
				newFunctionImg.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	final void setProData(Map<String, Object> result,int actionType) {
		noMoreView.setVisibility(View.GONE);
		if (result != null && result.size() > 0) {
			if (result.containsKey("allOrg")) {
				List<CardDetail> cardDetails = (List<CardDetail>) result
						.get("allOrg");
				initOrgCategories(cardDetails);
			}
			if (result.containsKey("products")) {
				List<GoodsInfo> tempList = (List<GoodsInfo>) result
						.get("products");
				if (isFooter) {
					if (tempList != null && tempList.size() == 0) {
						noMoreView.setVisibility(View.VISIBLE);
						pullToRefreshView.setShowFooter(false);
						scrollView.setShowFooter(false);
						isFooter=false;
						return;
					}
					goodsInfos.addAll(tempList);
				} else {
					// The result list itself becomes goodsInfos and is handed to the adapter
					// below, so later load-more pages append into the same list the adapter shows.
					// A null tempList is replaced by an empty list.
					goodsInfos.clear();
					goodsInfos = tempList != null ? tempList : new ArrayList<GoodsInfo>();

					if (!isPullRefresh) {
						if (banner.getVisibility() == View.VISIBLE) {
							scrollView.scrollTo(0, (int) (screenWidth / scal)+DensityUtil.dip2px(getActivity(), 5.0f));
						} else {
							scrollView.scrollTo(0, 0);
						}
					}
				}
				// Footers, and with them load-more, are offered only when the list has items.
				if (goodsInfos != null && goodsInfos.size() == 0) {
					pullToRefreshView.setShowFooter(false);
					scrollView.setShowFooter(false);
				}else {
					pullToRefreshView.setShowFooter(true);
					scrollView.setShowFooter(true);
				}

				if (goodsInfos != null && goodsInfos.size() > 0) {
					gridView.setVisibility(View.VISIBLE);
					load_nodata_lay.setVisibility(View.GONE);
					// A load-more page only needs a notify because the adapter already holds this
					// list; a fresh reply is a new list object, so it is set on the adapter and
					// the adapter is rebound.
					if (isFooter) {
						adapter.notifyDataSetChanged();
					}else {
						adapter.setGoods(goodsInfos);
						gridView.setAdapter(adapter);
					}
				}else {
					gridView.setVisibility(View.GONE);
					load_nodata_lay.setVisibility(View.VISIBLE);
				}

				// The grid height is recomputed after every product change, with 12 dp passed as
				// the spacing.
				ListViewUtils.setGridViewHeight(gridView, DensityUtil.dip2px(getActivity(), 12.0f));
			}
		}
		isFooter = false;
		if(actionType==2){
			isPullRefresh  = false;
		}
	}

	/**
	 * Sets the orgList, favList and favgoodList preference flags to true after a coupon request
	 * that reloads the products.
	 */
	final void setRefKey() {
		PrefsUtil.getInstance(getActivity()).putBoolean("orgList", true);
		PrefsUtil.getInstance(getActivity()).putBoolean("favList", true);
		PrefsUtil.getInstance(getActivity()).putBoolean("favgoodList", true);
	}

	/**
	 * Replaces the ad list with the given one. With ads, any queued rotation message is dropped,
	 * the banner and divider are shown, the pager is resized and rebound, and rotation restarts.
	 * With null or no ads, the banner, divider and dots are hidden. The old list is cleared before
	 * being replaced.
	 */
	final void showBanner(List<AdInfo> list) {
		if (adInfos != null) {
			adInfos.clear();
		}
		viewGroup.removeAllViews();
		mPager.setCurrentItem(0);
		currentIndex = 0;

		adInfos = list;
		if (adInfos != null && adInfos.size() > 0) {
			viewHandler.removeMessages(1);
			banner.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams pagerParams=new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth/scal));
			mPager.setLayoutParams(pagerParams);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
			// Bottom margin of 6 raw pixels under the banner.
			params.bottomMargin = 6;

			headerLine.setVisibility(View.VISIBLE);
			if (mPagerAdapter == null) {
				mPagerAdapter = new AdPagerAdapter(getActivity(), screenWidth,scal);
			}
			mPagerAdapter.setmPageViews(adInfos);
			mPagerAdapter.setImageLoader(imageLoader);
			mPagerAdapter.setAdClickListener(HotSaleListFragment.this);
			mPager.setAdapter(mPagerAdapter);
			mPager.setOnPageChangeListener(HotSaleListFragment.this);

			startAD();
		} else {
			if (adInfos != null) {
				adInfos.clear();
			}
			banner.setVisibility(View.GONE);
			headerLine.setVisibility(View.GONE);
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when the code is one of four known activity codes and has been handled: three
	 * show a specific message, and "4147" opens the coupon dialog through the host listener
	 * instead. For any other code, including null or empty, it returns false and the caller shows
	 * its own failure message.
	 */
	private boolean showErrorTip(String code) {
		boolean flag = true;
		if (!StringUtils.isEmpty(code) && code.equals("4144")) {
			showToast(getString(R.string.activity_del),Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(code) && code.equals("4145")) {
			showToast(getString(R.string.activity_parse),Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(code) && code.equals("4146")) {
			showToast(getString(R.string.activity_expire),Toast.LENGTH_SHORT);
		} else if ("4147".equals(code)){
			if (mListener!=null) {
				mListener.showRecCouponDialog();
			}
		}else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Offers to claim the coupon right after a successful favourite. Tapping outside does not
	 * dismiss it; the positive button hands the goods to CouponReceiveClickListener.
	 */
	private void showReceiveDialog(final GoodsInfo goodsInfo) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage("已收藏成功！ 该商品有优惠券，可享受更低价，确认领取吗？")
				.setPositiveButton("我要领取", new CouponReceiveClickListener(this,goodsInfo))
				.setNegativeButton("下次再说", new EmptyDialogClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 开启轮播
	 */
	private void startAD() {
		isRunning = true;
		if (adInfos.size() > 1) {
			viewHandler.sendEmptyMessageDelayed(1, 5000);
			initDot();
		}
	}


	/**
	 * Cancels pending HTTP tasks and records the tapped item and its cell before adding one unit
	 * of it to the cart. Offline, only a toast is shown.
	 */
	@Override
	public void add(int position, BaseHolder holder,Drawable drawable,
			int[] position1) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currGoodsInfo = goodsInfos.get(position);
		currHolder = (SaleGoodsGridAdapter.Holder) holder;
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		} else {
			GoodsUtil.addShopCart(goodsInfoOperation, getActivity(),
					mHandler, currGoodsInfo, 1);
		}
	}

	@Override
	public void count(int position, BaseHolder holder) {
		currGoodsInfo = goodsInfos.get(position);
		currHolder = (SaleGoodsGridAdapter.Holder) holder;
		GoodsUtil.count(getActivity());
	}

	@Override
	public void favor(int position, BaseHolder holder) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currHolder = (SaleGoodsGridAdapter.Holder) holder;
		operationIndex = position;
		currGoodsInfo = goodsInfos.get(operationIndex);
		favoriteInfoOperation.setListener(this);
		if (currGoodsInfo.getIsCollected()==0) {
			operateType = 1;
		}else {
			operateType = 2;
		}

		ActivityInfo activityInfo=DaoManager2.getInstance(PassCardApplication.getInstance()).getBaseCouponTable().queryActivity(currGoodsInfo.getActivityId(),currGoodsInfo.getCardId());
		if (activityInfo!=null) {
			int status = activityInfo.getStatus();
			String enddate = activityInfo.getEndDate();
			boolean over = DateUtils.compareTime(
					DateUtils.currentDateTime(), enddate) > 0;

			if (!(status == 0 && !over)) {
				showToast("活动已失效！", Toast.LENGTH_SHORT);
				return;
			}
		}

		// For this fixed account value, the success path runs locally without any network request.
		if ("123456789".equals(AuthInternalFactory.getCurrentAccount(getActivity()))) {
			onFavRequestSucess();
			return;
		}

		if (!NetUtil.isNetworkAvailable(getActivity())) {
			showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
		} else {
			// The loading dialog opened here is closed by onFavRequestSucess or
			// onFavRequestFailed.
			createLoadingDialog(getActivity(), "", false, false);
			if (currGoodsInfo.getIsCollected()==0) {
				favoriteInfoOperation.manageFavor(currGoodsInfo.getActivityId(),operateType,2,
						currGoodsInfo.getOrgId(), currGoodsInfo.getGoodsId(), currGoodsInfo.getCardId());
			} else {
				favoriteInfoOperation.manageFavor(currGoodsInfo.getActivityId(),operateType,2,
						currGoodsInfo.getOrgId(), currGoodsInfo.getGoodsId(), currGoodsInfo.getCardId());
			}
		}
	}

	@Override
	public void share(int position, BaseHolder holder) {
	}

	/**
	 * Item and grid cell of the last grid action, so callbacks can redraw just that cell through
	 * adapter.setView.
	 */
	GoodsInfo currGoodsInfo;
	SaleGoodsGridAdapter.Holder currHolder;
	/**
	 * 当前操作标识
	 */
	private int operationIndex;

	/**
	 * 登录
	 */
	protected void loginFromSaleList() {
		// Login results come back through HotSaleListAuthListener, which receives this fragment.
		AuthService.openLoginPage(getActivity(), MainMenuItem.INDEX, new HotSaleListAuthListener(this));
	}

	@Override
	public void onADClick(int curIndex,AdInfo adInfo) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		setCurView(curIndex);
		setCurDot(curIndex);

		ActivityInfo activityInfo = null;
		if (!StringUtils.isEmpty(adInfo.getActivityId())) {
			activityInfo = DaoManager2
					.getInstance(PassCardApplication.getInstance())
					.getBaseCouponTable()
					.queryActivity(adInfo.getActivityId(),adInfo.getCardId());
		}
		if (activityInfo==null) {
			showToast("没有活动信息！", Toast.LENGTH_SHORT);
			return;
		}

		isOnStartCount = true;
		Intent intent = null;
		if (activityInfo != null) {

			switch (activityInfo.getActivityType()) {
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
				return;
			}

			intent.putExtra("orgId", activityInfo.getOrgId());
			intent.putExtra("activity", activityInfo);
			intent.putExtra("isShowMenu", false);
			startActivityForResult(intent, 36);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 16:
				if (data != null&&goodsInfos!=null&&goodsInfos.size()>0) {
					GoodsInfo goods = goodsInfos.get(operationIndex);
					goods.setIsCollected(data.getIntExtra("isCollected", 0));
					if (currHolder != null&&goods!=null) {
						adapter.setView(currHolder, goods);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onAnimationEnd() {
		// After the footer animation ends, HotSaleScrollRunnable is posted on mHandler with a 200
		// ms delay.
		mHandler.postDelayed(new HotSaleScrollRunnable(this), 200);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListener");
		}
	}

	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (!expandTabView.onPressBack()) {
			getActivity().finish();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onBottom() {
		if (pullToRefreshView != null) {
			scrollView.setCurrentState(4);
			pullToRefreshView.footerRefreshing();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_pro_list, null);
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

		if (mViewArray!=null) {
			mViewArray.clear();
			mViewArray=null;
		}
		if (orderCategoryList != null) {
			orderCategoryList.clear();
			orderCategoryList= null;
		}

		if (orgCategories!=null) {
			orgCategories.clear();
			orgCategories=null;
		}

		if (goodGroupList!=null) {
			goodGroupList.clear();
			goodGroupList=null;
		}
		if (children != null) {
			children.clear();
			children = null;
		}

		if (adInfos != null) {
			adInfos.clear();
			adInfos = null;
		}
		if (goodsInfos != null) {
			goodsInfos.clear();
			goodsInfos = null;
		}

	}

	@Override
	public void onFavRequestFailed(String code) {
		closeLoadDialog();
		if (!showErrorTip(code)) {
			if (operateType==1) {
				showToast(R.string.fav_failed,
						Toast.LENGTH_SHORT);
			}else if (operateType==2) {
				showToast(R.string.del_fav_failed,
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onFavRequestSucess() {
		closeLoadDialog();
		if (operateType==1) {
			GoodsInfo goods = goodsInfos.get(operationIndex);
			goods.setIsCollected(1);
			goods.setCollectTime(DateUtils.currentDateTime());
			DaoManager2.getInstance(getActivity()).getOrgTable().deleteByGoodsId(goods.getGoodsId());
			DaoManager2.getInstance(getActivity()).getOrgTable().insert(goods);

			if (currHolder != null&&goods!=null) {
				adapter.setView(currHolder, goods);
			} else {
				adapter.notifyDataSetChanged();
			}

			if (!StringUtils.isEmpty(goods.getCouponId())&&goods.getCouponStatus()!=3
					&&DaoManager2.getInstance(getActivity()).getPointTable().queryCoupon(goods.getCouponId(), goods.getCardId())==null) {
				showReceiveDialog(goods);
			} else {
				showToast(R.string.fav_success,
						Toast.LENGTH_SHORT);
			}
		}else if (operateType==2) {
			GoodsInfo goods = goodsInfos.get(operationIndex);
			goods.setIsCollected(0);
			DaoManager2.getInstance(getActivity()).getOrgTable().delete(goods.getGoodsId(),goods.getActivityId(),goods.getCardId());

			if (currHolder != null&&goods!=null) {
				adapter.setView(currHolder, goods);
			} else {
				adapter.notifyDataSetChanged();
			}
			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onFooterRefresh(PullAndPushToRefreshView view) {
		pullToRefreshView.postDelayed(new HotSaleListLoadMoreRunnable(this), 1000);
	}

	@Override
	public void onHeaderRefresh(PullAndPushToRefreshView view) {
		pullToRefreshView.postDelayed(new HotSaleListReloadRunnable(this), 1000);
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
		LogUtil.debug(TAG, "HotSaleListFragment onHide()------------------------");
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		countPageTime(startTime, "HotSaleListFragment", startDate, "");
		if (viewHandler != null) {
			viewHandler.removeMessages(1);
			isRunning = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currHolder = (SaleGoodsGridAdapter.Holder) view.getTag();
		try {
			isOnStartCount = true;
			GoodsInfo goodsInfo = goodsInfos.get(position);
			if (goodsInfo!=null) {
				operationIndex = position;
				Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("orgId", goodsInfo.getOrgId());
				intent.putExtra("orgName", goodsInfo.getOrgName());
				intent.putExtra("viewType", 0);
				startActivityForResult(intent,16);
			}
		} catch (Exception e) {
			LogUtil.error(TAG,"onItemClick Exception :"+e.toString());
		}
	}

	@Override
	public void onLogin() {
		super.onLogin();
		reLoadData();
	}

	@Override
	public void onNetWorkError() {
		if (isFooter) {
			pullToRefreshView.onFooterRefreshComplete();
			scrollView.setCurrentState(1);
		}else {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		closeLoadDialog();
		if (banner.getVisibility() == View.GONE) {
			headerLine.setVisibility(View.GONE);
		}
		if (goodsInfos == null || goodsInfos.size() == 0) {
			gridView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[position].setBackgroundResource(R.drawable.dian_red);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.dian_white);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onReceiveFailed(String code,boolean isLoad) {
		if(isLoad){
			setRefKey();
			createLoadingDialog(getActivity(), "", false, false);
			isFooter = false;
			operation.loadProducts(mHandler,currCategoryId,currCategoryLevel,
					currOrgId, orderType, 0, isFooter);
		}
		if (!StringUtils.isEmpty(code)) {
			if (code.equals("4142")) {
				showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			} else if (code.equals("4143")) {
				showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			} else if (code.equals("4144")) {
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			} else if (code.equals("4145")) {
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			} else if (code.equals("4146")) {
				showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			} else if (code.equals("4147")){
				if (mListener != null) {
					mListener.showRecCouponDialog();
				}
			}else {
				showToast(getString(R.string.use_coupon_failed),Toast.LENGTH_SHORT);
			}
		}else {
			showToast(getString(R.string.use_coupon_failed),Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onReceiveSucess(CouponInfo bean,boolean isLoad) {
		if (bean.getCouponType()==2) {
			showToast(getString(R.string.online_user_tip), Toast.LENGTH_SHORT);
		}else {
			showToast(getString(R.string.use_coupon1), Toast.LENGTH_SHORT);
		}
		if (isLoad) {
			setRefKey();
			createLoadingDialog(getActivity(), "", false, false);
			isFooter = false;
			operation.loadProducts(mHandler,currCategoryId,currCategoryLevel,
					currOrgId, orderType, 0, isFooter);
		}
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
		LogUtil.debug(TAG, "HotSaleListFragment onShow()------------------------");
		if (viewHandler != null) {
			viewHandler.sendEmptyMessage(1);
			isRunning = true;
		}
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		mTracker.setScreenName("C-15_优惠商品列表");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        
		viewLeft.setmLastCategory(leftLastCategory);
		viewMiddle.setmLastCategory(midLastCategory);
		viewRight.setmLastCategory(rightLastCategory);
		
		
		setNewIcon();
		if (isReload) {
			if (NetUtil.isNetworkAvailable(getActivity())) {
				initOrgCategories(null);
				scrollView.scrollTo(0, 0);
				goodsInfos.clear();
				adapter.setGoods(goodsInfos);
				showLoading(false);
				reLoadData();
			}
			isReload=false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onTop() {

	}

	/**
	 * Drives banner rotation; message 1 is the only what value this class sends to it or removes
	 * from it.
	 */
	final Handler viewHandler = new AdPagerHandler(this);

}
