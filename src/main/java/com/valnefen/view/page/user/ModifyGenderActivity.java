/*
 * Lets the user pick a gender with two radio buttons and upload the choice to the server. The
 * buttons start from the UserInfo passed in the "info" extra. The Save text gets its own listener.
 * Back clicks and the Back key both go through returnPage, which compares the current selection
 * with the starting gender and asks for confirmation before discarding a change. modifyInfo sends
 * the selection through UserUpdatePresenter with this activity as callback. On success the gender
 * is written to the local table and the activity finishes with RESULT_OK, an "isModify" flag and
 * the info object.
 */
package com.valnefen.view.page.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.UserInfo;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.b.presenter.UserUpdatePresenter;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGenderActivity extends BaseActivity implements
		UserUpdateCallback {
	/**
	 * Serves both as the log tag and as the page name passed to countPageTime in onPause.
	 */
	private static String TAG = "ModifyGenderActivity";
	private UserInfo userinfo;
	
	private RelativeLayout nameLay;
	//先定义一个RadioGroup对象
	private RadioGroup group;
	//先定义radioMale和radioFemale两个RadioButton对象
	private RadioButton radioMale, radioFemale;
	
	/**
	 * Gender at entry, using the encoding 1 for radioButton1 (male) and 0 for radioButton2
	 * (female). It is null when no info was passed or it had no gender, and returnPage replaces
	 * that null with -1.
	 */
	private Integer oldGender;
	
	/**
	 * Set from the selection in returnPage and in modifyInfo. The success callback reads it, so
	 * modifyInfo must set it before the upload starts.
	 */
	private Integer newGender;

	LinearLayout.LayoutParams layoutParams;

	private void initData() {
		
		// If the "info" extra is absent, userinfo stays null and oldGender stays null.
		userinfo = (UserInfo) getIntent().getSerializableExtra("info");
		
		//radioMale和radioFemale分别代表两个RadioButton按钮。
		if(userinfo != null) {
			oldGender = userinfo.getGender();
		}
		
		// Gives the row a fixed 50dp height and a 20dp top margin, converted to pixels for this
		// device.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(getApplicationContext(), 50));
		layoutParams.topMargin = DensityUtil.dpToPx(getApplicationContext(), 20);
		nameLay.setLayoutParams(layoutParams);
		
		if(oldGender != null) {
			// A stored value other than 0 or 1 leaves both buttons unchecked, the same as having
			// no gender.
			if(oldGender == 0) {
				//使用radioFemale调用setChecked()方法，把这个RadioButton设置为选定状态
				radioFemale.setChecked(true);
			} else if(oldGender == 1) {
				//使用radioMale调用setChecked()方法，把这个RadioButton设置为选定状态
				radioMale.setChecked(true);
			}
		} else {
			//没有性别信息时两个按钮都不选中
			radioFemale.setChecked(false);
			radioMale.setChecked(false);
		}
	}

	private void initView() {
		mTitTextView = (TextView) this.findViewById(R.id.title);
		mTitTextView.setText("性别");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("保存");
		
		nameLay = (RelativeLayout) findViewById(R.id.name_lay);
		
		//先获取RadioGroup对象
		group = (RadioGroup) findViewById(R.id.radioGroup);
		radioMale = (RadioButton) findViewById(R.id.radioButton1);
		radioFemale = (RadioButton) findViewById(R.id.radioButton2);
		
		mRightTxt.setOnClickListener(new ModifyGenderSaveListener(this));
		

	}

	/**
	 * 返回按钮点击处理
	 */
	private void returnPage() {
		HttpTaskManager.getInstance().cancelRequests();
		boolean flag = false;
		// Maps the checked button to the same encoding as oldGender, with -1 meaning nothing is
		// checked.
		if(group.getCheckedRadioButtonId() == R.id.radioButton1) {
			//判断用户是否点击radioMale这个性别按钮
			newGender = 1;
		}else if(group.getCheckedRadioButtonId() == R.id.radioButton2) {
			//判断用户是否点击radioFemale这个性别按钮
			newGender = 0;
		}else {
			newGender = -1;
		}
		
		// Turning a missing starting gender into -1 makes "no gender and nothing picked" count as
		// unchanged. For example, old null and nothing checked gives -1 vs -1, so the page closes
		// without a dialog.
		if(oldGender == null) {
			oldGender = -1;
		}
		
		// Compares int values, not Integer objects, so equal genders are never reported as a
		// change.
		if(newGender.intValue() != (oldGender.intValue())) {
			flag = true;
		}
		
		if(flag) {
			// Only shown when the selection differs from the starting gender. Touches outside the
			// dialog do not dismiss it.
			Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("确定要放弃此次编辑")
					.setPositiveButton("确定", new ModifyGenderExitListener(this))
					.setNegativeButton("取消", new ModifyGenderNoopListener(this))
					.create();

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			super.finish();
		}
	}

	
	protected void modifyInfo() {
		// Without a network, the page shows a toast and returns before any loading dialog is
		// opened.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("accountId", AuthConfig.getAccountId(getApplicationContext()));
			object.put("uuid", AuthConfig.getCurrentUuid(getApplicationContext()));
			// Request type 3, the same type ModifyInfoActivity sends for name, email, address and
			// ID number.
			object.put("type", 3);

			if (group.getCheckedRadioButtonId() == R.id.radioButton1) {
				//判断用户是否点击radioMale这个性别按钮
				newGender = 1;
				object.put("userGender", 1);
			} else if(group.getCheckedRadioButtonId() == R.id.radioButton2) {
				newGender = 0;
				object.put("userGender", 0);
			} else {
				// With no button checked, nothing is sent and newGender is left as it was.
				showToast("请选择性别", Toast.LENGTH_SHORT);
				return;
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "UpDataUserinfo " + e.toString());
			showToast("修改性别失败!", Toast.LENGTH_SHORT);
			return;
		}
		// This loading dialog is closed by whichever callback, success or failure, runs afterward.
		createLoadingDialog(this, "", false, false, false);
		UserUpdatePresenter presenter = new UserUpdatePresenter(this);
		presenter.setUpdateCallback(this);
		presenter.uploadUserInfo(this, object);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any handling.
		if (FastClickChecker.isFastClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back:
			// 返回
			returnPage();
			// The back click returns here, so super.onClick never sees it.
			return;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifygender);
		// initView must run first, because initData sets layout params and checked state on views
		// that initView looks up.
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			// The delete key is answered with false and never passed to super.
			return false;
		case KeyEvent.KEYCODE_BACK:
			// The Back key goes to returnPage instead of super, so the page closes only through
			// returnPage's finish or its dialog.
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
		// Uses the start time and date recorded in onResume.
		countPageTime(startTime, TAG, startDate);
	}

	/*
	 * 个人信息上传服务器失败
	 */
	@Override
	public void onRequestUpDataUserFailed(String errorcode) {
		closeLoadDialog();
		// Three server codes each get their own string resource. Any other code, including null or
		// empty, falls through to the generic failure toast.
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
		showToast("修改性别信息失败!", Toast.LENGTH_SHORT);
	}

	/*
	 * 个人信息上传服务成功
	 */
	@Override
	public void onRequestUpDataUserSucess() {

		closeLoadDialog();

		// Stores the uploaded gender for the current account, using newGender as set by
		// modifyInfo.
		DaoManager2
				.getInstance(getApplicationContext())
				.getAdTable()
				.updateUserField(
						AuthConfig.getAccountId(getApplicationContext()),
						"gender", newGender.intValue());

		Intent intent = new Intent();
		intent.putExtra("isModify", true);
		intent.putExtra("info", userinfo);
		setResult(RESULT_OK, intent);
		this.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so each visible period is timed separately.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
}
