/*
 * Shows the "about us" screen: the installed version name, a set of clickable rows and a marker
 * for a newer client version. onCreate inflates the layout, and initview binds every view and
 * wires the welcome, score, contact, protocol and check-version controls to one shared click
 * listener. The upgrade marker starts hidden and is shown by setUpgradeInfo. onResume and onPause
 * time each visible stretch of the page.
 */
package com.valnefen.view.page.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

public class AboutUsActivity extends BaseActivity {
	
	private static final String TAG = "AboutUsActivity";
	/**
	 * Handler bound to this activity, for messages that are processed on the activity's thread.
	 */
	Handler mHandler = new AboutUsHandler(this);
	// 欢迎
	private RelativeLayout mwelcome;
	// 去评分
	private RelativeLayout mToScore;
	// 联系我们
	private RelativeLayout mContantUs;
	// 检查版本
	private RelativeLayout mCheckVersion;
	// 版本号
	private TextView version;
	private Button button_protocol;
	// 最新版本信息
	private ImageView newIcon;
	private TextView newVersion;
	/**
	 * A single listener serves all five clickable controls, so it has to tell them apart by the
	 * clicked view.
	 */
	View.OnClickListener mclicklistener = new AboutUsClickListener(this);
	
	/**
	 * 初始化View
	 */
	private void initview() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("关于我们");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		// 欢迎
		mwelcome = (RelativeLayout) findViewById(R.id.rela_welcome);
		// 去评分
		mToScore = (RelativeLayout) findViewById(R.id.rela_score);
		// 联系我们
		mContantUs = (RelativeLayout) findViewById(R.id.rela_contant);
		// 检查版本
		mCheckVersion = (RelativeLayout) findViewById(R.id.check_version);
		// 版本号
		version = (TextView) findViewById(R.id.version);
		// The version name is read from the application context each time the view is built, e.g.
		// "版本号：" followed by that name.
		version.setText("版本号：" + PriceFormatter.getVersionName(getApplicationContext()));
		button_protocol = (Button) findViewById(R.id.button_pass);
		
		mwelcome.setOnClickListener(mclicklistener);
		mToScore.setOnClickListener(mclicklistener);
		mContantUs.setOnClickListener(mclicklistener);
		button_protocol.setOnClickListener(mclicklistener);
		mCheckVersion.setOnClickListener(mclicklistener);
		// 最新版本信息
		newIcon = (ImageView) findViewById(R.id.new_icon);
		newVersion = (TextView) findViewById(R.id.new_version);
		
		// Both upgrade views are hidden first; setUpgradeInfo then shows them only if an upgrade
		// is flagged.
		newIcon.setVisibility(View.GONE);
		newVersion.setVisibility(View.GONE);
		setUpgradeInfo();
	}
	
	/** 设置版本更新信息提示 **/
	final void setUpgradeInfo() {
		
		// Only a value of exactly 1 counts as an upgrade. The icon appears on its own when
		// clientVersion is empty, and the version text is added only when it is non-empty.
		if (isUpgrade==1) {
			//有最新版本
			newIcon.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(clientVersion)){
				newVersion.setText(clientVersion);
				newVersion.setVisibility(View.VISIBLE);
			}
		} else {
			// 没有最新版本
			newIcon.setVisibility(View.GONE);
			newVersion.setVisibility(View.GONE);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initview();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		// Uses the start time and date recorded in onResume, so each measurement covers one
		// resume-to-pause span.
		countPageTime(startTime, TAG, startDate);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// Reset on every resume so that a later pause measures only the latest visible period.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
}
