/*
 * Shows a grid of goods for one category, filtered by a store and by a sub-category picked from
 * two drop-down panels, with paging, an add-to-cart action and a link to each item's detail
 * screen. onCreate runs initView before initData, because initData writes into the views it finds.
 * initData works out the category chain (parent, second level, optional third level) from the
 * intent and the local category table, then builds both panels and starts the first load through
 * onRefresh. Loads are posted as delayed runnables, and setProData takes a loaded page and either
 * replaces the list or, when isFooter is set, appends to it. The store choice and the all-stores
 * flag live in static fields of IndexFragment, so they are shared with that screen and outlast
 * this one.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.OrgSyncHandler;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.CategoryOneSelAdapter;
import com.valnefen.view.page.adapter.CategoryTwoSelAdapter;
import com.valnefen.view.page.adapter.OrgSelAdapter;
import com.valnefen.view.page.adapter.SaleGoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, grid-item, scroll and border listener, and as the goods adapter's
 * IGoodsOperation callback.
 */
public class CategoryDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,IGoodsOperation,MyScrollView.ScrollListener,OnBorderListener {
	private static final String TAG = "CategoryDetailActivity";
	private TextView searchView;

	private TextView numberView;
	FrameLayout cartLay;
	// 机构商品相关
	private LinearLayout searchLay;
	private LinearLayout header;
	
	TextView categroyTextView;
	ImageView categroyImageView;
	TextView orgTextView;

	private LinearLayout viewLeft;
	private LinearLayout viewMiddle;
	ImageView orgImageView;

	GridView gridView;
	private ImageView allorgImageView;
	private LinearLayout viewRight;

	View categroyLay;
	LinearLayout loadMoreLayout;
	private TextView noMoreView;
	View orgLay;
	private ProductDetailPresenter goodsInfoOperation;
	/**
	 * Message code sent to mHandler when the top button is tapped.
	 */
	private final static int SCORLL = 10;
	
	View noCategoryDateView;// 没有所选的分类的布局
	View noOrgDateView;// 没有商铺的布局
	AnimationUtil animationUtil;
	
	private ImageView topView;

	private Category category;
	/**
	 * Categories shown in the first panel list, loaded by parent id in initCategoryPopupWindow.
	 */
	List<Category> parentCategoryList = new ArrayList<Category>();
	/**
	 * Sub-categories of mTwoCategoryId shown in the second panel list, with an added "all" entry
	 * at index 0.
	 */
	List<Category> categoryList = new ArrayList<Category>();
	CategoryOneSelAdapter categoryAdapter1;
	CategoryTwoSelAdapter categoryAdapter2;
	/**
	 * Store and category ids come from the intent in initData. The store values may then be
	 * replaced by the selection held in IndexFragment.
	 */
	String mOrgId = "";
	String mStoreId = "";
	String mOrgName = "";
	String mCategoryName = "";
	private String mCategoryId;
	String mThreeCategoryId = "";

	private String mParentCategoryId;
	String mTwoCategoryId;
	String mTwoCategoryName;

	OrgSelAdapter orgSelAdapter;
	GoodsInfo currInfo;

	SaleGoodsGridAdapter adapter;
	ListView listView;
	ListView listView2;

	OrgSyncHandler operation;
	TextView noDataTextView;
	private Button allOrgButton;

	List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();

	boolean isPullRefresh = true;// 是否下拉刷新
	int offset = 0;
	/**
	 * Category id and level passed to every onRefresh call.
	 */
	String currCategoryId = "";
	int currCategoryLevel;
	private LinearLayout selectLay;
	MyScrollView scrollView;
	private StringBuffer stores = new StringBuffer();
	/**
	 * Receives the SCORLL message and is handed to AnimationUtil and GoodsUtil.addShopCart.
	 */
	Handler mHandler = new CategoryDetailHandler(this);
	/**
	 * Positions of the selected rows in the two panel lists, used to scroll each list to its
	 * selection.
	 */
	int oneIndex = 0;
	int twoIndex = 0;
	/**
	 * When true, the next setProData call appends a page instead of replacing the list. Every path
	 * through setProData sets it back to false.
	 */
	boolean isFooter ;
	/**
	 * Item holder, image and start position kept from the last add() call that passed the network
	 * check.
	 */
	SaleGoodsGridAdapter.Holder currGoodHolder;
	Drawable drawable;
	int [] start_location;
	/**
	 * Set in onItemClick and read in onActivityResult, so the returned result updates the item
	 * that was opened.
	 */
	private SaleGoodsGridAdapter.Holder currHolder;
	private int operationIndex;


