/*
 * Shows a pull-to-refresh list of card entries with an ad carousel as the list header. Card data
 * comes from a CardHomeHandler, first from the local database and then from the server when the
 * network is up, and arrives through onRequestSucess or onRequestFailed. Ads come from an
 * AdvertActivityHandler through onADReuestSucess; if that request fails, ads stored in the
 * activity table are used instead. A delayed message 1 on viewHandler, sent every 5 seconds,
 * drives the carousel; startAD and onShow send it, and onHide and onDestroy remove it. Each ad's
 * enabled flag makes sure an impression is counted once per show, and the count is written back to
 * the database.
 */
package com.valnefen.view.page.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.AdRequestListener;
import com.valnefen.callback.ListRequestListener;
import com.valnefen.b.c.operation.AdvertActivityHandler;
import com.valnefen.b.c.operation.CardHomeHandler;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.LogUploader;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.utils.release.ResourceCleaner;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.adapter.AdPagerAdapter;
import com.valnefen.view.page.adapter.OrgListAdapter;
import com.valnefen.view.page.common.SpeedScroller;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.util.ComputeAddressUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for page changes, list clicks, card and ad request results, ad
 * clicks and pull-to-refresh, so every callback works on the same fields below.
 */
public class OrgListFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		AdRequestListener, ListRequestListener, AdPagerAdapter.OnAdClickListener,
		CardPullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "OrgListFragment";
	/**
	 * Cached across onCreateView calls, so views are inflated and data loading starts only once
	 * per fragment instance.
	 */
	private View rootView;
	CardPullToRefreshView pullToRefreshView;
	private ListView listView;
	private ScrollView scrollView;
	FrameLayout adLay;
	/**
	 * One indicator per ad, rebuilt by initDot and indexed by pager position, so its length must
	 * match adInfos.
	 */
	ImageView[] dots;
	LinearLayout viewGroup;
	ViewPager viewPager;
	private ImageView dot;
	private ImageView btnmore;
	OrgListAdapter adapter;

	CardHomeHandler operation;
	AdvertActivityHandler adinfoOperation;
	private View adView;
	private AdPagerAdapter adPagerAdapter;
	/**
	 * Replaced as a whole by each request result; list positions are shifted by one against it
	 * because the ad view is header row 0.
	 */
	List<CardDetail> orgInfos = new ArrayList<CardDetail>();
	int currentIndex = 0;
	/**
	 * Shared with the pager adapter, the dot logic and the impression counter; ad success replaces
	 * the reference, so the adapter is re-pointed each time.
	 */
	List<AdInfo> adInfos = new ArrayList<AdInfo>();
	boolean isRunning = false;
	ImageView newFunctionImg;

	private boolean isCountsShowNum = false;
	// 比例
	private float scal;
	private LayoutInflater mIinflater;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one onItemClick uses, so returning from a card page reloads the
		// list from the database.
		if (requestCode == 0) {
			getDataFromDB();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.debug(TAG, "onAttach------------------------");
		super.onAttach(activity);
	}

	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		// Back press closes the whole host activity instead of popping the fragment.
		getActivity().finish();
		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate ---------");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreateView ---------");
		mIinflater = inflater;
		// Inflating and loading happen only on the first call; later calls reuse the same view
		// tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_org_list, null);
			initView();
			initData();
			// initData has just started a load, so the pending full-reload flag is cleared and
			// onShow does not load again.
			PrefsUtil.getInstance(getActivity()).putBoolean(
					"orgList", false);
		}
		// A View can have only one parent, and re-adding the cached root while it is still
		// attached throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every view creation, so impression counting, the timer and the reload checks
		// happen here as well as in onHiddenChanged.
		onShow();
		return rootView;
	}

	@Override
	public void onDelCardSuc() {
		super.onDelCardSuc();
		getDataFromDB();
		// The database result is shown first; the server result then replaces it only when the
		// network is available.
		if (NetUtil.isNetworkAvailable(getActivity()) == true) {
			getDataFromServer();
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.debug(TAG, "onDestroy ---------");
		// Releases app-wide helpers, reloads DaoManager2 and then deletes the "passcard_.db" file
		// if it exists.
		operation.release();
		LocationUtil.getInstance(PassCardApplication.getInstance()).stopLocation();
		LogUploader.getInstance(PassCardApplication.getInstance()).stopUpload();// 停止上传日志
		ComputeAddressUtil.getInstance(PassCardApplication.getInstance()).onDestroy();
		DaoManager2.getInstance(PassCardApplication.getInstance()).reload();
		File file = getActivity().getDatabasePath("passcard_.db");
		if(file.exists()){
			file.delete();
		}
		
		ResourceCleaner.getInstance(PassCardApplication.getInstance()).release();
		super.onDestroy();
		// Drops any pending carousel message so the handler does not fire after the fragment is
		// destroyed.
		viewHandler.removeMessages(1);
	}

	@Override
	public void onHeaderRefresh(CardPullToRefreshView view) {
		// The refresh runs through OrgRefreshRunnable one second after the pull, not at once.
		pullToRefreshView.postDelayed(new OrgRefreshRunnable(this), 1000);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onHide();
		} else {
			onShow();
		}
	}

	@Override
	public void onHide() {
		LogUtil.debug(TAG, "OrgListFragment onHide()------------------------");
		// Uses the startTime and startDate that onShow set, so it measures how long the page was
		// visible.
		countPageTime(startTime, "OrgListFragment", startDate, "");
		if (viewHandler != null) {
			viewHandler.removeMessages(1);
			// Clearing isRunning together with the message marks the carousel as stopped.
			isRunning = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		Intent intent = new Intent(getActivity(), MerMainActivity.class);
		try {
			// Position 0 is the ad header, so the card index is arg2 - 1; a header click gives
			// get(-1), which throws and is only logged by the catch below.
			CardDetail org = orgInfos.get(arg2 - 1);
			MemberCardInfo cardInfo = DaoManager2
					.getInstance(getActivity())
					.getUserTable()
					.findCard(AuthConfig.getAccountId(getActivity()),
							org.getCardId());
			intent.putExtra("orgInfo", org);
			intent.putExtra("unreadCount", org.getUsedCount());
			if (cardInfo != null) {
				intent.putExtra("cardInfo", cardInfo);
			}
			// Request code 0 makes onActivityResult reload from the database when this page
			// returns.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			LogUtil.error(TAG, "onItemClick Exception = " + e.toString());
		}
	}

	@Override
	public void onLogin() {
		super.onLogin();
		onLoginSuc();
		PrefsUtil.getInstance(getActivity()).putBoolean(
				"orgList", false);
		// Clears the shared static exit flag so reLoadData does not clear the list again on the
		// next show.
		BaseFragment.isEexit = false;
	}

	@Override
	protected void onLoginSuc() {
		// Returns the view to the top so the freshly loaded list starts from its first row.
		if (scrollView != null) {
			// 滚动到顶部
			scrollView.scrollTo(0, 0);
		}
		getDataFromDB();
		if (NetUtil.isNetworkAvailable(getActivity()) == true) {

			operation.loadFromServer(getActivity(), this);
			// The banner and dots stay hidden until the "C-12" ad slot answers and the ad
			// callbacks show them again.
			adLay.setVisibility(View.GONE);
			viewGroup.setVisibility(View.GONE);
			adinfoOperation.requestAds(this, "C-12");
		}
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		// The empty-state view replaces the list only when no cards are loaded yet; cards already
		// shown stay visible.
		if (orgInfos == null || orgInfos.size() == 0) {
			listView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtil.debug(TAG, "onPageSelected ---------" + arg0);
		// Counts an impression for the newly selected ad; countAdNum counts it only if that ad is
		// not yet marked as counted.
		countAdNum(adInfos.get(arg0));
		// Each pass marks the selected dot red and every other dot white, so after the loop only
		// arg0 is red.
		for (int i = 0; i < dots.length; i++) {
			dots[arg0].setBackgroundResource(R.drawable.dian_red);
			if (arg0 != i) {
				dots[i].setBackgroundResource(R.drawable.dian_white);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefreshOrgList() {
		super.onRefreshOrgList();
		operation.loadFromServer(getActivity(), this);
	}

	@Override
	public void onRequestFailed(String reason) {
		// Ends the pull-to-refresh spinner whether the request came from a pull or not.
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		showToast(getString(R.string.load_data_failed), 0);
		if (orgInfos == null || orgInfos.size() == 0) {
			listView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
		// A failed card request also retries the ad request, but only when no ads are loaded.
		if (adInfos == null || adInfos.size() == 0) {
			adinfoOperation.requestAds(this, "C-12");
		}
	}

	@Override
	public void onRequestSucess(List<CardDetail> list, final int count) {
		pullToRefreshView.onHeaderRefreshComplete();
		orgInfos = list;
		// An empty result with count 0 returns before the dialog is closed and the flag is
		// cleared, but orgInfos has already been replaced.
		if (count == 0 && (orgInfos == null || orgInfos.size() == 0)) {
			return;
		}
		closeLoadDialog();
		PrefsUtil.getInstance(getActivity()).putBoolean(
				"orgList", false);

		if (orgInfos != null && orgInfos.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			adapter.setInfos(orgInfos);
			adapter.notifyDataSetChanged();
			// Recomputes the list height after the data change so all rows take part in the
			// enclosing layout.
			ListViewUtils.setListViewHeight(listView);
		} else {
			listView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
		if (adInfos == null || adInfos.size() == 0) {
			adinfoOperation.requestAds(this, "C-12");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShow() {
		LogUtil.debug(TAG, "OrgListFragment onShow()------------------------");
		// Resetting every ad's enabled flag lets countAdNum count each ad again on this show; only
		// the current page is counted now.
		if (adInfos.size() > 1) {
			for (int i = 0; i < adInfos.size(); i++) {
				adInfos.get(i).setEnabled(false);
			}
			int index = viewPager.getCurrentItem();
			countAdNum(adInfos.get(index));
			if (viewHandler != null) {
				// With more than one ad, the 5000 ms timer restarts on each show.
				viewHandler.sendEmptyMessageDelayed(1, 5 * 1000);
				isRunning = true;
			}

		} else if (adInfos.size() == 1) {
			AdInfo adInfo = adInfos.get(0);
			adInfo.setEnabled(false);
			countAdNum(adInfo);
		}
		// Sends an analytics screen view under a fixed screen name each time the page is shown.
		mTracker.setScreenName("C-12_商户列表");
		// Send a screen view.
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		// Refreshes the list if another screen has set the static exit flag.
		reLoadData();

		// A true "orgList" preference means a full reload as after login is still pending.
		if (PrefsUtil.getInstance(getActivity()).getBoolean(
				"orgList", false) == true) {
			onLoginSuc();
		}
		setNewIcon();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 广告位显示次数统计
	 */
	private void countAdNum(AdInfo info) {
		// A false enabled flag means this ad has not been counted in the current show cycle; the
		// priority field holds the show count, so priority 4 becomes 5 and 5 is stored as
		// "currShowNum".
		if (info != null && info.isEnabled() == false) {
			int prevNum = info.getPriority();
			int currentNum = prevNum + 1;
			LogUtil.debug(
					TAG,
					"Ad_id = " + info.getAdId() + ";showNum ---------"
							+ currentNum);
			info.setPriority(currentNum);
			DaoManager2.getInstance(getActivity()).getActivityTable()
					.updateValue(info.getAdId(), "currShowNum", currentNum);
			// Marks the ad as counted so later page flips in the same show do not count it again.
			info.setEnabled(true);
		}
	}

	final void addCard(MainMenuItem type, String cardId) {
		// The result of the card page comes back through PasscardListCallback bound to this
		// fragment.
		CardServiceHelper.openCardPage(getActivity(), cardId, type,
				new PasscardListCallback(this));
	}

	final void getDataFromDB() {
		operation.loadFromDb(getActivity(), this);
	}

	final void getDataFromServer() {
		operation.loadFromServer(getActivity(), this);
	}

	private void initData() {
		// Both handlers come from the application-wide ServiceProvider and must exist before the
		// first load call below.
		orgInfos = new ArrayList<CardDetail>();
		operation = ServiceProvider.getInstance(PassCardApplication.getInstance())
				.getCardHomeHandler();
		adinfoOperation = ServiceProvider.getInstance(
				PassCardApplication.getInstance()).getAdvertActivityHandler();
		getDataFromDB();
		if (NetUtil.isNetworkAvailable(getActivity()) == true) {
			getDataFromServer();
		} else {
			// Without a network only the database result is shown, so the loading dialog is closed
			// here.
			closeLoadDialog();
		}
	}

	/**
	 * 初始化小点
	 */
	@SuppressWarnings("deprecation")
	private void initDot() {
		viewGroup.setVisibility(View.VISIBLE);
		// Rebuilt from scratch for the current ad count; old indicator views are removed before
		// new ones are added.
		dots = new ImageView[adInfos.size()];
		viewGroup.removeAllViews();
		// Each dot is 12 by 13 dp, converted to pixels; the margins below are raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(getActivity(), 12),
				DensityUtil.dip2px(getActivity(), 13));
		params.setMargins(6, 3, 6, 3);
		for (int i = 0; i < adInfos.size(); i++) {
			dot = new ImageView(getActivity());
			dot.setLayoutParams(params);
			dots[i] = dot;
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dian_red);
			} else {
				dots[i].setBackgroundResource(R.drawable.dian_white);
			}
			// Alpha 200 of 255 makes every dot slightly see-through.
			dot.getBackground().setAlpha(200);
			viewGroup.addView(dots[i]);
		}
	}

	private void initView() {

		btnmore = (ImageView) rootView.findViewById(R.id.button_showhome);
		btnmore.setOnClickListener(new AddCardClickListener(this));

		newFunctionImg = (ImageView) rootView.findViewById(R.id.new_fun_icon);
		newFunctionImg.setOnClickListener(new AddCardButtonListener(this));
		setNewIcon();
		load_nodata_lay = rootView.findViewById(R.id.load_nodata);
		// Inflated without a parent because it is later added to the list as a header view.
		adView = mIinflater.inflate(R.layout.ad_lay, null);
		scal = 2.56f;
		String imgSize = PrefsUtil.getInstance(getActivity()).getString(
				"imgSize", "");
		if (!StringUtils.isEmpty(imgSize)) {
			// A stored "imgSize" string overrides the default ratio; Float.parseFloat throws
			// NumberFormatException if the text is not numeric.
			scal = Float.parseFloat(imgSize);
		}
		adLay = (FrameLayout) adView.findViewById(R.id.ad_lay);
		viewPager = (ViewPager) adView.findViewById(R.id.viewpager);
		viewGroup = (LinearLayout) adView.findViewById(R.id.viewGroup);
		adPagerAdapter = new AdPagerAdapter(getActivity(), screenWidth, scal);
		adPagerAdapter.setmPageViews(adInfos);
		adPagerAdapter.setImageLoader(imageLoader);
		adPagerAdapter.setAdClickListener(this);
		viewPager.setAdapter(adPagerAdapter);
		// The fragment receives page changes, which drive onPageSelected, dot colors and
		// impression counting.
		viewPager.setOnPageChangeListener(this);

		initViewPage();
		setADLayoutParams();

		scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
		listView = (ListView) rootView.findViewById(R.id.list_main);
		listView.setOnItemClickListener(this);
		// The banner stays hidden until ads load; the header is added before setAdapter, which
		// older ListView versions require.
		viewGroup.setVisibility(View.GONE);
		adLay.setVisibility(View.GONE);
		listView.addHeaderView(adView);
		adapter = new OrgListAdapter(getActivity());
		pullToRefreshView = (CardPullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		adapter.setPullToRefreshView(pullToRefreshView);
		adapter.setImageLoader(imageLoader);
		adapter.setInfos(orgInfos);
		listView.setAdapter(adapter);
		pullToRefreshView.setOnHeaderRefreshListener(this);
	}

	/**
	 * 控制广告条的切换速率
	 */
	private void initViewPage() {
		try {
			Field mScroller = null;
			// Reflection swaps ViewPager's private mScroller for a SpeedScroller with an
			// accelerating interpolator; on any caught failure the default scroller stays in
			// place.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
			SpeedScroller scroller = new SpeedScroller(viewPager.getContext(),
					sInterpolator);
			// 设置切换的时间
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		} catch (IllegalArgumentException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		} catch (IllegalAccessException e) {
			LogUtil.error(TAG, "initViewPager Exception " + e.toString());
		}
	}

	private void reLoadData() {
		// The static exit flag is shared by fragments; when it is set the list is emptied and
		// OrgListRefreshRunnable runs 500 ms later, then the flag is cleared so this happens once.
		if (BaseFragment.isEexit) {
			adapter.clearData();
			viewHandler.postDelayed(new OrgListRefreshRunnable(this), 500);
			BaseFragment.isEexit = false;
		}
	}

	/**
	 * 设置广告显示的比例
	 */
	private void setADLayoutParams() {
		// Reads the same ratio as initView, this time through the application context, and sizes
		// the banner to full screen width.
		scal = 2.56f;
		String imgSize = PrefsUtil.getInstance(PassCardApplication.getInstance())
				.getString("imgSize", "");
		if (!StringUtils.isEmpty(imgSize)) {
			scal = Float.parseFloat(imgSize);
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				screenWidth, (int) (screenWidth / scal));
		linearParams.bottomMargin = 6;
		adLay.setLayoutParams(linearParams);
	}

	/**
	 * 设置当前的小点的位置
	 */
	private void setCurDot(int positon) {
		// Positions outside 0 to size - 1 are ignored, so an empty ad list never touches dots.
		if (positon < 0 || positon > adInfos.size() - 1) {
			return;
		}
		if (dots != null && dots.length > 0) {
			// Only the given dot is turned red here; other dots keep their colors until
			// onPageSelected runs.
			dots[positon].setBackgroundResource(R.drawable.dian_red);
		}
		currentIndex = positon;
	}

	/**
	 * 设置viewPager的当前页
	 */
	private void setCurView(int position) {
		// Ignores out-of-range positions so setCurrentItem is only called with a valid ad index.
		if (position < 0 || position >= adInfos.size()) {
			return;
		}
		viewPager.setCurrentItem(position);
		currentIndex = position;
	}

	/**
	 * 是否显示新功能
	 */
	private void setNewIcon() {
		// Defaults to true, so the new-function icon shows until the preference is set to false
		// elsewhere.
		boolean isShow = PrefsUtil.getInstance(getActivity()).getBoolean(
				"addcard_new_function", true);
		if (newFunctionImg != null) {
			if (isShow) {
				newFunctionImg.setVisibility(View.VISIBLE);
			} else {
				newFunctionImg.setVisibility(View.GONE);
			}
		}
	}

	private void startAD() {
		isRunning = true;
		// Removing any pending message first means only one timer is queued even if startAD runs
		// again.
		viewHandler.removeMessages(1);
		if (adInfos.size() > 1) {
			viewHandler.sendEmptyMessageDelayed(1, 5 * 1000);
			// Dots are built only for two or more ads; a single ad is counted but shows no dots
			// and no timer.
			initDot();
			countAdNum(adInfos.get(0));
		} else if (adInfos.size() == 1) {
			countAdNum(adInfos.get(0));
		}
	}

	protected void loginFromOrgList() {
		AuthService.openLoginPage(getActivity(),
				MainMenuItem.INDEX, new LoginRefreshCallback(this));
	}

	/**
	 * Created in the field initializer, so it exists before onCreateView; the lifecycle methods
	 * add or remove message 1 on it.
	 */
	final Handler viewHandler = new AdCarouselHandler(this);

	/**
	 * 广告点击事件
	 */
	@Override
	public void onADClick(int actionId, AdInfo ad) {
		// 判断广告的类型
		Intent intent = null;
		// Moves the pager and the red dot to the clicked ad before opening its target.
		setCurView(actionId);
		setCurDot(actionId);
		ActivityInfo activity = null;
		// Finds the activity only when the ad has an activity id, using the account id stored for
		// the ad's orgId.
		if (!StringUtils.isEmpty(ad.getActivityId())) {
			String accountId = DaoManager2.getInstance(PassCardApplication.getInstance())
					.getUserTable().findAccountId(ad.getOrgId());
			activity = DaoManager2.getInstance(PassCardApplication.getInstance())
					.getBaseCouponTable()
					.findActivity(ad.getActivityId(), accountId);
		}
		if (ad != null) {
			int type = ad.getAdType();
			// Ad type 1 opens local content, 3 opens a web page, 4 opens a named page, 2 does
			// nothing and any other value shows a toast.
			switch (type) {
			case 1:
				int contentType = ad.getContentType();
				if (contentType == 1) {// 活动
					if (activity == null) {
						showToast("没有活动信息！", Toast.LENGTH_SHORT);
						return;
					}
					int activityType = activity.getType();
					// Activity types 1 and 8 open the news page, 3 the goods grid and 7 the coupon
					// list; any other type returns without opening anything.
					switch (activityType) {
					case 1:
					case 8:
						intent = new Intent(getActivity(),
								NewsInfoActivity.class);
						break;
					case 3:
						intent = new Intent(getActivity(),
								GoodsGridActivity.class);
						break;
					case 7:
						intent = new Intent(getActivity(),
								CouponListActivity.class);
						break;
					default:
						return;
					}
					// The "orgId" extra gets the activity's imgLink value.
					intent.putExtra("orgId",
							activity.getImgLink());
					intent.putExtra("activity", activity);
					intent.putExtra("isShowMenu", false);
					// Request code 36 is not handled by onActivityResult, so returning from this
					// page does not reload the list.
					startActivityForResult(intent, 36);

				} else if (contentType == 2) {// 商品
					if (activity == null) {
						showToast("没有活动信息！", Toast.LENGTH_SHORT);
						return;
					}
					// The goods entry is found by the ad's product id and card id; if it is
					// missing a toast is shown and nothing opens.
					GoodsInfo goodsInfo = DaoManager2
							.getInstance(PassCardApplication.getInstance())
							.getPageTable()
							.findGoods(ad.getProductId(), ad.getCardId());
					if (goodsInfo == null) {
						showToast("没有商品信息！", Toast.LENGTH_SHORT);
						return;
					}
					intent = new Intent(getActivity(), GoodsDetailActivity.class);
					intent.putExtra("goodsInfo", goodsInfo);
					intent.putExtra("activity", activity);
					intent.putExtra("orgId",
							activity.getImgLink());
					intent.putExtra("isShowMenu", false);
					startActivityForResult(intent, 36);
				} else if (contentType == 3) {// 优惠卷
					if (activity == null) {
						showToast("没有活动信息！", Toast.LENGTH_SHORT);
						return;
					}
					CouponBaseInfo info = DaoManager2
							.getInstance(PassCardApplication.getInstance())
							.getProductTable()
							.findCoupon(ad.getCouponId(), ad.getCardId());
					if (info == null) {
						showToast("没有优惠券信息！", Toast.LENGTH_SHORT);
						return;
					}
					intent = new Intent(getActivity(), CouponDetailActivity.class);
					// The stored coupon is turned into a bean by the ad handler before being
					// passed to the detail page.
					intent.putExtra("baseInfo", adinfoOperation.toCouponBean(info));
					intent.putExtra("status",
							activity.getStatus());
					intent.putExtra("isShowMenu", false);
					startActivityForResult(intent, 36);
				}
				break;
			case 2:
				break;
			case 3:// 内嵌网页
				intent = new Intent(getActivity(), WebEngineActivity.class);
				intent.putExtra("url",
						ad.getLinkUrl());
				intent.putExtra("title",
						ad.getAdTitle());
				startActivity(intent);
				break;
			case 4:
				// "B-10" is the only page code handled here; any other link shows a not-found
				// toast.
				if ("B-10".equals(ad.getLinkUrl())) {
					// A restored account opens the coupon list at once; otherwise login runs first
					// and MyCouponOpenCallback keeps the ad for after login.
					if (AuthService.restoreAccountUuid(getActivity())) {
						intent = new Intent(getActivity(),
								MyCouponListActivity.class);
						intent.putExtra("orgId",
								ad.getOrgId());
						getActivity().startActivity(intent);
					} else {
						AuthService.navigateToLogin(getActivity(),
								new MyCouponOpenCallback(this, ad));
					}
				} else {
					showToast("找不到对应页面！", Toast.LENGTH_SHORT);
				}
				break;
			default:
				showToast("广告类型不存在！", Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	/**
	 * 广告请求失败回调
	 */
	@Override
	public void onADReuestFailed(String reason) {
		// The fallback applies only when no ads are loaded, so ads already showing are kept after
		// a failed refresh.
		if (adInfos == null || adInfos.size() == 0) {
			adInfos = DaoManager2.getInstance(getActivity())
					.getActivityTable().getAllAds();
			if (adInfos != null && adInfos.size() > 0) {
				viewHandler.removeMessages(1);
				adLay.setVisibility(View.VISIBLE);
				// The adapter is built in initView, so this branch creates one only if it is still
				// null.
				if (adPagerAdapter == null) {
					adPagerAdapter = new AdPagerAdapter(getActivity(),
							screenWidth, scal);

				}
				adPagerAdapter.setmPageViews(adInfos);
				adPagerAdapter.setImageLoader(imageLoader);
				adPagerAdapter.setAdClickListener(this);
				viewPager.setAdapter(adPagerAdapter);
				viewPager.setOnPageChangeListener(this);
				ListViewUtils.setListViewHeight(listView);
				startAD();
			} else {
				if (adInfos != null) {
					adInfos.clear();
				}
				adLay.setVisibility(View.GONE);
				viewGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 广告请求成功
	 */
	@Override
	public void onADReuestSucess(List<AdInfo> ads) {

		// The old list is cleared before the reference is replaced, so the adapter never holds
		// stale pages.
		if (adInfos != null) {
			adInfos.clear();
		}
		viewGroup.removeAllViews();
		// Resets the pager and currentIndex to the first page, matching the red first dot that
		// initDot draws.
		viewPager.setCurrentItem(0);
		currentIndex = 0;
		this.adInfos = ads;
		if (this.adInfos != null && this.adInfos.size() > 0) {
			viewHandler.removeMessages(1);
			adLay.setVisibility(View.VISIBLE);
			if (adPagerAdapter == null) {
				adPagerAdapter = new AdPagerAdapter(getActivity(), screenWidth,
						scal);

			}
			adPagerAdapter.setmPageViews(this.adInfos);
			adPagerAdapter.setImageLoader(imageLoader);
			adPagerAdapter.setAdClickListener(this);

			viewPager.setAdapter(adPagerAdapter);
			viewPager.setOnPageChangeListener(this);
			// 设置适配器中list的高度
			ListViewUtils.setListViewHeight(listView);
			// Starts the timer, builds the dots and counts the first ad's impression.
			startAD();
		} else {
			if (this.adInfos != null) {
				this.adInfos.clear();
			}
			adLay.setVisibility(View.GONE);
			viewGroup.setVisibility(View.GONE);
		}
	}
}
