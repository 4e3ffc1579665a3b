/*
 * Lets a signed-in user change the password. submitChange checks the network and the two fields,
 * then builds a JSON body with the account id and uuid from AuthConfig plus MD5 hashes of the old
 * and new passwords. It shows a loading dialog and sends the body through a new
 * UserUpdatePresenter, with this activity registered as the callback. The reply arrives in
 * onRequestUpDataUserFailed or onRequestUpDataUserSucess, and each closes the loading dialog
 * first. onResume and onPause bracket the time passed to countPageTime.
 */
package com.valnefen.auth.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.b.presenter.UserUpdatePresenter;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.Md5Util;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePwdActivity extends AuthBaseActivity implements UserUpdateCallback{

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	
	private void initViews(){
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("修改密码");
		
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		oldPwdEdit = (EditText) findViewById(R.id.edit_oldpassword);
		newPwdEdit = (EditText)findViewById(R.id.edit_newpassword);
		
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("确认");
		mRightTxt.setTextColor(Color.parseColor("#ff8000"));
		mRightTxt.setOnClickListener(new ChangePwdClickListener(this));
		
		LinearLayout linear_cpwdbg = (LinearLayout) findViewById(R.id.linear_cpwdbg);
		linear_cpwdbg.setOnClickListener(new HideInputClickListener(this));
	}
	
	/**
	 * 提交要修改的密码
	 */
	final void submitChange() {
		// The network is checked before the fields, so with no connection only the network toast
		// appears, even if both fields are empty.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		// Only the first failing check shows a toast. The old password is only required to be
		// non-empty; passwordFormat is applied only to the new one.
		if (StringUtils.isEmpty(oldPwd)) {
			showToast("请输入旧密码", Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(newPwd)) {
			showToast("请输入新密码", Toast.LENGTH_SHORT);
		} else if (!passwordFormat(newPwd)) {
			showToast("密码不得使用字母和数字以外其他字符，且长度在6~24位之间.", Toast.LENGTH_SHORT);
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", 1);
				jsonObject.put("accountId", AuthConfig.getAccountId(this));
				jsonObject.put("uuid", AuthConfig.getCurrentUuid(this));
				// Both passwords go into the body as Md5Util hashes, not as the typed text.
				jsonObject.put("userOldPwd", Md5Util.md5(oldPwd));
				jsonObject.put("userPwd", Md5Util.md5(newPwd));
			} catch (JSONException e) {
				// If the body cannot be built, no loading dialog is shown and no request is sent.
				LogUtil.error("ChangePwdActivity", "modifypassword " + e.toString());
				showToast("修改密码信息失败", Toast.LENGTH_SHORT);
				return;
			}
			// The dialog stays open until one of the two presenter callbacks closes it.
			this.createLoadingDialog(ChangePwdActivity.this, "", false, false, false);
			UserUpdatePresenter presenter = new UserUpdatePresenter(getApplicationContext());
			presenter.setUpdateCallback(this);
			presenter.uploadUserInfo(getApplicationContext(), jsonObject);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initViews();
	}
	
	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.countPageTime(startTime, "ChangePwdActivity", startDate);
	}

	/**
	 * 修改密码失败
	 */
	@Override
	public void onRequestUpDataUserFailed(String errorCode) {
		this.closeLoadDialog();
		// Only code "2143" gets the wrong-old-password toast. Every other code gets the generic
		// failure message.
		if(errorCode.equals("2143")){
			showToast("原密码错误！",Toast.LENGTH_SHORT);
		}else{
			showToast("修改密码失败！",Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 修改密码成功
	 */
	@Override
	public void onRequestUpDataUserSucess() {
		this.closeLoadDialog();
		Dialog  dialog = new AlertDialog.Builder(ChangePwdActivity.this).setTitle("提示")// 基本属性的设置
		.setMessage("密码修改成功，请牢记！")
		.setPositiveButton("确定", new FinishDialogListener(this)).create();
		// Touching outside does not dismiss the dialog, so the user has to press the button
		// handled by FinishDialogListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both values are reset on each resume, so the values passed to countPageTime in onPause
		// cover only the time since the last resume.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

}
