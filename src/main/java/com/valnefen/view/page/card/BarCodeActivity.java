/*
 * Shows one code full screen, both as a barcode image and as formatted text, with the screen kept
 * on. The code comes from the "code" intent extra, which initview reads after the layout is set.
 * The lifecycle methods report page use with that code: onStart sends an analytics event, onResume
 * records when the page became visible, and onPause passes that start time and date to
 * countPageTime in the base activity.
 */
package com.valnefen.view.page.card;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.BaseActivity;

public class BarCodeActivity extends BaseActivity {
	protected static final String TAG = "BarCodeActivity";
	private TextView couponCode;
	/**
	 * 优惠券code图片
	 */
	private ImageView couponCodeImg;

	private String code;
	
	private LinearLayout codeLay;
	
	/**
	 * 初始化视图
	 */
	private void initview() {
		// If the extra is absent, getStringExtra returns null, and the analytics strings then read
		// "cardCode=null".
		code = getIntent().getStringExtra("code");
		couponCodeImg = (ImageView) findViewById(R.id.coupon_code_img);
		couponCode = (TextView) findViewById(R.id.coupon_code);
		// The barcode bitmap is built from the values DensityUtil.dip2px returns for 290 and 47,
		// computed against the application context.
		couponCodeImg.setImageBitmap(BarcodeUtils.createBarcodeBitmap(code,
				DensityUtil.dip2px(getApplicationContext(), 290.0F),
				DensityUtil.dip2px(getApplicationContext(), 47.0F)));
		couponCode.setText(PriceFormatter.formatCode(code));
		codeLay = (LinearLayout) findViewById(R.id.code_lay);
		codeLay.setOnTouchListener(new BarCodeCloseListener(BarCodeActivity.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_barcode);
		initview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime,TAG, startDate,"cardCode="+code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These are reset on every resume, so each visible stretch is measured from its own start
		// when onPause reports it.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.sendEvent(getApplicationContext(),"A-14_条码放大","openScreen", "cardCode="+code);
	}
}