	/**
	 * Builds the category panel. mTwoCategoryId must be non-null here, because equals is called on
	 * it for every row.
	 */
	private void initCategoryPopupWindow() {
		categroyLay = findViewById(R.id.categroy_sel_lay);
		listView = (ListView) findViewById(R.id.listView);
		parentCategoryList = DaoManager.getInstance2(this).getScanTable()
				.getCategoryList(mParentCategoryId);
		categoryAdapter1 = new CategoryOneSelAdapter(this);
		// Marks only the row whose id equals mTwoCategoryId as selected and records its position
		// and name. If no row matches, oneIndex stays at its current value.
		for (int i = 0; i < parentCategoryList.size(); i++) {
			Category category = parentCategoryList.get(i);
			if (mTwoCategoryId.equals(category.getCategoryId())) {
				oneIndex = i;
				mTwoCategoryName = category.getCategoryName();
				category.setSelect(true);
			} else {
				category.setSelect(false);
			}

		}
		categoryAdapter1.setInfos(parentCategoryList);
		listView.setAdapter(categoryAdapter1);
		listView.setSelectionFromTop(oneIndex, 0);
		listView.setOnItemClickListener(new CategoryDetailParentItemListener(
				this));


		listView2 = (ListView) findViewById(R.id.listView2);

		// The adapter must exist before setThreeCategroy, which hands the list to categoryAdapter2
		// and sets twoIndex for the scroll below.
		categoryAdapter2 = new CategoryTwoSelAdapter(this);
		setThreeCategroy();
		listView2.setAdapter(categoryAdapter2);
		listView2.setSelectionFromTop(twoIndex, 0);
		listView2.setOnItemClickListener(new CategoryDetailCategoryItemListener(
				this));

		categroyLay
				.setOnClickListener(new CategoryDetailCategoryHideListener(this));
	}

