/*
 * Shows an organisation's consumption records as a pull-to-refresh list under a total and a
 * count-time header. onCreate builds the views, then initData reads the total, time and orgId
 * extras, points the shared consume operation at a message Handler and requests orders from three
 * months ago up to tomorrow. Replies come back through that Handler to onRequestSucess or
 * onRequestFailed, which replace the list and summary or fall back to the no-data view. A
 * pull-down posts a RefreshTask that repeats the request, and the lifecycle methods send an
 * open-screen event, time the visit between onResume and onPause, and detach the callback on
 * destroy.
 */
package com.valnefen.view.page.consume;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.ConsumeHandler;
import com.valnefen.model.ConsumeInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.ConsumeListAdapter;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消费记录页面
 */
public class ConsumeActivity extends BaseActivity implements CardPullToRefreshView.OnHeaderRefreshListener {

	private final static String TAG = "ConsumeActivity";
	/**
	 * Shared operation from ServiceProvider; package-private so RefreshTask can re-point its
	 * callback and send the request again.
	 */
	ConsumeHandler operation;
	/**
	 * Fully qualified because the imported ConsumeHandler is the operation type; this one is the
	 * local Handler that turns the operation's messages into onRequestSucess and onRequestFailed
	 * calls.
	 */
	Handler mHandler = new com.valnefen.view.page.consume.ConsumeHandler(this);

	private ConsumeListAdapter mAdapter;
	private ListView mListView;
	private List<ConsumeInfo> mConsumeInfos;
	private TextView totalConsume;
	private TextView countTimeView;
	CardPullToRefreshView pullToRefreshView;
	String orgId;
	private String total;
	private String time;
	private long startTime;
	private String startDate;

	private void countTotal() {
		// A null or empty total is displayed as 0, so the header still shows an amount after a
		// missing extra or reply field.
		if (StringUtils.isEmpty(total)) {
			total = "0";
		}

		totalConsume.setText(getString(R.string.yuan) + PriceFormatter.format(total));
		
		// Without a time only the label prefix is shown.
		if (!StringUtils.isEmpty(time)) {
			String timeString = DateUtils.getCloseDateString(time);
			countTimeView.setText("统计时间: " + timeString);
		} else {
			countTimeView.setText("统计时间: ");
		}
	}

	/**
	 * 模拟数据
	 */
	private void getData() {
		for (int i = 0; i < 10; i++) {
			ConsumeInfo info = new ConsumeInfo();
			info.setPayTime("2014-07-23 18:52:20");
			info.setPayPoints(20);
			info.setTotalPrice("20.058" + i); // 合计
			if (i % 2 == 0) {
				info.setShopName("上海徐汇区门店上海徐汇区门店上海徐汇区门店上海徐汇区门店" + i);
			} else {
				info.setShopName("上海徐汇区门店" + i);
			}

			info.setPayPrice("20.058" + i);
			mConsumeInfos.add(info);
		}
	}

	private void getDataByNet() {
		operation.requestOrderList(orgId, DateUtils.threeMonthsAgoDate(), DateUtils.tomorrowDate());
	}

	private void initData() {
		total = getIntent().getStringExtra("consume");
		time = getIntent().getStringExtra("time");
		orgId = getIntent().getStringExtra("orgId");
		mConsumeInfos = new ArrayList<ConsumeInfo>();
		operation = ServiceProvider.getInstance(getApplicationContext()).getConsumeHandler();
		// The callback must be set before the two requests below so their replies reach mHandler.
		operation.setCallback(mHandler);
		mAdapter = new ConsumeListAdapter(this);
		mAdapter.setInfos(mConsumeInfos);
		operation.sendConsumeSummary(orgId, 0);
		// pullToRefreshView is already set here because initView finds it before calling initData.
		mAdapter.setPullToRefreshView(pullToRefreshView);
		mListView.setAdapter(mAdapter);
		if (NetUtil.isNetworkAvailable(this.getApplicationContext())) {
			showLoading(false);
			getDataByNet();
		} else {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		// Shows the total and time from the extras at once; a successful reply redraws them later.
		countTotal();
	}

	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.consume_title));
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		contentView = (LinearLayout) findViewById(R.id.content_view);
		load_nodata_lay = (View) findViewById(R.id.load_nodata);
		mListView = (ListView) findViewById(R.id.listView);
		totalConsume = (TextView) findViewById(R.id.total_consume);
		countTimeView = (TextView) findViewById(R.id.count_time);
		// Same view id as contentView, so both fields refer to one view.
		pullToRefreshView = (CardPullToRefreshView) findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		initData();
	}

	@Override
	public void onCancel() {
		super.onCancel();
		operation.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume);

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
		if (mConsumeInfos != null) {
			mConsumeInfos.clear();
			mConsumeInfos = null;
		}

		// Clearing the operation's callback stops later replies from reaching this destroyed page.
		operation.setCallback(null);
		pullToRefreshView = null;
		operation = null;
	}

	@Override
	public void onHeaderRefresh(CardPullToRefreshView view) {
		// The request waits 1000 ms on the view's message queue; RefreshTask then cancels pending
		// HTTP work and requests again.
		pullToRefreshView.postDelayed(new RefreshTask(this), 1000);
	}

	@Override
	public void onNetWorkError() {
		closeLoadDialog();
		// Null-checked because onDestroy clears this field.
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		// An already loaded list stays on screen; only an empty or missing list switches to the
		// no-data view.
		if (mConsumeInfos == null || mConsumeInfos.size() == 0) {
			mListView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stay time is measured from the start time recorded in onResume.
		countPageTime(this.startTime, TAG, this.startDate, "orgId=" + orgId);
	}

	public void onRequestFailed(String json) {
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		if (mConsumeInfos == null || mConsumeInfos.size() == 0) {
			mListView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	public void onRequestSucess(Map<String, Object> result, int totalNum) {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}

		if (result != null) {
			// A null result keeps the previous list and summary; a result without records sets the
			// list to null, which leads to the no-data branch below.
			mConsumeInfos = (List<ConsumeInfo>) result.get("records");
			total = (String) result.get("totalConsumePrice");
			time = (String) result.get("lastCountTime");
		}

		closeLoadDialog();
		countTotal();
		if (mConsumeInfos != null && mConsumeInfos.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			mAdapter.setInfos(mConsumeInfos);
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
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
		
		String orgIdString = "oid=" + orgId;
		AnalyticsUtils.sendEvent(getApplicationContext(), "C-11-1_消费列表页面",
				"openScreen", orgIdString);
	}
}
