/*
 * Shows a scan result passed in by intent: the decoded text, a tip that appears only when the text
 * is recognised as a price, and an image rebuilt from PNG bytes. onCreate inflates the layout,
 * looks up the views in initView, then fills them in initData; that order matters because initData
 * writes to the views initView finds.
 */
package com.valnefen.view.page.common.zixing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

/**
 * 扫码结果展示
 * <p>
 */
public class ScanResultActivity extends BaseActivity {
	private ImageView resultView; //扫描图片
	private TextView resultTextView; //扫描内容
	private TextView resultTipView; //扫描提示

	private void initData() {
		String result = getIntent().getStringExtra("result");
		// When the result text is empty, the text view and tip keep their layout defaults.
		if (!StringUtils.isEmpty(result)) {
			resultTextView.setText(result);
			boolean result_isPrice = PriceFormatter.isPriceText(result);
			if (result_isPrice){
				resultTipView.setVisibility(View.VISIBLE);
			} else {
				resultTipView.setVisibility(View.GONE);
			}


		}
		byte[] barcode = getIntent().getByteArrayExtra("bitmap");
		// Rebuilds the image from the "bitmap" byte extra; if decoding yields null, the image view
		// is left unchanged.
		Bitmap bitmap = BitmapFactory.decodeByteArray(barcode, 0, barcode.length);
		if (bitmap != null) {
			resultView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	private void initView() {
		mTitTextView = (TextView)findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.scan_result));
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		resultView = (ImageView) findViewById(R.id.result_img);
		resultTextView = (TextView) findViewById(R.id.result_txt);
		resultTipView = (TextView)findViewById(R.id.result_tip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		initView();
		initData();
	}


}
