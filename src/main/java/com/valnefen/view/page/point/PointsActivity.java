/*
 * Shows one organisation's point total, its count time and a list of point records. onCreate runs
 * initView, which calls initData to read intent extras, attach mHandler to a PointOperation and
 * start a fetch. PointsMessageHandler passes results to onRequestSucess or onRequestFailed, which
 * update the header, the list and the no-data view. A pull-down schedules HeaderRefreshTask, and
 * the rule and call rows use listener classes in this package that read the package-private
 * fields.
 */
package com.valnefen.view.page.point;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.model.PointInfo;
import com.valnefen.b.c.operation.PointOperation;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.PointListAdapter;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分明细
 */
public class PointsActivity extends BaseActivity implements CardPullToRefreshView.OnHeaderRefreshListener {

	private static final String TAG = "PointsActivity";

	private TextView totalPoint;

	private TextView countTimeView;

	private ListView mListView;

	private int totalPoints;

	private List<PointInfo> pointInfos;

	private PointListAdapter adapter;

	// 积分规则布局
	private LinearLayout pointsRuleLay;

	// 联系客服布局
	private LinearLayout callLay;

	private TextView pointsRuletxt;

	/**
	 * Point total as text, from the "point" extra or the latest result; countTotal stores and
	 * shows "0" when it is empty.
	 */
	private String total;

	private String time;

	/**
	 * Read from intent extras and package-private for the listener classes; an empty phone hides
	 * the call row.
	 */
	String orgId, phone, cardId;

	private String orgName;

	/**
	 * Set in initData and nulled in onDestroy; HeaderRefreshTask checks for that null before using
	 * it.
	 */
	PointOperation operation;

	CardPullToRefreshView pullToRefreshView;

	/**
	 * Set in onResume and passed to countPageTime in onPause, so each visible period is timed
	 * separately.
	 */
	private long startTime;

	private String startDate;

	/**
	 * An empty total is written back as "0" before formatting, and an empty time leaves only the
	 * label text.
	 */
	private void countTotal() {
		if (StringUtils.isEmpty(total)) {
			total = "0";
		}
		totalPoint.setText(PriceFormatter.format(total));
		if (!StringUtils.isEmpty(time)) {
			countTimeView.setText("统计时间: " + DateUtils.getCloseDateString(time));
		} else {
			countTimeView.setText("统计时间: ");
		}
	}

	/**
	 * Adds ten sample records: even indices get type 0 with a shop name, 3 and 9 get type 1 with a
	 * shop name, and 1, 5 and 7 get type 1 without one.
	 */
	private void getData() {
		totalPoint.setText("50000");
		for (int i = 0; i < 10; i++) {
			PointInfo pointInfo = new PointInfo();
			pointInfo.setPointTime("2014-07-23 18:52:20");
			pointInfo.setSortIndex(20);
			if (i % 2 == 0) {
				pointInfo.setPointType(0);
				pointInfo.setShopName("上海徐汇区门店" + i);
				pointInfo.setPointDesc("分享康师傅有机蔬菜分享康师傅有机蔬菜" + i);
			} else if (i % 3 == 0) {
				pointInfo.setShopName("上海徐汇区门店" + i);
				pointInfo.setPointDesc("分享康师傅有机蔬菜");
				pointInfo.setPointType(1);
			} else {
				pointInfo.setPointDesc("分享康师傅有机蔬菜");
				pointInfo.setPointType(1);
			}
			pointInfos.add(pointInfo);
		}
	}

