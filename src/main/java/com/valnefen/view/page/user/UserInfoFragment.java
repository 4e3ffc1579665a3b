/*
 * Builds the "my" tab, a list of entries whose configuration is loaded from stored page config and
 * falls back to built-in defaults. The list is then refreshed from the network each time the view
 * is created. The root view is inflated once and reused, so initView and then initData run only on
 * first creation, in that order because initData needs the handler and adapter that initView
 * creates. Tapping an entry dispatches on its page id, sends login-gated entries through login
 * first, and clears that entry's new-function preference flag. onShow and onHide bracket analytics
 * and page-time logging, and onShow refreshes the card count the adapter displays.
 */
package com.valnefen.view.page.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.PageConfigHandler;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.ShopCategory;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.DefaultConfigManager;
import com.valnefen.view.page.adapter.MyItemAdapter;
import com.valnefen.view.page.fragment.BaseFragment;
import com.valnefen.view.page.fragment.OnFragmentListener;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.page.myfavorite.MyFavActivity;
import com.valnefen.view.vo.MyPageInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "UserInfoFragment";
	private ListView listView;
	MyItemAdapter adapter;
	/**
	 * Backs the adapter and is indexed by click position in onItemClick, so it must be the same
	 * list that was passed to adapter.setInfos.
	 */
	List<MyPageInfo> infos = new ArrayList<MyPageInfo>();
	PageConfigHandler operation;
	/**
	 * Page type passed to the load and request calls; initData sets it to 2 before the first
	 * network request reads it.
	 */
	int pageType = 1;
	private OnFragmentListener mListener;
	private View rootView;
	private Handler handler = new UserInfoHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host activity does not implement OnFragmentListener, rethrowing with
		// the host's description in the message.
		try {
			mListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentListener");
		}
	}

	@Override
	public boolean onBackPressedFragment(int keyCode, KeyEvent event) {
		// Back finishes the host activity outright instead of popping fragments; false is returned
		// after the finish call.
		getActivity().finish();
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation and setup happen only once; later calls reuse the cached rootView together
		// with its adapter and list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_userinfo, null);
			initView();
			initData();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before being returned; adding it again while attached would throw
		// IllegalStateException.
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(rootView);
		}
		if (operation != null) {
			// The stored B-15 config's code is sent as the modify-time marker, and an empty string
			// is sent when nothing is stored. When offline the request is skipped, so the list
			// stays as loaded from storage.
			ShopCategory category = operation.findPageConfig("B-15", pageType);
			if (NetUtil.isNetworkAvailable(getActivity())) {
				String modifyTime = category != null ? category.getCode() : "";
				operation.requestPageList("B-15", modifyTime, pageType, handler);
			}
		}
		onShow();
		return rootView;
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
		LogUtil.debug(TAG, "UserInfoFragment onHide()-------------------");
		// Logs time spent on the page from the startTime and startDate stamped in onShow, so
		// onShow must have run first.
		countPageTime(startTime, "UserInfoFragment", startDate, "");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The position indexes infos directly, which matches the rows because initData handed this
		// same list to setInfos.
		MyPageInfo info = infos.get(position);
		if (info != null) {
			String pageId = info.getPageId();
			String url = info.getUrl();
			if (pageId.equals("B-10")) {
				// Gated entries open directly when a stored account id can be restored; otherwise
				// login runs with a callback object for that entry. The new-function flag is
				// cleared either way, before the login outcome is known.
				if (AuthService.restoreAccountUuid(getActivity())) {
					startActivityForResult(new Intent(getActivity(), MyCouponListActivity.class), 35);
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoCouponCallback(this));
				}
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-10", false);
			} else if (pageId.equals("A-02")) {
				if (AuthService.restoreAccountUuid(getActivity())) {
					addCard(MainMenuItem.MYCARDLIST, "");
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoCardListCallback(this));
				}
				// The card entry also clears a card-specific flag next to its per-entry flag, as
				// the invite entry does with its own.
				PrefsUtil.getInstance(getActivity()).putBoolean("card_new_function", false);
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_A-02", false);
			} else if (pageId.equals("B-03")) {
				if (AuthService.restoreAccountUuid(getActivity())) {
					startActivityForResult(new Intent(getActivity(), MyUserInfoActivity.class), 8);
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoProfileCallback(this));
				}
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-03", false);
			} else if (pageId.equals("B-17")) {
				startActivity(new Intent(getActivity(), GoodsScanGridActivity.class));
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-17", false);
			} else if (pageId.equals("B-07")) {
				startActivity(new Intent(getActivity(), FunctionSettingActivity.class));
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-07", false);
			} else if (pageId.equals("B-16")) {
				startActivity(new Intent(getActivity(), SuggestActivity.class));
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-16", false);
			} else if (pageId.equals("B-18")) {
				if (AuthService.restoreAccountUuid(getActivity())) {
					startActivity(new Intent(getActivity(), InviteInstallActivity.class));
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoInviteCallback(this));
				}
				PrefsUtil.getInstance(getActivity()).putBoolean("invite_new_function", false);
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-18", false);
			} else if (pageId.equals("B-08")) {
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-08", false);
			} else if (pageId.equals("B-23")) {// 订单
				if (AuthService.restoreAccountUuid(getActivity())) {
					Intent intent = new Intent(getActivity(), MyOrderActivity.class);
					// The entry's configured url is forwarded to the order page, and the login
					// callback carries it too so it is still available after login.
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoOrderCallback(this, url));
				}
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-23", false);
			} else if (pageId.equals("B-24")) {// 钱包
				if (AuthService.restoreAccountUuid(getActivity())) {
					Intent intent = new Intent(getActivity(), MyWalletActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					AuthService.navigateToLogin(getActivity(), new UserInfoWalletCallback(this, url));
				}
				PrefsUtil.getInstance(getActivity()).putBoolean("new_function_B-24", false);
			} else if (pageId.equals("B-12")
				|| pageId.equals("B-11")) {
				startActivity(new Intent(getActivity(), MyFavActivity.class));
			}
		}
	}

	@Override
	public void onNetWorkError() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onShow() {
		LogUtil.debug(TAG, "UserInfoFragment onShow()-------------------");
		// Google analytics
		mTracker.setScreenName("B-15_我的首页");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		// Stamps the start time and date that onHide's page-time logging reads.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		// end Google analytics

		setCardTxt();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Opens the card page for the given menu item and card info string, with a callback bound to
	 * this fragment for the result.
	 */
	final void addCard(MainMenuItem item, String cardInfoStr) {
		CardServiceHelper.openCardPage(getActivity(), cardInfoStr, item, new UserInfoCardCallback(this));
	}

	private void initData() {
		pageType = 2;
		// Loads stored entries for page type 2. When that gives null or an empty list, the
		// defaults from getECMyInfo are used, since pageType was just set to 2.
		infos = operation.loadPageList(pageType);
		if (infos == null || infos.size() == 0) {
			if (pageType == 2) {
				infos = DefaultConfigManager.getECMyInfo();
			} else {
				infos = DefaultConfigManager.getMyInfo();
			}
		}
		adapter.setInfos(infos);
	}

	private void initView() {
		// Fetches the page config handler first because initData and onCreateView both use it. The
		// title bar is then restyled with a white background, an orange title and no back button.
		operation = ServiceProvider.getInstance(getActivity()).getPageConfigHandler();
		header = (RelativeLayout) rootView.findViewById(R.id.title_lay);
		header.setBackgroundColor(Color.WHITE);
		mTitTextView = (TextView) rootView.findViewById(R.id.title);
		mTitTextView.setText("我的");
		mTitTextView.setTextColor(Color.parseColor("#ff8000"));
		mBackView = (ImageView) rootView.findViewById(R.id.back);
		mBackView.setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(R.id.list_main);
		adapter = new MyItemAdapter(getActivity());
		adapter.setImageLoader(imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void setCardTxt() {
		if (adapter != null) {
			// The card count comes from the local member card table: null or empty gives 0, and
			// three stored cards give 3. Nothing happens until initView has created the adapter.
			List<MemberCardInfo> cardList = DaoManager2.getInstance(getActivity()).getUserTable().getAll();
			if (cardList != null && cardList.size() > 0) {
				adapter.setCardSize(cardList.size());
			} else {
				adapter.setCardSize(0);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
