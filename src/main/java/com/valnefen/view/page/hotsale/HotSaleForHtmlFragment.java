/*
 * Shows the online goods page in a pull-to-refresh WebView, with a JavaScript bridge named
 * 'common' whose messages go to HotSaleHtmlMessageHandler. The URL comes from the 'url' argument,
 * or from the app config if that is empty, and has the app version appended once. onShow reloads
 * the page when the shared 'saleList' preference is set by onLogin or when onReload has set
 * isReload; each reload clears both. onShow and onHide time each page view for analytics.
 */
package com.valnefen.view.page.hotsale;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnFragmentListener;

public class HotSaleForHtmlFragment extends BaseFragment {
	private static final String TAG = "HotSaleForHtmlFragment";

	private static final int SCORLL = 10;

	private OnFragmentListener mListener;

	// 是否第一次统计数据
	private boolean isOnStartCount = true;

	// 是否商品信息有刷新
	private boolean isReload = false;

	private LinearLayout headerFloatLay;

	private LinearLayout headerLay;

	private LinearLayout header;

	private TextView headerLine;

	private ImageView newFunctionImg;

	private ImageView btnmore;

	private String mUrl;

	private View rootView;

	private CommonJSExpand commonJSExpand;

	private LinearLayout searchLay;

	float mOldY;

	/**
	 * This handler is created at field initialisation, so it exists before initView passes it to
	 * CommonJSExpand.
	 */
	Handler mHandler = new HotSaleHtmlMessageHandler(this);


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement OnFragmentListener; otherwise a ClassCastException
			// naming the activity is thrown.
			mListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentListener");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Opens the card page for the given menu item and URL, passing a HotSaleHtmlCardListener bound
	 * to this fragment as the callback.
	 */
	final void addCard(final AppUrlConfig.MainMenuItem item, String url) {
		CardServiceHelper.openCardPage(getActivity(), url, item,
				new HotSaleHtmlCardListener(this));
	}

