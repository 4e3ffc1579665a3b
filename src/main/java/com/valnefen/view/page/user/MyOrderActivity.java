/*
 * Shows the user's order page in a pull-to-refresh web view. The URL comes from the "url" intent
 * extra, or from the configured order URL when that extra is empty. A JavaScript bridge named
 * "common" lets the page send messages back through the activity's handler. The back button and
 * the back key both step back through the web history before closing the screen. Login and reload
 * events only set a flag, and the next onResume acts on it by reloading the page, while onResume
 * and onPause time the visit.
 */
package com.valnefen.view.page.user;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.pullrefresh.library.PullToRefreshWebView;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;

/**
 * 我的订单
 */
@TargetApi(11)
public class MyOrderActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the page name passed to countPageTime.
     */
    private static final String TAG = "MyOrderActivity";
    private String mUrl;

    /**
     * Set by onReload and onLogin and cleared in onResume, so the reload waits until the activity
     * is in the foreground again.
     */
    private boolean isReload = false;
    /**
     * Given to CommonJSExpand so that calls from the page's JavaScript can post messages back to
     * this activity.
     */
    private Handler mHandler = new MyOrderMessageHandler(this);

    private CommonJSExpand commonJSExpand;

    /**
     * Empty, but onCreate still calls it after initView.
     */
    private void initData() {

    }

    private void initView() {
        mUrl = getIntent().getStringExtra("url");

        // An extra that is null or empty falls back to the order URL from AppUrlConfig, so loadUrl
        // always receives a URL from one of the two sources.
        if (StringUtils.isEmpty(mUrl)) {
            mUrl = AppUrlConfig.getOrderUrl(getApplicationContext());
        }

        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("我的订单");
        mTitTextView.setTextColor(Color.parseColor("#000000"));
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mBackView.setVisibility(View.VISIBLE);

        // The error view starts hidden, and onResume hides it again after a reload.
        errorView = findViewById(R.id.load_error);
        errorView.setVisibility(View.GONE);
        reloadView = (Button) findViewById(R.id.reload);
        waitProgressView = (ProgressBar) findViewById(R.id.wait_progress);
        webPageView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        // Registers the activity as the web view's listener.
        webPageView.setWebViewListener(this);

        // The bridge has to be added before loadUrl below, because an added interface only appears
        // to pages loaded after it.
        commonJSExpand = new CommonJSExpand(this, this, mHandler, webPageView.getRefreshableView());
        webPageView.getRefreshableView().addJavascriptInterface(commonJSExpand, "common");
        // setLayerType exists only from API 11, which is why the call is guarded.
        if (Build.VERSION.SDK_INT >= 11) {
            webPageView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Starts the loading indicator before the first load; closeLoading later stops it.
        showLoading(false);
        webPageView.loadUrl(mUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initData();
        registerBroadCast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        isReload = true;
    }

    /**
     * Shared by the back button and the back key. It dismisses any load dialog, then steps back in
     * the web history, and it finishes the activity only when there is no earlier page.
     */
    private void returnPage() {
        closeLoadDialog();

        if (webPageView.getRefreshableView().canGoBack()) {
            webPageView.getRefreshableView().goBack(); // goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valnefen.view.page.BaseActivity#closeLoading()
     */
    @Override
    public void closeLoading() {
        // Besides the base behaviour, this stops the header refresh and tells the pull-to-refresh
        // view the refresh has ended, so the pull gesture resets.
        super.closeLoading();

        stopHeaderRef();
        webPageView.onRefreshComplete();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.valnefen.view.page.BaseActivity#onChangeTitle(java.lang.String)
     */
    @Override
    public void onChangeTitle(String text) {
        super.onChangeTitle(text);
        // The guard covers a call made before initView has assigned the title view.
        if (mTitTextView != null) {
            mTitTextView.setText(text);
        }
    }

    @Override
    public void onLogin() {
        super.onLogin();

        LogUtil.debug(TAG, "onLogin()-------------------");

        // Only marks the page; onResume does the reload once the activity returns to the front.
        isReload = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                returnPage();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by returnPage and reports false; every other key goes to the
        // base class.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnPage();
                result = false;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the startTime and startDate recorded in onResume.
        countPageTime(startTime,TAG, startDate);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();

        LogUtil.debug(TAG, "onResume()-------------------isReload=" + isReload);

        // The flag is cleared only inside the null check, so it stays set while the web view does
        // not exist.
        if (isReload) {
            if (webPageView != null) {
                showLoading(false);
                webPageView.reload();
                errorView.setVisibility(View.GONE);
                isReload = false;
            }
        }

    }
}
