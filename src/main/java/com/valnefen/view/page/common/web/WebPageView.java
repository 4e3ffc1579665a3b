/*
 * A WebView that fixes its settings and installs its own page and chrome clients at construction,
 * then forwards page events such as progress, title, errors and finished loads to an
 * IWebViewListener set by the host. Script alerts appear as native dialogs whose listener confirms
 * the JsResult. Prompts whose message starts with ## and a word are treated as commands and
 * answered in processPromptCommand; others get the default handling. Link navigation is routed
 * back through this class's loadUrl, which first cancels any stored prompt result. clearUp drops
 * the clients, the listener and the context.
 */
package com.valnefen.view.page.common.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valnefen.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 内置WebView
 */
@TargetApi(11)
public class WebPageView extends WebView {

	private static final String TAG = "WebPageView";
	
	/**
	 * Static, so it is shared by every instance and holds the latest accepted page title from any
	 * of them.
	 */
	public static String title;

	private Context mContext;
	/**
	 * When true, the next onPageFinished clears the back history once and resets this flag.
	 */
	private boolean clearHistoryPending = false;

	private IWebViewListener webViewListener;
	private AlertDialog mAlertDialog;
	private ChromeCallback mChromeCallback;
	private WebPageViewClient mViewCallback;

	/**
	 * A prompt result still awaiting an answer; confirmPromptResult answers it and the next
	 * loadUrl cancels it, and both clear it so it is settled at most once.
	 */
	private JsPromptResult lastResult;

	public WebPageView(Context context) {
		super(context);
		this.mContext = context;
		// Each constructor stores the context and then applies the same setup.
		this.constructView();
	}

