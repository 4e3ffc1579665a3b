/*
 * Shows the user's coupons as a list that can be filtered by merchant, use state and sort order,
 * with pull-to-refresh, tap-to-open, and long-press-to-delete. The layout is built in initView,
 * which ends in initData: it fills the three filter lists, reads the first local result through
 * queryByFilter, and starts a network request. When a request succeeds, onCouponRequestSucess
 * calls queryByFilter again. Filter choices are kept in orgId, currState and currOrder.
 * queryByFilter maps those three values to one of the CouponHandler getters. Long-press stores the
 * row in mPosition and currCouponInfo for deleteCoupon. onManageCouponSucess then removes that row
 * and asks for fresh data.
 */
package com.valnefen.view.page.mycoupon;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.callback.DelActivityListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.CouponHandler;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.CouponFilterListAdapter;
import com.valnefen.view.page.adapter.MyCouponListAdapter;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.org.ICouponOperation;
import com.valnefen.view.vo.CouponFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>文件描述： 我的优惠券页面<p>
 */

public class MyCouponListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, 
		CouponManageListener, DelActivityListener, PullToRefreshView.OnHeaderRefreshListener, ICouponOperation {
	private static final String TAG = "MyCouponListActivity";
	
	/**
	 * The list the adapter shows. queryByFilter hands it to setInfos, and the position-based
	 * handlers index into it, so it must match the rows on screen.
	 */
	private List<CouponInfo> mCouponInfos;
	private MyCouponListAdapter adapter;
	PullToRefreshView pullToRefreshView;
	String orgId = "";
	private ListView mListView;
	private LinearLayout spinnerLay;
	private RelativeLayout orgSpinner;
	private RelativeLayout stateSpinner;
	private RelativeLayout orderSpinner;
	TextView orgSpinnerTxt;
	TextView stateSpinnerTxt;
	TextView orderSpinnerTxt;
	private ListView filterListView;
	/**
	 * Which filter drop-down is open: 0 merchant, 1 state, 2 order, -1 before any is opened.
	 * setSpinner sets it and the filter-list click handler reads it.
	 */
	int currSpinner = -1;

	List<CouponFilter> orgFilters;
	List<CouponFilter> stateFilters;
	List<CouponFilter> orderFilters;
	CouponFilterListAdapter filterAdapter;
	/**
	 * Selected row in each filter list. It is restored as the adapter's check mark each time that
	 * drop-down reopens.
	 */
	int orgCheckIndex = 0;
	int stateCheckIndex = 0;
	int orderCheckIndex = 0;
	/**
	 * Maps a state or order title, taken from the string arrays, to its enum. The key is the
	 * display text, so two equal titles would share one entry.
	 */
	Map<String, AppUrlConfig.CouponStatusFilter> stateMap = new HashMap<String, AppUrlConfig.CouponStatusFilter>();
	Map<String, AppUrlConfig.CouponFilterType> orderMap = new HashMap<String, AppUrlConfig.CouponFilterType>();
	AppUrlConfig.CouponStatusFilter currState = AppUrlConfig.CouponStatusFilter.ALL;
	AppUrlConfig.CouponFilterType currOrder = AppUrlConfig.CouponFilterType.DEF;
	/**
	 * Resource id of the drop-down shown last. A second tap on the same one while the list is open
	 * closes it instead of reloading it.
	 */
	private int lastSpinnerId;
	private TextView line;
	private ActivityInfoOperation activityInfoOperation;
	CouponHandler operation;

	private TextView delete;
	private PopupWindow delPop;
	
	private long startTime;
	private String startDate;
	/**
	 * The dip values are turned into pixels in initScreenInfo. At density 2.0 that gives 160 px
	 * and 86 px.
	 */
	private int popupWindowYOffDip = 80;
	private int popupWindowYOffPix = 0;
	private int topHeightDip = 43;
	private int topHeightPix = 0;
	/**
	 * Row index of the last long-press, -1 until one happens. onManageCouponSucess removes this
	 * index after a delete.
	 */
	private int mPosition = -1;
	private CouponInfo currCouponInfo;
	private LinearLayout linearDel;
	/**
	 * Given to CouponHandler through setCallback before each query or request.
	 */
	Handler mHandler = new ListHandler(this);
	
	private void initData() {
		// Without an "orgId" extra, orgId is null and queryByFilter treats that as "all
		// merchants".
		orgId = getIntent().getStringExtra("orgId");
		orgFilters = new ArrayList<CouponFilter>();
		stateFilters = new ArrayList<CouponFilter>();
		orderFilters = new ArrayList<CouponFilter>();
		
		// One merchant filter for each stored card, taking the card's id as the org id.
		List<CardDetail> cards = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().getAll();
		for (int i = 0; i < cards.size(); i++) {
			CouponFilter filter = new CouponFilter();
			CardDetail card = cards.get(i);
			filter.setTitle(card.getCardTitle());
			filter.setOrgId(card.getCardId());
			orgFilters.add(filter);
		}
		
		// The "view all" entry is put at index 0 with no org id, so choosing it clears orgId.
		// Every card entry moves up one place.
		CouponFilter filter = new CouponFilter();
		filter.setTitle("查看全部");
		orgFilters.add(0, filter);
		
		if (!StringUtils.isEmpty(orgId)) {
			// Preselects the row whose org id matches the extra. If none matches, orgCheckIndex
			// stays 0 and the label text is left as it was.
			for (int i = 0; i < orgFilters.size(); i++) {
				CouponFilter orgFilter = orgFilters.get(i);
				if (orgId.equals(orgFilter.getOrgId())) {
					orgCheckIndex = i;
					
					orgSpinnerTxt.setText(orgFilter.getTitle());
					break;
				}
			}
		} else
			orgSpinnerTxt.setText("商户");
		
		String[] stateArray = getResources().getStringArray(R.array.state_spinner);
		for (int i = 0; i < stateArray.length; i++) {
			CouponFilter stateFilter = new CouponFilter();
			stateFilter.setTitle(stateArray[i]);
			stateFilters.add(stateFilter);
			
			// Only the first three array entries get an enum. Any further entry would have no
			// mapping in stateMap.
			switch (i) {
			case 0:
				stateMap.put(stateArray[i], AppUrlConfig.CouponStatusFilter.ALL);
				break;
			case 1:
				stateMap.put(stateArray[i], AppUrlConfig.CouponStatusFilter.IS_USERD);
				break;
			case 2:
				stateMap.put(stateArray[i], AppUrlConfig.CouponStatusFilter.NO_USER);
				break;
			}
		}
		stateSpinnerTxt.setText("状态");
		
		String[] orderArray = getResources().getStringArray(R.array.order_spinner);
		for (int i = 0; i < orderArray.length; i++) {
			CouponFilter orderFilter = new CouponFilter();
			orderFilter.setTitle(orderArray[i]);
			orderFilters.add(orderFilter);
			
			switch (i) {
			case 0:
				orderMap.put(orderArray[i], AppUrlConfig.CouponFilterType.DEF);
				break;
			case 1:
				orderMap.put(orderArray[i], AppUrlConfig.CouponFilterType.EXPIRE);
				break;
			case 2:
				orderMap.put(orderArray[i], AppUrlConfig.CouponFilterType.MONNEY);
				break;
			}
		}
		orderSpinnerTxt.setText("默认排序");
		
		filterAdapter = new CouponFilterListAdapter(this);
		filterListView.setAdapter(filterAdapter);
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// currSpinner says which list filterListView is showing, so position indexes that
				// list. In the merchant case, position 0 sets orgId to null.
				switch (currSpinner) {
				case 0:
					CouponFilter filter = orgFilters.get(position);
					if (filter != null) {
						orgCheckIndex = position;
						orgId = filter.getOrgId();
						orgSpinnerTxt.setText(filter.getTitle());
					}
					break;
				case 1:
					stateCheckIndex = position;
					currState = stateMap.get(stateFilters.get(position).getTitle());
					stateSpinnerTxt.setText(stateFilters.get(position).getTitle());
					break;
				case 2:
					orderCheckIndex = position;
					currOrder = orderMap.get(orderFilters.get(position).getTitle());
					orderSpinnerTxt.setText(orderFilters.get(position).getTitle());
					break;
				}

				filterAdapter.setCheckIndex(position);
				filterAdapter.notifyDataSetChanged();

				// After the choice is stored, the list is closed and the bar restored. The query
				// then runs at once with the new filter.
				closeLoadDialog();
				
				filterListView.setVisibility(View.GONE);
				spinnerLay.setBackgroundColor(Color.WHITE);
				line.setVisibility(View.VISIBLE);
				
				queryByFilter();
			}
		});
		
		activityInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		operation = ServiceProvider.getInstance(getApplicationContext()).getCouponHandler();
		// The callback is set before the first read so results reach this activity. queryByFilter
		// fills the screen from the handler's getters before requestUserCoupons is sent.
		operation.setCallback(mHandler);
		queryByFilter();
		
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			// Only with a network does the loading dialog show and the request go out. Otherwise
			// only a toast appears.
			showLoading(false);
			operation.requestUserCoupons();
		} else
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		
		// Runs last: the pixel offsets are needed only by the long-press popup created next.
		initScreenInfo();
		initPopupWindow();
	}
	
	private void initPopupWindow() {
		View delConsumeView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_pop, null);
		// On Android, an outside touch dismisses a PopupWindow only when it has a background,
		// hence the empty BitmapDrawable.
		delPop = new PopupWindow(delConsumeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		delPop.setContentView(delConsumeView);
		delPop.setFocusable(true);
		delPop.setOutsideTouchable(true);
		delPop.setBackgroundDrawable(new BitmapDrawable());
		delete = (TextView) delConsumeView.findViewById(R.id.button_del);
		linearDel = (LinearLayout) delConsumeView.findViewById(R.id.linear_deleate);
		linearDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the delete starts. Its dismiss listener restores the
				// highlighted row.
				delPop.dismiss();
				deleteCoupon();
			}
		});
		delPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 事件消费完毕将背景设回白色
				if(clickView != null){
					clickView.setBackgroundColor(Color.WHITE);
				}
			}
		});
	}
	
	private void initScreenInfo() {
		popupWindowYOffPix = DensityUtil.dip2px(getApplicationContext(), popupWindowYOffDip);
		topHeightPix =  DensityUtil.dip2px(getApplicationContext(), topHeightDip);
	}
		
	/**
	 * Deletes currCouponInfo, set on long press (recycleType 2 = coupon, item = its coupon code). The
	 * result comes back as onDelActivitySucess/Failed, which pass on to onManageCouponSucess/Failed.
	 */
	final void deleteCoupon() {
		// This dialog closes in onManageCouponSucess or onManageCouponFailed. The listener is set
		// before recycleCard so the result reaches this activity.
		createLoadingDialog(this, "", false, false, false);
		activityInfoOperation.setDelListener(this);
		activityInfoOperation.recycleCard(currCouponInfo.getOrgId(), currCouponInfo.getActivityId(),
				1, 2, currCouponInfo.getCouponCode());
	}
	
	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.coupon_my_title));
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		// contentView and pullToRefreshView are both looked up by R.id.content_view, so they are
		// the same view.
		contentView = (LinearLayout) findViewById(R.id.content_view);
		load_nodata_lay = findViewById(R.id.load_nodata);
		line = (TextView) findViewById(R.id.line);
		
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new MyCouponListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// imageLoader comes from BaseActivity. setOperation(this) lets adapter rows call back into
		// the ICouponOperation methods here, such as scanCoupon.
		adapter.setImageLoader(imageLoader);
		adapter.setOperation(this);
		
		pullToRefreshView = (PullToRefreshView) this.findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		adapter.setPullToRefreshView(pullToRefreshView);
		
		spinnerLay = (LinearLayout) findViewById(R.id.spinner_lay);
		spinnerLay.setBackgroundColor(Color.WHITE);
		orgSpinnerTxt = (TextView) findViewById(R.id.org_spinner_txt);
		stateSpinnerTxt = (TextView) findViewById(R.id.state_spinner_txt);
		orderSpinnerTxt = (TextView) findViewById(R.id.order_spinner_txt);
		orgSpinner = (RelativeLayout) findViewById(R.id.org_spinner);
		orgSpinner.setOnClickListener(this);
		
		stateSpinner = (RelativeLayout) findViewById(R.id.state_spinner);
		stateSpinner.setOnClickListener(this);
		
		orderSpinner = (RelativeLayout) findViewById(R.id.order_spinner);
		orderSpinner.setOnClickListener(this);
		
		filterListView = (ListView) findViewById(R.id.filter_listView);
		filterListView.setVisibility(View.GONE);
		
		// Called last because initData writes to the spinner labels and filterListView, which must
		// already be found.
		initData();
	}
	
	View clickView;
	/**
	 * Returns true when there is room above the row for the popup. Example at 2.0 density: a row
	 * at y=400 px, minus 86 px title and a 50 px status bar, leaves 264 ≥ 160, so it opens upward.
	 * At y=200 px only 64 remains, so it opens downward.
	 */
	private boolean isShowUp(View opView){
		// 获取长按的控件在屏幕中的位置，用以后计算弹出框的像素点
		int[] location = new int[2];
		opView.getLocationOnScreen(location);
		LogUtil.debug(TAG, "opView getLocationOnScreen=" + location[0] +","+ location[1]);

		// 点击选项的Y轴位置减去标题栏所占的高度如果比弹出框的自身高度小说明需要向下显示
		if (location[1] - topHeightPix - PriceFormatter.getStatusBarHeight(this) < popupWindowYOffPix) { // 需要向下显示：
			return false; 
		} else {
			return true;
		}
	}
	
	/**
	 * Picks the data source from three cases: no filter uses getAllCoupons(1), a merchant only
	 * uses getCardCoupons(1, orgId), and anything else builds an SQL condition for
	 * getCouponsByFilter. Every path replaces mCouponInfos, switches between content and no-data
	 * views, and closes the filter drop-down.
	 */
	final void queryByFilter() {
		if (StringUtils.isEmpty(orgId) && currState == AppUrlConfig.CouponStatusFilter.ALL
				&& currOrder == AppUrlConfig.CouponFilterType.DEF) {
			adapter.clearData();
			operation.setCallback(mHandler);
			mCouponInfos = operation.getAllCoupons(1);
			if (mCouponInfos != null && mCouponInfos.size() > 0) {
				contentView.setVisibility(View.VISIBLE);
				load_nodata_lay.setVisibility(View.GONE);
				adapter.setInfos(mCouponInfos);
				adapter.notifyDataSetChanged();
			} else {
				contentView.setVisibility(View.GONE);
				load_nodata_lay.setVisibility(View.VISIBLE);
			}
			filterListView.setVisibility(View.GONE);
			spinnerLay.setBackgroundColor(Color.WHITE);
			line.setVisibility(View.VISIBLE);
			return;
		}
		
		String userCard = null;
		StringBuffer condition = new StringBuffer();
		if (!StringUtils.isEmpty(orgId)) {
			if (currState == AppUrlConfig.CouponStatusFilter.ALL) {
				if (currOrder == AppUrlConfig.CouponFilterType.DEF) {
					adapter.clearData();
					operation.setCallback(mHandler);
					mCouponInfos = operation.getCardCoupons(1, orgId);
					if (mCouponInfos != null && mCouponInfos.size() > 0) {
						contentView.setVisibility(View.VISIBLE);
						load_nodata_lay.setVisibility(View.GONE);
						adapter.setInfos(mCouponInfos);
						adapter.notifyDataSetChanged();
					} else {
						contentView.setVisibility(View.GONE);
						load_nodata_lay.setVisibility(View.VISIBLE);
					}
					filterListView.setVisibility(View.GONE);
					spinnerLay.setBackgroundColor(Color.WHITE);
					line.setVisibility(View.VISIBLE);
					return;
				}
			}
			
			// When the user holds a card for this merchant, coupons for that card are matched
			// along with those tied to no card. Without a card, only coupons tied to no card
			// match.
			userCard = DaoManager2.getInstance(getApplicationContext()).getUserTable().queryCardId(orgId);
			if (StringUtils.isEmpty(userCard))
				condition.append(" where " + "org_id = " + DatabaseUtils.sqlEscapeString(orgId) + " and (card_id='' or card_id is null or card_id ='')");
			else
				condition.append(" where " + "org_id = " + DatabaseUtils.sqlEscapeString(orgId) + " and (card_id=" + DatabaseUtils.sqlEscapeString(userCard) + " or card_id is null or card_id ='')");
		}
		// The first clause starts with " where" unless the merchant clause already opened it.
		// Example: orgId "A", card "C", NO_USER, EXPIRE gives " where org_id = 'A' and
		// (card_id='C' or card_id is null or card_id ='') and is_used = 0 and end_use_time >'now'
		// order by end_use_time desc". ALL adds no state clause.
		switch (currState) {
		case NO_USER:
			if (!StringUtils.isEmpty(orgId))
				condition.append(" and " + "is_used = " + "0");
			else
				condition.append(" where " + "is_used = " + "0");
			// Unused coupons must also still end after the current time.
			condition.append(" and end_use_time >'" + DateUtils.currentDateTime() + "' ");	
			break;
		case IS_USERD:
			if (!StringUtils.isEmpty(orgId))
				condition.append(" and " + "is_used = " + "1");
			else
				condition.append(" where " + "is_used = " + "1");
			break;
		}
		
		// DEF adds no order clause. With an empty orgId and state ALL, the condition is only the
		// "order by" part.
		switch (currOrder) {
		case EXPIRE:
			condition.append(" order by end_use_time desc");
			break;
		case MONNEY:
			condition.append(" order by money desc");
			break;
		}

		adapter.clearData();
		operation.setCallback(mHandler);
		mCouponInfos = operation.getCouponsByFilter(condition.toString(), currState, currOrder);
		if (mCouponInfos != null && mCouponInfos.size() > 0) {
			contentView.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			adapter.setInfos(mCouponInfos);
			adapter.notifyDataSetChanged();
		} else {
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
		
		filterListView.setVisibility(View.GONE);
		spinnerLay.setBackgroundColor(Color.WHITE);
		line.setVisibility(View.VISIBLE);
	}
	
	private void setSpinner(int viewId) {
		final int spinnerId = viewId;
		// Closes the drop-down when the open one is tapped again. Any other tap loads that
		// filter's list and its saved check index, and records it in currSpinner.
		if (lastSpinnerId == spinnerId && filterListView.getVisibility() == View.VISIBLE) {
			filterListView.setVisibility(View.GONE);
			spinnerLay.setBackgroundColor(Color.WHITE);
			line.setVisibility(View.VISIBLE);
		} else {
			filterListView.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			
			switch (spinnerId) {
			case R.id.org_spinner:
				lastSpinnerId = R.id.org_spinner;
				spinnerLay.setBackgroundResource(R.drawable.coupon_bar_left);
				filterAdapter.setInfos(orgFilters);
				filterAdapter.setCheckIndex(orgCheckIndex);
				
				currSpinner = 0;
				break;
				
			case R.id.state_spinner:
				lastSpinnerId = R.id.state_spinner;
				spinnerLay.setBackgroundResource(R.drawable.coupon_bar_mid);
				filterAdapter.setInfos(stateFilters);
				filterAdapter.setCheckIndex(stateCheckIndex);
				
				currSpinner = 1;
				break;
				
			case R.id.order_spinner:
				lastSpinnerId = R.id.order_spinner;
				spinnerLay.setBackgroundResource(R.drawable.coupon_bar_right);
				filterAdapter.setInfos(orderFilters);
				filterAdapter.setCheckIndex(orderCheckIndex);
				
				currSpinner = 2;
				break;
			}
			filterAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps too close together are dropped. Every accepted tap closes the loading dialog and
		// cancels pending HTTP tasks first.
		if (FastClickChecker.isFastClick())
			return;
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Returns so super.onClick is not called for the back view. All other ids reach
			// super.onClick.
			return;
		case R.id.org_spinner:
		case R.id.state_spinner:
		case R.id.order_spinner:
			setSpinner(v.getId());
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	public void onCouponRequestFailed(String error) {
		if (pullToRefreshView != null)
			pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		
		// When a list is already shown, a failed refresh keeps it and shows nothing.
		if (mCouponInfos == null || mCouponInfos.size() == 0) {
			showToast(getString(R.string.load_data_failed), Toast.LENGTH_SHORT);
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	public void onCouponRequestSucess(List<CouponInfo> list, int totalPage) {
		if (pullToRefreshView != null)
			pullToRefreshView.onHeaderRefreshComplete();
		// queryByFilter reassigns mCouponInfos on every path, so this list is kept only until that
		// call.
		mCouponInfos = list;
		// The list is re-queried and the loading dialog closed, even when the server reports no
		// pages and an empty list.
		closeLoadDialog();
		queryByFilter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon_list);
		initView();
	}

	@Override
	protected void onDestroy() {
		closeCardDialog();
		super.onDestroy();
		
		// Cleared after super.onDestroy. The delete listener is also removed, so a late
		// recycleCard result is not delivered to this destroyed activity.
		mHandler = null;
		if (mCouponInfos != null) {
			mCouponInfos.clear();
			mCouponInfos = null;
		}
		
		if (orgFilters != null) {
			orgFilters.clear();
			orgFilters = null;
		}
		
		if (stateFilters != null) {
			stateFilters.clear();
			stateFilters = null;
		}
		
		if (orderFilters != null) {
			orderFilters.clear();
			orderFilters = null;
		}
		
		if (stateMap != null) {
			stateMap.clear();
			stateMap = null;
		}
		
		if (orderMap != null) {
			orderMap.clear();
			orderMap = null;
		}
		
		operation.setRefreshing();
		currCouponInfo = null;
		pullToRefreshView = null;
		if (activityInfoOperation != null)
			activityInfoOperation.setDelListener(null);
		activityInfoOperation = null;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh starts one second after the pull. If the view was cleared in onDestroy by
		// then, nothing happens.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetUtil.isNetworkAvailable(getApplicationContext())) {
					operation.setCallback(mHandler);
					operation.requestUserCoupons();
				} else if (pullToRefreshView != null) {
					pullToRefreshView.onHeaderRefreshComplete();
					showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
				}
			}
		}, 1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		
		// position indexes mCouponInfos directly. This holds because the adapter was given the
		// same list.
		CouponInfo couponInfo = mCouponInfos.get(position);
		// If the end-use time is before DateUtils.threeMonthsAgoDateTime(), the compare is
		// negative and only a toast is shown. Otherwise the coupon goes to the detail page.
		int validryTimeComp = DateUtils.compareTime(couponInfo.getEndUseTime(), DateUtils.threeMonthsAgoDateTime());
		if (validryTimeComp < 0) {
			showToast("此优惠券已过期", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(this, MyCouponDetailActivity.class);
			intent.putExtra("baseInfo", couponInfo);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
		currCouponInfo = mCouponInfos.get(mPosition);
		clickView = view;
		int x = view.getWidth()/2;
		// showAsDropDown places the popup at the row's lower-left corner. x centers it
		// horizontally. A 100 px row with 160 px offset gives y = -262, which lifts it above the
		// row.
		int y = -(view.getHeight() + popupWindowYOffPix + 2);
		if (isShowUp(view)) {
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_down));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
			params.topMargin = DensityUtil.dip2px(getApplicationContext(), 20.0F);
			delete.setLayoutParams(params);
			delPop.setAnimationStyle(R.style.popwin_anim_up_style);
			delPop.showAsDropDown(view, x, y);

		} else {
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_up));
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) delete.getLayoutParams();
			params.topMargin = DensityUtil.dip2px(getApplicationContext(), 35.0F);
			delete.setLayoutParams(params);
			delPop.setAnimationStyle(R.style.popwin_anim_down_style);
			delPop.showAsDropDown(view, x, 0);
		}
		// 长按时高亮所选条目的背景
		view.setBackgroundColor(Color.parseColor("#f6f6f6"));
		// Returning true consumes the long-press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			finish();
			// The activity finishes on its own. Returning false skips the base key handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onManageCouponFailed(String error) {
		closeLoadDialog();
		showToast("删除失败！", Toast.LENGTH_SHORT);
	}

	@Override
	public void onManageCouponSucess(CouponInfo couponInfo) {
		closeLoadDialog();
		
		// Removes the long-pressed row from the list the adapter shares. A server refresh is then
		// requested when a network is available.
		if (mPosition >= 0) {
			mCouponInfos.remove(mPosition);
			adapter.notifyDataSetChanged();
		}
		
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			operation.requestUserCoupons();
		}
		
		// The popup was already dismissed when the delete was tapped. Calling dismiss again is
		// harmless.
		delPop.dismiss();
	}

	@Override
	public void onDelActivitySucess() {
		// Passes null: the success path uses mPosition, not this argument.
		onManageCouponSucess(null);
	}

	@Override
	public void onDelActivityFailed(String msg) {
		onManageCouponFailed(msg);
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
		
		if (pullToRefreshView != null)
			pullToRefreshView.onHeaderRefreshComplete();
		
		// Like a failed request, but with no toast. The no-data view appears only when nothing is
		// loaded.
		if (mCouponInfos == null || mCouponInfos.size() == 0) {
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page time covers from the last onResume to this pause.
		this.countPageTime(startTime, TAG, startDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		
		// The "couponList" flag is reset even when there is no network, so the reload it asks for
		// is then skipped.
		boolean isNeedReloadCouponList = PrefsUtil.getInstance(getApplicationContext()).getBoolean("couponList", false);
		if (isNeedReloadCouponList) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				operation.setCallback(mHandler);
				createLoadingDialog(this, "", false, false, false);
				operation.requestUserCoupons();
			}
			PrefsUtil.getInstance(getApplicationContext()).putBoolean("couponList", false);
		}
	}

	@Override
	public void receive(int idx, BaseHolder holder) {
		
	}
	
	private void addCard(final CouponInfo couponInfo, AppUrlConfig.MainMenuItem menuItem, String orgId) {
		// The coupon and menu item go to ListActionCallback, which receives the result of opening
		// the card page.
		CardServiceHelper.openCardPage(this, orgId, menuItem, new ListActionCallback(this, menuItem, couponInfo));
	}
	
	@Override
	public void scanCoupon(int idx) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		
		CouponInfo couponInfo = mCouponInfos.get(idx);
		if (couponInfo != null) {
			// Level-2 coupons open the detail page (type 1, request code 20), but only once the
			// current time has reached getBeginUseTime. Before that, a "not started" toast is
			// shown.
			if (couponInfo.getLevel() == 2) {
				String endTime = couponInfo.getBeginUseTime();
				if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) >= 0) {
					showToast("本券仅供易享卡包内下单购物使用", Toast.LENGTH_SHORT);
					Intent intent = new Intent(MyCouponListActivity.this, MyCouponDetailActivity.class);
					intent.putExtra("baseInfo", couponInfo);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				} else {
					showToast("该券还未开始，暂时不能使用", Toast.LENGTH_SHORT);
				}
			} else {
				// A coupon with status 1 needs the merchant's card. Without it, the card page
				// opens through addCard instead of going straight to userCoupon.
				if (couponInfo.getStatus() == 1) {
					if (CardServiceHelper.hasCard(getApplicationContext(), couponInfo.getOrgId())) {
						userCoupon(couponInfo);
					} else {
						addCard(couponInfo, AppUrlConfig.MainMenuItem.SACNCOUPON, couponInfo.getOrgId());
					}
				} else {
					userCoupon(couponInfo);
				}
			}
		}
	}
}
