/*
 * Shows one news or activity item in a WebView, with favorite and share buttons that fade in. The
 * item arrives as a serialized ActivityInfo extra; initView finds the views, and initData reads
 * the item's ids and flags, marks it expired or not and asks the activity operation for its
 * content, which reports back through mHandler. onRequestSucess loads the returned HTML or URL and
 * registers the JavaScript bridges. Favorite and share clicks go through FavorPresenter and the
 * operation, and their callbacks update the icons, counters and local coupon table.
 */
package com.valnefen.view.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.data.DaoManager;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.ClientJSexpand;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;

public class NewsInfoActivity extends BaseActivity implements View.OnClickListener,FavRequestListener, ShareRequestListener{
	private static final String TAG = "NewsInfoActivity";
	WebView mWebView;
	private ImageView favImg;
	private ImageView shareImg;
	private ActivityInfo activityInfo;
	private ActivityInfoOperation operation;
	private FavorPresenter favoriteInfoOperation;
	private String activityId;
	private String orgId;
	private boolean isExpire;
	private int isCollected;
	private int isShared;
	private int type;
	private int status;
	private CommonJSExpand commonJSExpand;
	private RelativeLayout contentView;
	/**
	 * 1 when the last favorite request adds the item, 2 when it removes it; both favorite
	 * callbacks read it to choose their branch and toast.
	 */
	private int operateType = 0;
	/**
	 * Favorite count for the item, seeded from getMaxCount in onRequestSucess and moved by one on
	 * each successful toggle.
	 */
	private int favNum=0;
	private int shareNum=0;
	private String orgName;
	LinearLayout menuLay;
	private int isStartMain = 0;
	private String startDate;
	private long startTime;
	private ActivityInfo info;
	/**
	 * Set by onLogin and consumed by onResume, which then runs onLoginSuc once.
	 */
	private boolean isReload = false;
	ClientJSexpand clientJSexpand;

	
	/**
	 * Receives the results the activity operation posts once initData passes it to setHandler.
	 */
	Handler mHandler = new NewsInfoHandler(this);
	
