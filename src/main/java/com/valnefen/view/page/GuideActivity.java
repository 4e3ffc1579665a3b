/*
 * Runs a two-page introduction pager with a row of dot indicators and a last page holding an
 * agreement checkbox, a protocol link and an enter button. onCreate finds the views, then initData
 * reads the running and stored version codes. When the intent's viewtype is 0, initData submits
 * the restored account id or, if none is restored, checks pre-registration, and logs in when the
 * stored code is 1 to 3. It then builds the page list before attaching the adapter and creating
 * the dots, since both read that list. Clicks go to separate listener classes, which can call back
 * into startLogin or startOrgList.
 */
package com.valnefen.view.page;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.net.request.CheckPreRegisterRequest;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.LogUploader;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.view.util.ComputeAddressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "GuideActivity";
	ViewPager viewPager;
	private List<View> views;

	/**
	 * One indicator per entry in views, indexed by page position; created in initDot and
	 * recoloured in onPageSelected.
	 */
	private ImageView[] dots;

	private LayoutInflater mInflater;
	private LinearLayout viewGroup;
	ImageView enterView;

	private TextView protocol;
	private CheckBox checkBox;
	private LinearLayout protocoLay;
	private ImageView dot;
	/**
	 * Version code of the running app and the one stored under the VersionCode preference, which
	 * reads as 0 when absent; onDestroy reads both again.
	 */
	private int currVersion;
	private int saveCode;
	/**
	 * Intent extra viewtype, defaulting to 0; only 0 runs the account, pre-registration and login
	 * steps in initData.
	 */
	int viewtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// initView must come first, because initData inflates pages with mInflater and fills
		// viewPager and viewGroup.
		initView();
		initData();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mInflater = LayoutInflater.from(this);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	private void initData() {
		currVersion = PriceFormatter.getVersionCode(getApplicationContext());
		saveCode = PrefsUtil.getInstance(getApplicationContext()).getInt("VersionCode", 0);
		viewtype = getIntent().getIntExtra("viewtype", 0);
		if (viewtype == 0) {
			if (AuthService.restoreAccountUuid(getApplicationContext())) {
				ServiceProvider.getInstance(getApplicationContext()).getRequest()
						.submitUuid(AuthConfig.getAccountId(getApplicationContext()), 1);
			}
			// 未登录时检测预注册信息
			if (!AuthService.restoreAccountUuid(getApplicationContext())) {
				checkPreReg();
			}

			// Only stored codes 1, 2 or 3 trigger an automatic login; 0 (nothing stored) and 4 or
			// more skip it.
			if (saveCode > 0 && saveCode < 4) {
				login();
			}
		}
		// Page order is item1 then item4, because initItem4 appends its view last. The adapter
		// count and the dot count both come from this list, so it must be complete before the
		// adapter is set.
		views = new ArrayList<View>();
		View view1 = mInflater.inflate(R.layout.item1, null);
		views.add(view1);
		view1.setOnClickListener(new GuideNextClickListener(this));

		initItem4(mInflater.inflate(R.layout.item4, null));
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		// Called after the page list is final, since it sizes the dots array from views.
		initDot();

	}

	private void initDot() {
		viewGroup.setVisibility(View.VISIBLE);
		dots = new ImageView[views.size()];
		viewGroup.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(GuideActivity.this, 8),
				DensityUtil.dpToPx(GuideActivity.this, 8));
		// Same height range and density as the density-1 branch in initItem4, where the dots grow
		// from 8 dp to 10 dp.
		if (screenHeight >= 924 && screenHeight <= 980 && density == 1) {
			layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(GuideActivity.this, 10),
					DensityUtil.dpToPx(GuideActivity.this, 10));
		}
		// The top and bottom margins of 3 are raw pixels, while the right spacing is converted
		// from 8 dp.
		layoutParams.setMargins(0, 3, DensityUtil.dpToPx(GuideActivity.this, 8), 3);
		for (int i = 0; i < views.size(); i++) {
			dot = new ImageView(GuideActivity.this);
			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			// Page 0 is shown first, so its dot starts white and the rest start grey.
			if (i == 0) {
				dots[i].setImageResource(R.drawable.white_circle_dian);
			} else {
				dots[i].setImageResource(R.drawable.gray_circle_dian);
			}
			viewGroup.addView(dots[i]);
		}
	}

	// 初始化最后一页的协议和进入按钮，按屏幕尺寸调整布局
	private void initItem4(View view4) {
		// Starts from defaults of a 3 dp protocol-row bottom margin, a 23 dp dot-row bottom margin
		// and 13 dp text, which the height branches below may overwrite.
		protocoLay = (LinearLayout) view4.findViewById(R.id.protocol_lay);
		protocol = (TextView) view4.findViewById(R.id.protocol);
		protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		protocol.setOnClickListener(new GuideProtocolClickListener(
				GuideActivity.this));
		checkBox = (CheckBox) view4.findViewById(R.id.sure);
		// The agreement box starts checked; changes go to GuideAgreeCheckListener.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new GuideAgreeCheckListener(this));
		enterView = (ImageView) view4.findViewById(R.id.enter);
		// These casts require the enter image and protocol row to sit in a RelativeLayout and the
		// dot row in a FrameLayout; any other parent type throws ClassCastException.
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) enterView.getLayoutParams();
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) protocoLay.getLayoutParams();
		params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 3);
		FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
		params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 23);
		Map<?, ?> deviceInfo = PriceFormatter.getDeviceInfo(GuideActivity.this);
		String modol = (String) deviceInfo.get("MODEL");
		// Height ranges are tested in order and the first match wins. A height in no range, for
		// example 600, takes the final else branch: 53 dp button height, 75 dp bottom margin, 5 dp
		// protocol margin and 14 dp text.
		if (screenHeight >= 300 && screenHeight <= 340) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 35);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 48);
			params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 2);

			protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		} else if (screenHeight >= 460 && screenHeight <= 500) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 38);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 55);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 23);

		} else if (screenHeight >= 764 && screenHeight <= 810) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 45);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 60);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 23);

		} else if (screenHeight >= 813 && screenHeight <= 895) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 45);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 65);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 23);
			// Exact float comparison, so only a density equal to this literal takes the larger
			// margins and 15 dp text.
			if (density == (float) 1.3312501) {
				params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 75);
				params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 5);
				protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
			}
		} else if (screenHeight >= 924 && screenHeight <= 980) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 53);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 75);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
			// 同一分辨率下再按density区分
			if (density == 1) {
				// Density 1 enlarges the button to 80 dp high and raises it to 115 dp, while
				// density 2 shrinks it to 40 dp. Any other density keeps the 53/75 values set just
				// above.
				params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 80);
				params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 115);
				params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 10);
				protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 38);
			} else if (density == 2) {
				params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 40);
				params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 40);
				params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 22);
			}

		} else if (screenHeight == 1184) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 53);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 65);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
		} else if (screenHeight >= 1260 && screenHeight <= 1300) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 53);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 75);
			params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 5);
			protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
		} else if (screenHeight >= 1900 && screenHeight <= 1940) {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 53);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 75);
			params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 7);
			protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
		} else {
			params4.height = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 53);
			params4.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 75);
			params5.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 5);
			protocol.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			params6.bottomMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 28);
		}
		// Width branches only set the button width and left margin, so a width in no range keeps
		// the layout's own values. At exactly 610 both the 590–610 and 610–640 ranges match, and
		// the first one, 265 dp wide, is applied.
		if (screenWidth >= 230 && screenWidth <= 250) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 135);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 100);
		} else if (screenWidth >= 310 && screenWidth <= 330) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 135);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 100);
		} else if (screenWidth >= 470 && screenWidth <= 490) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 140);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 95);
			if (density == (float) 1.3312501) {
				params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 150);
				params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 115);
			}
		} else if (screenWidth >= 530 && screenWidth <= 550) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 158);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 105);
		} else if (screenWidth >= 590 && screenWidth <= 610) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 265);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 175);
		} else if (screenWidth >= 610 && screenWidth <= 640) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 150);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 105);
		} else if (screenWidth >= 710 && screenWidth <= 730) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 160);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 105);
		} else if (screenWidth >= 1070 && screenWidth <= 1090) {
			params4.width = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 160);
			params4.leftMargin = DensityUtil.dpToPx(GuideActivity.this.getApplicationContext(), 105);
		}
		enterView.setBackgroundResource(R.drawable.enter);
		enterView.setOnClickListener(new GuideEnterClickListener(
				GuideActivity.this));
		// 添加协议下划线
		protocol = (TextView) view4.findViewById(R.id.protocol);
		// setFlags replaces the paint's whole flag set with the underline flag alone, so any flags
		// set on that paint before are cleared.
		protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Appended last, so this page is the final one in the pager.
		views.add(view4);

	}

	/**
	 * Serves the prebuilt page views directly: pages are only attached and detached, never
	 * inflated again.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This identity test holds because instantiateItem returns the page view itself as the
			// key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = views.get(position);
			if (view != null) {
				((ViewPager) container).addView(view, 0);
			}
			// Returning the same view lets isViewFromObject match it with plain reference
			// equality.
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both codes are read again here, so a version code stored after initData ran is taken
		// into account.
		currVersion = PriceFormatter.getVersionCode(getApplicationContext());
		saveCode = PrefsUtil.getInstance(getApplicationContext()).getInt("VersionCode", 0);
		// For example, running 5 with stored 4: location, log upload and address helpers are
		// stopped and the process is killed. With equal codes, nothing runs beyond
		// super.onDestroy.
		if (currVersion > saveCode) {
			// 新版本尚未记录时释放资源并结束进程
			fristRunning = true;
			LocationUtil.getInstance(PassCardApplication.getInstance())
			.stopLocation();
	LogUploader.getInstance(getApplicationContext()).stopUpload();
	ComputeAddressUtil.getInstance(getApplicationContext()).onDestroy();
	android.os.Process.killProcess(android.os.Process.myPid());
	System.exit(0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Sets the selected dot white and every other dot grey; position must fall within dots,
		// which holds one entry per page.
		for (int i = 0; i < dots.length; i++) {
			dots[position].setImageResource(R.drawable.white_circle_dian);
			if (position != i) {
				dots[i].setImageResource(R.drawable.gray_circle_dian);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void startAnimation4() {
	}

	final void startLogin() {
		// Opens the login page aimed at the INDEX menu item; the result comes back through
		// GuideOrgAuthCallback.
		AuthService.openLoginPage(this, AppUrlConfig.MainMenuItem.INDEX, new GuideOrgAuthCallback(this));
	}

	final void startOrgList() {
		// MainActivity receives isNotifit and exit as true and index 0.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("isNotifit", true);
		intent.putExtra("exit", true);
		intent.putExtra("index", 0);
		startActivity(intent);
		// Runs after startActivity, so MainActivity is already started when tack is asked to pop
		// all activities except MainActivity.
		tack.popAllActivityExceptOne(MainActivity.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume: the start time and date set there are passed here with TAG to
		// countPageTime.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on each resume, so each visible period is measured on its own.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	// 检测预注册信息
	private void checkPreReg() {
		// The request reports to mBroadcastHandler and runs through the shared HttpTaskManager
		// instance.
		CheckPreRegisterRequest request = new CheckPreRegisterRequest(this,
				mBroadcastHandler);
		HttpTaskManager.getInstance().execute(request);
		
	}

	// 登录
	private void login() {
		// 获取用户名和密码
		String username = PrefsUtil.getInstance(getApplicationContext()).getString("accout", "");
		String password = PrefsUtil.getInstance(getApplicationContext()).getString("password", "");
		// Saved credentials are used only when both are non-empty and the account is not the
		// literal 123456789. Otherwise an anonymous login happens only if the current account is
		// that literal and the current uuid is empty. Any other case makes no login call.
		if (!StringUtils.isEmpty(username) && !"123456789".equals(username) && !StringUtils.isEmpty(password)) {
			// 如果有用户名和密码则登录
			AuthService.loginWithRawPassword(this, username, password, new GuideLogoutAuthCallback(this));
		} else if ("123456789".equals(AuthConfig.getCurrentAccount(this))&& "".equals(AuthConfig.getCurrentUuid(this))
				) {
			 AuthService.loginAnonymous(this, new GuideRefreshAuthCallback(this));
		}
	}
}