	/**
	 * Reads the intent, resolves the category chain, applies the shared store selection, builds
	 * both panels and starts the first load.
	 */
	private void initData() {
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getOrgSyncHandler();
		goodsInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getProductDetailPresenter();
		mOrgId = getIntent().getStringExtra("orgId");
		mOrgName = getIntent().getStringExtra("orgName");
		mStoreId = getIntent().getStringExtra("storeId");
		mParentCategoryId = getIntent().getStringExtra("parentCategoryId");
		mCategoryName = getIntent().getStringExtra("categoryName");
		mCategoryId = getIntent().getStringExtra("categoryId");
		mTwoCategoryId = getIntent().getStringExtra("twoCategoryId");
		currCategoryLevel = getIntent()
				.getIntExtra("currCategoryLevel", 0);
		// At level 1 the first entry returned by getCategoryList for the given id becomes the
		// second-level category, and its own level replaces currCategoryLevel.
		if (currCategoryLevel == 1) {
			category = DaoManager.getInstance2(getApplicationContext())
					.getScanTable().getCategoryList(mCategoryId).get(0);
			if (category != null) {
				currCategoryId = category.getCategoryId();
				currCategoryLevel = category.getCategoryLevel();
				mCategoryName = category.getCategoryName();
				mTwoCategoryName = category.getCategoryName();
				mTwoCategoryId = category.getCategoryId();
				mParentCategoryId = category.getParentCategoryId();
			}
		} else {
			category = DaoManager.getInstance2(getApplicationContext())
					.getScanTable().getCategory(mCategoryId);
			if (category != null) {
				if (category.getCategoryLevel() == 2) {
					currCategoryId = category.getCategoryId();
					currCategoryLevel = category.getCategoryLevel();
					mCategoryName = category.getCategoryName();
					mTwoCategoryName = category.getCategoryName();
					mTwoCategoryId = category.getCategoryId();
					mParentCategoryId = category.getParentCategoryId();
				} else if (category.getCategoryLevel() == 3) {
					mThreeCategoryId = category.getCategoryId();
					currCategoryId = category.getCategoryId();
					currCategoryLevel = category.getCategoryLevel();
					mCategoryName = category.getCategoryName();
					mTwoCategoryId = category.getParentCategoryId();
					Category twoCategory = DaoManager.getInstance2(getApplicationContext())
							.getScanTable().getCategory(mTwoCategoryId);
					mTwoCategoryName = twoCategory.getCategoryName();
					mParentCategoryId = twoCategory.getParentCategoryId();
				}
			}
		}
		// A non-empty store selection from IndexFragment overrides each matching intent extra.
		if (!StringUtils.isEmpty(IndexFragment.selOrgName)) {
			mOrgName = IndexFragment.selOrgName;
		}

		if (!StringUtils.isEmpty(IndexFragment.selOrgId)) {
			mOrgId = IndexFragment.selOrgId;
		}

		if (!StringUtils.isEmpty(IndexFragment.selStroeId)) {
			mStoreId = IndexFragment.selStroeId;
		}
		orgTextView.setText(mOrgName);
		categroyTextView.setText(mCategoryName);
		// The search label shows the parent category's name, or the current category's name if the
		// parent is not found.
		Category single = DaoManager.getInstance2(getApplicationContext())
				.getScanTable().getCategory(mParentCategoryId);
		if (single != null) {
			searchView.setText(single.getCategoryName());
		} else if (category != null){
			searchView.setText(category.getCategoryName());
		}
		// Both panels are built only after the ids above are final, since they select rows by
		// those ids.
		initOrgPopupWindow();
		initCategoryPopupWindow();

		// With all stores selected, the store control is greyed and the first load uses org id "0"
		// and an empty store id instead of the chosen store.
		if (IndexFragment.isSelAllOrg) {
			allorgImageView.setImageResource(R.drawable.all_org_sel);
			orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
			orgImageView.setImageResource(R.drawable.category_jiantou_gray);
			onRefresh(currCategoryId,  currCategoryLevel, "0", "");
		} else {
			onRefresh(currCategoryId,  currCategoryLevel, mOrgId,
					mStoreId);
		}
		setNum();
	}

	/**
	 * Builds the store panel from the shared IndexFragment.orgInfos list. Only the store whose
	 * card id equals mOrgId is enabled; the flags are set on the shared objects themselves.
	 */
	private void initOrgPopupWindow() {
		orgLay = findViewById(R.id.org_sel_lay);
		ListView listMainView = (ListView) findViewById(R.id.list_main);
		orgSelAdapter = new OrgSelAdapter(this);
		for (int i = 0; i < IndexFragment.orgInfos.size(); i++) {
			CardDetail org = IndexFragment.orgInfos.get(i);
			if (mOrgId.equals(org.getCardId())) {
				org.setEnabled(true);
			} else {
				org.setEnabled(false);
			}

		}
		orgSelAdapter.setInfos(IndexFragment.orgInfos);
		listMainView.setAdapter(orgSelAdapter);
		listMainView.setOnItemClickListener(new CategoryDetailOrgItemListener(
				this));
		orgLay.setOnClickListener(new CategoryDetailOrgHideListener(this));
	}

