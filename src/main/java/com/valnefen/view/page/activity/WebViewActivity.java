/*
 * Shows one web page in a WebPageView with two JavaScript bridges, taking its URL and title from
 * the launching intent. onCreate reads the extras. initView wires the title bar, retry button and
 * bridges, then initData loads the page if the network is up and installs the page client. Back,
 * by button or key, cancels pending work and either opens the main screen or returns RESULT_OK.
 * Visible time is reported between onStart and onStop.
 */
package com.valnefen.view.page.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.ClientJSexpand;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.web.WebPageView;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;

/**
 * The annotation lets the API 11 setLayerType call pass lint; the SDK check in initView keeps that
 * call from running on older releases.
 */
@TargetApi(11)
public class WebViewActivity extends BaseActivity{

	protected static final String TAG = "WebViewActivity";
	
	protected WebPageView webPageView;
	private String url;
	private String title;
	private int isStartMain = 0;

	private CommonJSExpand commonJSExpand;
	
	Handler handler = new WebViewActivityHandler(this);
	ClientJSexpand clientJSexpand;
	
	
	/**
	 * Routes taps on images without their own onclick to the passcard bridge with the image
	 * source. It then gives images inside links an empty handler, replacing the one just set. It
	 * only works on a loaded page after the passcard bridge has been registered.
	 */
	final void addImageClickListner() {
		webPageView.loadUrl("javascript:(function(){"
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

	private void initData() {
		this.isStartMain = this.getIntent().getIntExtra("isStartMain", 0);
		if(NetUtil.isNetworkAvailable(this.getApplicationContext())){
			webPageView.loadUrl(this.url);
		}else{
			this.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		this.webPageView.setWebViewClient(new WebViewActivityWebClient(this));	
	}
	
	private void initView(){
		this.mTitTextView = (TextView) this.findViewById(R.id.title);
		this.mTitTextView.setText(this.title);
		this.mBackView = (ImageView) this.findViewById(R.id.back);
		this.mBackView.setOnClickListener(this);
		this.errorView = this.findViewById(R.id.load_error);
		this.errorView.setVisibility(View.GONE);
		this.reloadView = (Button) this.findViewById(R.id.reload);
		this.reloadView.setOnClickListener(new WebViewRetryListener(this));
		this.webPageView = (WebPageView) this.findViewById(R.id.webview);
		this.webPageView.setWebViewListener(this);
		if(Build.VERSION.SDK_INT >= 11){
			this.webPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Bridges are added before initData loads the URL, because an added JavaScript interface
		// only becomes visible to pages loaded afterwards.
		this.clientJSexpand = new ClientJSexpand(this);
		this.commonJSExpand = new CommonJSExpand(this,this,this.handler,this.webPageView);
		this.webPageView.addJavascriptInterface(this.commonJSExpand, "common");
		this.webPageView.addJavascriptInterface(this.clientJSexpand, "passcard");
		this.initData();
	
	}
	
	 private void returnPage(){
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAllTasks();
		if(this.isStartMain == 1){
			Intent intent = new Intent(this,
					MainActivity.class);
			this.startActivity(intent);
		}else{
			this.setResult(Activity.RESULT_OK, new Intent());	
		}
		this.finish();
	}

	@Override
	public void onChangeTitle(String tit) {
		super.onChangeTitle(tit);
		this.mTitTextView.setText(tit);
	}

	@Override
	public void onClick(View v){
		if(!FastClickChecker.isFastClick()){
			this.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAllTasks();
			switch (v.getId()) {
			case R.id.back:
				this.returnPage();
				break;
			default:
				super.onClick(v);
				break;
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webview);
		// Both extras must be read before initView, which sets the title and leads to initData
		// loading the URL; a missing extra leaves its field null.
		this.url = this.getIntent().getStringExtra("url");
		this.title = this.getIntent().getStringExtra("title");
		this.initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the page through returnPage and is never passed to the superclass
			// handler.
			this.returnPage();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.startTime = System.currentTimeMillis();
		this.startDate = DateUtils.currentDateTime();
		AnalyticsUtils.sendEvent(this.getApplicationContext(), "C-14", "openScreen","link="+this.url);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the start time and date set in onStart to report how long the page was
		// visible, tagged with its link.
		this.countPageTime(this.startTime, "WebViewActivity", this.startDate,"link="+this.url);
	}

}
