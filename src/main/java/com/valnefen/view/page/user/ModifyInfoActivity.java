/*
 * Edits one profile field per launch, chosen by the "type" extra: name, email, signature, ID
 * number or address. Name, email, signature and ID number share a single EditText inside nameLay.
 * Address uses addressLay instead, with a city-picker text and a detail EditText. initData copies
 * the starting values from the "info" UserInfo into string fields, and returnPage compares against
 * them to decide whether to confirm leaving. City picks and clear taps change userinfo directly,
 * so userinfo acts as the working copy. modifyInfo validates the field and uploads it through
 * UserUpdatePresenter. The success callback writes the field to the local table and returns the
 * updated UserInfo to the caller.
 */
package com.valnefen.view.page.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.UserInfo;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.b.presenter.UserUpdatePresenter;
import com.valnefen.utils.AppUrlConfig.UserInfoField;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.wheel.CitySelectPop;
import com.valnefen.view.vo.CityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BaseActivity implements
		UserUpdateCallback, CitySelectPop.OnCityChangedListener {
	/**
	 * Not final and static: initData replaces it per field type, and the new value is the one
	 * later used by countPageTime and in error logs.
	 */
	private static String TAG = "ModifyInfoActivity";
	
	/**
	 * Read from the "isCanModify" extra, defaulting to false.
	 */
	boolean isCanModify;
	
	/**
	 * Snapshots of the starting values. returnPage turns nulls into "" before comparing them with
	 * the editor text.
	 */
	private String name = "";
	private String sign = "";
	private String email = "";
	private String userNo = "";
	/**
	 * Starting province, city and area joined by single spaces. It stays "" when no info was
	 * passed.
	 */
	private String address = "";
	private String addressDeatil = "";
	UserInfo userinfo;
	
	/**
	 * Selects the branch in initData, returnPage, modifyInfo and the success callback.
	 */
	private UserInfoField modifyType;
	
	EditText nameEditText;
	EditText addressDeatilView;
	
	private RelativeLayout nameLay;

	private LinearLayout addressLay;
	
	LinearLayout clearBtn;
	
	LinearLayout clearAddressDeatil;
	
	private TextView addressView;
	
	private LinearLayout clearAddress;
	
	LinearLayout.LayoutParams layoutParams;

	private void initData() {

		modifyType = (UserInfoField) getIntent().getSerializableExtra("type");

		userinfo = (UserInfo) getIntent().getSerializableExtra("info");
		
		if (userinfo != null) {
			name = userinfo.getName();
			sign = userinfo.getSign();
			email = userinfo.getEmail();
			userNo = userinfo.getUserNo();
			// Built in the same way returnPage later rebuilds it from userinfo, so an untouched
			// address compares equal.
			address = userinfo.getProvince() + " " + userinfo.getCity() + " " + userinfo.getArea();
			addressDeatil = userinfo.getAddress();
		}
		
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(getApplicationContext(), 50));
		layoutParams.topMargin = DensityUtil.dpToPx(getApplicationContext(), 20);
		nameLay.setLayoutParams(layoutParams);
		
		// Each branch renames TAG, chooses which of the two layouts is visible, and prefills the
		// matching value.
		switch (modifyType) {
		case NAME:
			TAG = "ModifyInfoActivity01";
			nameLay.setVisibility(View.VISIBLE);
			addressLay.setVisibility(View.GONE);
			mTitTextView.setText("姓名");
			nameEditText.setHint("请输入您的姓名");
			nameEditText.setText(name);
			// Puts the cursor at the end of the prefilled text and shows the clear button only
			// when there is text to clear.
			if(nameEditText.getText().toString().length() > 0) {
				nameEditText.setSelection(nameEditText.getText().toString().length());
				clearBtn.setVisibility(View.VISIBLE);
			}
			break;
		case EMAIL:
			TAG = "ModifyInfoActivity02";
			nameLay.setVisibility(View.VISIBLE);
			addressLay.setVisibility(View.GONE);
			mTitTextView.setText("邮箱");
			nameEditText.setHint("请输入您的邮箱");
			nameEditText.setText(email);
			if(nameEditText.getText().toString().length() > 0) {
				nameEditText.setSelection(nameEditText.getText().toString().length());
				clearBtn.setVisibility(View.VISIBLE);
			}
			break;
		case SIGN:
			TAG = "ModifyInfoActivity04";
			nameLay.setVisibility(View.VISIBLE);
			addressLay.setVisibility(View.GONE);
			// The signature gets a taller 150dp box with padding and top gravity, so it reads as
			// multi-line. Its clear button stays hidden even when text is prefilled.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dpToPx(getApplicationContext(), 150));
			layoutParams.topMargin = DensityUtil.dpToPx(getApplicationContext(), 20);
			nameLay.setLayoutParams(layoutParams);
			mTitTextView.setText("签名");
			nameEditText.setHint("个性签名");
			int padding = DensityUtil.dpToPx(getApplicationContext(), 10);
			nameEditText.setPadding(padding, padding, padding, padding);
			nameEditText.setGravity(Gravity.TOP);
			nameEditText.setText(sign);
			if(nameEditText.getText().toString().length() > 0) {
				nameEditText.setSelection(nameEditText.getText().toString().length());
			}
			clearBtn.setVisibility(View.GONE);
			break;
		case ADDRESS:
			TAG = "ModifyInfoActivity03";
			nameLay.setVisibility(View.GONE);
			addressLay.setVisibility(View.VISIBLE);
			
			mTitTextView.setText("地址");
			// Without info, the address fields stay blank and both clear buttons stay hidden.
			if(userinfo != null) {
				String add = userinfo.getProvince() + " " + userinfo.getCity() + " " + userinfo.getArea();
				addressView.setText(add);
				if(!StringUtils.isEmpty(add)) {
					clearAddress.setVisibility(View.VISIBLE);
				}
				if(!StringUtils.isEmpty(userinfo.getAddress())) {
					addressDeatilView.setText(userinfo.getAddress());
					addressDeatilView.setSelection(addressDeatilView.getText().toString().length());
					clearAddressDeatil.setVisibility(View.VISIBLE);
				}
			}
			break;
		case USERNO:
			TAG = "ModifyInfoActivity05";
			nameLay.setVisibility(View.VISIBLE);
			addressLay.setVisibility(View.GONE);
			mTitTextView.setText("身份证号");
			nameEditText.setHint("请输入您的身份证号");
			nameEditText.setText(userNo);
			if(nameEditText.getText().toString().length() > 0) {
				nameEditText.setSelection(nameEditText.getText().toString().length());
				clearBtn.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		// Read before any view is set up. It is not used anywhere else in this class.
		isCanModify = getIntent().getBooleanExtra("isCanModify", false);
		mTitTextView = (TextView) this.findViewById(R.id.title);

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("保存");
		
		nameLay = (RelativeLayout) findViewById(R.id.name_lay);
		
		nameEditText = (EditText) findViewById(R.id.name);
		
		clearBtn = (LinearLayout) findViewById(R.id.clear_lay);
		
		// Hidden at start; initData shows it only when prefilled text is present.
		clearBtn.setVisibility(View.GONE);
		
		nameEditText.addTextChangedListener(new ModifyInfoNameWatcher(this));
		
		clearBtn.setOnClickListener(new ModifyInfoNameClearListener(this));

		addressLay = (LinearLayout) findViewById(R.id.address_lay);
		
		addressView = (TextView) findViewById(R.id.address);
		
		addressView.setOnClickListener(new ModifyInfoCityPickListener(this));
		
		clearAddressDeatil = (LinearLayout) findViewById(R.id.clear_address_deatil_lay);
		clearAddressDeatil.setVisibility(View.GONE);
		clearAddressDeatil.setOnClickListener(this);
		
		clearAddress = (LinearLayout) findViewById(R.id.clear_address_lay);
		clearAddress.setVisibility(View.GONE);
		clearAddress.setOnClickListener(this);
		
		addressDeatilView = (EditText)findViewById(R.id.address_deatil);
		addressDeatilView.addTextChangedListener(new ModifyInfoAddressWatcher(this));
		
		mRightTxt.setOnClickListener(new ModifyInfoSaveListener(this));

	}

	/**
	 * 返回按钮点击处理
	 */
	private void returnPage() {
		HttpTaskManager.getInstance().cancelRequests();
		boolean flag = false;
		switch (modifyType) {
		case NAME:
			// Each text field counts as changed when the editor text differs from its starting
			// snapshot. For example, starting name null vs empty editor gives "" vs "", so no
			// dialog.
			if(name == null) {
				name = "";
			}
			if(!name.equals(nameEditText.getText().toString())) {
				flag = true;
			}
			break;
		case EMAIL:
			if(email == null) {
				email = "";
			}
			if(!email.equals(nameEditText.getText().toString())) {
				flag = true;
			}
			break;
		case SIGN:
			if(sign == null) {
				sign = "";
			}
			if(!sign.equals(nameEditText.getText().toString())) {
				flag = true;
			}
			break;
		case ADDRESS:
			// Rebuilds province, city and area from userinfo, which city picks and clear taps
			// change. The address counts as changed if that string or the detail text differs from
			// its snapshot.
			String add = "";
			if(userinfo != null) {
				add = userinfo.getProvince() + " " + userinfo.getCity() + " " + userinfo.getArea();
			}
			if(addressDeatil == null) {
				addressDeatil = "";
			}
			if(!addressDeatil.equals(addressDeatilView.getText().toString()) || !add.equals(address)) {
				flag = true;
			}
			break;
		case USERNO:
			if(userNo == null) {
				userNo = "";
			}
			if(!userNo.equals(nameEditText.getText().toString())) {
				flag = true;
			}
			break;
		default:
			break;

		}
		// The confirmation dialog cannot be dismissed by touching outside it. Without changes, the
		// page finishes at once.
		if(flag) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("确定要放弃此次编辑")
					.setPositiveButton("确定", new ModifyInfoExitListener(this))
					.setNegativeButton("取消", new ModifyInfoNoopListener(this))
					.create();

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			super.finish();
		}
	}

	
	protected void modifyInfo() {
		// Without a network, the page shows a toast and returns before opening a loading dialog.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}

		String txt = "";
		JSONObject object = new JSONObject();
		try {
			object.put("accountId",AuthConfig.getAccountId(getApplicationContext()));
			object.put("uuid", AuthConfig.getCurrentUuid(getApplicationContext()));
			switch (modifyType) {
			case NAME:
				txt = nameEditText.getText().toString();
				// Names must have at least two characters: "" gets the "enter a name" toast, "A"
				// gets the "invalid name" toast, and "AB" is sent.
				if(StringUtils.isEmpty(txt)) {
					showToast("请输入姓名", Toast.LENGTH_SHORT);
					return;
				} else if(txt.length() <= 1) {
					showToast("姓名输入有误", Toast.LENGTH_SHORT);
					return;
				} else {
					object.put("type", 3);
					object.put("userName", nameEditText.getText().toString());
				}
				break;
			case EMAIL:
				txt = nameEditText.getText().toString();
				// An empty email skips the format check and is sent as "". Any other value must
				// pass PriceFormatter.isValidEmail.
				if(!StringUtils.isEmpty(txt)) {	
					if(!PriceFormatter.isValidEmail(txt)) {
						showToast("请输入正确邮箱", Toast.LENGTH_SHORT);
						return;
					}
				}
				object.put("type", 3);
				object.put("userEmail", nameEditText.getText().toString());
				break;
			case SIGN:
				if(nameEditText.getText().toString()!=null) {
					
				}
				// The signature is the only field sent with type 4 and has no validation.
				object.put("type", 4);
				object.put("privateSign", nameEditText.getText().toString());
				break;
			case ADDRESS:
				object.put("type", 3);
				// Sends province, city and area from userinfo as a nested object with the street
				// detail. The detail is also copied into userinfo, so the whole object is ready
				// for saveUserInfo on success.
				JSONObject addressObject = new JSONObject();
				
				if(userinfo != null) {
					addressObject.put("area", userinfo.getArea());
					addressObject.put("city", userinfo.getCity());
					addressObject.put("province", userinfo.getProvince());
				}
				addressObject.put("streetAddress", addressDeatilView.getText().toString());
				userinfo.setAddress(addressDeatilView.getText().toString());
				object.put("address", addressObject);
				break;
			case USERNO:
				txt = nameEditText.getText().toString();
				// As with email, an empty ID number is sent unchecked, and any other value must
				// pass PriceFormatter.isValidIdCard.
				if(!StringUtils.isEmpty(txt)) {	
					if(!PriceFormatter.isValidIdCard(txt)) {
						showToast("请输入正确的身份证号", Toast.LENGTH_SHORT);
						return;
					}
				}
				object.put("type", 3);
				object.put("userNo", txt);
				break;
			// An unmatched type sends only accountId and uuid, with no "type" key.
			default:
				break;
			}

		} catch (JSONException e) {
			LogUtil.error(TAG, "UpDataUserinfo " + e.toString());
			showToast("修改个人信息失败!", Toast.LENGTH_SHORT);
			return;
		}
		// Closed again by closeLoadDialog in whichever callback runs.
		createLoadingDialog(this, "", false, false, false);
		UserUpdatePresenter presenter = new UserUpdatePresenter(this);
		presenter.setUpdateCallback(this);
		presenter.uploadUserInfo(this, object);
	}

	@Override
	public void onClick(View v) {
		if (FastClickChecker.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back:
			// 返回
			returnPage();
			return;
		// Clearing empties the shown text and the province, city and area in userinfo, so
		// returnPage and a later save both see the cleared address. Unlike back, both clear
		// branches still pass the click on to super.onClick.
		case R.id.clear_address_lay:
			addressView.setText("");
			userinfo.setProvince("");
			userinfo.setCity("");
			userinfo.setArea("");
			break;
		case R.id.clear_address_deatil_lay:
			addressDeatilView.setText("");
			userinfo.setAddress("");
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyinfo);
		initView();
		// initView must run first, because initData writes to the views it looks up.
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			return false;
		// The Back key goes to returnPage instead of super, so leaving always passes the change
		// check.
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Times the visit with the values recorded in onResume, under the per-field TAG.
		countPageTime(startTime, TAG, startDate);
	}

	/*
	 * 个人信息上传服务器失败
	 */
	@Override
	public void onRequestUpDataUserFailed(String errorcode) {
		closeLoadDialog();
		// Three server codes get their own string resources; any other code, or none, gets the
		// generic toast.
		if (!StringUtils.isEmpty(errorcode)) {
			if (errorcode.equals("2142")) {
				showToast(getString(R.string.error_code_2142),
						Toast.LENGTH_SHORT);
				return;
			} else if (errorcode.equals("2141")) {
				showToast(getString(R.string.error_code_2141),
						Toast.LENGTH_SHORT);
				return;
			} else if (errorcode.equals("2143")) {
				showToast(getString(R.string.error_code_2143),
						Toast.LENGTH_SHORT);
				return;
			}

		}
		showToast("修改个人信息失败!", Toast.LENGTH_SHORT);
	}

	/*
	 * 个人信息上传服务成功
	 */
	@Override
	public void onRequestUpDataUserSucess() {

		closeLoadDialog();

		switch (modifyType) {
		case NAME:
			// Text fields update one local column for the current account and mirror the value
			// into userinfo, so the returned object matches what was saved.
			DaoManager2
					.getInstance(getApplicationContext())
					.getAdTable()
					.updateUserField(
							AuthConfig.getAccountId(getApplicationContext()),
							"name", nameEditText.getText().toString());
			if (userinfo != null) {
				userinfo.setName(nameEditText.getText().toString());
			}
			break;
		case EMAIL:
			DaoManager2
					.getInstance(getApplicationContext())
					.getAdTable()
					.updateUserField(
							AuthConfig.getAccountId(getApplicationContext()),
							"email", nameEditText.getText().toString());
			if (userinfo != null) {
				userinfo.setEmail(nameEditText.getText().toString());
			}
			break;
		case SIGN:
			DaoManager2
					.getInstance(getApplicationContext())
					.getAdTable()
					.updateUserField(
							AuthConfig.getAccountId(getApplicationContext()),
							"sign", nameEditText.getText().toString());
			if (userinfo != null) {
				userinfo.setSign(nameEditText.getText().toString());
			}
			break;
		case ADDRESS:
			// The address saves the whole userinfo, which already holds the picked region and the
			// street detail set in modifyInfo.
			DaoManager2
					.getInstance(getApplicationContext())
					.getAdTable()
					.saveUserInfo(userinfo);
			break;
		case USERNO:
			DaoManager2
					.getInstance(getApplicationContext())
					.getAdTable()
					.updateUserField(
							AuthConfig.getAccountId(getApplicationContext()),
							"user_no", nameEditText.getText().toString());
			if (userinfo != null) {
				userinfo.setUserNo(nameEditText.getText().toString());
			}
			break;
		default:
			break;

		}
		// The caller receives isModify true and the updated info object.
		Intent intent = new Intent();
		intent.putExtra("isModify", true);
		intent.putExtra("info", userinfo);
		setResult(RESULT_OK, intent);
		this.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	public void onSelectResult(CityInfo param) {
		// Called with the CitySelectPop result. The picked region goes into userinfo, and the
		// address text shows it joined by spaces. Without info, the pick is ignored.
		if(userinfo != null) {
			userinfo.setArea(param.getmCurrentAreaName());
			userinfo.setCity(param.getmCurrentCityName());
			userinfo.setProvince(param.getmCurrentProviceName());
			
			String add = userinfo.getProvince() + " " + userinfo.getCity() + " " + userinfo.getArea();
			addressView.setText(add);
			if(!StringUtils.isEmpty(add)) {
				clearAddress.setVisibility(View.VISIBLE);
			}
		}
	}
}
