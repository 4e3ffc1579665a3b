/*
 * Shows the shopping cart as a pull-to-refresh web page with a message banner above it.
 * onCreateView builds the view once and loads the cart URL with a version parameter. Each time the
 * fragment becomes visible, onShow decides whether to reload the page and whether to show the
 * banner. The banner item comes from the consume table and is stored as the tag of the banner and
 * its close button, where their listeners read it back.
 */
package com.valnefen.view.page.org;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.OrderItem;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.user.MyWalletActivity;

/**
 * 购物车
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShopCartFragment extends BaseFragment {

	private static final String TAG = "ShopCartFragment";
	
	private LayoutInflater mIinflater;
	private View rootView;
	
	/**
	 * The page to load. onCreate sets it from the arguments and falls back to the configured cart
	 * URL, so it is never empty afterwards.
	 */
	private String mUrl;
	/**
	 * A value of 1 hides the back button; any other value, including the default 0, shows it.
	 */
	private int isShowBack = 0;
	private boolean isInitView = false;
	/**
	 * Set by onLogin and onReload so that the next onShow reloads the page.
	 */
	private boolean isReload = false;
	private LinearLayout mainLay;
	private CommonJSExpand commonJSExpand;
	
	/**
	 * Message code that showMsg posts to mHandler ten seconds after it shows a follow-up message.
	 */
	private static final int CLOSE_MSG = 1000;
	//交易消息
	private TextView msgTextView;
	private TextView closeView;
	RelativeLayout msgLayout;
	
	/**
	 * Opens the target of a banner message by its type code. 201 opens the order detail web page
	 * with the specification as order id; 204 opens the wallet; each of the two marks its message
	 * shown. Any non-null item hides the banner, and a null item does nothing.
	 */
	final void enterMsg(OrderItem item){
		if(item != null){
			int type = item.getQuantity();
			switch(type){
				case 201:
					Intent intent = new Intent(getActivity(), WebEngineActivity.class);
					intent.putExtra("url", "http://mobileweb.shopapp.example/h5/html/orderDetail.html?orderId="+item.getSpecification());;
					intent.putExtra("title", "订单详情");
					startActivity(intent);
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatus(item.getSpecification(), "isShow", 1);
					break;
				case 204:
					Intent walletIntent = new Intent(getActivity(), MyWalletActivity.class);
					startActivity(walletIntent);
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().updateStatus(204, "isShow", 1);
					break;
				default:
					break;
			}
			msgLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs a logged-in account. Without one it starts login with an AddCardLoginCallback, which
	 * calls enterMsg with the same item after a successful login.
	 */
	final void onClickenterMsg(final OrderItem item){
		
		if(AuthService.restoreAccountUuid(getActivity())){
			enterMsg(item);			
		}else{
			AuthCallback callBack = new AddCardLoginCallback(this, item);
			AuthService.navigateToLogin(getActivity(), callBack);

		}
	}
	
	/**
	 * Runs once per fragment instance, from onCreateView. It binds views into the inherited fields
	 * that the base class uses for its loading and error states.
	 */
	private void initView() {
		errorView = rootView.findViewById(R.id.load_error);
		errorView.setVisibility(View.GONE);
		reloadView = (Button)rootView.findViewById(R.id.reload);
		
		tipImg = (ImageView) rootView.findViewById(R.id.tip_img);
		tipTxt = (TextView) rootView.findViewById(R.id.tip);
		mainLay = (LinearLayout)rootView.findViewById(R.id.main_view);
		//消息通知
		msgLayout = (RelativeLayout)rootView.findViewById(R.id.notice_lay);
		msgLayout.setVisibility(View.GONE);
		msgLayout.setOnClickListener(new MessageClickListener(this));
		msgTextView = (TextView)rootView.findViewById(R.id.notice_txt);
		closeView = (TextView)rootView.findViewById(R.id.notice_close);
		closeView.setOnClickListener(new NoticeCloseListener(this));
		
		// Layer types exist from API 11. The container draws on a hardware layer, while the web
		// view is forced to software rendering.
		if(Build.VERSION.SDK_INT >= 11){
			mainLay.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		mTitTextView = (TextView) rootView.findViewById(R.id.title);
		mTitTextView.setText("购物车");
		mTitTextView.setTextColor(Color.parseColor("#ff8000"));
		mBackView = (ImageView) rootView.findViewById(R.id.back);
		if(isShowBack == 1){
			mBackView.setVisibility(View.GONE);
		}else{
			mBackView.setVisibility(View.VISIBLE);
		}
		mBackView.setOnClickListener(new BackClickListener(this));
		
		loadingView = (ProgressBar)rootView.findViewById(R.id.loading);
		webPageView = (PullToRefreshWebView) rootView
				.findViewById(R.id.pull_refresh_webview);
		webPageView.setWebViewListener(ShopCartFragment.this);
		if(Build.VERSION.SDK_INT >= 11){
			webPageView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		

		// mHandler already exists here because field initializers run during construction; the
		// JavaScript bridge is registered under the name common.
		commonJSExpand = new CommonJSExpand(getActivity(), getActivity(), mHandler, webPageView.getRefreshableView());
		webPageView.getRefreshableView().addJavascriptInterface(commonJSExpand, "common");
		
		showLoading(false);
		String loadUrl = mUrl;
		// Appends the app version once, choosing the separator by whether a query already exists.
		// For example, …/cart becomes …/cart?ver=V plus the version name, and …/cart?a=1 becomes
		// …/cart?a=1&ver=V plus the version name.
		if (!loadUrl.contains("?ver=V")) {
			loadUrl += ((loadUrl.contains("?") ? "&" : "?") + "ver=V" + PriceFormatter.getVersionName(getActivity()));
		}
		webPageView.loadUrl(loadUrl);
		
		webPageView.getRefreshableView().setWebViewClient(new ShopCartWebViewClient(this));
		
	}
	/**
	 * 获取fragment对象
	 * 
	 * @param url 请求url
	 * @param isShowBack 是否显示返回键
	 * @return fragment对象
	 */
	public static ShopCartFragment newInstance(String url, int isShowBack) {
		 
        ShopCartFragment myFragment = new ShopCartFragment();

        // The arguments go in a Bundle so the system can restore them when it re-creates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("isShowBack", isShowBack);
        myFragment.setArguments(args);

        return myFragment;
    }
	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate ---------");
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
        if (bundle != null) {
        	mUrl = bundle.getString("url");
        	isShowBack = bundle.getInt("isShowBack");

        }
        if(StringUtils.isEmpty(mUrl)){
        	mUrl = AppUrlConfig.getShopCartUrl(getActivity());
        }

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreateView ---------");
		mIinflater = inflater;

		// The root view is kept across onCreateView calls, so inflation, initView and initData run
		// only once.
		if (rootView == null) {
			rootView = mIinflater.inflate(
					R.layout.activity_shop_cart, null);
			
			initView();
			initData();
		}
		// A cached view may still be attached to its previous container; it must be detached,
		// because a view that has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		
		// onShow runs on every view creation, as well as on unhide through onHiddenChanged.
		onShow();

		return rootView;
	}

	private void initData() {
		
	}

	@Override
	public void onLogin() {
		super.onLogin();
		isReload = true;

	}
	@Override
	public void closeLoading() {
		super.closeLoading();
		closeLoadDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onShow() {
		super.onShow();
		if (AuthService.restoreAccountUuid(PassCardApplication.getContext())) {
			showMsg();
		}else{
			msgLayout.setVisibility(View.GONE);
		}
		
		boolean shopcart = PrefsUtil.getInstance(getActivity()).getBoolean("shopcart", false);
		// Reload sources are checked in order: the main tab click, then isReload, then the
		// shopcart preference. Whichever branch runs clears the preference and isReload, and the
		// first branch also clears the tab-click flag.
		if(MainActivity.isShopCartTabClick){
			// When the preference is set, the banner that showMsg may just have shown is hidden
			// again before the reload.
			if(shopcart){
				msgLayout.setVisibility(View.GONE);
			}
			showLoading(false);
			webPageView.reload();
			errorView.setVisibility(View.GONE);
			MainActivity.isShopCartTabClick = false;
			isReload = false;
			PrefsUtil.getInstance(getActivity()).putBoolean("shopcart", false);
		}else if(isReload && webPageView != null){
			showLoading(false);
			webPageView.reload();
			errorView.setVisibility(View.GONE);
			isReload = false;
			PrefsUtil.getInstance(getActivity()).putBoolean("shopcart", false);
		}else if(shopcart){
			msgLayout.setVisibility(View.GONE);
			showLoading(false);
			webPageView.reload();
			errorView.setVisibility(View.GONE);
			isReload = false;
			PrefsUtil.getInstance(getActivity()).putBoolean("shopcart", false);
		}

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
	public void onReload(){ 
		super.onReload();
		isReload = true;
		LogUtil.error(TAG, "--------------------------------isReload--"+isReload);
	}
	
	@Override
	public void onChangeTitle(String title) {
		super.onChangeTitle(title);
		mTitTextView.setText(title);
	}


		
	/**
	 * The back key finishes the whole host activity instead of popping the fragment, and the
	 * method returns false.
	 */
	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		getActivity().finish();
		return false;
	}
	
	@Override
	public void onNetWorkError() {
		
	}

	/**
	 * An invalid session hides the banner, so no account message stays visible.
	 */
	@Override
	public void onUuidNoValid() {
		super.onUuidNoValid();
		msgLayout.setVisibility(View.GONE);
	}

	@Override
	public void showMsg() {
		// Prefers the latest message and marks it shown by specification. Only when there is none
		// does it fall back to the next message, mark code 204 shown and post CLOSE_MSG after 10 ×
		// 1000 = 10,000 ms. Either item is tagged on both the banner and the close button for
		// their listeners.
		OrderItem item = 
				DaoManager2.getInstance(PassCardApplication.getContext())
					.getConsumeTable().getLatestMessage();
		if(item != null){
			msgLayout.setVisibility(View.VISIBLE);
			msgLayout.setTag(item);
			closeView.setTag(item);
			msgTextView.setText(item.getItemCode()+"(点击查看详情)");
			
			DaoManager2.getInstance(PassCardApplication.getContext())
				.getConsumeTable().updateStatus(item.getSpecification(), "isShow", 1);
		}else{
			OrderItem itemTran = 
					DaoManager2.getInstance(PassCardApplication.getContext())
						.getConsumeTable().getNextMessage();
			if(itemTran != null){
				msgLayout.setVisibility(View.VISIBLE);
				msgLayout.setTag(itemTran);
				closeView.setTag(itemTran);
				msgTextView.setText(itemTran.getItemCode()+"(点击查看详情)");
				
				DaoManager2.getInstance(PassCardApplication.getContext())
					.getConsumeTable().updateStatus(204, "isShow", 1);
				
				mHandler.sendEmptyMessageDelayed(CLOSE_MSG, 10 * 1000);
			}
		}
	}
	/**
	 * Created as a field initializer so it exists before initView hands it to CommonJSExpand;
	 * showMsg posts CLOSE_MSG to it.
	 */
	private Handler mHandler = new WebViewMessageHandler(this);
	
	
}
