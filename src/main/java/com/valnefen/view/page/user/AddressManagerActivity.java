/*
 * Shows the user's saved addresses in a list, first from data the CategoryOperation already holds
 * and then, when a network is available, by asking it to refresh from the server. onCreate builds
 * the views, then initData loads and binds the data, then registers a receiver for the
 * "com.valnefen.address" action. That receiver reloads the list for broadcast types 1 to 4 and is
 * unregistered in onDestroy. Both the first load and every broadcast go through setPageData, which
 * switches between the list and the empty-state view. Leaving by the back button or the Back key
 * returns an OK result carrying "isModify" set to true.
 */
package com.valnefen.view.page.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity
{
	private AddressAdapter adapter;
	@SuppressWarnings("unused")
	private static final String TAG = "AddressManagerActivity";
	private LinearLayout addLayout;
	/**
	 * Passed to requestCategories so the server reply for this page arrives through it.
	 */
	private Handler handler = new AddressManagerHandler(this);
	private ListView listView;
	com.valnefen.model.AddressInfo currInfo;
	int currIndex = -1;
	/**
	 * Replaced on each reload and handed to the adapter by setPageData.
	 */
	List<com.valnefen.model.AddressInfo> infos;
	AddressAdapter.ViewHolder holder;
	private AddressReceiver mBroadcastReceiver;
	/**
	 * Set in initData and also read by the receiver, so it must exist before the receiver is
	 * registered.
	 */
	com.valnefen.b.c.operation.CategoryOperation operation;

	private void initData()
	{
		operation = ServiceProvider.getInstance(getApplicationContext()).getCategoryOperation();
		infos = new ArrayList<com.valnefen.model.AddressInfo>();
		adapter = new AddressAdapter(this, 1);
		infos = operation.loadCategories();
		// Fills the adapter before it is attached on the next line, so the list first draws with
		// rows already in place.
		setPageData();
		listView.setAdapter(adapter);
		if (NetUtil.isNetworkAvailable(getApplicationContext())){
			// The locally loaded rows stay on screen while this request runs.
			operation.requestCategories(5, handler, false);
		} else {
			// Without a connection, only the locally loaded rows are shown.
			showToast(R.string.contact_network_no_net_tip,0);
		}
		addLayout.setOnClickListener(new AddressManagerAddListener(this));
		listView.setOnItemClickListener(new AddressManagerItemListener(this));
	}

	private void initView()
	{
		mTitTextView = (TextView)findViewById(R.id.title);
		mTitTextView.setText("管理收货地址");
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		addLayout = (LinearLayout)findViewById(R.id.add_lay);
		listView = (ListView)findViewById(R.id.address_listView);
		load_nodata_lay = findViewById(R.id.load_nodata);
	}

	private void returnPage()
	{
		Intent intent = new Intent();
		intent.putExtra("isModify", true);
		// -1 is RESULT_OK; the caller gets isModify true whether or not anything changed.
		setResult(-1, intent);
		finish();
	}

	final void setPageData()
	{
		// A null or empty list shows the empty-state view, but the add entry stays visible in both
		// branches so a first address can be added.
		if (infos != null && infos.size() > 0)
		{
			// 8 is View.GONE.
			load_nodata_lay.setVisibility(8);
			addLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			// Only this branch updates the adapter; on empty data the adapter keeps its old rows
			// and the list is just hidden.
			adapter.setInfos(infos);
			adapter.notifyDataSetChanged();
		} else
		{
			load_nodata_lay.setVisibility(View.VISIBLE);
			addLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == -1){
			switch (requestCode)
			{
			}
		}
	}

	public void onClick(View view)
	{
		// A click that isFastClick flags as a rapid repeat is dropped entirely, including the base
		// class's onClick.
		if (!FastClickChecker.isFastClick())
		{
			switch (view.getId())
			{
				case R.id.back:
					returnPage();
					break;
			}
			super.onClick(view);
		}
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_manager);
		initView();
		initData();
		// Registered after initData so operation is set before any broadcast reaches onReceive.
		mBroadcastReceiver = new AddressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valnefen.address");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters only if onCreate got as far as creating the receiver.
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
	}

	public boolean onKeyDown(int keyCode, KeyEvent evnet)
	{
		switch (keyCode)
		{
			default:
				break;
			// 4 is KEYCODE_BACK; returnPage sets the result and finishes, then the base class
			// still handles the key.
			case 4:
				returnPage();
		}
		return super.onKeyDown(keyCode, evnet);
	}

	protected void onPause()
	{
		super.onPause();
		countPageTime(startTime,"AddressManagerActivity",startDate);
	}

	protected void onResume()
	{
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	class AddressReceiver extends BroadcastReceiver
	{

		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.valnefen.address")){
				if (intent != null)
					switch (intent.getIntExtra("type", 0))
					{
						default:
						case 0:
							break;

						case 1:
						case 2:
						case 3:
						case 4:
							infos = operation.loadCategories();
							setPageData();
							break;
					}
			}
		}
	}
}
