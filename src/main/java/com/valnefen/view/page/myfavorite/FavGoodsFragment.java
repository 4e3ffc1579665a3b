/*
 * Shows the current user's favorited goods in a pull-to-refresh list inside a scroll view, with a
 * cart badge, a back-to-top button and a long-press delete popup. The list is filled from the
 * local database, by querying card ids that match the comma-joined ids built in initData and then
 * the goods for those ids, and from FavorPresenter refreshes whose results reach the onFavList
 * callbacks. Hiding and showing the fragment run onHide and onShow, which stop and start page
 * timing and cancel pending HTTP tasks. The "favgoodList" preference flag and the isReload field
 * mark that the next onShow must reload. A broadcast receiver, registered in initData and
 * unregistered in onDestroy, keeps the list and the cart count current.
 */
package com.valnefen.view.page.myfavorite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsFavListAdapter;
import com.valnefen.view.page.adapter.GoodsListAdapter;
import com.valnefen.view.page.common.ListViewForScrollView;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品列表
 */

public class FavGoodsFragment extends BaseFragment implements View.OnClickListener,
                            AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,FavRequestListener,
                            IGoodsOperation,GoodsListAdapter.IFavGoodsOperation, MyScrollView.ScrollListener,PullToRefreshView.OnHeaderRefreshListener
{
	private static final String TAG = "FavGoodsFragment";
	/**
	 * @Fields cartLay : 购物车
	 */
	private FrameLayout cartLay;		
	
	/**
	 * Presenter that loads the local list, refreshes it from the network and removes favorites;
	 * assigned in initData, so onShow and the callbacks rely on onCreateView having run first.
	 */
	FavorPresenter operation;
	
	/**
	 * Used only to add goods to the cart through GoodsUtil.addShopCart.
	 */
	private ProductDetailPresenter goodsInfoOperation;
	/**
	 * @Fields listView : listview
	 */
	private ListViewForScrollView listView;	
	/**
	 * @Fields adapter : adapter
	 */
	GoodsFavListAdapter adapter;
	/**
	 * @Fields goodsInfos : goodsInfos
	 */
	private List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
	/**
	 * @Fields mHandler : mHandler
	 */
	Handler mHandler = new FavGoodsHandler(this);
	/**
	 * 删除按钮所在的popwindow
	 */
	private PopupWindow delPop;
	/**
	 * @Fields orgBuffer : 机构cardIds，以逗号分隔
	 */
	private StringBuffer orgBuffer;
	/**
	 * @Fields cardIds : 机构cardids
	 */
	private String cardIds = "";
	/**
	 * @Fields isReload : 记录是否需要重新加载
	 */
	private boolean isReload = false;
	
	/**
	 * Inflated once and reused when the view is recreated; onCreateView detaches it from any old
	 * parent before returning it.
	 */
	private View rootView;
	// 购物车
	private TextView numberView;
	/**
	 * selected Location
	 */
	int [] start_location;
	/**
	 * drawable
	 */
	Drawable drawable;
	/**
	 * @Fields SCORLL : handler滚动消息
	 */
	private static final int SCORLL = 10;
    
    /**
     * Empty-state layout, shown instead of the list and cart button whenever the loaded list is
     * null or empty.
     */
    private View load_nodata_lay;
    
    /**
     * Text inside the delete popup; onItemLongClick changes its top margin to match the popup's
     * arrow direction.
     */
    private TextView delete;
    
    /**
     * Clickable container of the delete popup; its background is swapped between the two arrow
     * drawables on each long press.
     */
    private LinearLayout linearDel;
    /**
     * @Fields currGoodsInfo : 当前操作的商品
     */
    GoodsInfo currGoodsInfo;
    /**
     * @Fields currHolder : currHolder
     */
    GoodsFavListAdapter.ViewHolder currHolder;
    /**
     * @Fields clickView : 长按的条目
     */
    View clickView;
    /**
     * @Fields scrollView : scrollView
     */
    MyScrollView scrollView;
    
    /**
     * Created once in onCreateView from the handler and screen width, given the cart view as its
     * target, and released in onLowMemory.
     */
    AnimationUtil animationUtil;
    
    PullToRefreshView pullToRefreshView;
    
    /**
     * Set together with startTime in onShow and passed to countPageTime in onHide, so the recorded
     * span covers one visible period.
     */
    private String startDate;
    
    private long startTime;
    
    /**
     * @Fields topView : 返回顶部
     */
    private ImageView topView;
    /**
     * @Fields mBroadcastReceiver : 接收shopping car广播
     */
    private ShoppingCartReceiver mBroadcastReceiver;
    
    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    static FavGoodsFragment newInstance(Bundle bundle)
    {
    	FavGoodsFragment fragment = new FavGoodsFragment();
    	fragment.setArguments(bundle);
    	return fragment;
    }
    
    /**
     * @Title onHiddenChanged
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) 
    {
    	
    	// Routes each visibility change to onHide or onShow, so switching tabs stops or restarts
    	// loading and page timing.
    	super.onHiddenChanged(hidden);
    	if (hidden)
    	{
			onHide();
		}
    	else
    	{
			onShow();
		}
    }
    
    /**
     * @Title onHide
     */
    @Override
    public void onHide() {
       	LogUtil.debug(TAG, "FavGoodsFragment onHide()****************************");
    	// Closing the dialog and cancelling every pending HTTP task keeps a hidden page from
    	// receiving late results.
    	closeLoadDialog(); 	
		HttpTaskManager.getInstance().cancelAll();
		countPageTime(startTime, TAG, startDate, "");
    }
    
    /**
     * @Title onShow
     */
    @Override
    public void onShow() {
    	// Sends an analytics screen view and stamps the start time and date that onHide later
    	// uses.
    	LogUtil.debug(TAG, "FavGoodsFragment onShow()****************************");
    	mTracker.setScreenName("B-12_我的收藏夹-商品页面");
    	mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    	startTime = System.currentTimeMillis();
    	startDate = DateUtils.currentDateTime();
    	// 需要刷新时重新加载
    	if (PrefsUtil.getInstance(getActivity()).getBoolean("favgoodList",
				false))
		{
    		// The flag is set by onLogin; scrolling to the top first lets the reloaded list start
    		// at its first item.
    		listView.setSelection(0);//把listview的内容移到起始点
			reSetData();
		}
    	else
    	{
    		if (goodsInfos == null || goodsInfos.size() == 0)
    		{
				// 本地没有数据 则走网络
    			if (!"123456789".equals(AuthConfig.getCurrentAccount(getActivity())))//游客登录不走网络
    			{
    				// Network refresh runs only when nothing is loaded yet, the account differs
    				// from the fixed string checked above, and a network is available; its result
    				// arrives later through the handler and callbacks.
    				if (NetUtil.isNetworkAvailable(getActivity()))
    				{
    					showLoading(false);
    					operation.setHandler(mHandler);
						operation.refreshList(2);// 商品刷新
    				}
				}
			}
    		// The local database is read right away even when a refresh is pending, so stored
    		// favorites show at once; cardIds keeps only ids matching orgBuffer.
    		cardIds = DaoManager2.getInstance(getActivity()).getUserTable().queryCardIds(orgBuffer.toString());
    		goodsInfos = DaoManager2.getInstance(getActivity()).getOrgTable().queryGoodsList(cardIds);
    		if (goodsInfos != null && goodsInfos.size() > 0) 
    		{
    			listView.setVisibility(View.VISIBLE);
    			cartLay.setVisibility(View.VISIBLE);
        		load_nodata_lay.setVisibility(View.GONE);
    			adapter.setInfos(goodsInfos);
    			adapter.notifyDataSetChanged();
    			
    		}
    		else
    		{
    			listView.setVisibility(View.GONE);
        		cartLay.setVisibility(View.GONE);
        		load_nodata_lay.setVisibility(View.VISIBLE);
    		}
    		adapter.setInfos(goodsInfos);
			adapter.notifyDataSetInvalidated();
		}
    	// Set by onReload; it is cleared even without a network, so a reload missed offline is not
    	// retried on later shows.
    	if (isReload)
    	{
    		if (NetUtil.isNetworkAvailable(getActivity())) 
    		{
    			listView.setSelection(0);//把listview的内容移到起始点
    			showLoading(false);
				operation.refreshList(2);// 商品刷新
			}
    		isReload = false;
		}
    	// 设置购物车数量
    	setNum();        
        
    }
    
    /**
     * @Title reSetData
     */
    private void reSetData() {
    	
    	// Loads the local list first, then refreshes from the network unless the current account
    	// equals the fixed string; with no network the loading dialog is closed and a toast is
    	// shown.
    	showLoading(false);
    	operation.setHandler(mHandler);
		operation.loadLocalList(2, 0);
		if (!"123456789".equals(AuthConfig.getCurrentAccount(getActivity())))//游客登录不走网络
		{
			if (NetUtil.isNetworkAvailable(getActivity())) 
			{
				operation.refreshList(2);
			}else 
			{
				closeLoadDialog();
				showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			}
		}
	}
    
    
	/**
	 * 删除
	 * @Title: removeFavorite
	 */
	final void removeFavorite()
	{
		// Needs currGoodsInfo, which delete, onItemLongClick and the other row actions set from
		// the tapped position.
		if (currGoodsInfo != null)
		{
			createLoadingDialog(getActivity(), "", false,false);
			// Registering this fragment as listener routes the result to onFavRequestSucess or
			// onFavRequestFailed.
			operation.setListener(this);
			operation.manageFavor(currGoodsInfo.getActivityId(), 2,
					2, currGoodsInfo.getTagLine(), currGoodsInfo.getGoodsId(),currGoodsInfo.getCardId());
		}
	}
	
	/**
	 * 
	 * @Title: setNum 
	 */
	final void setNum() 
	{
		// The count comes from the cart table through the application context. For example 1500
		// shows "999+", 42 shows "42", and 0 or less clears the badge.
		int num = DaoManager2.getInstance(PassCardApplication.getInstance()).getGoodsTable().getCartCount();
		if (num > 0) 
		{
			if (num > 999) 
			{
				numberView.setText("999+");
			} 
			else 
			{
				numberView.setText(num + "");
			}
		} 
		else 
		{
			numberView.setText("");
		}
	}
	
	/**
     * @Title FavGoodsFragment.java onActivityCreated
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @Title FavGoodsFragment.java onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) 
        {
        case Activity.RESULT_OK:
        {
        	// Request code 16 is the one onItemClick uses to open GoodsDetailActivity; on
        	// RESULT_OK the list is reread from the local database, since favorites may have
        	// changed on the detail page.
        	if (requestCode == 16) 
    		{
    			cardIds = DaoManager2.getInstance(getActivity()).getUserTable().queryCardIds(orgBuffer.toString());
    			goodsInfos = DaoManager2.getInstance(getActivity()).getOrgTable().queryGoodsList(cardIds);
    			if (goodsInfos == null || goodsInfos.size() <= 0) 
    			{
        			listView.setVisibility(View.GONE);
            		cartLay.setVisibility(View.GONE);
            		load_nodata_lay.setVisibility(View.VISIBLE);
        		}
    			else 
    			{
    				listView.setVisibility(View.VISIBLE);
    	    		cartLay.setVisibility(View.VISIBLE);
    	    		load_nodata_lay.setVisibility(View.GONE);
    	    		adapter.setInfos(goodsInfos);
        			adapter.notifyDataSetChanged();
				}
        		adapter.setInfos(goodsInfos);
    			adapter.notifyDataSetInvalidated();
			}
        }
        default:
            break;
        }
    }

    /**
     * @Title FavGoodsFragment.java onAttach
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
    }

    /**
     * @Title FavGoodsFragment.java onBackPressedFragment
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onBackPressedFragment(int keyCode, KeyEvent event) 
    {
    	// Back always finishes the host activity; false is returned after finishing.
    	getActivity().finish();
        return false;
    }

    /**
     * @Title FavGoodsFragment.java onClick
     * @param v
     */
    @Override
    public void onClick(View v) 
    {
    	// Rapid repeat taps are ignored; otherwise any loading dialog and pending HTTP tasks are
    	// cancelled before the action.
    	if (FastClickChecker.isFastClick())
    	{
    		return;
    	}
    	closeLoadDialog();
    	HttpTaskManager.getInstance().cancelAll();
    	if (v.getId() == R.id.top) 
    	{
    		// Scrolling back to the top is done by the handler on the SCORLL message.
    		mHandler.sendEmptyMessage(SCORLL);
		}
    	else 
    	{
			if (v.getId() == R.id.cart_lay) 
			{
				GoodsUtil.count(getActivity());
			}
		}
    }

    /**
     * @Title FavGoodsFragment.java onCreate
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * @Title FavGoodsFragment.java onCreateView
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// Views are found and listeners set only on first creation; later calls reuse rootView
    	// with its existing state.
    	if (rootView == null) 
    	{
    		rootView = inflater.inflate(R.layout.fav_goods_list, null);
    		if (animationUtil == null)
        	{
        		// The animation helper needs the handler and screen width and is told the cart
        		// view below, so it must exist before setCartView.
        		animationUtil = new AnimationUtil(getActivity(), getActivity(), mHandler,screenWidth);
    		}
    		listView = (ListViewForScrollView) rootView.findViewById(R.id.listView);
            load_nodata_lay = rootView.findViewById(R.id.load_nodata);
            load_nodata_lay.setBackgroundColor(Color.parseColor("#ffffff"));		    		
    		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.content_view);
    		pullToRefreshView.setShowHeader(true);
    		pullToRefreshView.setShowFooter(true);
            pullToRefreshView.setOnHeaderRefreshListener(this);// 下拉刷新
            loadingView = (ProgressBar) rootView.findViewById(R.id.loading);
        	scrollView = (MyScrollView) rootView.findViewById(R.id.ScrollView);
        	scrollView.setShowFooter(false);
        	scrollView.setScrollListener(this);
        	numberView = (TextView) rootView.findViewById(R.id.number);
            cartLay = (FrameLayout) rootView.findViewById(R.id.cart_lay);
            cartLay.setVisibility(View.GONE);
            cartLay.setOnClickListener(this);
            topView = (ImageView) rootView.findViewById(R.id.top);
            topView.setVisibility(View.GONE);
            topView.setOnClickListener(this);
            animationUtil.setCartView(cartLay);
            // initData uses listView and pullToRefreshView, so it must come after they are found.
            initData();
            // Clears the reload flag, since initData and the onShow below load fresh data anyway.
            PrefsUtil.getInstance(getActivity()).putBoolean("favgoodList",
    				false);
		}
    	// A reused rootView may still be attached to the previous container; Android throws if a
    	// view with a parent is added again.
    	ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) 
        {
            parent.removeView(rootView);
        }
        // onShow runs on every view creation as well as on each unhide.
        onShow();
        return rootView;

    }

    /**
     * @Title FavGoodsFragment.java onDestroy
     */
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        // Releases the list and references; the presenter's pending work is cancelled so its
        // results no longer reach this fragment.
        if (goodsInfos != null) 
        {
        	goodsInfos.clear();
        	goodsInfos = null;
		}
    	rootView = null;
    	currGoodsInfo = null;
    	mHandler = null;
    	if (operation != null) 
    	{
			operation.cancel();
		}
    	//注销广播接收者
		if (mBroadcastReceiver != null)
		{
			// Matches the registration in initData, so the receiver is unregistered once per
			// fragment.
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
    }

    /**
     * @Title FavGoodsFragment.java onDestroyView
     */
    @Override
    public void onDestroyView() 
    {
        super.onDestroyView();
    }

    /**
     * @Title FavGoodsFragment.java onDetach
     */
    @Override
    public void onDetach() 
    {
        super.onDetach();
    }


    /**
     * @Title FavGoodsFragment.java onPause
     */
    @Override
    public void onPause() 
    {
        super.onPause();
    }

    /**
     * @Title FavGoodsFragment.java onResume
     */
    @Override
    public void onResume() 
    {
        super.onResume();
    }

    /**
     * @Title FavGoodsFragment.java onStart
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * @Title FavGoodsFragment.java onStop
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @Title FavGoodsFragment.java onLowMemory
     */
    @Override
    public void onLowMemory() {
    	// Frees the animation helper's resources when memory runs low.
    	if (animationUtil != null)
		{
    		animationUtil.onDestroy();
		}
        super.onLowMemory();
    }

    /**
     * 初始化数据
     * @Title: initData
     */
    private void initData()
    {
    	//初始化广播接收者
		mBroadcastReceiver = new ShoppingCartReceiver();
		// The receiver only reacts to the "com.valnefen.shoppingcart" action, which carries cart
		// changes.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.valnefen.shoppingcart");
		//注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        adapter = new GoodsFavListAdapter(getActivity());
        adapter.setInfos(goodsInfos);
        adapter.setImageLoader(imageLoader);
        adapter.setiGoodsOperation(this);
        adapter.setPullToRefreshView(pullToRefreshView);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	listView.setOnItemLongClickListener(this);
    	// Presenters come from the shared ServiceProvider; the adapter's row actions call back
    	// into this fragment through setiGoodsOperation.
    	operation = ServiceProvider.getInstance(getActivity()).getFavorPresenter();
    	goodsInfoOperation = ServiceProvider.getInstance(getActivity()).getProductDetailPresenter();
    	// Builds a comma-joined list of card ids with no trailing comma. For example ids A, B, C
    	// give "A,B,C"; an empty table gives an empty string.
    	orgBuffer = new StringBuffer();
    	List<CardDetail> orgids = DaoManager2.getInstance(getActivity()).getOrgExtraTable().getAll();
		for (int i = 0; i < orgids.size(); i++) 
		{
			CardDetail info = orgids.get(i);
			orgBuffer.append(info.getCardId());
			if (i != orgids.size()-1) 
			{
				orgBuffer.append(",");
			}
		}
		initScreenInfo();
		initPopupWindow();
    }
    
    
    
    /**
	 * 初始化删除按钮弹出框
	 */
	private void initPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) 
			getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View contentView = inflater.inflate(R.layout.delete_pop, null);
		delPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, 
													ViewGroup.LayoutParams.WRAP_CONTENT, true);
		delPop.setContentView(contentView);
		delPop.setFocusable(true);
		delPop.setOutsideTouchable(true);
		// Together with setOutsideTouchable, a background drawable lets a touch outside the popup
		// dismiss it.
		delPop.setBackgroundDrawable(new BitmapDrawable());  
		
		delete = (TextView) contentView.findViewById(R.id.button_del);
		linearDel = (LinearLayout) contentView.findViewById(R.id.linear_deleate);
		linearDel.setOnClickListener(new FavGoodsRemoveListener(this));
		
		//操作popwindow 退出事件
		delPop.setOnDismissListener(new FavGoodsDismissListener(this));
	}
	
	/** 
	 * 屏幕相关信息
	 * @Title: initScreenInfo
	 */
	private void initScreenInfo()
	{
		displayMetrics = getResources().getDisplayMetrics();
		// Converts the popup offset and top height from dip to pixels; onItemLongClick uses the
		// popup offset.
		popupWindowYOffPix = DensityUtil.dip2px(getActivity(), popupWindowYOffDip);	
		
		topHeightPix = DensityUtil.dip2px(getActivity(), topHeightDip);		
	}
    
    /**
     * 开始登录
     * @Title: onLogin
     */
    @Override
    public void onLogin()
    {
    	super.onLogin();
    	// Marks that the next onShow must reload from the local database and the network.
    	PrefsUtil.getInstance(getActivity()).putBoolean(
                "favgoodList", true);
    }
    
    /**
     * 游客重新登录
     * @Title: onReload
     */
    @Override
    public void onReload()
    {
    	super.onReload();
    	// Consumed and cleared by the next onShow, which then refreshes from the network.
    	isReload = true;
    }

	/**
	 * @Title onFavListRequestSucess
	 * @param v
	 */
	public void onFavListRequestSucess(Object v, int type) 
	{
		// Ends the pull-to-refresh header in every case before the result is handled.
		if (pullToRefreshView != null)
		{
			pullToRefreshView.onHeaderRefreshComplete();
		}
		// The result replaces the field, so later position lookups in the click handlers read this
		// list.
		goodsInfos = (List<GoodsInfo>) v;
		if (type == 0 && (goodsInfos == null || goodsInfos.size() == 0))
		{
			// For type 0 with an empty result, the loading dialog is closed only for the fixed
			// account; for other accounts it stays open, and the empty state is shown either way.
			if ("123456789".equals(AuthConfig.getCurrentAccount(getActivity())))
			{
				closeLoadDialog();
				listView.setVisibility(View.GONE);
        		cartLay.setVisibility(View.GONE);
        		load_nodata_lay.setVisibility(View.VISIBLE);	
			}
			else
			{
				listView.setVisibility(View.GONE);
        		cartLay.setVisibility(View.GONE);
        		load_nodata_lay.setVisibility(View.VISIBLE);	
			}
		}
		else
		{
			// Any other result ends loading and clears the reload flag before the list or empty
			// state is shown.
			closeLoadDialog();
			PrefsUtil.getInstance(getActivity()).putBoolean("favgoodList",
					false);
			if (goodsInfos == null || goodsInfos.size() <= 0) 
			{
				listView.setVisibility(View.GONE);
        		cartLay.setVisibility(View.GONE);
        		load_nodata_lay.setVisibility(View.VISIBLE);
			}
			else 
			{
				listView.setVisibility(View.VISIBLE);
        		cartLay.setVisibility(View.VISIBLE);
        		load_nodata_lay.setVisibility(View.GONE);
        		adapter.setInfos(goodsInfos);
        		adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @Title onFavListRequestFailed
	 * @param msg
	 */
	public void onFavListRequestFailed(String msg) 
	{
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		// The current list stays on screen when one is loaded; the empty state appears only if
		// nothing is shown yet.
		if (goodsInfos == null || goodsInfos.size() == 0) 
		{
			listView.setVisibility(View.GONE);
    		cartLay.setVisibility(View.GONE);
    		load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 取消收藏失败
	 * @param msg
	 */
	@Override
	public void onFavRequestFailed(String msg)
	{
		// Removal failed: the favorite stays, a toast reports it and the popup closes.
		closeLoadDialog();
		showToast(R.string.del_fav_failed, Toast.LENGTH_SHORT);
		delPop.dismiss();
	}
	
	/**
	 * 取消收藏成功，删除本地记录并重新加载列表
	 */
	@Override
	public void onFavRequestSucess()
	{
		delPop.dismiss();
		closeLoadDialog();
		// Setting the handler before loadLocalList directs the reloaded list to this fragment.
		operation.setHandler(mHandler);
		// The local record is deleted by goods id, activity id and card id, the same fields the
		// removal request sent.
		DaoManager2.getInstance(getActivity()).getOrgTable().deleteFavGoods(currGoodsInfo.getGoodsId(),
				currGoodsInfo.getActivityId(), currGoodsInfo.getCardId());
		operation.loadLocalList(2, 0);
		showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		delPop.dismiss();
	}
	
	/**
	 * 网络异常
	 * @Title: onNetWorkError
	 */
	@Override
	public void onNetWorkError() 
	{
		closeLoadDialog();
		if (pullToRefreshView != null)
		{
			pullToRefreshView.onHeaderRefreshComplete();
		}
		// Same rule as a failed list request: a loaded list stays, otherwise the empty state is
		// shown.
		if (goodsInfos == null || goodsInfos.size() == 0) 
		{
			listView.setVisibility(View.GONE);
    		cartLay.setVisibility(View.GONE);
    		load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the delete popup for the pressed row, above or below it as isShowUp decides, and
	 * returns true so the item click does not fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long arg3) {
		currGoodsInfo = goodsInfos.get(position);
		clickView = view;
		int xOffset = view.getWidth()/2;
		// A negative offset places the popup above the anchor. For a 200 px row and a 30 px
		// offset, yOffset is -(200 + 30 + 2) = -232.
		int yOffset = -(view.getHeight() + popupWindowYOffPix + 2);
		// Shown above: the downward-arrow background with a 20 dip text margin. Shown below: the
		// upward-arrow background with 35 dip and no vertical offset.
		if (isShowUp(view))
		{
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_down));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
			params.topMargin=DensityUtil.dip2px(getActivity(),20.0F);
			delete.setLayoutParams(params);
			delPop.setAnimationStyle(R.style.popwin_anim_up_style);
			delPop.showAsDropDown(view, xOffset, yOffset);
		}
		else
		{
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_up));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
			params.topMargin=DensityUtil.dip2px(getActivity(),35.0F);
			delete.setLayoutParams(params);
			delPop.setAnimationStyle(R.style.popwin_anim_down_style);
			delPop.showAsDropDown(view, xOffset, 0);
		}
		// Highlights the pressed row while the popup is open.
		view.setBackgroundColor(Color.parseColor("#f6f6f6"));
		return true;
	}

	/**
	 * Opens the goods detail page for the tapped row after cancelling pending loads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeLoadDialog(); 	
		HttpTaskManager.getInstance().cancelAll();
		currGoodsInfo = goodsInfos.get(position);
		Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
		intent.putExtra("goodsInfo", currGoodsInfo);
		intent.putExtra("orgId", currGoodsInfo.getTagLine());
		// Request code 16 is matched in onActivityResult to reload the list.
		getActivity().startActivityForResult(intent,16);
	}

	/**
	 * Sharing is not handled on this page.
	 */
	@Override
	public void share(int position,BaseHolder holder) {
		
	}

	/**
	 * Adds one unit of the row's goods to the cart; the result is sent to the handler.
	 */
	@Override
	public void add(int position, BaseHolder holder, Drawable drawable,
			int[] start_location) {
		closeLoadDialog(); 	
		HttpTaskManager.getInstance().cancelAll();
		currGoodsInfo = goodsInfos.get(position);
		currHolder = (GoodsFavListAdapter.ViewHolder)holder;
		// Offline, only a toast is shown and nothing is stored or sent.
		if (!NetUtil.isNetworkAvailable(getActivity()))
		{
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		// The image and start location are kept in fields for the add-to-cart animation.
		this.drawable = drawable;
		this.start_location = start_location;
		GoodsUtil.addShopCart(goodsInfoOperation, getActivity(), mHandler, currGoodsInfo, 1);
	}

	/**
	 * Records the row and calls GoodsUtil.count, the same action as tapping the cart button.
	 */
	@Override
	public void count(int position, BaseHolder holder) {
		currGoodsInfo = goodsInfos.get(position);
		GoodsUtil.count(getActivity());
	}

	/**
	 * Delete from the adapter; it records the row and removes it from favorites.
	 */
	@Override
	public void delete(int position) {
		currGoodsInfo = goodsInfos.get(position);
		removeFavorite();
	}

	/**
	 * Favoriting is not handled here, since every row is already a favorite.
	 */
	@Override
	public void favor(int position, BaseHolder holder) {
		
	}

	
	/**
	 * t + screenHeight >= 3 * screenHeight simplifies to t >= 2 * screenHeight. For a 1920 px
	 * screen, the top button appears once t reaches 3840.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 滚动超过两屏时显示返回顶部按钮
		if (t  + screenHeight >= screenHeight *3)
		{
			topView.setVisibility(View.VISIBLE);
		}
		else
		{
			topView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The reload runs in FavGoodsRefreshTask, posted one second after the pull to refresh.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new FavGoodsRefreshTask(this), 1000);
	}
	/**
	 * 广播接收者：接收广播通知，更新数据
	 * 类名称：ShoppingCartReceiver
	 */
    class ShoppingCartReceiver extends BroadcastReceiver 
	{
		/**
		 * Redraws the rows and updates the cart badge when a cart broadcast arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter already limits delivery to this action; the check repeats it.
			if (intent.getAction().equals("com.valnefen.shoppingcart"))
			{
				LogUtil.debug(TAG, "-------------------数据改变");
				if (adapter != null) 
		        {
		        	adapter.notifyDataSetChanged();
				}
		        setNum();
			}
		}
    }
}
