/*
 * Second registration step. It takes the phone and code handed over by RegisterOneActivity, asks
 * for a password, and registers the account through AuthService.registerAccount with a
 * RegisterTwoResultCallback. onRegisterError reports failures. onRegisterSuccess logs the new
 * account in at once through AuthService.loginNormal with RegisterTwoLoginCallback. Page time is
 * measured between onResume and onPause.
 */
package com.valnefen.auth.view.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.Result;

public class RegisterTwoActivity extends AuthBaseActivity{

    private EditText passwordEdit;
    private String code;
    String phone;

    private void initViews(){
        mTitTextView = (TextView) this.findViewById(R.id.title);
        mTitTextView.setText(getString(R.string.register1));
        mBackView = (ImageView) this.findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mRightTxt = (TextView) this.findViewById(R.id.right_txt);
        // On this page the title text is visible and is the only submit control.
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setText("提交");
        mRightTxt.setTextColor(Color.parseColor("#ff8000"));
        mRightTxt.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.passwordEditText);

        // The keys match the extras set in RegisterOneActivity.onCodeSuccess; a start without them
        // leaves both fields null.
        phone = getIntent().getStringExtra("phonenum");
        code = getIntent().getStringExtra("code");
    }

    /**
     * 注册
     */
    private void submitRegister(){
        String password = passwordEdit.getText().toString();
        // The phone number is checked again here; true from either check stops the submission.
        if(checkPhone(phone)||checkPwd(password)){
            return;
        }

        if (NetUtil.isNetworkAvailable(getApplicationContext())) {

            /** 2、注册请求 */
            //显示加载框
            createLoadingDialog(RegisterTwoActivity.this,"", false, false, false);
            // Starts the registration timing before the request is sent.
            AnalyticsUtils.recordStartTime("注册");
            AuthService.registerAccount(getApplicationContext(), phone, code,
                    password, new RegisterTwoResultCallback(this));
        } else {
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 注册失败
     * @param result
     */
    final void onRegisterError(Result result) {
        String resultCode = result!=null ? result.getResultCode() : "";
        // A null result gives an empty code. "3105" closes this page after its toast and returns
        // to step one, while other failures keep the page open for another try.
        if (resultCode.equals("3105")) {
            showToast(getString(R.string.error_code_3105),Toast.LENGTH_SHORT);
            finish();
        }  else if (result!=null && !StringUtils.isEmpty(result.getDesc())) {
            showToast(result.getDesc(),Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.register_error),Toast.LENGTH_SHORT);
        }
    }

    /**
     * 注册成功自动调用登录
     *
     */
    final void onRegisterSuccess() {
        showToast("恭喜你注册成功.", Toast.LENGTH_SHORT);
        // The password is read from the field again, so it must still hold the value that was just
        // registered.
        String password = passwordEdit.getText().toString();
        AuthService.loginNormal(getApplicationContext(), phone, password, new RegisterTwoLoginCallback(this));
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap returns before super.onClick, so nothing below runs.
        if(FastClickChecker.isFastClick()){
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_txt://提交
                submitRegister();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since the last onResume under this page name.
        countPageTime(startTime,"RegisterTwoActivity",startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so each visible span is counted separately.
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }
}