	public WebPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.constructView();
	}

	public WebPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.constructView();
	}

	/**
	 * 构造WebView，设置WebView相关的属性.
	 */
	private void constructView() {
		
		WebSettings webSettings = this.getSettings();
		if (webSettings != null) {
		    webSettings.setSavePassword(true);
		    webSettings.setSaveFormData(true);
		    webSettings.setJavaScriptEnabled(true);

		    //缩放操作
		    webSettings.setSupportZoom(false); //不支持缩放
		    webSettings.setAllowFileAccess(true); //设置可以访问文件
		    
		    webSettings.setAppCacheEnabled(true);//是否使用缓存
		    webSettings.setDomStorageEnabled(true);//DOM Storage
		    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		    webSettings.setPluginState(WebSettings.PluginState.ON);
		    webSettings.setLoadsImagesAutomatically(true);
		    // Pages are fetched from the network instead of the cache, even though the app cache
		    // is enabled above.
		    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		    webSettings.setSupportMultipleWindows(true);
		    webSettings.setUseWideViewPort(false);
		}
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  //webView边框样式
		this.setBackgroundColor(Color.TRANSPARENT);  //背景色
		
		mChromeCallback = new ChromeCallback();
		this.setWebChromeClient(mChromeCallback);
		
		mViewCallback = new WebPageViewClient();
		this.setWebViewClient(mViewCallback);
		
		// Long presses are consumed, so no text-selection or context action starts from the page.
		this.setOnLongClickListener(new LongClickConsumer(this));
		
	}
	
	/** 
     * 释放引用，避免内存泄漏
     */
    protected void clearUp() {
        lastResult = null;
        
        this.setWebChromeClient(null);
        this.setWebViewClient(null);  
        mChromeCallback = null;
        mViewCallback = null;
        webViewListener = null;
        mContext = null;
    }

	private void resetPromptResult() {
		if (this.lastResult != null) {
			this.lastResult.cancel();
			this.lastResult = null;
		}
	}

	/**
	 * Answers the stored prompt with value; a second call does nothing until a new result is
	 * stored.
	 */
	public void confirmPromptResult(String value) {
		if (this.lastResult != null) {
			this.lastResult.confirm(value);
			this.lastResult = null;
		}
	}
	
	 /**
	  * Every load, including javascript: URLs run by the host, first cancels a prompt result still
	  * pending, so no script stays blocked across loads.
	  */
	 @Override
	 public void loadUrl(String url) { 
	     resetPromptResult(); //每次加载url时调用
	     super.loadUrl(url);
	 }


	/**
	 * The dialog cannot be cancelled, so only its OK button, which confirms the result, closes it;
	 * returning true tells WebView the alert is handled here.
	 */
	private boolean showAlertDialog(Context context, String title, String message,
			boolean useRedDialog, JsResult result) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(R.string.ok, new AlertConfirmListener(this, result));
		alertDialog.setCancelable(false);
		alertDialog.create();
		alertDialog.show();
		return true;
	}
	

	
	/**
	 * OK confirms and Cancel cancels through PromptDialogListener, and dismissal by back cancels
	 * through DialogCancelListener. The dialog is kept in mAlertDialog for reShowAlertDialog.
	 */
	private boolean showConfirmDialog(Context context, String title, String message, JsResult result) {
		DialogInterface.OnClickListener promptDialog = new PromptDialogListener(this, result);
		DialogInterface.OnCancelListener cancelListen = new DialogCancelListener(this, result);
		
		mAlertDialog = new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.ok), promptDialog)
            .setNegativeButton(context.getString(R.string.cancel), promptDialog)
            .setOnCancelListener(cancelListen)
            .create();
		
		mAlertDialog.show();
		
		return true;
	}

	/**
	 * message is the prompt's default value. Commands match in any case: FINISH closes the host
	 * activity, TOAST shows message, and any other command shows a load-failure toast and reports
	 * progress 100 to the listener, so webViewListener must be set for that case. Each branch
	 * confirms the result with message.
	 */
	public boolean processPromptCommand(String commandId, String message, JsPromptResult result) {
		Log.i(TAG, "commandId, params = " + commandId + "," + message);
		if (commandId.equalsIgnoreCase("FINISH")) {
			if (this.mContext instanceof Activity) {
				((Activity) this.mContext).finish();
			}
			result.confirm(message);
		} else if (commandId.equalsIgnoreCase("TOAST")) {
			if (this.mContext instanceof Activity) {
				Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
			}
			result.confirm(message);
		} else {
			Toast.makeText(this.mContext, "页面加载失败！", Toast.LENGTH_SHORT).show();
			webViewListener.onProgressChange(this, 100);
			result.confirm(message);
		}
		return true;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setWebViewListener(IWebViewListener webViewListener) {
		this.webViewListener = webViewListener;
	}
	
	/**
	 * Acts only while the tracked dialog is showing; hiding and then showing it displays it again.
	 */
	public void reShowAlertDialog(){
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.hide();
			mAlertDialog.show();
		}
	}
	
	
	/**
	 * Replaces the dialog that reShowAlertDialog works on.
	 */
	public void setAlertDialog(AlertDialog dialog){
		mAlertDialog = dialog;
	}

	private class WebPageViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			if(!url.contains("images")){
			}
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e(TAG, "onPageFinished");
			// Clearing here, after the new page has finished, leaves that page as the only history
			// entry.
			if (clearHistoryPending) {
				clearHistoryPending = false;
				WebPageView.this.clearHistory();
			}
			
			// Turns automatic image loading back on if it has been switched off.
			if(!WebPageView.this.getSettings().getLoadsImagesAutomatically()){
				WebPageView.this.getSettings().setLoadsImagesAutomatically(true);
			}
			
			// Needs webViewListener to be set before any page finishes; the host then ends its
			// loading indicators.
			WebPageView.this.webViewListener.closeLoading();
		}

		/**
		 * Since this is a substring test, a URL holding unback=1 anywhere, even unback=10, makes
		 * the listener disable back.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// URL中带unback=1时禁止回退
			if(url.contains("unback=1")){
				webViewListener.unback();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			Log.e(TAG, "onReceivedError url = " + failingUrl);
			// Stops the load and blanks the document body with a script that sets innerHTML to an
			// empty string, then lets the listener show its own error page.
			view.stopLoading();
			view.clearView();
			final String result = "javascript:" + "document.body.innerHTML=\"" + "" + "\"";
		    view.loadUrl(result);
		    if(WebPageView.this.webViewListener != null)
		    	WebPageView.this.webViewListener.onReceivedError();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading url = " + url);
			
			if (url.contains("tel:")) {
				// A tel: link opens the dialer with the number and returns true so WebView does
				// not load it; this needs mContext to be set.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mContext.startActivity(intent);
				return true;
			}else if(url.equals("wvjbscheme://__WVJB_QUEUE_MESSAGE__") 
					|| url.contains("myapp://")
					|| url.equals(view.getUrl())
					|| url.contains("about:blank")
					|| url.contains("tel:")
					){
				// 这些地址不重新加载
			}else{
				// Other URLs go through this class's loadUrl, which also cancels a pending prompt;
				// true tells WebView not to load them itself. The listed addresses above return
				// false and are left to WebView.
				WebPageView.this.loadUrl(url);
				return true;
			}	
			return false;
		}
	}

	public class ChromeCallback extends WebChromeClient {

		/**
		 * Matches ## followed by word characters at the start; for the message ##toast:hi, group 1
		 * is toast.
		 */
		public Pattern promptCommandPrefix = Pattern.compile("^##(\\w+)", Pattern.CASE_INSENSITIVE);

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return showAlertDialog(view.getContext(), view.getContext().getResources().getString(R.string.tip),
					message, false, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				JsPromptResult result) {
			boolean success = true;

			Matcher matcher = promptCommandPrefix.matcher(message);
			Log.i(TAG, "url, message, defaultValue------1" + url + "," + message + "," + defaultValue);
			if (matcher.find()) {
				String commandId = matcher.group(1);
				Log.i(TAG, "url, message, commandId, defaultValue------" + url + "," + message + ","
						+ commandId + "," + defaultValue);
				if (!processPromptCommand(commandId, defaultValue, result)) {
					result.confirm("");
				}
			} else {
				// Messages without the ## prefix get the default WebChromeClient handling and its
				// result.
				success = super.onJsPrompt(view, url, message, defaultValue, result);
			}

			return success;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(WebPageView.this.webViewListener != null)
				WebPageView.this.webViewListener.onProgressChange((WebPageView)view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String _title) {
		    //当webview跳转界面只有xml声明时, 再次加载该界面
			if(_title.contains("<?xml version=") || _title.contains("<!DOCTYPE wml PUBLIC")){
			   // The current URL is loaded again instead of reporting this title.
			   view.loadUrl(view.getUrl());
			}else{
				super.onReceivedTitle(view, _title);	
				Log.i(TAG, "title = " + _title); //打印h5页面中的标题
				// Titles of error pages, the not-found title and Tomcat pages, are neither passed
				// to the listener nor stored in the static title.
				if(!_title.equals("找不到网页") && !_title.contains("Apache Tomcat")){
					if(WebPageView.this.webViewListener != null)
						WebPageView.this.webViewListener.onChangeTitle(_title);
					title = _title;
				}
			}		
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg){}  
		
	}
}
