/*
 * Base activity for the app's pages. On create it joins the shared activity stack and measures the
 * screen, on destroy it closes its loading dialog and leaves the stack, and on resume it points
 * LoginBroadcast at its own message handler so pushed events reach the visible page. It builds the
 * loading, upgrade, login-expired, coupon barcode, QR, store list and share dialogs and keeps each
 * in a public field, so the close methods and the listener objects that receive this activity can
 * reach them later. Sharing is a chain: loadImg clears the bitmap field, fetches the image when
 * there is one, then onLoadComplete posts the share data as message 215 to the same handler. Empty
 * hook methods are left for subclasses to override.
 */
package com.valnefen.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.request.SinaShortUrlRequest;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.receiver.LoginBroadcast;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.adapter.StoreListAdapter;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.IWebViewListener;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.share.OnShareListener;
import com.valnefen.view.page.share.SinaPicShare;
import com.valnefen.view.page.share.TencentQQShare;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.vo.Result;
import com.valnefen.view.vo.StoreInfo;
import com.valnefen.wxapi.WXEntryActivity;

import java.util.List;
import java.util.UUID;

/**
 * 基础Activity：标题栏、加载框、升级/分享/门店/二维码/用券对话框、登录失效处理和推送注册。
 * 对话框和回调的逻辑在同包的 Base* 等辅助类里，这里只负责创建和串联。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		IWebViewListener, OnShareListener {

	public static final String TAG = "BaseActivity";

	/** 升级信息（消息158写入），所有页面共用 */
	public static int isUpgrade = -1;
	/**
	 * Static, so these values last for the process and are seen by every page; this class only
	 * declares them.
	 */
	public static int isForceUpgrade = 0;
	public static int versionType = 0;
	public static String clientVersion = "";
	/** 启动方式：1 点图标启动 */
	public static int openType = 0;
	/** 是否第一次进入（启动页用，主页退出时复位） */
	public static boolean fristRunning = true;
	/**
	 * Static flags shared by all pages; nothing in this class reads or writes them.
	 */
	public static boolean isNewStateNotification = false;
	public static boolean isNewActivityNotification = false;

	public ActivityTack tack;
	/**
	 * Created per instance around this activity; onResume passes it to LoginBroadcast, and it also
	 * carries the SMS observer callbacks, delayed message 157 and share message 215.
	 */
	public Handler mBroadcastHandler = new ActivityMessageHandler(this);
	/**
	 * Null until registerBroadCast runs; unregistering it is up to the subclass that registered
	 * it.
	 */
	public BroadcastReceiver mReceiver;
	/**
	 * Non-null only between registerObserver and unRegisterObserver; the null check there makes a
	 * second unregister do nothing.
	 */
	private ContentObserver smsObserver;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public View mBackView; // 返回按钮
	public View mHomeView; // 回首页按钮
	public TextView mTitTextView;
	public TextView mRightTxt;
	/**
	 * These views are left null here; a subclass assigns the ones its own layout contains.
	 */
	public View contentView; // 内容区域
	public View load_nodata_lay;// 无数据显示
	/**
	 * Checked for null in showLoading, hideLoading and onProgressChange, so pages without an
	 * inline spinner can still call them.
	 */
	public ProgressBar loadingView;
	public View errorView;
	public Button reloadView;
	public ProgressBar waitProgressView;
	public ImageView refurbishView;
	public PullToRefreshWebView webPageView;
	/**
	 * Set by the web page's unback callback; nothing here resets it to false.
	 */
	public boolean unback = false;

	/**
	 * Holds only the most recent loading dialog; a new createLoadingDialog call replaces the
	 * reference, so closeLoadDialog dismisses the newest one.
	 */
	public Dialog loadingDialog;
	public Dialog cardDialog;
	public Dialog loginOutDialog;
	public Dialog shareDialog;
	public Dialog recFailedDialog;
	public Dialog tipDialog;
	public Dialog storeDialog;

	public SinaPicShare sinaPicShare;
	/**
	 * Share thumbnail; loadImg sets it to null before each share, and shareWeiXin attaches it only
	 * when it is non-null.
	 */
	public Bitmap bitmap;
	/**
	 * Set by sendMessage and cleared by the SMS observer on its next change, which then reports
	 * one share of type 6.
	 */
	public boolean isSendMessage = false;

	/**
	 * Filled by getCurrScreenInfo in onCreate; zero width and height and density 1 until then.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	public float density = 1;

	public String startDate;
	public long startTime;
	public String DIALOGTAG = "";
	/**
	 * closeDialog reads startDialogTime, startDialogDate and DIALOGTAG to record how long the
	 * store dialog was open; this class does not set them.
	 */
	public String startDialogDate;
	public long startDialogTime;
	public String mCardId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stack is a shared instance; the home button later uses it to finish every page
		// except MainActivity.
		tack = ActivityTack.getInstanse();
		tack.addActivity(this);
		getCurrScreenInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 推送、登录失效等广播转给当前页面
		LoginBroadcast.setHandler(mBroadcastHandler);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the loading dialog's window from outliving the activity it belongs
		// to.
		closeLoadDialog();
		tack.removeActivity(this);
		super.onDestroy();
	}

	/** 获取屏幕尺寸 */
	private void getCurrScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display's metrics: width and height in pixels, and density as the
		// dp-to-pixel scale.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		density = dm.density;
	}

	@Override
	public void onClick(View v) {
		// Handles only the shared back and home button ids; any other id does nothing here.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home_btn:
			// 回到首页第一个tab
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isNotifit", true);
			intent.putExtra("exit", true);
			intent.putExtra("index", 0);
			startActivity(intent);
			// MainActivity is started before the pop, so it is the one page kept while the others
			// are finished.
			tack.popAllActivityExceptOne(MainActivity.class);
			break;
		default:
			break;
		}
	}

	public void showToast(int resId, int duration) {
		showToast(getString(resId), duration);
	}

	public void showToast(String text, int duration) {
		// Uses the application context so the toast does not hold this activity, and centers it on
		// screen.
		Toast toast = Toast.makeText(getApplicationContext(), text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 加载框。isNeedCloseDialog 为 true 时3秒后由消息157关闭。
	 */
	public Dialog createLoadingDialog(Context context, String msg, boolean isCanBack,
			boolean isWhite, boolean isNeedCloseDialog) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_layout);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_background);
		ImageView progressbar_img = (ImageView) v.findViewById(R.id.login_progressbar);
		progressbar_img.setBackgroundResource(isWhite ? R.drawable.icon_loading_white
				: R.drawable.icon_loading_black);
		progressbar_img.startAnimation(animation);

		// An alpha of 0.8 makes the whole dialog window 80% opaque.
		loadingDialog = new Dialog(context, R.style.loding_dialog);
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		params.alpha = 0.8f;
		loadingDialog.getWindow().setAttributes(params);
		loadingDialog.setCancelable(isCanBack);
		// 返回键取消未完成的请求
		loadingDialog.setOnKeyListener(new BaseKeyListener(this));
		loadingDialog.setContentView(layout);
		// show() is skipped while the activity is finishing, because showing a window for a
		// finishing activity can fail; the dialog is still stored and returned.
		if (!isFinishing()) {
			loadingDialog.show();
		}
		if (isNeedCloseDialog) {
			// The 3000 ms delay counts from this call and the message is posted even if the dialog
			// is closed earlier by other code.
			mBroadcastHandler.sendEmptyMessageDelayed(157, 3000);
		}
		return loadingDialog;
	}

	public void closeLoadDialog() {
		// The isShowing check makes repeated calls harmless; hideLoading runs in every case so the
		// inline spinner also goes away.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		hideLoading();
	}

	protected void hideLoading() {
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public void showLoading(boolean isWhite) {
		if (loadingView != null) {
			// The indeterminate drawable is replaced on every call, so the last isWhite value
			// decides the style.
			loadingView.setIndeterminateDrawable(getResources().getDrawable(
					isWhite ? R.drawable.progress_white : R.drawable.progress));
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 页面时间统计
	 */
	public void countPageTime(long startTime, String pageid, String startDate) {
		// Passes an empty remark; both overloads go to the static counter in BaseFragment, so
		// activities and fragments record page time the same way.
		countPageTime(startTime, pageid, startDate, "");
	}

	public void countPageTime(long startTime, String pageid, String startDate, String reMark) {
		BaseFragment.countPageTime(startTime, pageid, startDate, reMark);
	}

	/** 本次打开记录的id和时间，退出时补上关闭时间 */
	private static String openRecordId;
	/**
	 * Both fields are static so recordCloseApp can pair a close with the open saved by whichever
	 * activity called recordStartApp; they stay null until it runs.
	 */
	private static String openRecordTime;

	/** 记录一次打开应用（使用记录上报时带上） */
	public void recordStartApp() {
		// A random UUID names this open so the matching close record can refer to it; openType is
		// saved along with it.
		openRecordId = UUID.randomUUID().toString();
		openRecordTime = DateUtils.currentDateTime();
		ServiceProvider.getInstance(getApplicationContext()).getUsageRecordPresenter()
				.saveOpenRecord(openRecordId, openRecordTime, openType);
	}

	/** 记录一次关闭应用（关闭方式1：退出），下次启动时上报 */
	public void recordCloseApp() {
		// Reuses the open's id and time, adds the current time as the close time, and passes close
		// type 1.
		ServiceProvider.getInstance(getApplicationContext()).getUsageRecordPresenter()
				.saveCloseRecord(openRecordId, openRecordTime, DateUtils.currentDateTime(), 1);
	}

	/**
	 * 注册信鸽推送并上传token，极光推送设置别名
	 */
	public void startXinge() {
		Context context = getApplicationContext();
		String accountId = AuthConfig.getAccountId(context);
		// Final copy of the application context so the anonymous callback can use it without
		// holding this activity.
		final Context appContext = context;
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object token, int flag) {
				// 注册成功后上传设备token
				ServiceProvider.getInstance(appContext).getUsageRecordPresenter()
						.uploadChannel(String.valueOf(token));
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtil.error(TAG, "XG registerPush failed " + errCode + " " + msg);
			}
		});
		// JPush is set up right after the XG request is made, whatever the XG result; the alias is
		// the account id read before registration.
		JPushInterface.init(context);
		JPushInterface.setAlias(context, accountId, new TagAliasResultCallback(this));
	}

	/** 登录、页面刷新、地址选择广播：收到登录成功时刷新页面，收到刷新通知时标记重新加载，收到地址回调时交给页面 */
	public void registerBroadCast() {
		// Actions are tested in order: login, then web refresh; any other intent with a call extra
		// goes to onSelAddress. The filter only admits three actions, so that last branch sees the
		// address action.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.valnefen.login".equals(intent.getAction())) {
					onLogin();
				} else if ("com.valnefen.webview".equals(intent.getAction())) {
					onReload();
				} else if (intent.hasExtra("call")) { // 地址选择：把结果回调交给页面
					onSelAddress(intent.getStringExtra("call"));
				}
			}
		};
		IntentFilter filter = new IntentFilter("com.valnefen.login");
		filter.addAction("com.valnefen.address");
		filter.addAction("com.valnefen.webview");
		registerReceiver(mReceiver, filter);
	}

	/** 短信分享：发出短信后算一次分享成功 */
	public void registerObserver(ContentResolver resolver) {
		// Passing mBroadcastHandler makes onChange run on that handler's thread, so onShareSuccess
		// runs there too.
		smsObserver = new ContentObserver(mBroadcastHandler) {
			@Override
			public void onChange(boolean selfChange) {
				// The flag is cleared before reporting, so a burst of provider changes after one
				// send gives a single success.
				if (isSendMessage) {
					isSendMessage = false;
					onShareSuccess(6, "");
				}
			}
		};
		// notifyForDescendants is true, so changes under any sms sub-URI also fire.
		resolver.registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	public void unRegisterObserver(ContentResolver resolver) {
		if (smsObserver != null) {
			resolver.unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
	}

	// ---------------- 升级 ----------------

	/**
	 * 升级提示。强制升级(isCancelable=false)时只能升级或退出。
	 */
	public void createUpgradeDialog(String upgradeUrl, String upgradeLog, boolean isCancelable) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("版本更新")
				.setMessage(upgradeLog)
				.setPositiveButton(getString(R.string.update_now),
						new BaseUpgradeConfirmListener(this, upgradeUrl))
				.setNegativeButton(isCancelable ? "以后再说" : "退出",
						new BaseUpgradeExitListener(this))
				.create();
		// The dialog itself is never cancelable; isCancelable only picks the negative label and
		// the key listener, so a forced upgrade sends the back key to the exit listener.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(isCancelable ? new BaseBackKeyListener(this)
				: new BaseExitKeyListener(this));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	// ---------------- 登录失效 ----------------

	/** 登录失效，提示重新登录 */
	public void showLoginOutDialog() {
		showLoginOutDialog("登录已失效，请重新登录");
	}

	/** 账号在别处登录（推送踢下线） */
	public void kiff(Message msg) {
		// msg.obj must be a String or null, or the cast throws; null or empty text falls back to
		// the default message.
		String text = (String) msg.obj;
		showLoginOutDialog(StringUtils.isEmpty(text) ? "登录已失效，请重新登录" : text);
	}

	private void showLoginOutDialog(String text) {
		// Returns early when one is already showing, so repeated expiry events show one dialog.
		if (loginOutDialog != null && loginOutDialog.isShowing()) {
			return;
		}
		loginOutDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
				.setMessage(text)
				.setPositiveButton(getString(R.string.confirm), new BaseLoginOutConfirmListener(this))
				.create();
		// Outside touches are ignored and a key listener is set, so the dialog is left through its
		// confirm button.
		loginOutDialog.setCanceledOnTouchOutside(false);
		loginOutDialog.setOnKeyListener(new BackKeyListener(this));
		if (!isFinishing()) {
			loginOutDialog.show();
		}
	}

	/** 重新登录 */
	public void reLogin() {
		// Logs out first, then opens login with BaseAuthIgnoreCallback; exitToLogin follows the
		// same order with BaseLoginCallback.
		AuthService.logout(this);
		AuthService.navigateToLogin(this, new BaseAuthIgnoreCallback(this));
	}

	/** 退出登录后打开登录页，放弃登录则以匿名账号回到首页 */
	public void exitToLogin() {
		AuthService.logout(this);
		AuthService.navigateToLogin(this, new BaseLoginCallback(this));
	}

	/** uuid失效：未登录用户重新取匿名会话 */
	public void onUuidNoValid() {
		// A false result from restoreAccountUuid is treated as not logged in; only then is an
		// anonymous login started.
		if (!AuthService.restoreAccountUuid(getApplicationContext())) {
			AuthService.loginAnonymous(this, new BaseAuthNoopCallback(this));
		}
	}

	// ---------------- 推送消息 ----------------

	/** 会员卡审核结果 */
	public void changeCardState(Message msg) {
		// The bundle must carry accountId, userCardId, status and msg; the new status is written
		// to the local user table before the toast and the card list refresh.
		Bundle data = msg.getData();
		DaoManager2.getInstance(getApplicationContext()).getUserTable().updateIntField(
				data.getString("accountId"), data.getString("userCardId"), "status",
				data.getInt("status"));
		if (!StringUtils.isEmpty(data.getString("msg"))) {
			showToast(data.getString("msg"), Toast.LENGTH_SHORT);
		}
		refurbishCardlist();
	}

	/** 商户新活动 */
	public void changeActivity(Message msg) {
		Bundle data = msg.getData();
		String orgId = data.getString("orgId");
		MemberCardInfo info = DaoManager2.getInstance(getApplicationContext()).getUserTable()
				.findByUserAndOrg(data.getString("accountId"), orgId);
		refurbishActivity(orgId, info, data.getString("newActivity"));
	}

	/**
	 * Empty hook called after a card status push; pages listing cards override it to redraw.
	 */
	public void refurbishCardlist() {
	}

	/**
	 * Empty hook; receives the org id, the card found for that account and org, and the
	 * newActivity string from the push.
	 */
	public void refurbishActivity(String orgId, MemberCardInfo info, String activity) {
	}

	// ---------------- 优惠券 ----------------

	/** 到店用券：显示券码条码 */
	public void userCoupon(CouponInfo coupon) {
		// Any open card dialog is closed first so only one barcode shows at a time.
		closeCardDialog();
		String code = coupon.getCouponCode();
		View layout = LayoutInflater.from(this).inflate(R.layout.activity_barcode, null);
		ImageView codeImg = (ImageView) layout.findViewById(R.id.coupon_code_img);
		TextView codeView = (TextView) layout.findViewById(R.id.coupon_code);
		// With an empty code the image and text stay blank, but the dialog still opens.
		if (!StringUtils.isEmpty(code)) {
			codeImg.setImageBitmap(BarcodeUtils.createWideBarcodeBitmap(code));
			codeView.setText(PriceFormatter.formatCode(code));
		}
		layout.findViewById(R.id.code_lay).setOnClickListener(new BaseCardDialogDismissListener(this));
		cardDialog = new Dialog(this, R.style.my_dialog);
		cardDialog.setCanceledOnTouchOutside(true);
		cardDialog.setContentView(layout);
		if (!isFinishing()) {
			cardDialog.show();
		}
	}

	public void closeCardDialog() {
		if (cardDialog != null && cardDialog.isShowing()) {
			cardDialog.dismiss();
		}
	}

	/** 领券失败（无权限），回到首页 */
	public void showRecCouponFailedDialog() {
		closeLoadDialog();
		// Built once and reused; later calls only reset its key listener and touch setting and
		// show it if it is not already showing.
		if (recFailedDialog == null) {
			recFailedDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.tip))
					.setMessage("您没有权限领取该优惠券")
					.setPositiveButton(getString(R.string.confirm), new BackToMainListener(this))
					.setNegativeButton(getString(R.string.cancel), new BaseDialogCancelListener(this))
					.create();
		}
		recFailedDialog.setOnKeyListener(new BackKeyListener(this));
		recFailedDialog.setCanceledOnTouchOutside(false);
		if (!isFinishing() && !recFailedDialog.isShowing()) {
			recFailedDialog.show();
		}
	}

	/** 标记各列表是否需要重新请求 */
	public void setRefKey(boolean isRef) {
		// All six list keys get the same value, so one call marks every list for reload or clears
		// every mark.
		PrefsUtil prefs = PrefsUtil.getInstance(getApplicationContext());
		prefs.putBoolean("orgList", isRef);
		prefs.putBoolean("saleList", isRef);
		prefs.putBoolean("favList", isRef);
		prefs.putBoolean("favgoodList", isRef);
		prefs.putBoolean("myInfo", isRef);
		prefs.putBoolean("shopcart", isRef);
	}

	/** 加入购物车失败提示 */
	public void addShopCartFailed(Message msg) {
		// msg.obj is cast to Result; a null result or empty desc falls back to the generic text. A
		// duration of 0 equals Toast.LENGTH_SHORT.
		Result r = (Result) msg.obj;
		if (r != null && !StringUtils.isEmpty(r.getDesc())) {
			showToast(r.getDesc(), 0);
		} else {
			showToast("加入购物车失败", 0);
		}
	}

	/** 标记活动已读 */
	public void changeIsRead(ActivityInfo activityInfo) {
		ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation()
				.markRead(activityInfo);
	}

	// ---------------- 二维码、门店列表 ----------------

	/** 我的二维码 */
	public void createQtDialog(Context context, String content, boolean isCancelable) {
		View layout = LayoutInflater.from(context).inflate(R.layout.qr_dialog, null);
		((ImageView) layout.findViewById(R.id.qr_img)).setImageBitmap(BarcodeUtils.createQrBitmap(content));
		// A tap anywhere on the QR layout goes to BaseTipCloseClickListener.
		layout.setOnClickListener(new BaseTipCloseClickListener(this));
		tipDialog = new Dialog(context, R.style.my_dialog);
		tipDialog.setCancelable(isCancelable);
		tipDialog.setCanceledOnTouchOutside(true);
		tipDialog.setContentView(layout);
		if (!isFinishing()) {
			tipDialog.show();
		}
	}

	public void closeTipDialog() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}

	/** 更多门店 */
	public void createStoreListDialog(Context context, String title, List<StoreInfo> stores,
			boolean isCancelable) {
		View layout = LayoutInflater.from(context).inflate(R.layout.store_list_dialog, null);
		((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
		ListView listView = (ListView) layout.findViewById(R.id.store_list);
		StoreListAdapter adapter = new StoreListAdapter(context);
		adapter.setInfos(stores);
		listView.setAdapter(adapter);
		// The item listener gets the same stores list given to the adapter, so a clicked position
		// indexes the store shown.
		listView.setOnItemClickListener(new BaseStoreItemClickListener(this, stores));
		layout.findViewById(R.id.close).setOnClickListener(new CloseDialogListener(this));
		storeDialog = new Dialog(context, R.style.my_dialog);
		storeDialog.setCancelable(isCancelable);
		storeDialog.setContentView(layout);
		if (!isFinishing()) {
			storeDialog.show();
		}
	}

	public void closeDialog() {
		if (storeDialog != null && storeDialog.isShowing()) {
			// Page time is counted only when the store dialog was actually showing, using the
			// dialog start values and DIALOGTAG.
			storeDialog.dismiss();
			countPageTime(startDialogTime, DIALOGTAG, startDialogDate);
		}
	}

	protected void setStroeOverlay(StoreInfo storeInfo, int position) {
	}

	// ---------------- 分享 ----------------

	/**
	 * 分享对话框：微信好友/朋友圈、QQ、QQ空间、新浪微博、短信、复制链接
	 */
	public void createShareDialog(Context context, String title, String content, String url,
			String imgUrl, boolean isCancelable) {
		View layout = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
		// The outer layout and the inner share_lay get separate touch listeners, so the panel and
		// the area around it can be handled apart.
		layout.setOnTouchListener(new ShareDialogTouchListener(this));
		layout.findViewById(R.id.share_lay).setOnTouchListener(new ConsumeTouchListener(this));
		// Each channel gets its own listener with the fields it needs: the image channels get all
		// five, SMS gets url and content, copy gets only url.
		layout.findViewById(R.id.weixin).setOnClickListener(
				new LoadImageClickListener(this, title, content, url, imgUrl));
		layout.findViewById(R.id.weixin_circle).setOnClickListener(
				new LoadImageAltClickListener(this, title, content, url, imgUrl));
		layout.findViewById(R.id.qq).setOnClickListener(
				new ShareQQClickListener(this, title, content, url, imgUrl));
		layout.findViewById(R.id.zone).setOnClickListener(
				new ShareQzoneClickListener(this, title, content, url, imgUrl));
		layout.findViewById(R.id.sina).setOnClickListener(
				new BaseImageClickListener(this, title, content, url, imgUrl));
		layout.findViewById(R.id.message).setOnClickListener(
				new BaseShortUrlClickListener(this, url, content));
		layout.findViewById(R.id.copy).setOnClickListener(new BaseCopyLinkClickListener(this, url));
		layout.findViewById(R.id.cancel).setOnClickListener(new BaseShareDismissListener(this));
		shareDialog = new Dialog(context, R.style.my_dialog);
		shareDialog.setCancelable(isCancelable);
		shareDialog.setContentView(layout);
		// Gravity BOTTOM pins the share panel to the bottom edge of the screen.
		shareDialog.getWindow().setGravity(Gravity.BOTTOM);
		if (!isFinishing()) {
			shareDialog.show();
		}
	}

	public void closeShareDialog() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * 先取分享图片，再按 type 分享：1 新浪微博，2 微信（shareType 0 好友，1 朋友圈）
	 */
	public void loadImg(String title, String content, String url, String imgUrl, int type,
			int shareType) {
		// Clearing bitmap first means a share with no image, or a failed load, goes out without a
		// thumbnail; message 162 is sent before any loading starts.
		bitmap = null;
		mBroadcastHandler.sendEmptyMessage(162);
		// With no image URL the loader is skipped and the share data is posted at once.
		if (StringUtils.isEmpty(imgUrl)) {
			onLoadComplete(title, content, url, type, shareType);
		} else {
			imageLoader.loadImage(shareImg(imgUrl), new BaseImageLoadListener(this, title, content, url, type,
					shareType));
		}
	}

	/** 分享图片：数据里是 RMS 相对路径（页面显示时同样补前缀） */
	private static String shareImg(String imgUrl) {
		// Null, empty and http or https URLs pass through unchanged; any other value gets the RMS
		// prefix, so a relative path like a/b.jpg becomes the prefix followed by a/b.jpg.
		return StringUtils.isEmpty(imgUrl) || imgUrl.startsWith("http") ? imgUrl : "http://rms.example/RMS/" + imgUrl;
	}

	public void onLoadComplete(String title, String content, String url, int type, int shareType) {
		// Packs the share into message 215 under the keys title, msg, url, type and shareType; the
		// content is stored under msg. Sending it lets the share start from the handler rather
		// than from the image loader callback.
		Message msg = mBroadcastHandler.obtainMessage(215);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("msg", content);
		bundle.putString("url", url);
		bundle.putInt("type", type);
		bundle.putInt("shareType", shareType);
		msg.setData(bundle);
		mBroadcastHandler.sendMessage(msg);
	}

	public void shareWeiXin(String title, String content, String url, int shareType) {
		closeLoadDialog();
		// This activity is registered as share listener before WXEntryActivity starts, so results
		// come back through onShareSuccess.
		WXEntryActivity.setShareListener(this);
		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("desc", content);
		intent.putExtra("url", url);
		intent.putExtra("type", shareType);
		// A thumbnail is attached only when loadImg produced a bitmap.
		if (bitmap != null) {
			intent.putExtra("thumbs", ImageUtil.bitmapToSquareBytes(bitmap, false));
		}
		startActivity(intent);
	}

	/** 新浪短链接接口：长链接作参数 url_long，返回 [{"url_short":...}] */
	private static final String SINA_SHORT_URL = "http://api.weibo.example/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=";

	/** 新浪微博：先转短链接（消息1633），再带图发微博 */
	public void sharePicSina(String title, String content, String url) {
		// A new SinaPicShare is made for each share and kept in sinaPicShare; it gets this
		// activity's handler and listener.
		sinaPicShare = new SinaPicShare(this);
		sinaPicShare.setmHandler(mBroadcastHandler);
		sinaPicShare.setOnShareListener(this);
		// The long URL follows url_long= in the query, so it is passed through Uri.encode; the
		// callback gets title and content joined by a space as the post text.
		HttpTaskManager.getInstance().submit(new SinaShortUrlRequest(getApplicationContext(), SINA_SHORT_URL + Uri.encode(url),
				new BaseBroadcastCallback(this, title + " " + content)));
	}

	public void shareQQ(String title, String content, String url, String imgUrl) {
		TencentQQShare share = TencentQQShare.getInstance(getApplicationContext());
		share.setOnShareListener(this);
		share.setmHandler(mBroadcastHandler);
		// The image URL goes through shareImg so relative RMS paths become full URLs; the app name
		// is the last argument.
		share.onClickShare(this, title, content, url, shareImg(imgUrl), getString(R.string.app_name));
	}

	public void shareToQzone(String title, String content, String url, String imgUrl) {
		TencentQQShare share = TencentQQShare.getInstance(getApplicationContext());
		share.setOnShareListener(this);
		share.setmHandler(mBroadcastHandler);
		share.onClickShareQzone(this, title, content, url, shareImg(imgUrl), getString(R.string.app_name));
	}

	/** 短信分享：先取短链接 */
	public void getShortUrl(String longUrl, String title) {
		// Opens a non-cancelable loading dialog with no auto-close; BaseSendCallback receives the
		// title and the original long URL.
		createLoadingDialog(this, "", false, false, false);
		HttpTaskManager.getInstance().submit(new SinaShortUrlRequest(getApplicationContext(),
				SINA_SHORT_URL + Uri.encode(longUrl), new BaseSendCallback(this, title, longUrl)));
	}

	public void sendMessage(String text) {
		// The flag is set before the SMS app opens so the observer's next change counts as the
		// share.
		isSendMessage = true;
		// smsto: with no number lets the user pick the recipient; the text goes in sms_body.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		closeShareDialog();
		startActivity(intent);
	}

	public void copyLink(String link) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever text the clipboard held with the link.
		cm.setText(link);
		closeShareDialog();
		showToast("复制成功", Toast.LENGTH_SHORT);
	}

	@Override
	public void onShareSuccess(int shareType, String name) {
		closeLoadDialog(); // 新浪微博发送时开的等待框（消息162）
		closeShareDialog();
		// Every channel gets the same toast and dialog closing.
		showToast("分享成功", Toast.LENGTH_SHORT);
	}

	// ---------------- 地址、错误页、网页 ----------------

	/** 选择收货地址（需登录） */
	public void chooseAddressView() {
		// A restored account UUID is taken as logged in and opens the address list with an empty
		// callback extra; otherwise login runs first with AddressLoginCallback.
		if (AuthService.restoreAccountUuid(getApplicationContext())) {
			Intent intent = new Intent(this, AddressListActivity.class);
			intent.putExtra("callback", "");
			startActivity(intent);
		} else {
			AuthService.navigateToLogin(this, new AddressLoginCallback(this));
		}
	}

	/** 显示错误页面：1 网络错误，2 附近没有门店，3 没有定位 */
	public void showErrorPage(int type) {
		if (errorView == null) {
			return;
		}
		// The page body is blanked through a javascript: URL so the old page does not show behind
		// the error view.
		if (webPageView != null) {
			webPageView.getRefreshableView().loadUrl(
					"javascript:document.body.innerHTML=" + "\"" + "" + "\"");
		}
		errorView.setVisibility(View.VISIBLE);
		ImageView tipImg = (ImageView) errorView.findViewById(R.id.tip_img);
		TextView tipTxt = (TextView) errorView.findViewById(R.id.tip);
		// Types other than 1, 2 and 3 make the error view visible but leave its image, text and
		// button as they were.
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
			reloadView.setOnClickListener(new ChooseAddressClickListener(this));
			break;
		case 3:
			tipImg.setImageResource(R.drawable.no_gps_tip);
			tipTxt.setText("无法获取到您的地址，请打开GPS或录入您的收货地址");
			reloadView.setText("切换地址");
			reloadView.setOnClickListener(new ChooseAddressListener(this));
			break;
		}
	}

	/**
	 * Shows the refresh icon and hides the spinner, each only if the subclass set that view.
	 */
	public void stopHeaderRef() {
		if (refurbishView != null) {
			refurbishView.setVisibility(View.VISIBLE);
		}
		if (waitProgressView != null) {
			waitProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgress() {
		// Web loading always uses the dark progress style.
		showLoading(false);
	}

	@Override
	public void closeLoading() {
		closeLoadDialog();
	}

	@Override
	public void onProgressChange(WebView webView, int newProgress) {
		// The WebView's progress, 0 to 100, is passed straight to loadingView.
		if (loadingView != null) {
			loadingView.setProgress(newProgress);
		}
	}

	@Override
	public void onChangeTitle(String title) {
	}

	@Override
	public void unback() {
		// The flag is set even when there is no back view to hide.
		unback = true;
		if (mBackView != null) {
			mBackView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		// Hiding the error view lets the reloaded page show.
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceivedError() {
		// Any web load error shows the network error page, type 1.
		showErrorPage(1);
	}

	@Override
	public void onScrollChanged(float x, float y) {
	}

	// ---------------- 输入和校验 ----------------

	public void hideInputWindow(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// v only supplies the window token; any view in the same window works.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void showInputWindow(EditText editText) {
		// Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT
		// leaves the final choice to the system.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 手机号不正确时提示并返回 true */
	public boolean checkPhone(String phone) {
		// True means invalid and callers stop; emptiness is checked before format so each case
		// gets its own message.
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号", Toast.LENGTH_SHORT);
			return true;
		}
		if (!PriceFormatter.isValidPhone(phone)) {
			showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	/** 密码不正确时提示并返回 true */
	public boolean checkPwd(String pwd) {
		if (StringUtils.isEmpty(pwd)) {
			showToast("请输入密码", Toast.LENGTH_SHORT);
			return true;
		}
		if (!passwordFormat(pwd)) {
			showToast("密码不得使用字母和数字以外其他字符，且长度在6~24位之间.", Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	/** 验证码不正确时提示并返回 true */
	public boolean checkVerCode(String code) {
		if (StringUtils.isEmpty(code)) {
			showToast("请输入验证码", Toast.LENGTH_SHORT);
			return true;
		}
		if (!PriceFormatter.isNumeric(code)) {
			showToast("请输入正确的验证码", Toast.LENGTH_SHORT);
			return true;
		}
		return false;
	}

	/** 密码只能是6~24位字母或数字 */
	public boolean passwordFormat(String pwd) {
		// matches needs the whole string to fit: abc123 passes, while abc12 (five characters) and
		// abc_123 fail. A null password returns false instead of throwing.
		return pwd != null && pwd.matches("[a-zA-Z0-9]{6,24}");
	}

	// ---------------- 子类按需覆盖 ----------------

	public void onLogin() {
	}

	protected void onLoginSuc() {
	}

	/**
	 * Called by the broadcast receiver on the webview action.
	 */
	public void onReload() {
	}

	public void onNetWorkError() {
	}

	public void onCancel() {
	}

	public void onRefreshOrgList() {
	}

	public void onChangeShoppingCart() {
	}

	/**
	 * Receives the call extra from the address broadcast.
	 */
	public void onSelAddress(String callback) {
	}
}
