/*
 * Hosts a pull-to-refresh web view that loads the url extra of the launching Intent, with the
 * Intent's title extra as the screen title. onCreate calls initView, which binds the views and
 * then calls initData, which registers the two script bridge objects as passcard and common and
 * starts the load, so the bridges exist before the first page runs. Script requests come back
 * through ActivityMessageHandler, which calls into this activity. Login and reload notifications
 * set isReload, and the next onResume reloads the page once. Back presses step back through the
 * web history before finishing.
 */
package com.valnefen.view.page.common.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.ClientJSexpand;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;

/**
 * 用于和WebView相关的功能界面。
 */
@TargetApi(11)
public class WebEngineActivity extends BaseActivity {

	protected static final String TAG = "WebEngineActivity";

	private int isStartMain = 0;
	
	private String url;
	private String title;

	/**
	 * Set by onReload and onLogin, then read and cleared by onResume, so a requested reload
	 * happens once, when the activity next comes to the foreground.
	 */
	private boolean isReload = false;

	private CommonJSExpand commonJSExpand; // 在JS中注册的对象
	private ClientJSexpand clientJSexpand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webengine);
		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");  //页面标题

		initView();
		
		registerBroadCast(); //注册共用广播 BaseActivity
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) { //取消注册共用广播 BaseActivity
			this.unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "onResume()-------------------isReload=" + isReload);
		// 需要时重新加载页面
		if (isReload && this.webPageView != null) {
			showLoading(false);
			this.webPageView.reload();
			this.errorView.setVisibility(View.GONE);
			isReload = false;
		}
		// Restarted here as well as in onStart, so the span passed to countPageTime at onPause
		// starts at the latest resume.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		
		AnalyticsUtils.sendEvent(getApplicationContext(), "C-14", "openScreen", "link=" + url);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Unlike onPause, the stop-time count also carries the loaded link.
		countPageTime(startTime, TAG, startDate, "link="+url);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		countPageTime(startTime, TAG, startDate);
	}

	/**
	 * Created as a field initializer so it already exists when initData passes it to
	 * CommonJSExpand.
	 */
	private Handler handler = new ActivityMessageHandler(this);

	/**
	 * 为页面中的图片添加点击事件
	 */
	private void addImageClickListner() {
		// 遍历所有的img节点并添加onclick函数，点击时调用本地接口传递图片地址
		webPageView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++)  " + "{ "
				+ "if(objs[i].attributes['onclick'] == null) { " 
				+"objs[i].onclick=function(){"
				+ "window.passcard.clickOnAndroid(this.src); "
				+ "} "
				+ "}" + "}" +
				// 去除a标签内图片的onclick事件
				"var aobjs = document.getElementsByTagName('a'); " + "for(var j=0;j<aobjs.length;j++)  "
				+ "{ "
				+ "var obj = aobjs[j].getElementsByTagName('img');  "
				+ " if(obj.length > 0){ " + "for(var k=0;k<obj.length;k++){"
				+ "obj[k].onclick = function (){};" + "}" + "}" + "}})()");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Defaults to 0 when the Intent has no such extra.
		isStartMain = this.getIntent().getIntExtra("isStartMain", 0);

		// 为JS提供对底层接口对象的访问
		commonJSExpand = new CommonJSExpand(this, this, handler, this.webPageView.getRefreshableView());
		clientJSexpand = new ClientJSexpand(this);
		// Both bridges are added to the inner WebView before the loadUrl below, so the first page
		// can already reach window.passcard and window.common.
		this.webPageView.getRefreshableView().addJavascriptInterface(clientJSexpand, "passcard");
		this.webPageView.getRefreshableView().addJavascriptInterface(commonJSExpand, "common");
		
		webPageView.loadUrl(url);
		showLoading(false);

	}

	@Override
	public void onReload() { //标记需要重新加载页面
		super.onReload();
		isReload = true;
	}

	@Override
	public void onLogin() {
		super.onLogin();
		LogUtil.debug(TAG, "onLogin()-------------------");
		isReload = true;
	}

	@Override
	public void onSelAddress(String callback) { //选择地址的回调交给页面
		// The callback string is loaded as given, so it must already be a javascript: URL or a
		// page address.
		webPageView.loadUrl(callback);
	}

	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(title);
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		errorView = findViewById(R.id.load_error);
		errorView.setVisibility(View.GONE);
		reloadView = (Button) findViewById(R.id.reload);
		webPageView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webPageView.setWebViewListener(this);

		// 关闭硬件加速，使用软件绘制
		if (Build.VERSION.SDK_INT >= 11) {
			// LAYER_TYPE_SOFTWARE needs API 11, hence the version check.
			webPageView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Runs last because initData uses webPageView, which is bound just above.
		initData();
	}

	/**
	 * 点击关闭按钮 或者 键盘（触屏）回退按钮
	 */
	private void returnPage() {
		// The loading dialog and all HTTP tasks are dropped first; then the view goes back one
		// history entry if it can, otherwise the activity finishes.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		if (this.webPageView.getRefreshableView().canGoBack()) {
			this.webPageView.getRefreshableView().goBack();
		} else {
			finish();
		}
	}

	/**
	 * 对底层传递相应的数据
	 *
	 * @param data
	 * @return 转义后的数据
	 */
	final String transferred(String data) {
		// Escapes the text for a single-quoted JavaScript string literal. Backslashes are doubled
		// first; done later, they would also double the backslashes added by the other
		// replacements. For example a'b becomes a\'b, and a line break becomes backslash n. Input
		// that StringUtils.isEmpty treats as empty is returned unchanged.
		data = !StringUtils.isEmpty(data) ? data.replace("\\", "\\\\") // 转义反斜杠

				.replace("\"", "\\\"") // 双引号换成普通字符
				.replace("'", "\\'") // 单引号换成普通字符
				.replace("\n", "\\n") // 换行符换成普通字符
				.replace("\r", "\\r") // 回车符换成普通字符
				.replace("\f", "\\f") // 换页符换成普通字符
				.replace("\u2028", "\\u2028") // 行分隔符替换
				.replace("\u2029", "\\u2029") // 段分隔符替换
				: data;
		return data;
	}

	@Override
	public void onClick(View v) {
		// Clicks that FastClickChecker flags are ignored entirely; otherwise the loading dialog
		// and HTTP tasks are cleared before any button is handled.
		if(!FastClickChecker.isFastClick()){
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			switch (v.getId()) {
			case R.id.back:
				returnPage();
				break;
			default:
				super.onClick(v);
				break;
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown and returns false; when unback is set the press does
		// nothing here.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!this.unback)
			  returnPage();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void closeLoading() {
		// Ends each loading indicator: the dialog, the header refresh and the pull-to-refresh
		// state.
		super.closeLoading();
		closeLoadDialog();
		stopHeaderRef();
		webPageView.onRefreshComplete();
	}

	@Override
	public void onChangeTitle(String _title) {
		super.onChangeTitle(_title);
		// Keeps the title bar in step with the page title passed in.
		mTitTextView.setText(_title);
	}

}
