/*
 * Shows an agreement document in a WebView, choosing the request from the type extra. onCreate
 * maps type to a title, a log tag, an analytics screen name and a query string, with orgId and
 * cardId extras appended for most types, and then loads the address. onStart sends an open-screen
 * analytics event, and onResume with onPause time the visit. Both pass the query part of the
 * address, which is everything after the first "?".
 */
package com.valnefen.view.page.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

/**
 * 协议页面
 */
public class ProtocolActivity extends BaseActivity{
    /**
     * This is static and is reassigned in onCreate for most types, so all instances share the
     * value set by the latest onCreate.
     */
    protected static String TAG = "ProtocolActivity";
    private WebView mwebmain;
    /**
     * Stays empty until onCreate picks an address. The analytics and timing code checks for that
     * case.
     */
    private String url = "";
    private String screenName = "";
    private ImageView imageView;



    @Override
	public void onClick(View v) {
    	// Clicks that come too fast are ignored. An accepted click closes the loading dialog and
    	// cancels all pending HTTP tasks before dispatching.
    	if (!FastClickChecker.isFastClick()){
    		closeLoadDialog();
    		HttpTaskManager.getInstance().cancelAll();
    		switch (v.getId()) {
    		case R.id.back:
    			finish();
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
        setContentView(R.layout.activity_protocol);
        mwebmain = (WebView) findViewById(R.id.web_contant);
        mwebmain.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mTitTextView = (TextView)findViewById(R.id.title);
        mBackView = (ImageView)findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mwebmain.setWebViewClient(new ProtocolWebViewClient(this));
        // type defaults to 0 when the extra is absent. Any value outside 0 to 7 loads the same
        // query as type 0 but leaves TAG unchanged.
        int type = getIntent().getIntExtra("type",0);
        String orgId = getIntent().getStringExtra("orgId");
        String orgName = getIntent().getStringExtra("orgName");
        String cardId = getIntent().getStringExtra("cardId");
        mTitTextView.setText("服务协议");
        if(type==0){//协议
        	TAG = "ProtocolActivity";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=A3";
        	screenName = "B-08-04_协议页面";
        }else if(type==1){
        	TAG = "ProtocolActivity02";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=Z1&orgId="+orgId+"&cardId="+cardId;
        	screenName = "A-10-01_申请查看协议";
        }
        else if(type==2){
        	TAG = "ProtocolActivity01";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=Z1&orgId="+orgId;
        	screenName = "A-10-01_绑卡查看协议";
        }else if(type==3){
        	TAG = "ProtocolActivity03";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=C1&orgId="+orgId+"&cardId="+cardId;
        	screenName = "C-02-01_刷卡查看协议";
        	
        }else if(type==4){
        	TAG = "ProtocolActivity03";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=Z1&orgId="+orgId+"&cardId="+cardId;
        	screenName = "C-02-01_刷卡查看协议";
        }else if(type==5){
        	// Types 5, 6 and 7 also replace the default title. Types 5 and 6 share a query and
        	// differ only in title and screen name.
        	mTitTextView.setText("会员卡声明");
        	TAG = "ProtocolActivity04";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=C1&orgId="+orgId+"&cardId="+cardId;
        	screenName = "A-15_卡声明";
        }else if(type==6){
        	mTitTextView.setText("会员卡章程");
        	TAG = "ProtocolActivity04";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=C1&orgId="+orgId+"&cardId="+cardId;
        	screenName = "A-15_卡章程";
        }else if(type==7){
        	mTitTextView.setText("积分");
        	TAG = "ProtocolActivity05";
        	url = "http://terms.walletapp.example/RMS/protocol.do?type=C2&orgId="+orgId+"&cardId="+cardId;
        	screenName = "C-10-2_卡积分";
        }else{
            url = "http://terms.walletapp.example/RMS/protocol.do?type=A3";
            screenName = "协议";
        }
        LogUtil.debug(TAG, url);
        mwebmain.loadUrl(url);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeLoadDialog();
                // Back cancels pending HTTP tasks and closes the page, returning false. Other keys
                // go to the superclass.
                HttpTaskManager.getInstance().cancelAll();
                finish();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        // For example, with type 2 only "type=Z1&orgId=" plus the orgId value is passed as the
        // extra timing field.
        if(!StringUtils.isEmpty(url) && url.contains("?")){
        	countPageTime(startTime, TAG, startDate,url.substring(url.indexOf("?")+1,url.length()));
        }else{
        	countPageTime(startTime, TAG, startDate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    	startDate = DateUtils.currentDateTime();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!StringUtils.isEmpty(url) && url.contains("?")){
	        // The same query part is sent as the event label. Without a "?" the label is empty.
	        AnalyticsUtils.sendEvent(getApplicationContext(), screenName, "openScreen",url.substring(url.indexOf("?")+1,url.length()));
        }else{
        	AnalyticsUtils.sendEvent(getApplicationContext(), screenName, "openScreen","");
        }
    }
	

    
}