	/**
	 * Finds and wires every view and sets up the goods adapter. The grid and cart stay hidden
	 * until setProData has goods to show.
	 */
	private void initView() {
		// AnimationUtil is created only once, even if initView runs again.
		if (animationUtil == null) {
			animationUtil = new AnimationUtil(this, this,
					mHandler, screenWidth);
		}
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mBackView.setVisibility(View.VISIBLE);
		loadingView = (ProgressBar) findViewById(R.id.loading);
		numberView = (TextView) findViewById(R.id.number);
		cartLay = (FrameLayout) findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);
		topView = (ImageView) findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);
		animationUtil.setCartView(cartLay);
		selectLay = (LinearLayout) findViewById(R.id.select_lay);
		searchView = (TextView) findViewById(R.id.search);
		searchLay = (LinearLayout) findViewById(R.id.search_lay);
		searchLay.setOnClickListener(new CategoryDetailSearchListener(this));

		mHomeView = (ImageView) findViewById(R.id.home_btn);
		mHomeView.setVisibility(View.VISIBLE);
		mHomeView.setOnClickListener(this);
		viewLeft = (LinearLayout) findViewById(R.id.category_lay);
		viewMiddle = (LinearLayout) findViewById(R.id.org_lay);
		viewRight = (LinearLayout) findViewById(R.id.allorg_lay);
		viewRight.setOnClickListener(this);
		viewLeft.setOnClickListener(this);
		viewMiddle.setOnClickListener(this);
		categroyTextView = (TextView) findViewById(R.id.category_txt);
		orgTextView = (TextView) findViewById(R.id.org_txt);
		allorgImageView = (ImageView) findViewById(R.id.allorg_img);

		orgImageView = (ImageView) findViewById(R.id.org_img);
		categroyImageView = (ImageView) findViewById(R.id.category_img);
		  scrollView = (MyScrollView) findViewById(R.id.scrollview);
        scrollView.setOnBorderListener(this);
        scrollView.setShowFooter(false);
        scrollView.setScrollListener(this);
		noCategoryDateView = findViewById(R.id.categroy_nodata);
		noCategoryDateView.setVisibility(View.GONE);
		noOrgDateView = findViewById(R.id.org_category_nodata);
		noOrgDateView.setVisibility(View.GONE);
		noDataTextView = (TextView) findViewById(R.id.no_data);
		allOrgButton = (Button) findViewById(R.id.all_org);
		allOrgButton.setOnClickListener(this);
		noMoreView = (TextView) findViewById(R.id.no_more);
		loadMoreLayout = (LinearLayout) findViewById(R.id.load_more);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        adapter = new SaleGoodsGridAdapter(this);
        // The adapter starts with the same list object as goodsInfos.
        adapter.setGoods(goodsInfos);
        // Default cell width is half the screen; on a 1080-pixel-wide screen that is 540.
        adapter.setDefWidth(screenWidth/2);
        adapter.setiGoodsOperation(this);
        adapter.setImageLoader(imageLoader);
        adapter.setScreenWidth(screenWidth);
        adapter.setShowOrg(true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVisibility(View.GONE);
		cartLay.setVisibility(View.GONE);
	}

	/**
	 * Called from onResume, so changes made on other screens show up in the grid and the cart
	 * badge.
	 */
	private void onRefData(){
		if(adapter != null)
			adapter.notifyDataSetChanged();
		setNum();
	}
	/**
	 * Shows the spinner and posts the load to loadMoreLayout's queue, so it runs on the main
	 * thread 500 ms later.
	 */
	final void onRefresh(String categoryId,  int level,
			String orgId, String strore) {
		loadingView.setVisibility(View.VISIBLE);
		loadMoreLayout.postDelayed(new CategoryDetailLoadRunnable(this, categoryId, level, orgId, strore), 500);
		
	}

	/**
	 * Cart badge: empty when the stored goods count is 0 or less, the exact count up to 999, and
	 * "999+" above that, so a count of 1000 shows "999+".
	 */
	final void setNum() {
		int num = DaoManager2.getInstance(getApplicationContext())
				.getGoodsTable().getCount();
		if (num > 0) {
			if (num > 999) {
				numberView.setText("999+");
			} else {
				numberView.setText(num + "");
			}
		} else {
			numberView.setText("");
		}
	}
	/**
	 * Hides both footer indicators first, so a new load or a new bottom event can show them again.
	 */
	final void setProData(List<GoodsInfo> datas, final int offsets) {
        noMoreView.setVisibility(View.GONE);
        loadMoreLayout.setVisibility(View.INVISIBLE);
        if (isFooter) {
            // A non-null empty page in append mode means the end was reached. It shows the "no
            // more" text, turns the footer off and returns without touching the grid.
            if (datas != null && datas.size() == 0) {
                noMoreView.setVisibility(View.VISIBLE);
                isFooter = false;
                scrollView.setShowFooter(false);
                return;
            }
                goodsInfos.addAll(datas);
        } else {
        	// In replace mode the old data is cleared and the field then points at the new list,
        	// which may be null. The footer is shown only when that first page has goods.
        	if (adapter != null) {
				adapter.clearData();
			}
            goodsInfos.clear();
            goodsInfos = datas;
            if (goodsInfos == null || goodsInfos.size() == 0) {
                scrollView.setShowFooter(false);
            } else {
                scrollView.setShowFooter(true);
            }
        }
        if (goodsInfos != null && goodsInfos.size() > 0) {
        	gridView.setVisibility(View.VISIBLE);
    		cartLay.setVisibility(View.VISIBLE);
    		noCategoryDateView.setVisibility(View.GONE);
			noOrgDateView.setVisibility(View.GONE);
        	// When appending, only a notify is needed; when replacing, the adapter first gets the
        	// new list reference.
        	if (isFooter) {
        		adapter.notifyDataSetChanged();
			} else {
				adapter.setGoods(goodsInfos);
				adapter.notifyDataSetChanged();
			}
		} else {
			gridView.setVisibility(View.GONE);
    		cartLay.setVisibility(View.GONE);
			// The empty view depends on the all-stores flag. A single store gets a message that
			// includes its name.
			if (IndexFragment.isSelAllOrg) {
				noOrgDateView.setVisibility(View.GONE);
				noCategoryDateView.setVisibility(View.VISIBLE);
			} else {
				noCategoryDateView.setVisibility(View.GONE);
				noDataTextView.setText(mOrgName + "在此分类下暂无商品，逛逛其他商家吧~");
				noOrgDateView.setVisibility(View.VISIBLE);
			}
		}
        isFooter = false;
    }

	/**
	 * Loads the sub-categories of mTwoCategoryId and inserts a synthetic "all categories" entry
	 * with an empty id at index 0. Because of that insert, a match at sub-list position 2 becomes
	 * twoIndex 3.
	 */
	final void setThreeCategroy() {
		categoryList = DaoManager.getInstance2(this).getScanTable()
				.getSubCategoryList(mTwoCategoryId);
		Category category = new Category();
		category.setCategoryName("全部分类");
		category.setCategoryId("");
		categoryList.add(0, category);
		// With no third-level id, the synthetic first entry is the one selected. When an id is
		// given but matches nothing, twoIndex keeps its earlier value.
		if (!StringUtils.isEmpty(mThreeCategoryId)) {
			for (int i = 0; i < categoryList.size(); i++) {
				Category info = categoryList.get(i);
				if (mThreeCategoryId.equals(info.getCategoryId())) {
					twoIndex = i;
					info.setSelect(true);
				} else {
					info.setSelect(false);
				}
			}
		} else {
			categoryList.get(0).setSelect(true);
		}
		categoryAdapter2.setInfos(categoryList);
	}

	
	@Override
	public void count(int position, BaseHolder holder) {
		
		
	}

	@Override
	public void share(int position, BaseHolder holder) {
		
		
	}

	/**
	 * Closes any loading dialog and cancels all pending HttpTaskManager tasks before adding the
	 * tapped item to the cart.
	 */
	@Override
	public void add(int position, BaseHolder holder, Drawable drawable,
			int[] start_location) {
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currInfo = goodsInfos.get(position);
		this.currGoodHolder = (SaleGoodsGridAdapter.Holder) holder;
		// With no network, a toast is shown and nothing is stored or sent. Note that currInfo and
		// currGoodHolder are already set by this point.
		if (!NetUtil.isNetworkAvailable(PassCardApplication.getInstance())) {
			this.showToast(R.string.contact_network_no_net_tip, 0);
			return;
		}else {
			this.drawable = drawable;
			this.start_location = start_location;
			GoodsUtil.addShopCart(goodsInfoOperation, this, mHandler, currInfo, 1);
		}
		
	}
	@Override
	public void favor(int position, BaseHolder holder) {
	}
	/**
	 * Request 16 is the goods detail screen opened from onItemClick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 16:
				// Writes the returned int extra named "isCollected" (default 0) into the opened
				// item through setMaxBuy. It then redraws only that cell when its holder is known,
				// otherwise the whole grid.
				if (data != null && goodsInfos != null && goodsInfos.size() > 0) {
					GoodsInfo info = goodsInfos.get(operationIndex);
					info.setMaxBuy(data
							.getIntExtra("isCollected", 0));
					if (currHolder != null && info != null) {
						adapter.setView(currHolder, info);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called when the scroll view reaches its bottom. The INVISIBLE check acts as a guard: making
	 * the layout VISIBLE blocks repeat triggers until setProData or onNetWorkError hides it again.
	 */
	@Override
	public void onBottom() {
		if (loadMoreLayout.getVisibility() == View.INVISIBLE) {
			loadMoreLayout.setVisibility(View.VISIBLE);
			// The next page is loaded 1000 ms later.
			loadMoreLayout.postDelayed(new CategoryDetailLoadMoreRunnable(this), 1000);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			mHandler.sendEmptyMessage(SCORLL);
			break;
		// Toggles the category panel, closing the store panel and resetting the store label to
		// grey or default according to the all-stores flag.
		case R.id.category_lay:
			
			if (categroyLay.getVisibility() == View.GONE) {
				categroyTextView.setTextColor(Color.parseColor("#ff7000"));
				categroyImageView
						.setImageResource(R.drawable.category_jiantou_sel);
				categroyLay.setVisibility(View.VISIBLE);
				orgLay.setVisibility(View.GONE);
				if (IndexFragment.isSelAllOrg) {
					orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
					orgImageView.setImageResource(R.drawable.category_jiantou_gray);
				} else {
					orgTextView.setTextColor(Color.parseColor("#333333"));
					orgImageView.setImageResource(R.drawable.category_jiantou_def);	
				}
			} else {
				categroyTextView.setTextColor(Color.parseColor("#333333"));
				categroyImageView
						.setImageResource(R.drawable.category_jiantou_def);
				categroyLay.setVisibility(View.GONE);
			}
			break;
		case R.id.org_lay:
			// The store panel cannot open while all stores are selected. Otherwise it toggles and
			// closes the category panel.
			if (IndexFragment.isSelAllOrg) {
				showToast("请先取消\"全部商家\"勾选", 0);
				return;
			} else {
				if (orgLay.getVisibility() == View.GONE) {
					orgTextView.setTextColor(Color.parseColor("#ff7000"));
					orgImageView.setImageResource(R.drawable.category_jiantou_sel);
					orgLay.setVisibility(View.VISIBLE);
					categroyLay.setVisibility(View.GONE);
					categroyTextView.setTextColor(Color.parseColor("#333333"));
					categroyImageView.setImageResource(R.drawable.category_jiantou_def);
				} else {
					orgTextView.setTextColor(Color.parseColor("#333333"));
					orgImageView.setImageResource(R.drawable.category_jiantou_def);
					orgLay.setVisibility(View.GONE);
				}
		}
			break;
		case R.id.allorg_lay:
		// Flips the shared all-stores flag, updates its icon and the store label, reloads with the
		// current ids and closes both panels.
		case R.id.all_org:
			if (IndexFragment.isSelAllOrg) {
				IndexFragment.isSelAllOrg =  false;
				allorgImageView.setImageResource(R.drawable.all_org_def);
				orgTextView.setTextColor(Color.parseColor("#333333"));
				orgImageView.setImageResource(R.drawable.category_jiantou_def);
			} else {
				IndexFragment.isSelAllOrg =  true;
				allorgImageView.setImageResource(R.drawable.all_org_sel);
				orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
				orgImageView.setImageResource(R.drawable.category_jiantou_gray);
			}
			onRefresh(currCategoryId, currCategoryLevel, mOrgId, mStoreId);
			orgLay.setVisibility(View.GONE);
			categroyLay.setVisibility(View.GONE);
			categroyTextView.setTextColor(Color.parseColor("#333333"));
			categroyImageView.setImageResource(R.drawable.category_jiantou_def);
			break;
		case R.id.cart_lay:
			GoodsUtil.count(this);
			break;
		default:
			break;
		}
		// Ids not handled above, such as the back and home buttons registered in initView, fall to
		// the default case and then reach the superclass handler.
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail);
		// initView must come first, because initData sets text on views and onRefresh uses
		// loadingView and loadMoreLayout.
		initView();
		initData();
	}

	/**
	 * Cancels pending tasks and opens the detail screen for request 16, remembering the cell's
	 * holder and index. The extras "orgId" and "orgName" come from getTagLine and getBarCode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		 	currHolder = (SaleGoodsGridAdapter.Holder) view.getTag();
	        try {
	        	GoodsInfo info = goodsInfos.get(index);
		        if (info != null) {
		        	operationIndex = index;
		        	Intent intent = new Intent(this, GoodsDetailActivity.class);
		        	intent.putExtra("goodsInfo", info);
		        	intent.putExtra("orgId", info.getTagLine());
					intent.putExtra("orgName", info.getBarCode());
					intent.putExtra("viewType", 0);
					startActivityForResult(intent, 16);
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "onItemClick Exception :" + e.toString());
			}
	}

	@Override
	public void onLowMemory() {
		// Releases the animation helper when memory runs low.
		if (animationUtil != null) {
			animationUtil.onDestroy();
		}
		super.onLowMemory();
	}

	/**
	 * Hides the load indicator and dialog. The empty views replace the grid only when there is no
	 * data at all; goods already shown stay visible.
	 */
	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
		loadMoreLayout.setVisibility(View.INVISIBLE);
		this.closeLoadDialog();
		if (goodsInfos == null || goodsInfos.size() ==0) {
			gridView.setVisibility(View.GONE);
    		cartLay.setVisibility(View.GONE);
			if (IndexFragment.isSelAllOrg) {
				noOrgDateView.setVisibility(View.GONE);
				noCategoryDateView.setVisibility(View.VISIBLE);
			} else {
				noCategoryDateView.setVisibility(View.GONE);
				noDataTextView.setText(mOrgName + "在此分类下暂无商品，逛逛其他商家吧~");
				noOrgDateView.setVisibility(View.VISIBLE);
			}
			// In append mode the footer is left on, so the next bottom event can try again.
			if (!isFooter) {
				scrollView.setShowFooter(false);
			}
		}
	}
	 @Override
	protected void onPause() {
		super.onPause();
		// Reports the time spent on the page, measured from the start values recorded in onResume.
		this.countPageTime(startTime, TAG, startDate);
	}

	@Override
	    protected void onResume() {
	        super.onResume();
	        startTime = System.currentTimeMillis();
	        startDate = DateUtils.currentDateTime();
	        onRefData();
	    }
	@Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The condition reduces to t >= screenHeight, so the top button shows once the view has
        // scrolled one screen height. With a 1920-pixel-high screen, t of 1920 shows it and t of
        // 1919 hides it.
        if (screenHeight + t >= screenHeight* 2) {
        	topView.setVisibility(View.VISIBLE);
        } else {
        	topView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTop() {
        
    }
}
