/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * and submits it. requestCode sends the code request through AuthService.submitRequest, and
 * verifyCode sends the phone and code through submitAccountAction. handleError, onCodeResult and
 * onUserCheckResult react to the outcomes. A found user name opens ForgotPwdTwoActivity with the
 * phone and code. A 60-second CodeTimer keeps the get-code button disabled while it counts down,
 * and resetCodeButton cancels the timer and re-enables the button.
 */
package com.valnefen.auth.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.user.ProtocolActivity;
import com.valnefen.view.vo.Result;

public class ForgotPwdOneActivity extends AuthBaseActivity {
	private EditText phoneEdit;
	EditText verCodeEdit;

	private Button getCodeButton;// 获取验证码
	String phone;
	private String verCode;
	private CodeTimer codeTimer;
	/**
	 * Starts at 1 and switches between 1 and 2 after every request that gets past the checks,
	 * whatever that request's outcome.
	 */
	private int codeType = 1;
	private LinearLayout protocolLayout;
	private TextView w_txt;
	private Button registerButton;
	
	private void initViews(){
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.forgot_pwd));
		
		mBackView  = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText(getString(R.string.next));
		mRightTxt.setTextColor(Color.parseColor("#ff8000"));
		mRightTxt.setOnClickListener(this);
		
		protocolLayout = (LinearLayout) findViewById(R.id.protocol_lay);
		protocolLayout.setVisibility(View.GONE);
		
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		
		verCodeEdit = (EditText) findViewById(R.id.ver_edit);
		getCodeButton = (Button) findViewById(R.id.button_getcode);
		getCodeButton.setOnClickListener(this);
		
		// A phone passed in the intent takes priority. Otherwise the saved last_account is used,
		// unless it equals "123456789"; an empty saved value leaves the field blank.
		phone = getIntent().getStringExtra("phone");
		if(StringUtils.isEmpty(phone)) {
			String lastAccount =PrefsUtil.getInstance(getApplicationContext()).getString("last_account", "");
			if(!lastAccount.equals("123456789")){
				phone = lastAccount;
			}
		}
		if(!StringUtils.isEmpty(phone)){
			phoneEdit.setText(phone);
			// Puts the cursor after the prefilled number.
			phoneEdit.setSelection(phoneEdit.length());
		}
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setVisibility(View.GONE);
		w_txt = (TextView) findViewById(R.id.login);
		w_txt.setVisibility(View.GONE);
	}
	
	private void requestCode() {
		phone = phoneEdit.getText().toString();
		// The code field is cleared on every tap, even when the phone check then stops the
		// request, so a code from an earlier request is never left in place.
		verCodeEdit.setText("");
		if(checkPhone(phone)) {
			return;
		}
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		createLoadingDialog(ForgotPwdOneActivity.this, "", false, false, false);
		AuthService.submitRequest(getApplicationContext(), phone, "1", codeType, new ForgotPwdCallback(this));
		// The type is flipped right after the request is issued. For example, the first tap sends
		// type 1 and the next sends type 2.
		if(codeType == 1) {
			codeType = 2;
		} else {
			codeType = 1;
		}
	}
	
	final void showSendingDialog(){
		// The countdown starts only when the sending notice is shown, not when the request is
		// issued.
		codeTimer.start();
		Dialog  dialog = new AlertDialog.Builder(ForgotPwdOneActivity.this).setTitle("提示")// 基本属性的设置
		.setMessage("系统正在将验证码发送到您的手机，请等待！")
		.setPositiveButton("确定", new ForgotPwdEmptyDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void verifyCode(){
		phone = phoneEdit.getText().toString();
		verCode = verCodeEdit.getText().toString();
		// Because of ||, checkVerCode runs only when checkPhone returns false; either check
		// returning true ends the method with no request.
		if (checkPhone(phone) || checkVerCode(verCode)) {
			return;
		}
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		this.createLoadingDialog(this, "", false, false, false);
		AuthService.submitAccountAction(getApplicationContext(), phone, verCode, new ForgotPwdErrorCallback(this));
	}
	
	final void resetCodeButton() {
		// Cancelling first stops later onTick calls from disabling the button again after it has
		// been restored.
		codeTimer.cancel();
		getCodeButton.setText(getString(R.string.get_code));
		getCodeButton.setTextColor(Color.parseColor("#ff8000"));
		getCodeButton.setClickable(true);
	}
	
	/**
	 * Codes 2142, 3105 and 2621 reset the button and show their own message, while 2141 shows its
	 * message and leaves the countdown running. Any other code resets the button and shows the
	 * server's msg unless the code is -1 or msg is empty. For example, (-1, "x") shows
	 * forgotr_error and (500, "x") shows "x".
	 */
	public void handleError(int errorCode, String msg) {
		if (errorCode == 2141) {
			showToast(getString(R.string.error_code_2141), Toast.LENGTH_SHORT);
		} else if (errorCode == 2142) {
			codeTimer.cancel();
			resetCodeButton();
			showToast(getString(R.string.error_code_2142), Toast.LENGTH_SHORT);
		} else if (errorCode == 3105) {
			codeTimer.cancel();
			resetCodeButton();
			showToast(getString(R.string.error_code_3105), Toast.LENGTH_SHORT);
		} else if (errorCode == 2621) {
			codeTimer.cancel();
			resetCodeButton();
			showToast("用户不存在", Toast.LENGTH_SHORT);
		} else {
			resetCodeButton();
			if (errorCode != -1 && !StringUtils.isEmpty(msg)) {
				showToast(msg, Toast.LENGTH_SHORT);
			}else {
				showToast(getString(R.string.forgotr_error), Toast.LENGTH_SHORT);
			}
		}
		
	}
	
	public void onCodeResult(Result result) {
		codeTimer.cancel();
		resetCodeButton();
		// A null result counts as an empty code and gets the generic message. Only "2621" shows
		// the server's own description.
		String resultCode = result != null ? result.getResultCode() : "";
		if (resultCode.equals("2621")) {
			showToast(result.getDesc(), Toast.LENGTH_SHORT);
		} else {
			showToast(getString(R.string.get_validate_erroe), Toast.LENGTH_SHORT);
		}
	}
	
	public void onUserCheckResult(AuthResult authResult) {
		resetCodeButton();
		String userName=authResult != null ? authResult.getUserName() : "";
		// An empty or missing user name counts as no such user: the code field is cleared and the
		// screen stays. Otherwise the phone and verCode captured by verifyCode are passed on as
		// phonenum and code.
		if (!StringUtils.isEmpty(userName)) {
			Intent intent = new Intent(ForgotPwdOneActivity.this, ForgotPwdTwoActivity.class);
			intent.putExtra("phonenum", phone);
			intent.putExtra("code", verCode);
			startActivity(intent);
		} else {
			showToast("用户不存在！", Toast.LENGTH_SHORT);
			verCodeEdit.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
	    // Rapid repeat taps are dropped before BaseActivity's own click handling runs.
	    if(FastClickChecker.isFastClick()) {
	    	return;
	    }
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_getcode:// 获取验证码
			requestCode();
			break;
		case R.id.right_txt:// 下一步
			verifyCode();    //验证
			break;
		case R.id.back: //返回
			finish();
			break;
		case R.id.btn_rule:
			Intent intent = new Intent(ForgotPwdOneActivity.this, ProtocolActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_vercode);
		// 60000 ms in total with a tick every 1000 ms. Each tick shows the whole seconds left by
		// integer division, so 42500 ms displays "(42)".
		codeTimer = new CodeTimer(60 * 1000, 1000); // 倒记时60秒
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.countPageTime(startTime, "ForgotPwdOneActivity", startDate);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from touching the button after the activity is destroyed.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * 60秒计时
	 */
	private class CodeTimer extends CountDownTimer {

		public CodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button becomes clickable again with its plain label.
			resetCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setTextColor(0xff969696);
			getCodeButton.setText(getString(R.string.get_code) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
}
