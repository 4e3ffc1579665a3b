/*
 * Shows the activity messages for one organization and card, and lets the user open or delete
 * them. onCreate runs initView, which reads the intent extras, builds the delete popup and then
 * calls initData. initData starts a MessageLoadTask: it queries stored entries off the UI thread
 * and then, when the network is available, requests fresh activities. onRequestSucess and
 * onRequestFailed switch between the list and the no-data layout. Tapping a row opens a detail
 * screen for result, and a successful return marks that entry read; a long press shows a delete
 * popup, and a successful delete reloads the list.
 */
package com.valnefen.view.page.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.DelActivityListener;
import com.valnefen.model.ActivityInfo;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.MessageListAdapter;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DelActivityListener,PullToRefreshView.OnHeaderRefreshListener{
	private final static String TAG = "MessageListActivity";
	/**
	 * Single popup built once in initPopupWindow and reused for every long press.
	 */
	PopupWindow delPop;
	private LinearLayout linearDel;
	private TextView delete;
	/**
	 * Row last long-pressed; its background is tinted while the popup is shown.
	 */
	View clickView;
	/**
	 * Holder of the last tapped row, so onActivityResult can update just that row instead of
	 * redrawing the whole list.
	 */
	public MessageListAdapter.ViewHolder currHolder;
	private ListView listView;
	private MessageListAdapter adapter;
	private List<ActivityInfo> activityInfos;
	String orgId;
	String cityId;
	String userCardId;
	private DisplayMetrics displayMetrics;

	private String orgName;// 机构名称
	private String startDate;// 页面打开时间
	private long startTime;// 页面打开时间
	private String cardEndTime;

	/**
	 * Position of the entry last opened for result; -1 means none, and onActivityResult then
	 * ignores results.
	 */
	private int operationIndex = -1;

	/**
	 * Entry picked by the last long press; deleteActivity and onDelActivitySucess both act on it.
	 */
	ActivityInfo currActivityInfo;
	/**
	 * Set by onLogin and consumed once by the next onResume.
	 */
	private boolean isReload = false;
	PullToRefreshView pullToRefreshView;
	ActivityInfoOperation operation;

	// 弹出框底边到列表顶边距
	private int popupWindowYOffDip = 80;
	/**
	 * Pixel form of popupWindowYOffDip; stays 0 until initScreenInfo runs.
	 */
	private int popupWindowYOffPix = 0;

	/**
	 * Title bar height in dip, subtracted from a row's screen position in isShowUp.
	 */
	private int topHeightDip = 43;
	private int topHeightPix = 0;

	/**
	 * Given to the operation before each query and request.
	 */
	Handler mHandler = new MessageListHandler(this);

	/**
	 * Must run before any long press, because isShowUp and onItemLongClick use the pixel values it
	 * computes.
	 */
	private void initScreenInfo(){
		displayMetrics = getResources().getDisplayMetrics();
		popupWindowYOffPix = DensityUtil.dipToPx(this, popupWindowYOffDip);
		topHeightPix = DensityUtil.dipToPx(this, topHeightDip);
	}

	/**
	 * Takes the row's top y on screen, minus the title bar and status bar heights, as its distance
	 * below the list top, and returns true when that distance is at least the popup offset. If
	 * dipToPx gives 160 and 86 and the status bar is 50, a row at y=300 gives 164 and returns
	 * true, while a row at y=250 gives 114 and returns false.
	 */
	private boolean isShowUp(View opView){
		int[] location = new int[2];
		opView.getLocationOnScreen(location);

		LogUtil.debug(TAG, "opView getLocationOnScreen=" + location[0] + "," + location[1]);

		int opBottomLoc = location[1] - topHeightPix - PriceFormatter.getStatusBarHeight(this);
		if(opBottomLoc < popupWindowYOffPix){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Being focusable and outside-touchable, with a background drawable set, lets a touch outside
	 * the popup dismiss it.
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.delete_pop, null);

		delPop = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		delPop.setContentView(layout);
		delPop.setFocusable(true);
		delPop.setOutsideTouchable(true);
		delPop.setBackgroundDrawable(new BitmapDrawable());
		delete = (TextView) layout.findViewById(R.id.button_del);
		linearDel = (LinearLayout) layout.findViewById(R.id.linear_deleate);
		linearDel.setOnClickListener(new MessageListCloseListener(this));
		delPop.setOnDismissListener(new MessageListDismissListener(this));

	}

	/**
	 * If hasActivity reports true for this card, a confirmation dialog is shown. Otherwise a
	 * loading dialog appears and recycleCard is sent, and the result arrives at
	 * onDelActivitySucess or onDelActivityFailed.
	 */
	final void deleteActivity() {
		boolean finish = operation.hasActivity(currActivityInfo.getActivityId(), userCardId);
		if(finish){
			AlertDialog alertDialog = new AlertDialog.Builder(MessageListActivity.this)
			.setTitle(getString(R.string.tip))
			.setMessage(getString(R.string.activity_del_tip))
			.setPositiveButton(getString(R.string.ok),
					new MessageListReloadListener(this))
			.setNegativeButton(getString(R.string.no),
					new DeletePopCancelListener(this)).create();
			// Touching outside does not dismiss the dialog, so the user must choose one of its
			// buttons.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}else{
			showLoading(false);

			// The listener is registered before the request so the delete result reaches this
			// activity.
			operation.setDelListener(this);
			String activityId = currActivityInfo.getActivityId();
			operation.recycleCard(orgId, activityId, 1, 1, activityId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		initView();
		registerBroadCast();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Reports the time since startTime, which onResume set.
		countPageTime(startTime, TAG, startDate, "orgId=" + orgId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		// Reloads once after a login, then clears the flag so later resumes skip it.
		if (isReload) {
			refreshData(true);
			isReload = false;
		}
	}

	private void initView() {
		orgId = getIntent().getStringExtra("orgId");
		cityId = getIntent().getStringExtra("cityId");
		userCardId = getIntent().getStringExtra("userCardId");
		orgName = getIntent().getStringExtra("orgName");
		cardEndTime = getIntent().getStringExtra("cardEndTime");
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.message));

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		load_nodata_lay = findViewById(R.id.load_nodata);

		contentView = (LinearLayout) findViewById(R.id.content_view);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MessageListAdapter(this);
		// The same view is held both as contentView, for visibility changes, and as
		// pullToRefreshView, for refresh state.
		pullToRefreshView = (PullToRefreshView)this.findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		adapter.setPullToRefreshView(pullToRefreshView);
		adapter.setImageLoader(imageLoader);

		pullToRefreshView.setOnHeaderRefreshListener(this);
		// 长按删除的弹出框
		initScreenInfo();
		initPopupWindow();

		// Runs last because it needs the adapter and listView set up above.
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through returnPage, which cancels pending work before finishing; every other
		// key gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three request codes are the ones onItemClick uses for its item types. On RESULT_OK
		// the opened entry's remain count is set to 1 and the list is redrawn.
		switch (requestCode) {
		case 24:
		case 25:
		case 32:
			if(resultCode == RESULT_OK && operationIndex != -1){
				// If a reload has replaced activityInfos since the tap, this index refers to the
				// new list.
				ActivityInfo info = activityInfos.get(operationIndex);
				if(info != null){
					info.setRemainCount(1);
				}
				adapter.setInfos(activityInfos);
				if (currHolder != null) {
					adapter.setReadState(currHolder, info);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts with an empty list, so the failure paths see size 0 until the first result arrives.
	 */
	private void initData() {
		activityInfos = new ArrayList<ActivityInfo>();
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getActivityInfoOperation();

		showLoading(false);
		new MessageLoadTask(true).execute();

		adapter.setCardId(userCardId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Taps that FastClickChecker reports as too quick are dropped.
		if(FastClickChecker.isFastClick()){
			return;
		}

		if (v.getId() == R.id.back) {
			returnPage();
		}else{
			super.onClick(v);
		}
	}

	/**
	 * Closes the dialog and cancels HTTP tasks and the operation, so no late callback touches a
	 * finishing activity, then returns RESULT_OK with an empty intent.
	 */
	private void returnPage() {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		operation.cancel();

		Intent mitent = new Intent();
		setResult(RESULT_OK, mitent);
		finish();
	}
	/**
	 * The flag only decides whether a loading dialog appears; the task always runs without the
	 * no-network toast. The adapter is cleared first and the "messageList" preference is set to
	 * false.
	 */
	private void refreshData(boolean showNetErrorToast){
		if(showNetErrorToast){
			showLoading(false);
		}
		adapter.clearData();
		new MessageLoadTask(false).execute();

		PrefsUtil.getInstance(getApplicationContext()).putBoolean("messageList", false);
	}
	@Override
	public void onNetWorkError() {
		closeLoadDialog();

		if(pullToRefreshView != null){
			pullToRefreshView.onHeaderRefreshComplete();
		}
		if (activityInfos == null || activityInfos.size() == 0) {
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the list reference with the one received. An empty or null list always ends on the
	 * no-data view; for example, hasNextPage 1 with an empty list still takes the else branch and
	 * hides the content. A non-empty list is handed to the adapter.
	 */
	public void onRequestSucess(List<ActivityInfo> activityInfos,int hasNextPage){
		pullToRefreshView.setLastUpdated(getString(R.string.last_refresh_time) + DateUtils.currentMonthDayTime());
		pullToRefreshView.onHeaderRefreshComplete();

		this.activityInfos = activityInfos;

		if (hasNextPage == 0 && (this.activityInfos == null || this.activityInfos.size() == 0)) {
			LogUtil.debug(TAG, "onRequestSucess----------END----------");
			closeLoadDialog();
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
			return;
		} else {
			closeLoadDialog();
			if (this.activityInfos != null && this.activityInfos.size() > 0) {
				contentView.setVisibility(View.VISIBLE);
				load_nodata_lay.setVisibility(View.GONE);
				adapter.setInfos(this.activityInfos);
				adapter.notifyDataSetChanged();
			}else{
				contentView.setVisibility(View.GONE);
				load_nodata_lay.setVisibility(View.VISIBLE);
			}
			LogUtil.debug(TAG, "onRequestSucess----------END----------");
		}
	}

	/**
	 * A toast appears only when there is nothing already on screen.
	 */
	public void onRequestFailed(String error){
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();

		if(activityInfos == null || activityInfos.size() == 0){
			showToast(getString(R.string.load_data_failed),0);
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels outstanding loads first so a late result cannot replace the list while a detail
	 * screen is open. Types 1 and 8 open news (code 24), 3 the goods grid (32) and 7 coupons (25).
	 * Any other type does nothing and leaves operationIndex unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currHolder = (MessageListAdapter.ViewHolder) view.getTag();
		ActivityInfo info = (ActivityInfo) activityInfos.get(position);
		operation.cancel();
		if(pullToRefreshView != null){
			pullToRefreshView.onHeaderRefreshComplete();
		}
		if (info != null) {
			Intent intentInfo = null;
			switch (info.getType()) {
			case 1:
			case 8: {
				operationIndex = position;
				intentInfo = new Intent(this, NewsInfoActivity.class);
				intentInfo.putExtra("orgId", orgId);
				intentInfo.putExtra("cardEndTime", cardEndTime);
				intentInfo.putExtra("activity", info);
				intentInfo.putExtra("orgName", orgName);
				startActivityForResult(intentInfo, 24);
			}
			break;
			case 3: {
				operationIndex = position;
				intentInfo = new Intent(this, GoodsGridActivity.class);
				intentInfo.putExtra("cityId", cityId);
				intentInfo.putExtra("orgName", orgName);
				intentInfo.putExtra("orgId", orgId);
				intentInfo.putExtra("activity", info);
				startActivityForResult(intentInfo, 32);
			}
			break;
			case 7: {
				operationIndex = position;
				intentInfo = new Intent(this, CouponListActivity.class);
				intentInfo.putExtra("activity", info);
				startActivityForResult(intentInfo, 25);
			}
			break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The popup is anchored at half the row width. The upward y offset lifts it by the row
		// height plus the offset plus 2; a 120 px row with a 160 px offset gives -282.
		currActivityInfo = (ActivityInfo) activityInfos.get(position);
		clickView = view;
		int div = view.getWidth() / 2;
		int h = -(view.getHeight() + popupWindowYOffPix + 2);

		if (isShowUp(view)) {
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_down));
			LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) delete.getLayoutParams();
			l.topMargin = DensityUtil.dipToPx(this, 20.0F);
			delete.setLayoutParams(l);
			delPop.setAnimationStyle(R.style.popwin_anim_up_style);

			delPop.showAsDropDown(view, div, h);
		} else {
			linearDel.setBackgroundDrawable(getResources().getDrawable(R.drawable.del_up));
			LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) delete.getLayoutParams();
			l.topMargin = DensityUtil.dipToPx(this, 35.0F);
			delete.setLayoutParams(l);
			delPop.setAnimationStyle(R.style.popwin_anim_down_style);
			delPop.showAsDropDown(view, div, 0);
		}
		clickView.setBackgroundColor(Color.parseColor("#f6f6f6"));
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh runs through MessageListRefreshTask one second after the pull.
		pullToRefreshView.postDelayed(new MessageListRefreshTask(this), 1000);
	}

	/**
	 * doInBackground runs queryList off the UI thread and always returns null. onPostExecute, on
	 * the UI thread, then requests activities if the network is available; otherwise it closes the
	 * dialog and shows a toast only when asked to.
	 */
	class MessageLoadTask extends AsyncTask<Void, Integer, Integer>{
		boolean showErrorToast = false;
		public MessageLoadTask(boolean showErrorToast) {
			this.showErrorToast = showErrorToast;
		}

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Void... params) {
			LogUtil.debug(TAG, "doInBackground--------------------");
			operation.setHandler(mHandler);
			operation.queryList(orgId, userCardId, 0);

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LogUtil.debug(TAG, "onPostExecute--------------------");
			if(NetUtil.isNetworkAvailable(getApplicationContext())){
				operation.setHandler(mHandler);
				operation.requestActivities(orgId, cityId, userCardId);
			}else{
				closeLoadDialog();
				if(showErrorToast){
					showToast(R.string.contact_network_no_net_tip, 0);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.sendEvent(this.getApplicationContext(), "C-03_消息列表页面", "openScreen", "oid=" + orgId);
	}

	@Override
	public void onDelActivitySucess() {
		closeLoadDialog();
		operation.removeByCard(currActivityInfo.getActivityId(), userCardId);
		delPop.dismiss();
		operation.setHandler(mHandler);
		new MessageLoadTask(false).execute();
	}

	@Override
	public void onDelActivityFailed(String error) {
		closeLoadDialog();
		showToast("删除失败！", 0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInfos != null) {
			activityInfos.clear();
			activityInfos = null;
		}
		currActivityInfo = null;
		ServiceProvider.getInstance(getApplicationContext()).release();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onLogin() {
		super.onLogin();
		isReload = true;
	}
}