	/**
	 * 登录处理
	 */
	protected void loginFromSaleList() {
		// Opens login for the INDEX menu item, with a HotSaleHtmlAuthListener bound to this
		// fragment as the callback.
		AuthService.openLoginPage(getActivity(), AppUrlConfig.MainMenuItem.INDEX,
				new HotSaleHtmlAuthListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mUrl = args.getString("url");
		}

		// Without a usable 'url' argument, the configured online goods URL is used, so mUrl is set
		// before initData reads it.
		if (StringUtils.isEmpty(mUrl)) {
			mUrl = AppUrlConfig.getOnlineGoodsUrl(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, setup and the first load happen once. The 'saleList' flag is cleared so that
		// the onShow call just below does not reload the page that has just started loading.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.activity_pro_for_html, null);
			initView();
			initData();
			PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// onShow runs on every view creation as well as on unhiding, so timing and the screen hit
		// are recorded in both cases.
		onShow();

		return rootView;
	}

	/**
	 * 初始化View
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView() {

		loadingView = (ProgressBar) rootView.findViewById(R.id.loading);

		header = (LinearLayout) rootView.findViewById(R.id.header);
		headerLine = (TextView) rootView.findViewById(R.id.header_line);
		// Alpha 235 out of 255 leaves the header background slightly see-through.
		header.getBackground().setAlpha(235);

		headerLay = (LinearLayout) rootView.findViewById(R.id.header_lay);
		headerLay.setVisibility(View.GONE);
		headerFloatLay = (LinearLayout) rootView
				.findViewById(R.id.header_float_lay);
		headerFloatLay.setVisibility(View.GONE);

		errorView = rootView.findViewById(R.id.load_error);
		errorView.setVisibility(View.GONE);
		reloadView = (Button) rootView.findViewById(R.id.reload);
		tipImg = (ImageView) rootView.findViewById(R.id.tip_img);
		tipTxt = (TextView) rootView.findViewById(R.id.tip);

		// 下拉刷新web页面
		webPageView = (PullToRefreshWebView) rootView
				.findViewById(R.id.pull_refresh_webview);
		webPageView.setWebViewListener(HotSaleForHtmlFragment.this);
		// setLayerType needs API 11, hence this check and the TargetApi annotation; the WebView is
		// switched to software rendering there.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			webPageView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webPageView.getRefreshableView().setWebViewClient(
				new HotSaleHtmlWebViewClient(this));

		commonJSExpand = new CommonJSExpand(getActivity(),
				getActivity(), mHandler,
				webPageView.getRefreshableView());
		webPageView.getRefreshableView().addJavascriptInterface(
				commonJSExpand, "common");



	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		showLoading(false);
		String url = null; 
		// Adds the version unless the URL already holds '?ver=V'. A URL with no query gets
		// '?ver=V' plus the version; one with a query gets '&ver=V' plus the version.
		if (!mUrl.contains("?ver=V")) {
			url = mUrl + (mUrl.contains("?") ? "&" : "?") + "ver=V" + PriceFormatter.getAppVersion(getActivity()); 
		} else {
			url = mUrl;
		}
		webPageView.loadUrl(url);
		AnalyticsUtils.recordStartTime("优惠商品列表");

		PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
	}

	@Override
	public void onHide() {
		LogUtil.debug(TAG, "HotSaleListFragment onHide()------------------------");

		closeLoadDialog(); // 清空加载数据层
		HttpTaskManager.getInstance().pauseTasks(); // 暂停请求任务

		// Closes the timing window opened in onShow, using its startTime and startDate.
		countPageTime(startTime, TAG,
				startDate, "");

	}

	@Override
	public void onShow() {
		LogUtil.debug(TAG, "HotSaleListFragment onShow()------------------------");

		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();

		mTracker.setScreenName("C-16_在线商品");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		setNewIcon();

		// A set 'saleList' flag, written by onLogin, forces a reload even when onReload was not
		// called.
		if (PrefsUtil.getInstance(getActivity()).getBoolean("saleList", false)) {
			showLoading(false);
			webPageView.reload();
			errorView.setVisibility(View.GONE);
			isReload = false;
			PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
		} else {
			// 已经加载过了基础数据，需要刷新出来
			if (isReload && webPageView != null) {
				showLoading(false);
				webPageView.reload();
				errorView.setVisibility(View.GONE);
				isReload = false;
				PrefsUtil.getInstance(getActivity()).putBoolean("saleList", false);
			}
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

	/**
	 * Passes the URL through the arguments bundle, which onCreate reads back.
	 */
	public static HotSaleForHtmlFragment newInstance(String url) {
		HotSaleForHtmlFragment fragment = new HotSaleForHtmlFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}



	/**
	 * 设置加购页面添加新功能标注icon
	 */
	private void setNewIcon() {

		// The flag defaults to true, so the badge shows until the flag is written as false; the
		// null check covers a badge view that is not set.
		boolean isOnlyOne = PrefsUtil.getInstance(getActivity()).getBoolean("addcard_new_function", true);

		if (newFunctionImg != null) {
			if (isOnlyOne) {
				newFunctionImg.setVisibility(View.VISIBLE);
			} else {
				newFunctionImg.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void closeLoading() {
		super.closeLoading();
		closeLoadDialog();

	}

	@Override
	public void onScrollChanged(float l, float t) {


	}



	@Override
	public void onReload() {
		super.onReload();

		// Only marks the page; the reload itself happens at the next onShow.
		isReload = true;
		LogUtil.debug(TAG,
				"onReload()-------------------");
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onBackPressedFragment(int requestCode, KeyEvent event) {
		// Back finishes the whole hosting activity rather than just leaving this fragment.
		getActivity().finish();
		return false;
	}

	@Override
	public void onLogin() {
		super.onLogin();
		// Makes the next onShow reload the page after login.
		PrefsUtil.getInstance(getActivity()).putBoolean("saleList", true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			default:
				break;
			}

			break;
		case Activity.RESULT_CANCELED:

			break;
		}


	}


}
