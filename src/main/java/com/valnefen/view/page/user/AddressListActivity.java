/*
 * Lets the user pick a delivery address from a list and hands the choice back to the caller.
 * initView binds the views, then initData reads the incoming address id and callback, shows the
 * locally loaded addresses and asks for a fresh list through the handler. Confirming, tapping back
 * or pressing the back key all run returnPage, which passes the selected address to handleAddress.
 * That method saves it, compares it with the global address, builds a JavaScript callback string,
 * then broadcasts and returns the result. A receiver on the same action reloads the list when
 * other screens change addresses.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.CategoryOperation;
import com.valnefen.model.AddressInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.adapter.AddressAdapter;
import com.valnefen.view.util.PageJsonSpell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {
	private static final String TAG = "ChooseAddressActivity";
	private ListView listView;
	List<AddressInfo> infos = new ArrayList<AddressInfo>();
	CategoryOperation operation;
	// 传进来的Ids
	private String enterAddressId = "";
	private String callback = "";
	boolean isCanModify;
	AddressInfo currInfo;
	private LinearLayout sureLayout;
	private LinearLayout addLayout;
	private Button sureButton;
	private TextView lableView;
	// 广播类
	private AddressReceiver mBroadcastReceiver;
	/**
	 * Handler passed to requestCategories, so the network result comes back through it.
	 */
	private Handler handler = new AddressListHandler(this);
	
	private void initData() {
		
		enterAddressId = getIntent().getStringExtra("aid");
		callback = getIntent().getStringExtra("callback");
		operation = ServiceProvider.getInstance(getApplicationContext()).getCategoryOperation();
		// Locally loaded addresses are shown at once, before the network refresh finishes.
		infos = operation.loadCategories();
		
		// The adapter must exist before setPageData, which calls setInfos and notifyDataSetChanged
		// on it.
		adapter = new AddressAdapter(this,2);
		setPageData();
		listView.setAdapter(adapter);
		
		// Without a network only the locally loaded list is shown and a toast explains why.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			operation.requestCategories(5, handler,false);
		} else {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		// 添加
		addLayout.setOnClickListener(new AddressListAddListener(this));
		listView.setOnItemClickListener(new AddressListItemListener(this));
	}
	AddressAdapter adapter;
	
	private void initView() {
		
		// Read from the intent before any view is bound.
		isCanModify = this.getIntent().getBooleanExtra("isCanModify",false);
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("选择送货地址");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("管理");
		mRightTxt.setOnClickListener(this);
		addLayout = (LinearLayout)findViewById(R.id.add_lay);
		addLayout.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.address_listView);
		// The empty-state view that setPageData swaps in when the list is empty.
		load_nodata_lay = findViewById(R.id.load_nodata);
		lableView = (TextView)findViewById(R.id.lable);
		// 底部确认
		sureLayout = (LinearLayout)findViewById(R.id.sure_lay);
		// 确定
		sureButton = (Button)findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
	}
	
	/**
	 * 处理确定地址之后，返回页面
	 */
	private void returnPage () {
		AddressInfo info = null;
		// Picks the first selected address; later selected entries are ignored.
		if(infos.size()>0){
			for (int i = 0; i < infos.size(); i++) {
				AddressInfo temp = infos.get(i);
				if(temp.isSelected()){
					info = temp;
					break;
				}
			}
		}
		if(info != null){
			handleAddress(info);
		}else{
			// If the caller passed an id but nothing is selected now, an empty AddressInfo is
			// handed on; handleAddress then skips saving it to preferences.
			if(!StringUtils.isEmpty(enterAddressId)){
				//没有选中地址时候，传个空地址
				handleAddress(new AddressInfo());
			}else{
				// With no incoming id and no selection, a type 6 broadcast with success=false is
				// sent and returned as the result, and the page closes.
				Intent intent = new Intent();
				intent.setAction("com.valnefen.address");
				intent.putExtra("type", 6);
				intent.putExtra("success", false);
				intent.putExtra("callback", callback);
				sendBroadcast(intent);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * 请求完成后，数据和页面的变化操作
	 */
	final void setPageData() {
		
		// A null or empty list shows the no-data view and hides the list, label and confirm bar.
		// Otherwise exactly the entries whose id equals enterAddressId are selected, e.g. ids
		// [a,b] with "b" passed select only b.
		if (infos != null && infos.size() > 0) {
			if (!StringUtils.isEmpty(enterAddressId)) {
				for (int i = 0; i < infos.size(); i++) {
					final AddressInfo info = infos.get(i);
					if(info.getAddressId().equals(enterAddressId)){
						info.setSelected(true);
					}else{
						info.setSelected(false);
					}
				}
			}
			load_nodata_lay.setVisibility(View.GONE);
			lableView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			sureLayout.setVisibility(View.VISIBLE);
			adapter.setInfos(infos);
			adapter.notifyDataSetChanged();
		} else {
			load_nodata_lay.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			lableView.setVisibility(View.GONE);
			sureLayout.setVisibility(View.GONE);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 34 matches the address manager launched from the "管理" text; on return the
		// adapter only redraws its current data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 34:
					if (data != null) {
						if (data != null) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.valnefen.view.page.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks that come too fast are dropped entirely, including the call to super.onClick.
		if (!FastClickChecker.isFastClick()) {
			switch (v.getId()) {
				case R.id.right_txt:
					Intent intent = new Intent(AddressListActivity.this, AddressManagerActivity.class);
					intent.putExtra("type", AppUrlConfig.UserInfoField.ADDRESS);
					intent.putExtra("isCanModify", true);
					// Returns so the base class does not also handle this click.
					startActivityForResult(intent,34);
					return;
				// Confirm and back both end the page through returnPage, then fall through to
				// super.onClick.
				case R.id.sure:
				case R.id.back:
					returnPage();
					break;
			}
			super.onClick(v);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresslist);
		initView();
		initData();
		// 注册广播
		mBroadcastReceiver = new AddressReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valnefen.address");
		// This activity also sends this action itself (types 5 and 6), which the receiver ignores.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// 注销广播
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		// 点击返回键
			case KeyEvent.KEYCODE_BACK:
				// returnPage finishes the activity; super.onKeyDown still runs afterwards.
				returnPage();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		// Reports the time since the last onResume for this page's TAG.
		countPageTime(startTime, TAG, startDate);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		// Start of the visible period that onPause measures.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
	
	//处理返回的地址信息
	private void handleAddress(AddressInfo info){
		
		//本地保持选中状态
		if(info != null && (!StringUtils.isEmpty(info.getAddressId()) || !StringUtils.isEmpty(info.getExtra()))){
			PrefsUtil.getInstance(getApplicationContext()).putString("addressId", info.getAddressId());
			PrefsUtil.getInstance(getApplicationContext()).putString("addLon", info.getRemark());
			PrefsUtil.getInstance(getApplicationContext()).putString("addLatitude", info.getTag());
			PrefsUtil.getInstance(getApplicationContext()).putString("address", info.getAddress());
			PrefsUtil.getInstance(getApplicationContext()).putString("addressLabel", info.getAddressLabel());
			PrefsUtil.getInstance(getApplicationContext()).putString("stores", info.getExtra());
			
		}
		
		//修改之后，同步
		String call = "";
		boolean bb = false;
		try {
			String addId = "", street = "", province = "", city = "", mobile = "", accepter = "",
					area = "";
			// The global address is stored as JSON; any missing key leaves its field as an empty
			// string.
			String add = PassCardApplication.e.get("GLOBAL_VAR_ADDRESS");
			if(!StringUtils.isEmpty(add)){
				JSONObject object = new JSONObject(add);
				if(object.has("addressId")){
					addId = object.optString("addressId");
				}
				if(object.has("streetAddress")){
					street = object.optString("streetAddress");
				}
				if(object.has("province")){
					province = object.optString("province");
				}
				if(object.has("city")){
					city = object.optString("city");
				}
				if(object.has("area")){
					area = object.optString("area");
				}
				if(object.has("mobilephone")){
					mobile = object.optString("mobilephone");
				}
				if(object.has("recipient")){
					accepter = object.optString("recipient");
				}
			}
			
			// The stored and chosen addresses are compared as joined strings, e.g. province "A",
			// city "B", area "C", street "D" give "ABCD".
			String storedAddress = province + city + area + street;
			String chosenAddress = info.getProvince() + info.getCity() + info.getArea() + info.getAddress();
			// The same id and the same joined address count as an unchanged choice, so the
			// callback gets a failure JSON with code 1000 and isChange stays false.
			if(addId.equals(info.getAddressId()) && storedAddress.equals(chosenAddress)){
				call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.escapeForJs(callback) + "')('"
	                    + StringUtils.escapeForJs(PageJsonSpell.createFailedJson("1000", "两次选择地址相同",
	                    		callback)) + "')";
			}else{
				// A different address replaces the global value, builds the address JSON for the
				// callback and triggers a cart sync.
				bb = true;
				PassCardApplication.e.put("GLOBAL_VAR_ADDRESS", PageJsonSpell.getAddressJson(info));
				call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.escapeForJs(callback) + "')('"
						+ StringUtils.escapeForJs(PageJsonSpell.createAddressJson(info, callback)) + "')";
				LogUtil.debug(TAG, "切换地址，同步购物车--------------------");
				ServiceProvider.getInstance(getApplicationContext()).getCartOperation().syncCart(null, 1);
				bb = true;
			}
		} catch (JSONException e1) {
			// If the global value is not valid JSON, the callback carries the exception text and
			// isChange stays false.
			call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.escapeForJs(callback) + "')('"
					+ StringUtils.escapeForJs(e1.toString()) + "')";
		}
		// The type 5 broadcast and the activity result share this intent, so listeners and the
		// caller receive the same info, call string and isChange flag.
		Intent intent = new Intent();
		intent.setAction("com.valnefen.address");
		intent.putExtra("type", 5);
		intent.putExtra("success", true);
		intent.putExtra("info", info);
		intent.putExtra("callback", callback);
		intent.putExtra("call", call);
		intent.putExtra("isChange", bb);
		sendBroadcast(intent);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	class AddressReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the address action is handled; other actions are ignored.
			if (intent.getAction().equals("com.valnefen.address") && intent != null) {
				int type = intent.getIntExtra("type", 0);
				AddressInfo info = (AddressInfo) intent.getSerializableExtra("info");
				switch (type) {
					// Type 1 updates the id to select and then deliberately falls through to the
					// reload shared with types 2 to 4.
					case 1:
						if(info != null){
							enterAddressId = info.getAddressId();
						}
					case 2:
					case 3:
					case 4:
						infos = operation.loadCategories();
						setPageData();
						break;
					default:
						break;
				}
			}
		}
	}
}
