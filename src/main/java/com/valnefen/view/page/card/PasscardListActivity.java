/*
 * Shows the user's member cards, always filling the list from the local database and then
 * refreshing it from the network through a presenter. Creation builds the views and adapter, shows
 * the stored cards, and starts a remote load whose success callback reloads from the database
 * again. A broadcast receiver, a delayed pull-to-refresh task and the item click listener share
 * this activity's package-private fields, so those fields must stay set before any of them run.
 * Page time is measured from resume to pause.
 */
package com.valnefen.view.page.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.callback.CardInfoCallback;
import com.valnefen.b.presenter.CardListPresenter;
import com.valnefen.card.view.page.AddCardIndexActivity;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.pullrefresh.CardPullToRefreshView;

import java.util.List;

public class PasscardListActivity extends BaseActivity implements
		CardInfoCallback, CardPullToRefreshView.OnHeaderRefreshListener {

	protected static final String TAG = "PasscardListActivity";

	private LinearLayout addLayout;

	private Button addButton;

	private ListView listContant;
	
	/**
	 * Shared with the refresh task, which closes its header when offline.
	 */
	CardPullToRefreshView pullToRefreshView;

	private CardAdapter passcarditemAdapter;

	/**
	 * Set in initData; the receiver and refresh task reuse it, so they only work after creation.
	 */
	CardListPresenter operation;
	
	/**
	 * Replaced on every database reload; the click listener reads rows from it by position.
	 */
	List<MemberCardInfo> listdata;

	/**
	 * Registered in onCreate for the card and card-deletion actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new CardListReceiver(this);

	/**
	 * Needs the adapter and title view from initview, so it must not run before them; it also
	 * resizes the list view and refreshes the count shown in the title.
	 */
	final void getCardListFromDB() {
		listdata = DaoManager2.getInstance(getApplicationContext()).getUserTable()
				.getCardInfoList();
		passcarditemAdapter.setmList(listdata);
		passcarditemAdapter.notifyDataSetChanged();
		ListViewUtils.setListViewHeight(listContant);
		setTitle();
	}

	/**
	 * Called at the end of initview, after the adapter exists, since getCardListFromDB uses it.
	 */
	private void initData() {
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getCardListOperation();
		getCardListFromDB();

		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			// This start mark shares its label with the sendTiming calls in both request
			// callbacks.
			AnalyticsUtils.recordStartTime("我的会员卡列表");
			operation.setCardInfoCallback(this);
			operation.loadCardInfo();
		} else {
			LogUtil.warn(TAG, "not network------");
		}
	}

	private void initview() {
		mTitTextView = (TextView) findViewById(R.id.title);

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		addLayout = (LinearLayout) findViewById(R.id.add_lay);
		addButton = (Button) findViewById(R.id.add_btn);

		addButton.setOnClickListener(this);
		addLayout.setOnClickListener(this);

		listContant = (ListView) findViewById(R.id.list_main);
		listContant.setOnItemClickListener(new CardItemClickListener(this));
		pullToRefreshView = (CardPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		// The adapter is given the refresh view and image loader before it is attached to the
		// list.
		passcarditemAdapter = new CardAdapter(this);
		passcarditemAdapter.setImageLoader(imageLoader);
		passcarditemAdapter.setPullToRefreshView(pullToRefreshView);
		listContant.setAdapter(passcarditemAdapter);
		initData();
		
	}
	
	/**
	 * With three cards and a title string T, the text becomes "T(3)" and the span runs from just
	 * after "(" to ")", so only "3" turns orange; an empty or null list shows plain T.
	 */
	private void setTitle() {
		if (null!=listdata&&0<listdata.size()) {
			String title = getString(R.string.my_card_title)+"("+listdata.size()+")";
			SpannableString colorTitle = new SpannableString(title); 
			// highlight the card count between the brackets
			colorTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), title.indexOf("(")+1, title.indexOf(")"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTitTextView.setText(colorTitle);
		}else {
			mTitTextView.setText(getString(R.string.my_card_title));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result triggers a reload; cancelled results leave the list as it is.
		if (Activity.RESULT_OK == resultCode) {
			getCardListFromDB();
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);

		switch (view.getId()) {
		case R.id.add_lay:
		case R.id.add_btn:

			// Both the add layout and its button lead here, and adding a card is blocked when
			// offline.
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				startActivity(new Intent(PasscardListActivity.this,
						AddCardIndexActivity.class));
			} else {
				showToast(getString(R.string.contact_network_err_tip),
						Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The receiver is registered after initview, so a broadcast never reaches the activity before
	 * its adapter and presenter are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardlist);
		initview();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valnefen.delcard");
		filter.addAction("com.valnefen.card");
		registerReceiver(mRefreshBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null!=mRefreshBroadcastReceiver) {
			unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}


	@Override
	public void onHeaderRefresh(CardPullToRefreshView view) {
		// The real work runs one second later on the UI thread via the refresh view's message
		// queue.
		pullToRefreshView.postDelayed(new CardListRefreshTask(this), 1000);
	}



	@Override
	public void onNetWorkError() {
		// The guard covers the case where the refresh view has not been found yet.
		if (null!=pullToRefreshView) {
			pullToRefreshView.onHeaderRefreshComplete();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the start time and date recorded in onResume.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	public void onRequestCardInfoFailed() {
		closeLoadDialog();
		// Closes the pull-to-refresh header whether the load was started by a pull, the receiver
		// or creation.
		pullToRefreshView.onHeaderRefreshComplete();
		AnalyticsUtils.sendTiming(this,
				"UB-07",
				"我的会员卡列表", "user="+AuthConfig.getAccountId(getApplicationContext()));

	}

	@Override
	public void onRequestCardInfoSucess(List<MemberCardInfo> list) {
		closeLoadDialog();
		pullToRefreshView.onHeaderRefreshComplete();
		getCardListFromDB();
		AnalyticsUtils.sendTiming(this,
				"UB-07",
				"我的会员卡列表", "user="+AuthConfig.getAccountId(getApplicationContext()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on each resume so every visit is timed separately.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		LogUtil.debug(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refurbishCardlist() {
		getCardListFromDB();
	}

}
