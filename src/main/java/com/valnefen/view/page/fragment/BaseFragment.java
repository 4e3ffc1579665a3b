/*
 * Common base for the app's fragments: it holds view references that subclasses fill in (title
 * bar, back button, inline loading bar, error page, web view), shows centered toasts and a modal
 * loading dialog, and logs page stay time. createLoadingDialog can schedule a CLOSE_DIALOG message
 * on mPageHandler 3000 ms later, and closeLoadDialog hides both the dialog and the inline bar.
 * onCreate fetches the analytics tracker and screen size, so both are ready once the fragment
 * exists. Most web view listener callbacks are empty defaults for subclasses to override, and each
 * subclass must supply onNetWorkError.
 */
package com.valnefen.view.page.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PageIdMap;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.IWebViewListener;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.vo.Result;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment implements IWebViewListener {

	protected Dialog loadingDialog = null;
	/**
	 * Message code that createLoadingDialog sends to mPageHandler when auto-close is requested.
	 */
	protected static final int CLOSE_DIALOG = 2000;
	public Tracker mTracker;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected static int isUpgrade = -1;
	public static int mIsUpgrade = -1;
	protected ImageView mBackView; // 返回按钮

	public static boolean isEexit = false;
	public TextView mTitTextView;
	protected RelativeLayout mTitleLay;// 顶部栏
	public View load_nodata_lay;// 无数据显示
	protected LinearLayout mRightLay;
	protected TextView mRightTxt;
	/**
	 * Filled from the display metrics in onCreate; 0 before that.
	 */
	public int screenWidth = 0;

	protected LinearLayout contentView; // 内容区域

	protected RelativeLayout header; // 顶部view
	protected ProgressBar loadingView;
	protected View errorView;
	protected TextView tipTxt;
	protected ImageView tipImg;
	protected Button reloadView;
	protected View mainView;

	protected Handler mPageHandler = new FragmentHandler(this);
	/**
	 * Of these four values isShowUp reads only the Pix ones, which start at 0 here.
	 */
	public int popupWindowYOffDip = 80; // 显示在标题栏下方的属性
	public int popupWindowYOffPix = 0; // 显示在标题栏下方的属性
	public int topHeightDip = 86;
	public int topHeightPix = 0;
	public DisplayMetrics displayMetrics;

	public String startDate;
	public long startTime;

	public PullToRefreshWebView webPageView;
	protected ProgressBar waitProgressView;
	protected ImageView refurbishView;

	protected int screenHeight = 0;

	public BaseFragment() {

	}

	/** 加入购物车失败提示 */
	public void addShopCartFailed(Message msg) {
		// msg.obj must be a Result or null; a non-empty description from it takes precedence over
		// the default failure text. Duration 0 equals Toast.LENGTH_SHORT.
		Result r = (Result) msg.obj;
		if (r != null && !StringUtils.isEmpty(r.getDesc())) {
			showToast(r.getDesc(), 0);
		} else {
			showToast("加入购物车失败", 0);
		}
	}

	void chooseAddressView() {
		// A restored account goes straight to the address list with an empty callback extra;
		// otherwise login starts with a listener bound to this fragment.
		if (AuthService.restoreAccountUuid(getActivity())) {
			Intent intent = new Intent(getActivity(), AddressListActivity.class);
			intent.putExtra("callback", "");
			startActivity(intent);
		} else {
			AuthService.navigateToLogin(getActivity(),
					new LoginCallbackListener(this));
		}
	}

	public void closeLoadDialog() {
		// Dismissed only while showing; the inline bar is hidden too, so one call ends both
		// loading styles.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		hideLoading();
	}

	@Override
	public void closeLoading() {
		closeLoadDialog();
	}

	/**
	 * 页面时间统计
	 * 
	 * @param startTime
	 *            开始时间（毫秒）
	 * @param pageid
	 *            统计页面的ID
	 * @param startDate
	 *            开始日期
	 * @param reMark
	 *            备注
	 */
	public static void countPageTime(long startTime, String pageid, String startDate,
			String reMark) {
		// Elapsed seconds as a float, e.g. a start 12,500 ms ago gives 12.5; the method is static
		// so it can be called without a fragment instance.
		float stayTime = (System.currentTimeMillis() - startTime) / 1000f;
		String endDate = DateUtils.currentDateTime();
		String accountId = AuthConfig.getAccountId(PassCardApplication.getInstance());
		String deviceId = PriceFormatter
				.getDeviceId(PassCardApplication.getInstance());
		// The page id is mapped through PageIdMap before logging, and the account and device ids
		// come from the application instance, not from the caller.
		OperateLog.recordOperateValue(accountId, deviceId,
				PageIdMap.getPageId(pageid), startDate, endDate, stayTime,
				reMark);
	}

	public Dialog createLoadingDialog(Context context, String msg,
			boolean isCanBack, boolean isNeedCloseDialog) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_layout);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_background);
		ImageView progressbar_img = (ImageView) v
				.findViewById(R.id.login_progressbar);
		progressbar_img.startAnimation(animation);

		// Each call replaces loadingDialog, so closeLoadDialog only reaches the most recent
		// dialog.
		loadingDialog = new Dialog(context, R.style.loding_dialog);
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		params.alpha = 0.8f;
		loadingDialog.getWindow().setAttributes(params);
		// setCancelable is only called for true; false leaves the Dialog's default.
		if (isCanBack) {
			loadingDialog.setCancelable(isCanBack);
		}

		// The back-key listener is installed whatever isCanBack is.
		loadingDialog.setOnKeyListener(new DialogBackKeyListener(this));

		loadingDialog.setContentView(layout);
		loadingDialog.show();
		
		// Auto-close posts CLOSE_DIALOG 3000 ms after showing; FragmentHandler receives it.
		if(isNeedCloseDialog){
			mPageHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
		}
		

		return loadingDialog;
	}

	/** 获取屏幕尺寸 */
	private void getCurrScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs an attached activity, which holds in onCreate where this is called.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	protected void hideLoading() {
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/** 判断是否可以上显示 */
	public boolean isShowUp(View anchor) {
		int[] location = new int[2];
		// Get the view's location
		anchor.getLocationOnScreen(location);
		// 防止它显示在状态栏上，要减去状态栏的位置
		int top = location[1] - topHeightPix - PriceFormatter.getStatusBarHeight(getActivity());
		// Example: anchor top 500 px, topHeightPix 0 and a 50 px status bar give 450, which is not
		// below a popupWindowYOffPix of 0, so true is returned.
		if (top < popupWindowYOffPix) {
			return false;

		} else {
			return true;
		}
	}

	/** 设置导航条背景色 */
	private void setTitleBg(String backgroud) {
		if (mTitleLay != null) {
			mTitleLay.setBackgroundColor(Color.parseColor(backgroud));
		}
	}

	/** 返回键处理 */
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		// Default returns true for every key; subclasses override to react.
		return true;
	}

	@Override
	public void onChangeTitle(String header) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		PassCardApplication application = (PassCardApplication) getActivity()
				.getApplication();
		// The cast above requires the application object to be a PassCardApplication.
		mTracker = application.getTracker(PassCardApplication.TrackerName.APP_TRACKER);
		
		getCurrScreenInfo();
	}

	/** 删除卡切换 */
	public void onDelCardSuc() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** hide 和 show 方法继承，去掉此fragment 相关操作 */
	public void onHide() {

	}

	public void onLogin() {

	}

	protected void onLoginSuc() {

	}

	/** 网络异常 */
	public abstract void onNetWorkError();

	@Override
	public void onProgressChange(WebView webView, int newProgress) {
		if (loadingView != null) {
			LogUtil.debug("BaseFragment", "=====newProgress=======" + newProgress);
			// Mirrors the web page's load progress onto the inline loading bar.
			loadingView.setProgress(newProgress);
		}
	}

	/** 链接错误 */
	@Override
	public void onReceivedError() {

	}

	/** 刷新页面 */
	@Override
	public void onRefresh() {
		if (errorView != null) {
			// Hides the error page so a reload starts from the normal content.
			errorView.setVisibility(View.GONE);
		}
	}

	/** 刷新组织列表 */
	public void onRefreshOrgList() {

	}

	/** 重新加载 */
	public void onReload() {

	}

	/** 切换滚动监听 */
	@Override
	public void onScrollChanged(float x, float y) {

	}

	/** 刷新页面 */
	public void onSelAddress(String callback) {
		if (webPageView != null) {
			// The callback string is loaded into the web page as a URL.
			webPageView.loadUrl(callback);
		}
	}

	/** hide 和 show 方法继承，去掉此fragment 相关操作 */
	public void onShow() {

	}

	public void onUuidNoValid() {

	}

	public void setCartLay(RadioButton cartItem) {

	}

	/** 显示错误页面 */
	public void showErrorPage(final int type) {
		if (errorView != null) {
			// webPageView is used without a check, so it must be set whenever errorView is; the
			// page is cleared and its body blanked before the error view appears over it.
			webPageView.getRefreshableView().clearView();
			errorView.setVisibility(View.VISIBLE);
			webPageView.getRefreshableView().loadUrl(
					"javascript:document.body.innerHTML=" + "\"" + "" + "\"");
		}

		// Types 1 to 3 set icon, text and button action (no network, no store near the address, no
		// location); other values leave them unchanged. tipImg, tipTxt and reloadView must be set
		// for those three types.
		switch (type) {
		case 1:
			tipImg.setImageResource(R.drawable.error_tip);
			tipTxt.setText("请检测您的网络链接");
			reloadView.setText("重新加载");
			reloadView.setOnClickListener(new ReloadClickListener(this));
			break;
		case 2:
			tipImg.setImageResource(R.drawable.no_address_tip);
			tipTxt.setText("您的地址附近没有可在线购物的门店！");
			reloadView.setText("切换地址");
			reloadView.setOnClickListener(new RetryClickListener(this));
			break;
		case 3:
			tipImg.setImageResource(R.drawable.no_gps_tip);
			tipTxt.setText("无法获取到您的地址，请打开GPS或录入您的收货地址");
			reloadView.setText("切换地址");
			reloadView.setOnClickListener(new RefreshClickListener(this));
			break;
		}
	}

	protected void showLoading(boolean isWhite) {
		if (loadingView != null) {
			// true picks the white spinner drawable, false the standard one.
			if (isWhite) {
				loadingView.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.progress_white));
			} else {
				loadingView.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.progress));
			}
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	public void showMsg() {

	}

	/** 显示加载进度 */
	@Override
	public void showProgress() {
		showLoading(false);
	}

	public void showToast(int resId, int duration) {
		Toast toast = Toast.makeText(getActivity(), getString(resId), duration);
		// Both overloads center the toast on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void showToast(String resId, int duration) {
		Toast toast = Toast.makeText(getActivity(), resId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void startHeaderRef() {
		// startHeaderRef and stopHeaderRef swap the refresh icon and its spinner; either view may
		// be absent.
		if (refurbishView != null) {
			refurbishView.setVisibility(View.GONE);
		}

		if (waitProgressView != null) {
			waitProgressView.setVisibility(View.VISIBLE);
		}
	}

	public void stopHeaderRef() {
		if (refurbishView != null) {
			refurbishView.setVisibility(View.VISIBLE);// 刷新按钮
		}
		if (waitProgressView != null) {
			waitProgressView.setVisibility(View.GONE); // 刷新按钮旁的转圈
		}
	}

	/** 不能返回 */
	@Override
	public void unback() {

		// A page without a back button is left as is.
		if (mBackView != null) {
			mBackView.setVisibility(View.GONE);
		}
	}

}
