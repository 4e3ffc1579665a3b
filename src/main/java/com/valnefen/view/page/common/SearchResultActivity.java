/*
 * Shows goods results for either a keyword search or a category browse, and lets the user narrow
 * category results by sub-category and merchant, add goods to the cart, and load more results on
 * scroll. onCreate runs initView before initData because initData writes into the views that
 * initView finds. initData picks the mode from the passed AuthToken: getExpireTime()==2 means a
 * keyword query through StoreOperation; any other value means a category query through
 * OrgSyncHandler. Both requests are given the shared handler. setResultInfos and onNetWorkError
 * update the list and empty states, with isFooter choosing between appending a page and replacing
 * the list.
 */
package com.valnefen.view.page.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.OrgSyncHandler;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.b.c.operation.StoreOperation;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AuthToken;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.CategoryOneSelAdapter;
import com.valnefen.view.page.adapter.CategoryTwoSelAdapter;
import com.valnefen.view.page.adapter.OrgSelAdapter;
import com.valnefen.view.page.adapter.SearchGoodsListAdapter;
import com.valnefen.view.page.hotsale.IndexFragment;
import com.valnefen.view.page.hotsale.OnBorderListener;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.vo.Category;

import java.util.ArrayList;
import java.util.List;

/***
 * 搜索详细结果页面
 */
