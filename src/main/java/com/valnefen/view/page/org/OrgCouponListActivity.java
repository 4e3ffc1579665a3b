/*
 * Shows one merchant's coupons in a pull-to-refresh list and lets the user open a coupon's detail
 * page, receive it or use it. onCreate builds the views, then initData takes the org id from the
 * intent and has the shared CardListPresenter load and request the list; results arrive through
 * onRequestSucess, onRequestFailed and onNetWorkError. Each row action first stores currBean,
 * currHolder and operationIndex, and the later callbacks (onActivityResult, onManageCouponSucess,
 * onManageCouponFailed) use those fields to update that one row. Receiving may go through login or
 * card opening first.
 */
package com.valnefen.view.page.org;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.CardListPresenter;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.OrgCouponListAdapter;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView.OnHeaderRefreshListener;
import com.valnefen.view.vo.CouponBean;

import java.util.List;

public class OrgCouponListActivity extends BaseActivity implements
		OnItemClickListener, CouponManageListener, OnHeaderRefreshListener,
		ICouponOperation {

	private static final String TAG = "OrgCouponListActivity";
	private ListView listView;
	PullToRefreshView pullToRefreshView;
	private OrgCouponListAdapter adapter;
	private List<CouponBean> couponInfos;
	/**
	 * Hands card opening to CardServiceHelper with an OrgCouponCallback built from this activity
	 * and the menu item. receive passes RECOUPON and scanCoupon passes SACNCOUPON.
	 */
	final void addCard(MainMenuItem menuItem, String orgId) {
		CardServiceHelper.openCardPage(this, orgId, menuItem,
				new OrgCouponCallback(this, menuItem));
	}

	/**
	 * Position of the row whose detail page was opened. It stays -1 until onItemClick or
	 * scanCoupon sets it, and onActivityResult indexes couponInfos with it.
	 */
	private int operationIndex=-1;

	/**
	 * When true, onManageCouponSucess reloads the whole list instead of updating one row, then
	 * sets this back to false.
	 */
	boolean isRefreshData = false;

	/**
	 * Read from the "isStartMain" extra; the value 1 makes returnPage start MainActivity before
	 * finishing.
	 */
	private int type = 0;

	/**
	 * Passed to the presenter by initData, refreshData and onManageCouponSucess, so list results
	 * are delivered through it.
	 */
	Handler mHandler = new CouponListHandler(this);

	CardListPresenter operation;
	private ActivityInfoOperation activityInfoOperation;
	String mOrgId;

	/**
	 * Coupon of the last row action. The coupon callbacks read its ids and update its fields.
	 */
	CouponBean currBean;
	/**
	 * Row holder of the last action. When it is null, rows are redrawn with notifyDataSetChanged
	 * instead of setView; scanCoupon clears it.
	 */
	private OrgCouponListAdapter.ViewHolder currHolder;

	private void initData() {

		// The card id comes from the local user table for this org. setCancelled(false) undoes any
		// earlier onCancel. loadData runs with page 0 every time, but requestList with page 1 runs
		// only when a network is available; otherwise the dialog is closed and a toast is shown.
		type = getIntent().getIntExtra("isStartMain", 0);
		mOrgId = getIntent().getStringExtra("orgId");
		mCardId = DaoManager2.getInstance(getApplicationContext())
				.getUserTable().getCardId(mOrgId);
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getCardListPresenter();
		activityInfoOperation = ServiceProvider
				.getInstance(getApplicationContext()).getActivityInfoOperation();
		operation.setCancelled(false);
		operation.setHandler(mHandler);
		operation.loadData(0, mOrgId, mCardId);
		if (NetUtil.isNetworkAvailable(this.getApplicationContext())) {
			showLoading(false);
			operation.requestList(mOrgId, mCardId, 1);
		} else {
			closeLoadDialog();
			showToast(R.string.contact_network_no_net_tip, 0);
		}
	}

	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.coupon_title));
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		listView=(ListView) findViewById(R.id.coupon_listView);
		adapter = new OrgCouponListAdapter(OrgCouponListActivity.this);
		adapter.setImageLoader(imageLoader);

		adapter.setOperation(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		load_nodata_lay = findViewById(R.id.load_nodata);
		contentView = (LinearLayout) findViewById(R.id.content_view);

		// The same content_view is cast both to LinearLayout and to PullToRefreshView, so that
		// view must be an instance of both types.
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		adapter.setPullToRefreshView(pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);

		// Called last, because results delivered to the handler touch the adapter and the views
		// that are set up above.
		initData();
	}

	private void login(CardMenuItem menuItem, String orgId) {
		// The callback carries the menu item and the org id.
		AuthService.navigateToLogin(this, new CouponAuthCallback(this,
				menuItem, orgId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies to request code 20 (sent by onItemClick and scanCoupon) are
		// handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 20:
				boolean isRefresh = PrefsUtil.getInstance(getApplicationContext()).getBoolean("couponList", false);
				// If the "couponList" preference is set, the whole list is reloaded with a dialog
				// and both flags are cleared. Otherwise isGet and receivedNum from the returned
				// "baseInfo" bean are copied into the entry at operationIndex.
				if (isRefresh) {
					refreshData(true);
					PrefsUtil.getInstance(getApplicationContext()).putBoolean("couponList", false);
					PrefsUtil.getInstance(getApplicationContext()).putBoolean(
							"messageList", false);
				} else {
					if (data != null) {
						CouponBean bean = (CouponBean) data.getSerializableExtra("baseInfo");
						CouponBean cp = couponInfos.get(operationIndex);
						cp.setIsGet(bean.getIsGet());
						cp.setReceivedNum(bean.getReceivedNum());
						if (currHolder != null) {
							// Type 3 coupons get no row redraw. For example, with isGet 1 and a
							// currBean useType of 2, the row shows online_user on the blue
							// background; with isGet 0 it shows receive in #FF4800.
							if (bean.getType() != 3) {
								if (bean.getIsGet() == 1) {
									if(currBean.getUseType()==2){
										adapter.setView(currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg,true);
									}else{
										adapter.setView(currHolder, R.string.received, "#ffffff", R.drawable.received_scan_bg,true);
									}
								
								} else {
									adapter.setView(currHolder, R.string.receive, "#FF4800", R.drawable.receive_border,true);
								}
								adapter.setReceiveNum(currHolder, bean.getReceivedNum());
							}
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	}
	
	final void receiveCoupon(CardResult result) {
		// A null result skips all card checks and requests the coupon directly; receive uses this
		// path for non-member coupons.
		if (result != null) {
			MemberCardInfo memberCard = result.getCard();
			if (memberCard != null) {
				String nowDate = DateUtils.currentDateTime();
				// If the card has an end time and compareTime(endTime, now) is negative, the
				// expiry toast is shown. Otherwise only status 1 sends the request, and statuses
				// -1, 2/4 and any other value each show a toast.
				if (!StringUtils.isEmpty(memberCard.getEndTime())
						&& DateUtils.compareTime(memberCard.getEndTime(),
								nowDate) < 0) {
					showToast(getString(R.string.card_is_expire), 0);
				} else {
					if (memberCard.getStatus() == 1) {
						createLoadingDialog(this, "", false, true, false);
						activityInfoOperation.setCouponListener(this);
						// Arguments are activity id, coupon id and org id from currBean, then 1
						// and "". The reply comes to onManageCouponSucess or onManageCouponFailed
						// because this activity is the listener.
						activityInfoOperation.requestCouponManage(
								currBean.getActivityId(), currBean.getCouponId(),
								currBean.getOrgId(), 1, "");
					} else if (memberCard.getStatus() == -1) {
						showToast(R.string.card_not_auditing, 0);
					} else if (memberCard.getStatus() == 2
							|| memberCard.getStatus() == 4) {
						showToast(R.string.receive_card_auditing, 0);
					} else {
						showToast("您的会员卡异常!", 0);
					}
				}
			} else {
				showToast("您的会员卡异常!", 0);
			}
		} else {
			createLoadingDialog(this, "", false, true, false);

			activityInfoOperation.setCouponListener(this);
			activityInfoOperation.requestCouponManage(currBean.getActivityId(),
					currBean.getCouponId(), currBean.getOrgId(), 1, "");
		}
	}

	private void refreshData(boolean flag) {
		// onHeaderRefresh and onActivityResult pass true to show a dialog; onLoginSuc passes
		// false. Unlike initData, there is no network check here.
		if(flag){
			createLoadingDialog(OrgCouponListActivity.this, "", false, true, false);
		}
		adapter.clearData();
		operation.setCancelled(false);
		operation.setHandler(mHandler);
		// The card id is read again from the user table on each refresh instead of reusing the
		// value from initData.
		mCardId = DaoManager2.getInstance(getApplicationContext())
				.getUserTable().getCardId(mOrgId);
		operation.loadData(0, mOrgId, mCardId);
		operation.requestList(mOrgId, mCardId, 1);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("messageList", false);
	}

	private void returnPage() {
		closeLoadDialog();
		// Cancels all pending HTTP tasks before leaving, the same as row actions do before they
		// start.
		HttpTaskManager.getInstance().cancelAll();
		if(type==1){
			startActivity(new Intent(OrgCouponListActivity.this, MainActivity.class));
			finish();
		}else{
			finish();
		}
	}
	/**
	 * Stops the presenter delivering results after the loading dialog is cancelled; initData and
	 * refreshData set the flag back to false.
	 */
	@Override
	public void onCancel() {
		super.onCancel();
		operation.setCancelled(true);
	}

	@Override
	public void onClick(View v) {
		// Clicks that FastClickChecker reports as too quick are dropped, including the back
		// button.
		if (!FastClickChecker.isFastClick()) {
			if (v.getId() == R.id.back) {
				returnPage();
			} else {
				super.onClick(v);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_coupon_list);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (couponInfos != null) {
			couponInfos.clear();
			couponInfos = null;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh starts 1000 ms after the header is pulled.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshData(true);
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(position);
		// The row's holder comes from the view's tag, so the detail result can redraw this row in
		// place.
		currHolder = (OrgCouponListAdapter.ViewHolder) view.getTag();
		operationIndex = position;
		Intent intent = new Intent(OrgCouponListActivity.this,
				CouponDetailActivity.class);
		intent.putExtra("baseInfo", couponInfos.get(position));
		startActivityForResult(intent, 20);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			// For the back key, returnPage runs and false is returned without calling super. All
			// other keys go to super.
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLoginSuc() {
		// Sets several list preference flags to true, then reloads this list without a dialog.
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("mermain", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("saleList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("favList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("favgoodList", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("myInfo", true);
		PrefsUtil.getInstance(getApplicationContext()).putBoolean("shopcart", true);
		refreshData(false);

	}

	@Override
	public void onManageCouponFailed(String failedCode) {
		// This default label stays for codes 4144 and 4145. 4142 and 4146 pick their own label,
		// while 4143 and unknown codes set -1, which skips the grey redraw. 4147 opens a dialog
		// and returns early. Example: "4146" shows the activity_expire toast, then the row gets
		// is_expire in #dadada with received_border and false.
		int resId=R.string.activity_parse_btn;
		closeLoadDialog();
		if (!StringUtils.isEmpty(failedCode)) {
			if(failedCode.equals("4142")){
				showToast(getString(R.string.coupon_empty), 0);
				DaoManager2.getInstance(getApplicationContext())
				.getProductTable()
				.updateField(currBean.getCardId(), currBean.getActivityId(),
						currBean.getCouponId(),
						"is_out_of_offer", 1);
				currBean.setIs_out_of_offer(1);
				resId=R.string.coupon_isempty;
			}else if(failedCode.equals("4143")){
				showToast(getString(R.string.coupon_isget), 0);
				DaoManager2.getInstance(getApplicationContext())
						.getProductTable()
						.updateField(currBean.getCardId(), currBean.getActivityId(),
								currBean.getCouponId(), "isGet", 1);
				currBean.setIsGet(1);
				if(currBean.getUseType()==2){
					adapter.setView(currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg,true);
				}else{
					adapter.setView(currHolder, R.string.received, "#ffffff", R.drawable.received_scan_bg,true);
				}
				resId=-1;
			}else if(failedCode.equals("4144")){//优惠券被删除
				showToast(getString(R.string.activity_del), 0);
				DaoManager2.getInstance(getApplicationContext())
						.getBaseCouponTable()
						.updateField(currBean.getActivityId(), currBean.getCardId(), "isDeletion", 1);				
			}else if(failedCode.equals("4145")){//优惠券被强制失效
				showToast(getString(R.string.activity_parse), 0);
				DaoManager2.getInstance(getApplicationContext())
				.getBaseCouponTable()
				.updateField(currBean.getActivityId(), currBean.getCardId(), "status", 1);				
			}else if(failedCode.equals("4146")){//活动已过期
				showToast(getString(R.string.activity_expire), 0);
				resId=R.string.is_expire;
			}else if (failedCode.equals("4147")) {
				showRecCouponFailedDialog();
				return;
			}else{
				showToast(getString(R.string.use_coupon_failed), 0);
				resId=-1;
			}
			if(resId!=-1){
				if (currHolder != null) {
					adapter.setView(currHolder, resId, "#dadada", R.drawable.received_border,false);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		}else{
			showToast(getString(R.string.use_coupon_failed), 0);
		}
	}

	/**
	 * The stored received_num is one more than the bean's count, and the bean's own count is
	 * raised with it. If receivedNum is 5, the table, the bean and the row show 6.
	 */
	@Override
	public void onManageCouponSucess(CouponInfo couponInfo) {
		closeLoadDialog();
		// Level 2 replies show online_user_tip; every other level shows use_coupon.
		if(couponInfo.getLevel()==2){
			showToast(getString(R.string.online_user_tip), 0);
		}else{
			showToast(getString(R.string.use_coupon), 0);
		}
		
		currBean.setIsGet(1);
		if(couponInfo!=null){
			currBean.setCouponCode(couponInfo.getCouponCode());
		}
		// isGet is set in both the bean and the product table, so a reload from the table also
		// shows the coupon as received.
		DaoManager2.getInstance(getApplicationContext())
				.getProductTable()
				.updateField(currBean.getCardId(), currBean.getActivityId(),
						currBean.getCouponId(), "isGet", 1);
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.updateField(currBean.getCardId(), currBean.getActivityId(),
						currBean.getCouponId(), "received_num",
						currBean.getReceivedNum() + 1);
		currBean.setReceivedNum(currBean.getReceivedNum() + 1);

		if (isRefreshData) {
			createLoadingDialog(OrgCouponListActivity.this, "", false, false,
					false);

			adapter.clearData();
			operation.setHandler(mHandler);
			mCardId = DaoManager2.getInstance(getApplicationContext())
					.getUserTable().getCardId(mOrgId);
			operation.loadData(0, mOrgId, mCardId);
			operation.requestList(mOrgId, mCardId, 1);

			isRefreshData = false;
		} else {
			// Redraws only the stored row: useType 2 gets the blue online_user style, and any
			// other type gets received. Without a holder, the whole list is notified.
			if (currHolder != null) {
				if(currBean.getUseType()==2){
					adapter.setView(currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg,true);
				}else{
					adapter.setView(currHolder, R.string.received, "#ffffff", R.drawable.received_scan_bg,true);
				}
				adapter.setReceiveNum(currHolder, currBean.getReceivedNum());
			
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
		// A list that has already loaded stays visible; the no-data layout is shown only when
		// nothing has loaded.
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		if (couponInfos == null || couponInfos.size() == 0) {
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the startTime and startDate that onResume set, so each visible stretch of the page
		// is timed with the org id.
		countPageTime(startTime, TAG, startDate,
				"orgId=" + mOrgId);
	}

	public void onRequestFailed(String des) {
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		// The failure toast and the no-data layout appear only when no coupons are held; otherwise
		// the current list stays.
		if (couponInfos == null || couponInfos.size() == 0) {
			showToast(getString(R.string.load_data_failed), 0);
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	public void onRequestSucess(Object data, int page) {
		pullToRefreshView.setLastUpdated(getString(R.string.last_refresh_time)
				+ DateUtils.currentMonthDayTime());
		pullToRefreshView.onHeaderRefreshComplete();
		// The list is replaced, not appended. initData and refreshData call loadData with page 0
		// and requestList with page 1.
		couponInfos = (List<CouponBean>) data;
		// A page 0 result with no items does nothing, so the loading dialog stays open until a
		// later result arrives.
		if (page == 0
				&& (couponInfos == null || couponInfos.size() == 0)) {

		} else {
			closeLoadDialog();
			if (couponInfos != null && couponInfos.size() > 0) {
				contentView.setVisibility(View.VISIBLE);
				load_nodata_lay.setVisibility(View.GONE);
				adapter.setInfos(couponInfos);
				adapter.notifyDataSetChanged();
			} else {
				contentView.setVisibility(View.GONE);
				load_nodata_lay.setVisibility(View.VISIBLE);
			}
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
		AnalyticsUtils.sendEvent(getApplicationContext(),
				"C-13_商户优惠券列表", "openScreen", "oid=" + mOrgId);
	}

	@Override
	public void receive(int index,final BaseHolder holder) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(index);
		currHolder=(OrgCouponListAdapter.ViewHolder) holder;
		// With an account, member coupons (memberCoupon 1) go through card opening and other
		// coupons are requested at once; without one, the user is sent to login.
		if (AuthService.restoreAccountUuid(getApplicationContext())) {
			if(currBean.getMemberCoupon()==1){
				addCard(MainMenuItem.RECOUPON, currBean.getOrgId());
			}else{
				receiveCoupon(null);
			}
		} else {
			login(CardMenuItem.RECOUPON, currBean.getOrgId());
		}
	}

	@Override
	public void scanCoupon(int index) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(index);
		if (currBean != null) {
			// useType 2 coupons open the detail page with type 1 once the current time is not
			// before beginUseTime. currHolder is cleared, so the detail result redraws via
			// notifyDataSetChanged.
			if (currBean.getUseType()==2) {
				String startUseTime = currBean.getBeginUseTime();
				int result = DateUtils.compareTime(DateUtils.currentDateTime(), startUseTime);
				if (result >= 0) {
					showToast("本券仅供示例卡包内下单购物使用", 0);
					operationIndex = index;
					currHolder = null;
					Intent intent = new Intent(OrgCouponListActivity.this,
							CouponDetailActivity.class);
					intent.putExtra("baseInfo", currBean);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				}else{
					showToast("该券还未开始，暂时不能使用", 0);
				}
			}else{
				// Member coupons are used only if the user already holds this org's card;
				// otherwise the card page opens first. userCoupon gets the entity made by the
				// presenter's toEntity.
				if(currBean.getMemberCoupon()==1){
					if (CardServiceHelper.hasCard(getApplicationContext(),
							currBean.getOrgId())) {
						userCoupon(operation.toEntity(currBean));
					}else{
						addCard(MainMenuItem.SACNCOUPON, currBean.getOrgId());
					}
				}else{
					userCoupon(operation.toEntity(currBean));
				}
			}
		}
	}

}
