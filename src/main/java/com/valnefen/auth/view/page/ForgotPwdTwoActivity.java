/*
 * Second step of password recovery. It takes the phone number and verification code passed as
 * phonenum and code, collects a new password twice, and sends phone, code and new password through
 * AuthService.updateAccount with a ForgotPwdTwoCallback. updatePassword sends the phone and the
 * new password field through submitAccountAction with a ForgotPwdTwoLoginCallback. showFailure
 * shows the generic recovery error toast.
 */
package com.valnefen.auth.view.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;

public class ForgotPwdTwoActivity extends AuthBaseActivity {

	String phoneNum;
	private EditText newPwdEdit;
	private EditText surePwdEdit;
	private String code;
	
	private Button registerButton;  // 重置密码
	
	private void initViews(){
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.forgot_pwd));
		
		mBackView  = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		// The title-bar confirm text is hidden and register_button is the visible trigger, though
		// both ids lead to resetPassword.
		mRightTxt.setVisibility(View.GONE);
		mRightTxt.setText(getString(R.string.sure));
		mRightTxt.setTextColor(Color.parseColor("#ff8000"));
		mRightTxt.setOnClickListener(this);
		
		newPwdEdit = (EditText) findViewById(R.id.new_pwd);
		surePwdEdit = (EditText) findViewById(R.id.sure_pwd);
		phoneNum = getIntent().getStringExtra("phonenum");
		code = getIntent().getStringExtra("code");
		
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setOnClickListener(this);
	}
	
	private void resetPassword(){
		String newPwd = newPwdEdit.getText().toString();
		String surePwd = surePwdEdit.getText().toString();
		// The checks run in order: phone, new password, confirmation present, match, network. The
		// first failure shows its toast and stops. A missing phonenum extra reaches checkPhone as
		// null.
		if (checkPhone(phoneNum) || checkPwd(newPwd)) {
			return;
		}
		if(StringUtils.isEmpty(surePwd)){
			showToast("请输入确认密码", Toast.LENGTH_SHORT);
			return;
		}
		// The comparison is exact, so "abc123" and "abc123 " count as different.
		if(!newPwd.equals(surePwd)) {
			showToast(getString(R.string.twice_pwd_differ), Toast.LENGTH_SHORT);
			return;
		}
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		// The loading dialog opens only after every local check has passed.
		createLoadingDialog(ForgotPwdTwoActivity.this, "", false, false, false);
		AuthService.updateAccount(getApplicationContext(), phoneNum, code, newPwd, new ForgotPwdTwoCallback(this));
	}
	
	final void updatePassword() {
		String newPwd = newPwdEdit.getText().toString();
		// The field is read again at call time, so any edit made after resetPassword changes what
		// is sent.
		AuthService.submitAccountAction(getApplicationContext(), phoneNum, newPwd, new ForgotPwdTwoLoginCallback(this));
	}
	
	final void showFailure() {
		showToast(getString(R.string.forgotr_error), Toast.LENGTH_SHORT);
	}
	
	
	@Override
	public void onClick(View v) {
	    if(FastClickChecker.isFastClick()) {
            return;
        }
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back: //返回
			finish();
			break;
		case R.id.right_txt://确定
		case R.id.register_button:// 重置密码
			resetPassword();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.countPageTime(startTime, "ForgotPwdTwoActivity", startDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
}