public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener, IGoodsOperation,MyScrollView.ScrollListener,OnBorderListener{
	
	/**
	 * Used as the page name passed to countPageTime in onPause.
	 */
	private final static String TAG="SearchResultActivity";
	
	/** 搜索文本框 */
	private TextView searchView;
	/** 搜索框 */
	private LinearLayout searchLay;
	/**
	 * Checkbox image for "all merchants"; it switches between all_org_sel and all_org_def together
	 * with isSelAllOrg.
	 */
	private ImageView allorgImageView;
	
	
	ImageView orgImageView;
	ImageView categroyImageView;
	/** 子标题选择------所有分类 */
	TextView categroyTextView;
	/** 子标题选择------所有商家 */
	TextView orgTextView;
	
	
	private Button allOrgButton;
	/**
	 * Read from the intent extra "keyWordInfo": getToken is the shown text, getExpireTime selects
	 * the mode, and in category mode getUserId and getVersion give the category id and level.
	 */
	AuthToken keyWord;
	
	AnimationUtil animationUtil;
	
	private LinearLayout viewLeft;
	private LinearLayout viewMiddle;
	private LinearLayout viewRight;
	
	/**
	 * Drop-down panels toggled by visibility; onClick closes one whenever it opens the other.
	 */
	View orgLay;
	View categroyLay; 
	CategoryOneSelAdapter categoryAdapter1;
	CategoryTwoSelAdapter categoryAdapter2;
	
	ListView listView;
	ListView listView2; 
	
	
	TextView noDataTextView;
	
	int oneIndex=0;//一级分类选择对应的position
	int twoIndex=0;//二级分类选择对应的position
	
	
	/** 当前选择类目的类目ID */
	String currCategoryId = "";
	/** 当前选择类目的类目名称 */
	String currCategoryName;
	/** 当前选择类目的类目级别 */
	int categoryLevel;
	
	
	/** 商品查询结果数据 */
	List<GoodsInfo> resultInfos=new ArrayList<GoodsInfo>();
	SearchGoodsListAdapter resultAdapter;
	
	/** 判断是否为加载更多数据 */
	boolean isFooter=false;
	/** 置顶 */
	private ImageView topView;
	private StoreOperation operation;
	/** 商家一级分类选择数据 */
	List<Category> parentCategoryList =new ArrayList<Category>();
	/** 商家一级分类对应的子分类数据  */
	List<Category> categoryList =new ArrayList<Category>();
	
	ListView resulListView;
	private ProgressBar progressBar;
	private TextView noMoreView;
	LinearLayout loadMoreLayout;
	/** 购物车center */
	FrameLayout cartLay;
	private TextView numberView;
	/**
	 * Passed to every operation and to GoodsUtil, so replies and the BACK_TOP message all arrive
	 * on this one handler.
	 */
	Handler handler=new SearchResultHandler(this);
	private ProductDetailPresenter goodsInfoOperation;
	
	
	/** 返回the top */
	private static final int BACK_TOP = 10002;
	MyScrollView scrollView;
	
	View noCategoryDateView;
	View noOrgDateView;
	private LinearLayout selectLay;
	/**
	 * Level-one category whose children fill the first category list.
	 */
	private String mParentCategoryId;
	/**
	 * Level-two category highlighted in the first list and used as the parent for the second list.
	 */
	String mTwoCategoryId;
	/**
	 * mOrgId, mStoreId and mOrgName default to the first entry of IndexFragment.orgInfos and are
	 * sent only when isSelAllOrg is false.
	 */
	String mOrgId="";
	/**
	 * Empty unless the page was entered from a level-three category; empty makes the "全部分类" row
	 * the selected one.
	 */
	String mThreeCategoryId="";
	String mStoreId="";
	String mTwoCategoryName;
	/**
	 * True sends "0" and an empty store id instead of the chosen merchant; it starts true, so the
	 * merchant panel starts locked.
	 */
	public boolean isSelAllOrg=true;
	String mOrgName="";
	OrgSyncHandler homePageOperation ;
	OrgSelAdapter orgSelAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		initView();
		initData();
	}
	
	/** 初始化分类选择popupwindow */
	private void initCategoryPopupWindow(){
		// Needs initData to have set mParentCategoryId and mTwoCategoryId first; the level-two row
		// whose id equals mTwoCategoryId is marked selected and its index kept in oneIndex for the
		// scroll below.
		categroyLay= this.findViewById(R.id.categroy_sel_lay);
		/****************一级分类 ----begin********************************/
		listView = (ListView)this.findViewById(R.id.listView);
		parentCategoryList =DaoManager.getInstance2(this).getScanTable().findChildCategories(mParentCategoryId);
		categoryAdapter1 = new CategoryOneSelAdapter(this);
		for (int i=0;i<parentCategoryList.size();i++) {
			Category category=parentCategoryList.get(i);
			if(mTwoCategoryId.equals(category.getCategoryId())){
				oneIndex=i;
				category.setSelect(true);
			}else{
				category.setSelect(false);
			}
		}
		categoryAdapter1.setInfos(parentCategoryList);
		listView.setAdapter(categoryAdapter1);
		listView.setSelectionFromTop(oneIndex, 0);
		listView.setOnItemClickListener(new SearchResultParentCategoryItemClickListener(this));
		/****************一级分类 ----end********************************/
		listView2 = (ListView)this.findViewById(R.id.listView2);
		// Created before setThreeCategroy runs, because that method calls setInfos on this
		// adapter.
		categoryAdapter2 = new CategoryTwoSelAdapter(SearchResultActivity.this);
		//获取三级分类数据
		setThreeCategroy();
		listView2.setAdapter(categoryAdapter2);
		// twoIndex counts the "全部分类" row inserted at position 0 by setThreeCategroy.
		listView2.setSelectionFromTop(twoIndex, 0);
		listView2.setOnItemClickListener(new SearchResultCategoryItemClickListener(SearchResultActivity.this));
		categroyLay.setOnClickListener(new SearchResultCategoryHideClickListener(SearchResultActivity.this));
		
	}
	
	 
	/** 初始化数据*/
	private void initData(){
		homePageOperation=ServiceProvider.getInstance(getApplicationContext()).getOrgSyncHandler();
		operation=ServiceProvider.getInstance(getApplicationContext()).getStoreOperation();
		// Binds StoreOperation replies to this page's handler before any query is sent.
		operation.setReplyHandler(handler);
		goodsInfoOperation=ServiceProvider.getInstance(getApplicationContext()).getProductDetailPresenter();
		keyWord=(AuthToken) this.getIntent().getSerializableExtra("keyWordInfo");
		searchView.setText(keyWord.getToken());
		// Keyword mode hides the filter bar and queries by text from offset 0; every other value
		// goes down the category path.
		if(keyWord.getExpireTime()==2){
			selectLay.setVisibility(View.GONE);
			query(keyWord,0);
		}else{
			selectLay.setVisibility(View.VISIBLE);
			currCategoryId = keyWord.getUserId();
			currCategoryName = keyWord.getToken();
			categoryLevel=keyWord.getVersion();
			Category category=null;
			//判断从类目进来的是几级，再根据该级去查询子级
			if(StringUtils.isEmpty(currCategoryId)){
				category=DaoManager.getInstance2(getApplicationContext()).getScanTable().findCategoryByName(currCategoryName);
			}else{
				category=DaoManager.getInstance2(getApplicationContext()).getScanTable().findCategoryById(currCategoryId);
			}
			if(category!=null){
				//先获取categoryId和name
				currCategoryId = category.getCategoryId();
				currCategoryName = category.getCategoryName();
				categoryLevel=category.getCategoryLevel();
				//如果是一级就对子一级数据特殊处理
				if(category.getCategoryLevel()==1){
					List<Category> list =DaoManager.getInstance2(getApplicationContext()).getScanTable().findChildCategories(currCategoryId);
					//child
					Category childCategory=list.get(0);
					currCategoryId= childCategory.getCategoryId();
					currCategoryName = childCategory.getCategoryName();
					categoryLevel=childCategory.getCategoryLevel();
					mTwoCategoryId = childCategory.getCategoryId();
					mTwoCategoryName=childCategory.getCategoryName();
					mParentCategoryId = childCategory.getParentCategoryId();
				}else if(category.getCategoryLevel()==2){
					//如果是二级就将本身的mTwoCategoryName表示为自己的categoryName
					mTwoCategoryId = category.getCategoryId();
					mTwoCategoryName=category.getCategoryName();
					//获取一级父类
					mParentCategoryId = category.getParentCategoryId();
				}else if(category.getCategoryLevel()==3){
					mThreeCategoryId=category.getCategoryId();
					mTwoCategoryId=category.getParentCategoryId();
					Category category2=DaoManager.getInstance2(getApplicationContext()).getScanTable().findCategoryById(mTwoCategoryId);
					mTwoCategoryName=category2.getCategoryName();
					mParentCategoryId=category2.getParentCategoryId();
				}
				
			}
			//初始化数据
			if(IndexFragment.orgInfos!=null && IndexFragment.orgInfos.size()>0){
				mOrgId=IndexFragment.orgInfos.get(0).getCardId();
				mOrgName=IndexFragment.orgInfos.get(0).getCardTitle();
				mStoreId=IndexFragment.orgInfos.get(0).getTag();
				orgTextView.setText(mOrgName);
			}
			categroyTextView.setText(currCategoryName);
			// isSelAllOrg is still true on first entry, so the merchant label and arrow start
			// greyed out.
			if(isSelAllOrg==true){
				allorgImageView.setImageResource(R.drawable.all_org_sel);
				orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
				orgImageView.setImageResource(R.drawable.category_jiantou_gray);
			}
			//初始化分类popupWindow和归属商家PopupWindow
			initCategoryPopupWindow();
			initOrgPopupWindow();
			//获取分类商品
			queryCategory(keyWord,0);
		}
		setNum();
	}
	
		private void initOrgPopupWindow() {
			orgLay= this.findViewById(R.id.org_sel_lay);
			final ListView listview=(ListView) this.findViewById(R.id.list_main);
			orgSelAdapter = new OrgSelAdapter(this);
			// Only the card whose id equals mOrgId is enabled; the flags are set on the objects
			// held in IndexFragment.orgInfos itself.
			for (int i = 0; i < IndexFragment.orgInfos.size(); i++) {
				CardDetail cardInfo = IndexFragment.orgInfos.get(i);
				if(mOrgId.equals(cardInfo.getCardId())){
					cardInfo.setEnabled(true);
				}else{
					cardInfo.setEnabled(false);
				}
			}
			orgSelAdapter.setInfos(IndexFragment.orgInfos);
			listview.setAdapter(orgSelAdapter);
			listview.setOnItemClickListener(new SearchResultOrgItemClickListener(this));
			orgLay.setOnClickListener(new SearchResultOrgHideClickListener(this));
		}

		private void initView(){
			// Must exist before setCartView below; the null check keeps an existing instance.
			if(animationUtil==null){
				animationUtil=new AnimationUtil(this,this,handler,screenWidth);
			}
			mBackView = (ImageView) this.findViewById(R.id.back);
			mBackView.setOnClickListener(this);
			mBackView.setVisibility(View.VISIBLE);
			//筛选的控件
			selectLay = (LinearLayout)this.findViewById(R.id.select_lay);
			searchView = (TextView)this.findViewById(R.id.search);
			searchLay = (LinearLayout)this.findViewById(R.id.search_lay);
			searchLay.setOnClickListener(new SearchResultToSearchClickListener(this));
			mHomeView = (ImageView)  this.findViewById(R.id.home_btn);
			mHomeView.setVisibility(View.VISIBLE);
			mHomeView.setOnClickListener(this);
			numberView=(TextView) this.findViewById(R.id.number);
			cartLay = (FrameLayout)this.findViewById(R.id.cart_lay);
			// The cart stays hidden until setResultInfos receives a non-empty list.
			cartLay.setVisibility(View.GONE);
			cartLay.setOnClickListener(this);
			//置顶
			topView=(ImageView) this.findViewById(R.id.top);
			topView.setVisibility(View.GONE);
			topView.setOnClickListener(this);
			//动画设置购物车，需要
			animationUtil.setCartView(cartLay);
			load_nodata_lay=this.findViewById(R.id.load_nodata);
			load_nodata_lay.setVisibility(View.GONE);
			scrollView=(MyScrollView) this.findViewById(R.id.scrollview);
			scrollView.setOnBorderListener(this);
			// No load-more footer until a first non-empty result arrives.
			scrollView.setShowFooter(false);
			scrollView.setScrollListener(this);
			
			noCategoryDateView=this.findViewById(R.id.categroy_nodata);//所有商家-所有分类
			noCategoryDateView.setVisibility(View.GONE);
			noOrgDateView=this.findViewById(R.id.org_category_nodata);//指定商家-指定分类
			noOrgDateView.setVisibility(View.GONE);
			//提示内容说明
			noDataTextView = (TextView) this.findViewById(R.id.no_data);
			allOrgButton = (Button) this.findViewById(R.id.all_org);
			allOrgButton.setOnClickListener(this);
			noMoreView=(TextView) this.findViewById(R.id.no_more);
			//加载更多
			loadMoreLayout=(LinearLayout) this.findViewById(R.id.load_more);
			resulListView=(ListView) this.findViewById(R.id.valid_listView);
			resultAdapter=new SearchGoodsListAdapter(this);
			resultAdapter.setInfos(resultInfos);
			resultAdapter.setImageLoader(imageLoader);
			resulListView.setAdapter(resultAdapter);
			resultAdapter.setiGoodsOperation(this);
			resulListView.setOnItemClickListener(new SearchResultGoodsItemClickListener(this));
			/************popupwindow***********************/
			viewLeft = (LinearLayout) this.findViewById(R.id.category_lay);
			viewMiddle = (LinearLayout) this.findViewById(R.id.org_lay);
			viewRight= (LinearLayout) this.findViewById(R.id.allorg_lay);
			viewRight.setOnClickListener(this);
			viewLeft.setOnClickListener(this);
			viewMiddle.setOnClickListener(this);
			//子标题 
			categroyTextView = (TextView) this.findViewById(R.id.category_txt);//分类
			orgTextView = (TextView) this.findViewById(R.id.org_txt);//归属商家
			//图片-箭头
			allorgImageView=(ImageView) this.findViewById(R.id.allorg_img);
			orgImageView=(ImageView) this.findViewById(R.id.org_img);//点击箭头
			categroyImageView=(ImageView) this.findViewById(R.id.category_img);//选择箭头
		}
		
		private void onRefData() {
			//刷新一下购物数量
			if (resultAdapter != null) {
				resultAdapter.notifyDataSetChanged();
			}
			setNum();
		}
		
		/**查询商品 */
		final void query(AuthToken key,int start) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				// Page loads show loadMoreLayout as their progress, so the blocking dialog is only
				// opened for a fresh search.
				if(!isFooter){
					createLoadingDialog(SearchResultActivity.this, "", false, true, false);
				}
				// start is the offset of the first result to fetch; initData passes 0.
				operation.queryStores(key.getToken(),start,handler);
			}else{
				showToast(R.string.contact_network_err_tip, Toast.LENGTH_SHORT);
			}
		}
		/** 查询 分类商品 */
		final void queryCategory(AuthToken key,int page) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				if(!isFooter){
					this.createLoadingDialog(SearchResultActivity.this, "", false, true, false);
				}
				if(isSelAllOrg==true){
					// The page argument is not forwarded; the request carries 0 in that position.
					homePageOperation.requestOrgDetails(handler, "0","", 0,currCategoryId,categoryLevel);
				}else{
					homePageOperation.requestOrgDetails(handler, mOrgId,mStoreId, 0,currCategoryId,categoryLevel);
				}
			}else{
				showToast(R.string.contact_network_err_tip, Toast.LENGTH_SHORT);
			}
		}
		
 
		/**
		 * 按下返回button
		 */
		private void returnPage(){
			Intent it=new Intent();
			
			// The starting activity receives RESULT_OK with the boolean extra close set to true.
			it.putExtra("close", true);
			setResult(RESULT_OK, it);
			finish();
		}
		
		
		/**
		 * 设置购物车数量
		 */
		final void setNum() {
			// Badge text: 0 gives "", 42 gives "42", 1200 gives "999+".
			int count = DaoManager2.getInstance(getApplicationContext()).getGoodsTable().getCount();
			if (count > 0) {
				if(count>999){
					numberView.setText("999+");
				}else{
					numberView.setText(count + "");
				}
			} else {
				numberView.setText("");
			}
		}
		
		
		/**
		 * 设置返回结果
		 * @param resultInfos2
		 */
		final void setResultInfos(List<GoodsInfo> resultInfos2) {
			// Returns the footer to its idle INVISIBLE state so onBottom can start another load.
			noMoreView.setVisibility(View.GONE);
			loadMoreLayout.setVisibility(View.INVISIBLE);
			if(isFooter){
				//根据数据
				if(resultInfos2!=null && resultInfos2.size()==0){
					noMoreView.setVisibility(View.VISIBLE);
					isFooter=false;
					scrollView.setShowFooter(false);
					return;
				}
				resultInfos.addAll(resultInfos2);
			}else{
				if(resultAdapter!=null){
					resultAdapter.clearData();
				}
				// The old list is cleared before the field takes the new list reference; the
				// adapter receives the new list in setInfos below.
				resultInfos.clear();
				resultInfos=resultInfos2;
				// The footer is enabled only when the first page has rows.
				if(resultInfos==null||resultInfos.size()==0){
					scrollView.setShowFooter(false);
				}else{
					scrollView.setShowFooter(true);
				}
			}
			
			if(resultInfos!=null && resultInfos.size()>0){
				resulListView.setVisibility(View.VISIBLE);
				cartLay.setVisibility(View.VISIBLE);
				noOrgDateView.setVisibility(View.GONE);
				noCategoryDateView.setVisibility(View.GONE);
				load_nodata_lay.setVisibility(View.GONE);
				// Appended rows need only a redraw; a replacement hands the new list to the
				// adapter first.
				if(isFooter){
					resultAdapter.notifyDataSetChanged();
				}else{
					resultAdapter.setInfos(resultInfos);
					resultAdapter.notifyDataSetChanged();
				}
			}else{
				//listview
				resulListView.setVisibility(View.GONE);
				cartLay.setVisibility(View.GONE);
				// The empty state depends on the mode: keyword mode uses load_nodata_lay, all
				// merchants uses the category view, and a single merchant uses the merchant view
				// with its name in the text.
				if(keyWord.getExpireTime()==2){
					load_nodata_lay.setVisibility(View.VISIBLE);
				}else if(this.isSelAllOrg==true){
					noOrgDateView.setVisibility(View.GONE);
					noCategoryDateView.setVisibility(View.VISIBLE);
				}else{
					noCategoryDateView.setVisibility(View.GONE);
					noDataTextView.setText(mOrgName+"在此分类下暂无商品，逛逛其他商家吧~");
					noOrgDateView.setVisibility(View.VISIBLE);
				}
			}
			// Every non-early path leaves isFooter false, so the next call is a replacement unless
			// a load-more sets it again.
			isFooter=false;
			closeLoadDialog();
		}
		
		
		/** 设置子类目 */
		final void setThreeCategroy(){
			// Example: sub-categories [A, B] with mThreeCategoryId equal to B's id become ["全部分类",
			// A, B], with B selected and twoIndex 2.
			categoryList=DaoManager.getInstance2(this).getScanTable().findSubCategories(mTwoCategoryId);
			Category category=new Category();
			category.setCategoryName("全部分类");
			category.setCategoryId("");
			// The placeholder has an empty id and sits at index 0, which shifts every real row's
			// index by one.
			categoryList.add(0, category);
			if(!StringUtils.isEmpty(mThreeCategoryId)){
				for (int i=0;i<categoryList.size();i++) {
					Category category2=categoryList.get(i);
					if(mThreeCategoryId.equals(category2.getCategoryId())){
						twoIndex=i;
						category2.setSelect(true);
					}else{
						category2.setSelect(false);
					}
				}
			}else{
				categoryList.get(0).setSelect(true);
			}
			categoryAdapter2.setInfos(categoryList);
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			
		}
		/** 需要动画效果的数据 */
		Drawable drawable;
		GoodsInfo currInfo;
		SearchGoodsListAdapter.ViewHolder currHolder;
		int[] start_location;
		
		/** 准备添加购物车 */
		@Override
		public void add(int position, BaseHolder baseHolder,Drawable drawable,int[] start_location) {
			// Pending HTTP tasks are cancelled and any dialog closed before the cart request
			// starts.
			this.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			// position indexes resultInfos, the same list the adapter shows.
			currInfo=resultInfos.get(position);
			currHolder=(SearchGoodsListAdapter.ViewHolder)baseHolder;
			if(!NetUtil.isNetworkAvailable(getApplicationContext())){
				this.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			}else{
				// Image and start coordinates are kept in fields for the add-to-cart animation
				// after the request.
				this.drawable=drawable;
				this.start_location=start_location;
				// Adds a quantity of 1 for the tapped item.
				GoodsUtil.addShopCart(goodsInfoOperation, this, handler, currInfo, 1);
			}
			
		}
		
		/** 统计购物车数量 */
		@Override
		public void count(int position, BaseHolder baseHolder) {
			// Records the tapped item and its row before GoodsUtil.count runs.
			currInfo=resultInfos.get(position);
			currHolder=(SearchGoodsListAdapter.ViewHolder)baseHolder;
			GoodsUtil.count(SearchResultActivity.this);
		}
		
		/** 不需要 */
		@Override
		public void favor(int position, BaseHolder baseHolder) {
			
		}

		/** 不需要 */
		@Override
		public void share(int position, BaseHolder baseHolder) {
			
		}

		@Override
		public void onTop() {
			
		}

		@Override
		public void onBottom() {
			// INVISIBLE is the idle state. Making the layout VISIBLE here blocks further bottom
			// events from queuing another load until setResultInfos or onNetWorkError makes it
			// INVISIBLE again. The load starts after a delay of 1000 ms.
			if(loadMoreLayout.getVisibility()==View.INVISIBLE){
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreLayout.postDelayed(new SearchResultLoadMoreRunnable(this), 1000);
			}
		}

		/** 置顶 */
		@Override
		public void onScrollChanged(int x, int y, int oldx, int oldy) {
			// Equivalent to y >= screenHeight; with screenHeight 1920 the top button appears once
			// the view has scrolled 1920 px.
			if(screenHeight+y>=screenHeight*2){
				topView.setVisibility(View.VISIBLE);
			}else{
				topView.setVisibility(View.GONE);
			}
			
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				returnPage();
				break;
			default:
				break;
			}
			// After returnPage the key event still goes to super.onKeyDown.
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public void onLowMemory() {
			if(animationUtil!=null){
				animationUtil.onDestroy();
			}
			super.onLowMemory();
		}

		@Override
		public void onNetWorkError() {
			this.closeLoadDialog();
			// Resets the footer to idle so a later bottom event can retry.
			loadMoreLayout.setVisibility(View.INVISIBLE);
			closeLoadDialog();
			// Rows already loaded stay visible; the empty state uses the same three-way choice as
			// setResultInfos, and only when no results exist.
			if(resultInfos==null || resultInfos.size()==0){
				resulListView.setVisibility(View.GONE);
				cartLay.setVisibility(View.GONE);
				if(keyWord.getExpireTime()==2){
					load_nodata_lay.setVisibility(View.VISIBLE);
				}else if(this.isSelAllOrg==true){
					noOrgDateView.setVisibility(View.GONE);
					noCategoryDateView.setVisibility(View.VISIBLE);
				}else{
					noCategoryDateView.setVisibility(View.GONE);
					noDataTextView.setText(mOrgName+"在此分类下暂无商品，逛逛其他商家吧~");
					noOrgDateView.setVisibility(View.VISIBLE);
				}
				if(!isFooter){
					scrollView.setShowFooter(false);
				}
			}
			isFooter=false;
		}

		@Override
		public void onClick(View v) {
			// A fast repeat click returns before the switch and also before super.onClick.
			if (FastClickChecker.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.cart_lay:
				GoodsUtil.count(this);
				break;
			case R.id.back:
				returnPage();
				break;
			case R.id.top:
				// Scrolling back to the top is carried out on the handler through the BACK_TOP
				// message.
				handler.sendEmptyMessage(BACK_TOP);
				break;
			case R.id.category_lay:
				if(categroyLay.getVisibility()==View.GONE){
					categroyTextView.setTextColor(Color.parseColor("#ff7000"));
					categroyImageView.setImageResource(R.drawable.category_jiantou_sel);
					//打开分类类目
					categroyLay.setVisibility(View.VISIBLE);
					//关闭归属商家
					orgLay.setVisibility(View.GONE);
					// Closing the merchant panel restores its label: grey when all merchants is
					// ticked, dark otherwise.
					if(isSelAllOrg==true){
						orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
						orgImageView.setImageResource(R.drawable.category_jiantou_gray);
					}else{
						orgTextView.setTextColor(Color.parseColor("#333333"));
						orgImageView.setImageResource(R.drawable.category_jiantou_def);
					}
				}else{
					categroyTextView.setTextColor(Color.parseColor("#333333"));
					categroyImageView.setImageResource(R.drawable.category_jiantou_def);
					categroyLay.setVisibility(View.GONE);
				}
				break;
			case R.id.org_lay:
				// While all merchants is ticked the merchant panel cannot open, and the return
				// also skips super.onClick.
				if(isSelAllOrg==true){
					this.showToast("请先取消\"全部商家\"勾选", Toast.LENGTH_SHORT);
					return;
				}
				if(orgLay.getVisibility()==View.GONE){
					orgTextView.setTextColor(Color.parseColor("#ff7000"));
					orgImageView.setImageResource(R.drawable.category_jiantou_sel);
					orgLay.setVisibility(View.VISIBLE);
					categroyLay.setVisibility(View.GONE);
					categroyTextView.setTextColor(Color.parseColor("#333333"));
					categroyImageView.setImageResource(R.drawable.category_jiantou_def);
				}else{
					orgTextView.setTextColor(Color.parseColor("#333333"));
					orgImageView.setImageResource(R.drawable.category_jiantou_def);
					orgLay.setVisibility(View.GONE);
				}
				
				break;
			case R.id.allorg_lay:
			case R.id.all_org:
				
				// Toggling this checkbox closes both panels and resets the category label before
				// the query runs.
				if(isSelAllOrg==true){
					isSelAllOrg=false;
					allorgImageView.setImageResource(R.drawable.all_org_def);//不勾选
					orgTextView.setTextColor(Color.parseColor("#333333"));
					orgImageView.setImageResource(R.drawable.category_jiantou_def);
				}else{
					isSelAllOrg=true;
					allorgImageView.setImageResource(R.drawable.all_org_sel);//勾选
					orgTextView.setTextColor(Color.parseColor("#d2d2d2"));
					orgImageView.setImageResource(R.drawable.category_jiantou_gray);
				}
				orgLay.setVisibility(View.GONE);
				categroyLay.setVisibility(View.GONE);
				categroyTextView.setTextColor(Color.parseColor("#333333"));
				categroyImageView.setImageResource(R.drawable.category_jiantou_def);
				//在此处查询商品
				queryCategory(keyWord,0);
				break;
			default:
				break;
			}
			super.onClick(v);
			
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			countPageTime(startTime, TAG, startDate);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Start time and date are recorded here and consumed by countPageTime in onPause.
			startTime = System.currentTimeMillis();
			startDate = DateUtils.currentDateTime();

			// Re-reads the cart count and redraws rows each time the page returns to the
			// foreground.
			onRefData();
		}
	

}