	/**
	 * 设置列表的高度
	 * 
	 */
	private void setListHeight() {
		// The list height is the screen height less 180dp in pixels, and that space is left for
		// the rest of the layout.
		int listHeight = screenHeight - DensityUtil.dpToPx(getApplicationContext(), 180.0F);
		LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				listHeight);
		mListView.setLayoutParams(item);
	}
	
	/**
	 * Records already shown stay visible; the no-data view appears only when nothing has loaded.
	 */
	@Override
	public void onNetWorkError() {
		closeLoadDialog();
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		if (pointInfos == null || pointInfos.size() == 0) {
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	final void getDataByNet() {
		// Requests records from three months ago through tomorrow; the reply comes back through
		// the operation's handler.
		operation.fetchPointRecords(orgId, DateUtils.threeMonthsAgoDate(), DateUtils.tomorrowDate());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing extra gives null, and a null orgName is printed as "null" in the rule text
		// below.
		total = getIntent().getStringExtra("point");
		time = getIntent().getStringExtra("time");
		orgId = getIntent().getStringExtra("orgId");
		orgName = getIntent().getStringExtra("orgName");
		phone = getIntent().getStringExtra("phone");
		cardId = getIntent().getStringExtra("cardId");
		pointInfos = new ArrayList<PointInfo>();
		pointsRuletxt.setText("查看" + orgName + "积分规则");
		if (StringUtils.isEmpty(phone)) {
			callLay.setVisibility(View.GONE);
		} else {
			callLay.setVisibility(View.VISIBLE);
		}
		operation = ServiceProvider.getInstance(getApplicationContext()).getPointOperation();
		operation.setCallbackHandler(mHandler);
		adapter = new PointListAdapter(PointsActivity.this);
		adapter.setInfos(pointInfos);
		adapter.setPullToRefreshView(pullToRefreshView);
		mListView.setAdapter(adapter);
		operation.postLocalPoints(orgId, 0);

		// When offline only a toast is shown, and countTotal still shows the total and time taken
		// from the intent.
		if (NetUtil.isNetworkAvailable(this.getApplicationContext())) {
			showLoading(false);
			getDataByNet();
		} else {
			this.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		countTotal();
	}

	/**
	 * Views and listeners must exist before initData runs, because it hands pullToRefreshView to
	 * the adapter and may start a fetch.
	 */
	private void initView() {
		mTitTextView = (TextView) this.findViewById(R.id.title);
		mTitTextView.setText(this.getString(R.string.point_title));
		mBackView = (ImageView) this.findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		contentView = (LinearLayout) this.findViewById(R.id.content_view);
		load_nodata_lay = this.findViewById(R.id.load_nodata);
		mListView = (ListView) findViewById(R.id.listView);
		setListHeight();
		totalPoint = (TextView) findViewById(R.id.total_point);
		countTimeView = (TextView) findViewById(R.id.count_time);
		pointsRuleLay = (LinearLayout) findViewById(R.id.points_rule_lay);
		pointsRuleLay.setOnClickListener(new RuleClickListener(this));
		callLay = (LinearLayout) findViewById(R.id.call_lay);
		callLay.setOnClickListener(new CallClickListener(this));
		pointsRuletxt = (TextView) findViewById(R.id.points_rule_txt);
		// This uses the same id as contentView, so the earlier LinearLayout cast succeeds only if
		// this view is a LinearLayout.
		pullToRefreshView = (CardPullToRefreshView) findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		initData();
	}

	/**
	 * Built during field initialisation, before onCreate, so initData can attach it to the
	 * operation; onDestroy nulls it.
	 */
	Handler mHandler = new PointsMessageHandler(PointsActivity.this);

	Dialog dialog;

	/**
	 * 显示拨打电话的Dialog
	 */
	final void showCallDialog() {
		// The dialog is built once and reused, so phone and orgName are read only on the first
		// call.
		if (dialog == null) {
			LayoutInflater inflater = LayoutInflater.from(PointsActivity.this);
			View view = inflater.inflate(R.layout.call_dialog, null);
			TextView phoneTxt = (TextView) view.findViewById(R.id.phone);
			phoneTxt.setText(phone);
			TextView tipTxt = (TextView) view.findViewById(R.id.tip_contont);
			tipTxt.setText("您可以拨打" + orgName + "客服电话进行积分报错");
			Button sureButton = (Button) view.findViewById(R.id.sure);
			sureButton.setOnClickListener(new CallDialogSureListener(this));
			Button cancelButton = (Button) view.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new CallDialogCancelListener(this));
			dialog = new Dialog(PointsActivity.this, R.style.Dialog_Fullscreen);
			dialog.setCancelable(false);
			dialog.setContentView(view);
		}
		// Showing a dialog for a finishing activity can fail, so it is skipped in that case.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 获取ListView的真心高度（包含了所有的子项的高度）
	 * 
	 * @param listView
	 * @return
	 */
	public int getTotalHeightofListView(ListView listView) {
		// Adds up the heights of new row views measured with unbounded specs. Dividers and list
		// padding are not counted, and a list without an adapter gives 0.
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		return totalHeight;
	}
	
	@Override
	public void onCancel() {
		super.onCancel();
		operation.cancel();
	};

	/**
	 * 首次调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The operation's callback handler is cleared before operation is nulled;
		// HeaderRefreshTask's null checks depend on the fields cleared here.
		super.onDestroy();
		mHandler = null;
		if (pointInfos != null) {
			pointInfos.clear();
			pointInfos = null;
		}
		operation.setCallbackHandler(null);
		pullToRefreshView = null;
		operation = null;
	}

	@Override
	public void onHeaderRefresh(CardPullToRefreshView view) {
		// Runs after a one-second delay; HeaderRefreshTask checks the activity's state again when
		// it runs.
		pullToRefreshView.postDelayed(new HeaderRefreshTask(this), 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime, TAG, startDate, "orgId=" + orgId);
	}

	public void onRequestFailed(String error) {
		pullToRefreshView.onHeaderRefreshComplete();
		closeLoadDialog();
		if (pointInfos == null || pointInfos.size() == 0) {
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A non-null data map replaces the list, total and time with its "records", "totalPoints" and
	 * "lastCountTime" entries. A missing "totalPoints" entry becomes the text "null" through
	 * String.valueOf.
	 */
	@SuppressWarnings("unchecked")
	public void onRequestSucess(Map<String, Object> data, int method) {
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
		if (data != null) {
			pointInfos = (List<PointInfo>) data.get("records");
			total = String.valueOf(data.get("totalPoints"));
			time = (String) data.get("lastCountTime");
		}
		// A method 0 result with no records returns here, which leaves the loading dialog and the
		// views for a later result.
		if (method == 0 && (pointInfos == null || pointInfos.size() == 0))
			return;
		closeLoadDialog();
		countTotal();
		if (pointInfos != null && pointInfos.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			// The adapter is given the new list because pointInfos was replaced, not changed in
			// place.
			adapter.setInfos(pointInfos);
			adapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.VISIBLE);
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
		// Logs an open-screen event tagged with orgId on every start.
		AnalyticsUtils.sendEvent(getApplicationContext(), "C-10-1_积分列表页面", "openScreen", "oid=" + orgId);
	}

}