	/**
	 * The script gives every image without its own onclick a handler that passes its source to the
	 * passcard bridge. It then assigns an empty handler to images inside links, replacing the one
	 * just set. It needs a loaded page, JavaScript enabled and the passcard bridge, the last two
	 * both set in onRequestSucess.
	 */
	final void addImageClickListner() {
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "if(objs[i].attributes['onclick'] == null) { "
				+ "objs[i].onclick=function(){" 
				+ "window.passcard.clickOnAndroid(this.src); " 
				+ "} "
				+ "}" 
				+ "}"
				+ "var aobjs = document.getElementsByTagName('a'); for(var j=0;j<aobjs.length;j++) "
				+ " { var obj = aobjs[j].getElementsByTagName('img'); " + "  if(obj.length > 0){"
				+ " for(var k=0;k<obj.length;k++){" + "obj[k].onclick = function (){};}}"
				+ "}" + "})()");

	}
	//收藏请求
	private void favorite() {
		// Registers this screen for onFavRequestSucess and onFavRequestFailed, which read the
		// operateType chosen next.
		favoriteInfoOperation.setListener(this);
		// The type is chosen from the current state before the network check, so an offline press
		// still changes operateType without sending anything.
		if (this.isCollected == 0) {
			this.operateType = 1;
		} else {
			this.operateType = 2;
		}
		// the test account skips the server request
		if("123456789".equals(AuthConfig.getCurrentAccount(this.getApplicationContext()))){
			this.onFavRequestSucess();
		}else{
			if (NetUtil.isNetworkAvailable(this.getApplicationContext())) {
				this.createLoadingDialog(this, "", false, false, false);
				if (this.isCollected == 0) {
					this.favoriteInfoOperation.manageFavor(this.activityId, this.operateType, 1, this.orgId, "", this.mCardId);
				} else {
					this.favoriteInfoOperation.manageFavor(this.activityId, this.operateType, 1, this.orgId, "", this.mCardId);
				}
			} else {
				this.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			}
		}
		
	}

	
	
	/**
	 * Needs the views found in initView. Without an activity extra, only isStartMain, the
	 * operations and orgName are set, the title stays the generic one and nothing is requested.
	 */
	private void initData() {
		this.isStartMain = this.getIntent().getIntExtra("isStartMain", 0);
		this.operation = ServiceProvider.getInstance(this.getApplicationContext()).getActivityInfoOperation();
		this.operation.setHandler(this.mHandler);
		this.favoriteInfoOperation = ServiceProvider.getInstance(this.getApplicationContext()).getFavorPresenter();
		this.orgName = this.getIntent().getStringExtra("orgName");
		if (this.activityInfo != null) {
			this.changeIsRead(this.activityInfo);
			this.mCardId = this.activityInfo.getCardId();
			this.activityId = this.activityInfo.getActivityId();
			this.orgId = this.getIntent().getStringExtra("orgId");
			this.type = this.activityInfo.getType();
			this.status = this.activityInfo.getStatus();
			String title = this.activityInfo.getMainHeading();
			if (StringUtils.isEmpty(title)) {
				title = this.getString(R.string.news_title);
			}
			this.mTitTextView.setText(title);
			// 请求活动相关信息
			this.operation.notifyActivity(this.activityInfo.getCardId(), this.activityId, 0);
			if (NetUtil.isNetworkAvailable(this.getApplicationContext())) {
				this.showLoading(false);
				this.operation.requestContent(this.activityId, this.mCardId,this.type);
			} else {
				this.showToast(R.string.contact_network_no_net_tip,Toast.LENGTH_SHORT);
			}
			String endTime = this.activityInfo.getEndTime();
			// A compareTime result above zero for now against the end time marks the item expired;
			// showMenu then disables and greys the buttons.
			if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0) {
				this.isExpire = true;
			} else {
				this.isExpire = false;
			}
			// The item's joined count and priority act as the collected and shared flags until
			// onRequestSucess replaces them with the server's values.
			this.isCollected = this.activityInfo.getJoinedCount();
			this.isShared = this.activityInfo.getPriority();
			this.showMenu();
			this.mWebView.setOnTouchListener(new NewsInfoTouchListener(this));
			
		}
	}

	private void initView() {
		// Read first because initData, called last here, depends on it and on every view looked up
		// below.
		this.activityInfo = (ActivityInfo) this.getIntent().getSerializableExtra("activity");
		this.mTitTextView = (TextView) this.findViewById(R.id.title);
		this.mTitTextView.setText(this.getString(R.string.news));
		this.mBackView = (ImageView) this.findViewById(R.id.back);
		this.mBackView.setOnClickListener(this);
		this.mHomeView = (ImageView) this.findViewById(R.id.home_btn);
		this.mHomeView.setVisibility(View.VISIBLE);
		this.mHomeView.setOnClickListener(this);
		this.favImg = (ImageView) this.findViewById(R.id.fav_img);
		this.shareImg = (ImageView) this.findViewById(R.id.share_img);
		this.favImg.setOnClickListener(this);
		this.shareImg.setOnClickListener(this);
		this.shareImg.getBackground().setAlpha(190);
		menuLay = (LinearLayout) this.findViewById(R.id.menu_lay);
		contentView = (RelativeLayout) findViewById(R.id.content_view);
		this.mWebView = (WebView) this.findViewById(R.id.webview);
		this.initData();
	}

	private void returnPage() {
		if (isStartMain == 1) {
			Intent intent = new Intent(NewsInfoActivity.this,
					MainActivity.class);
			this.startActivity(intent);
		} else {
			this.setResult(Activity.RESULT_OK, new Intent());
		}
		this.finish();
	}

	private void setFavImg() {
		// An item with status 0 that is not expired gets the normal drawables, otherwise grey
		// bitmaps of the same ones; isCollected 0 picks fav, any other value faved.
		if (this.status == 0 && !this.isExpire) {
			if (this.isCollected == 0) {
				this.favImg.setImageResource(R.drawable.fav);
			} else {
				this.favImg.setImageResource(R.drawable.faved);
			}
		} else {
			if (this.isCollected == 0) {
				this.favImg.setImageBitmap(ImageUtil.getGrayBitmap(this.getResources(), R.drawable.fav));
			} else {
				this.favImg.setImageBitmap(ImageUtil.getGrayBitmap(this.getResources(), R.drawable.faved));
			}
		}
	}

	private void setShareImg() {
		// Both isShared branches use the same icon, so only status and expiry change what is
		// drawn.
		if(this.status == 0 && !this.isExpire){
			if (this.isShared == 0) {
				this.shareImg.setImageResource(R.drawable.share_icon);
			} else {
				this.shareImg.setImageResource(R.drawable.share_icon);
			}
		}else{
			if (this.isShared == 0) {
				this.shareImg.setImageBitmap(ImageUtil.getGrayBitmap(this.getResources(), R.drawable.share_icon));
			} else {
				this.shareImg.setImageBitmap(ImageUtil.getGrayBitmap(this.getResources(), R.drawable.share_icon));
			}
		}
		
	}


	/**
	 * Returns true when the code is one of the four handled here, so the caller skips its generic
	 * toast; an empty or other code returns false. 4144 marks the local row deleted, 4145 sets
	 * status 1 in the row and on this screen, 4146 marks the item expired, and 4147 opens the
	 * failed dialog. The first two need activityInfo to be non-null. New status or expiry values
	 * reach the icons only at the next setFavImg or showMenu call.
	 */
	private boolean showErrorTip(String errorCode) {
		boolean showTip = false;
		if (!StringUtils.isEmpty(errorCode)) {
			if (errorCode.equals("4144")) {
				showTip = true;
				this.showToast(this.getString(R.string.activity_del),Toast.LENGTH_SHORT);
				DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityInfo.getActivityId(), this.activityInfo.getCardId(), "isDeletion", 1);
			} else if (errorCode.equals("4145")) {
				showTip = true;
				this.showToast(this.getString(R.string.activity_parse),Toast.LENGTH_SHORT);
				DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityInfo.getActivityId(), this.activityInfo.getCardId(), "status", 1);
				this.status = 1;
			} else if (errorCode.equals("4146")) {
				showTip = true;
				this.showToast(this.getString(R.string.activity_expire),Toast.LENGTH_SHORT);
				this.isExpire = true;
			}else if (errorCode.equals("4147")) {
				this.showRecCouponFailedDialog();
				showTip=true;
			
			}
		}
		return showTip;
	}

	final void showMenu() {
		// Both branches redraw the icons; they differ only in whether the buttons accept clicks.
		if(this.status == 0 && !this.isExpire){
			this.shareImg.setEnabled(true);
			this.favImg.setEnabled(true);
			this.setShareImg();
			this.setFavImg();
		}else{
			this.shareImg.setEnabled(false);
			this.favImg.setEnabled(false);
			this.setShareImg();
			this.setFavImg();
		}
		// Fades the menu in only while it is hidden, from alpha 0 to 1 over 500 ms, then posts
		// NewsInfoMenuHideTask to run 2000 ms later. A menu that is already visible is neither
		// animated again nor given another hide task.
		if (this.menuLay.getVisibility() == View.GONE) {
			this.menuLay.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			Animation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(500);
			animationSet.addAnimation(alphaAnimation);
			this.menuLay.startAnimation(animationSet);
			this.mBroadcastHandler.postDelayed(new NewsInfoMenuHideTask(this),2000);
		}
	}
	
	/**
	 * If the local coupon table has no row for this activity and card, the activity is deleted
	 * through the operation.
	 */
	private void sysLocData() {
		if (DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().queryActivity(this.activityId, this.mCardId) == null) {
			ServiceProvider.getInstance(this.getApplicationContext()).getActivityInfoOperation().deleteActivity(this.activityId);
		}
	}

	@Override
	public void onClick(View v) {
		// Fast repeated clicks are dropped. Every accepted click first closes the dialog and
		// cancels all pending HTTP tasks, including a favorite request still in flight.
		if(!FastClickChecker.isFastClick()){
			this.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAllTasks();
			switch (v.getId()) {
			case R.id.back:
				// Returns so that back never reaches super.onClick.
				this.returnPage();
				return;
			case R.id.fav_img:
				this.favorite();
				break;
			case R.id.share_img:
				// Sharing needs the item loaded by onRequestSucess; before that the click only
				// reaches super.onClick.
				if (this.info != null) {
					if(StringUtils.isEmpty(orgName)){
						// Falls back to the organisation title stored locally for orgId when no
						// orgName extra was given.
						CardDetail detail = DaoManager.getInstance(this.getApplicationContext()).getOrgExtraTable().queryOrg(orgId);
						if(detail != null){
							orgName = detail.getCardTitle();
						}
					}
					String link = info.getBannerLink();
					if(!StringUtils.isEmpty(link)){
						// When the link already has a query string, the download-bar flag and
						// account id are appended with &, otherwise a query starting with ? is
						// added. For example, a link ending in ?id=7 becomes
						// ?id=7&showDownloadBar=1&uid= followed by the account id.
						if(link.contains("?")){
							link = link + "&showDownloadBar=1&uid="+AuthConfig.getAccountId(this.getApplicationContext());
						}else{
							link = link + "?showDownloadBar=1&uid="+AuthConfig.getAccountId(this.getApplicationContext());
						}
						String desc = String.format(this.getString(R.string.share_new),orgName);
						// The description is the share_new text with orgName filled in, followed
						// by the item's getImgUrl value and a closing full stop.
						desc = desc + info.getImgUrl() + "。";
						this.createShareDialog(NewsInfoActivity.this,orgName + "优惠活动",desc, link , info.getBannerImg(), false);
					}else{
						this.showToast("分享链接为空，不能分享！", Toast.LENGTH_SHORT);
						return;
					}
				}
				break;

			}
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_newsinfo);
		// Both the observer and the receiver are released again in onDestroy.
		this.registerObserver(this.getContentResolver());
		this.registerBroadCast();
		this.initView();
	}
	@Override
	protected void onDestroy() {
		// Detaching the handler keeps results that arrive after destruction from reaching this
		// activity.
		this.operation.setHandler(null);
		this.operation = null;
		this.unRegisterObserver(this.getContentResolver());
		if(this.mReceiver != null){
			this.unregisterReceiver(this.mReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onFavRequestFailed(String errorCode) {
		this.closeLoadDialog();
		// A code handled by showErrorTip shows only its own message; otherwise the toast follows
		// operateType, and any other operateType shows nothing.
		if (!this.showErrorTip(errorCode)) {
			if (this.operateType == 1) {
				this.showToast(R.string.fav_failed,Toast.LENGTH_SHORT);
			} else if (this.operateType == 2) {
				this.showToast(R.string.del_fav_failed,Toast.LENGTH_SHORT);
			}
		}
	}


	
	@Override
	public void onFavRequestSucess() {
		this.closeLoadDialog();
		// On adding, favNum 5 becomes 6, the flag becomes 1, the loaded item and the local row
		// record the new state, and fav_time is set to now. The count column is left alone for the
		// account compared below.
		if (this.operateType == 1) {
			this.favNum++;
			this.isCollected = 1;
			if (this.info != null) {
				this.info.setJoinedCount(1);
				this.info.setDetailImg(DateUtils.currentDateTime());
				this.info.setMaxCount(this.favNum);
			}
			this.setFavImg();
			DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityId, this.mCardId, "isCollected", 1);
			if(!"123456789".equals(AuthConfig.getCurrentAccount(this.getApplicationContext()))){
				DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityId, this.mCardId, "commendCount", this.favNum);
			}
			DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateTextField(this.activityId, this.mCardId, "fav_time", DateUtils.currentDateTime());
			this.showToast(R.string.fav_success,Toast.LENGTH_SHORT);
		} else if (this.operateType == 2) {
			this.favNum--;
			this.isCollected = 0;
			if (this.info != null) {
				this.info.setJoinedCount(0);
				this.info.setMaxCount(this.favNum);
			}
			this.setFavImg();
			DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityId, this.mCardId, "isCollected", 0);
			if(!"123456789".equals(AuthConfig.getCurrentAccount(this.getApplicationContext()))){
				DaoManager.getInstance(this.getApplicationContext()).getBaseCouponTable().updateField(this.activityId, this.mCardId, "commendCount", this.favNum);
			}
			this.showToast(R.string.del_fav_success,Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAllTasks();
			this.returnPage();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}


	
	@Override
	public void onLogin() {
		super.onLogin();
		this.isReload = true;
	}

	/**
	 * Reloads after a login: it prunes the local activity, then sends the notify and content
	 * requests again, without the network check that initData makes.
	 */
	@Override
	protected void onLoginSuc() {
		this.sysLocData();
		this.operation.notifyActivity(this.mCardId, this.activityId, 0);
		this.operation.requestContent(this.activityId, this.mCardId,this.type);
	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The orgId parameter is filled from getImgLink; with no item the parameters are empty.
		String params = this.activityInfo != null ? "orgId=" + this.activityInfo.getImgLink() + "&activityId=" + this.activityInfo.getActivityId() : "";
		// Reports the time since onResume set startTime and startDate.
		this.countPageTime(this.startTime, "NewsInfoActivity", this.startDate, params);
	}

	public void onRequestFailed(String errorCode) {
		this.closeLoadDialog();
	}

	@Override
	public void onRequestShareFailed(String errorCode) {
		
	}

	@Override
	public void onRequestShareSucess() {
		
	}
	
	public void onRequestSucess(Object result, int requestType) {
		this.info = (ActivityInfo) result;
		this.closeLoadDialog();
		// A null result only closes the dialog and leaves the page as it is.
		if (this.info != null) {
			this.isCollected = this.info.getJoinedCount();
			this.isShared = this.info.getPriority();
			this.favNum = this.info.getMaxCount();
			this.shareNum = this.info.getQuota();
			// Adds one for that account when it has already favored the item, since its favorites
			// skip both the server and the stored count. For example, max count 3 with joined
			// count 1 gives favNum 4.
			if("123456789".equals(AuthConfig.getCurrentAccount(this.getApplicationContext())) && this.info.getJoinedCount()==1){
				this.favNum++;
			}
			this.setFavImg();
			this.setShareImg();
			WebSettings webSettings = mWebView.getSettings();
			// JavaScript and the user agent are set before loading, so the page and the bridges
			// registered below can run.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setUserAgentString("android");
			// Categories 1 and 2 carry HTML, loaded directly with an empty base URL. Every other
			// category treats the content as a URL and loads it only when it is non-empty.
			switch (this.info.getCategory()) {
			case 1:
			case 2:
				mWebView.loadDataWithBaseURL("", this.info.getNewsContent(), "text/html", "utf-8", null);
				break;
			case 3:
				if(!StringUtils.isEmpty(this.info.getNewsContent())){
					mWebView.loadUrl(this.info.getNewsContent());
				}
				break;
			default:
				if(!StringUtils.isEmpty(this.info.getNewsContent())){
					mWebView.loadUrl(this.info.getNewsContent());
				}
				break;
			}
			// Each successful response registers new bridge objects and a new
			// NewsInfoWebViewClient on the same WebView.
			this.clientJSexpand = new ClientJSexpand(this);
			this.mWebView.addJavascriptInterface(this.clientJSexpand, "passcard");
			this.commonJSExpand = new CommonJSExpand(this,this,this.mHandler,this.mWebView);
			// the content web view carries both bridges ("passcard" above, "common" here)
			this.mWebView.addJavascriptInterface(this.commonJSExpand, "common");
			mWebView.setWebViewClient(new NewsInfoWebViewClient(this));	
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.startTime = System.currentTimeMillis();
		this.startDate = DateUtils.currentDateTime();
		if(this.isReload){
			this.onLoginSuc();
			this.isReload = false;
		}
	}

	@Override
	public void onShareSuccess(int type, String message) {
		super.onShareSuccess(type, message);
		// Reports the share to the server only when online; the results go to the empty share
		// callbacks.
		if(NetUtil.isNetworkAvailable(this.getApplicationContext())){
			this.operation.setListener(this);
			this.operation.shareActivity(this.orgId, this.activityId, 1, this.activityId,type,message);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(this.activityInfo != null){
			AnalyticsUtils.sendEvent(this.getApplicationContext(), "C-04_新闻详情", "openScreen", "oid=" + this.activityInfo.getImgLink() + "&aid=" + this.activityInfo.getActivityId());
		}else{
			AnalyticsUtils.sendEvent(this.getApplicationContext(), "C-04_新闻详情", "openScreen", "");
		}
	}
	
	
	
	
}
