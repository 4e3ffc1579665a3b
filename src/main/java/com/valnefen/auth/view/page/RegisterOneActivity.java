/*
 * First registration step. The user enters a phone number, requests a verification code, then
 * submits the phone and code for checking. Requesting a code shows a loading dialog and calls
 * AuthService.submitRequest with a RegisterCodeCallback. That callback either starts a 60-second
 * countdown that locks the code button, or resets the button and reports the failure. Submitting
 * calls AuthService.verifyCode. onCodeSuccess opens RegisterTwoActivity with the phone and code
 * unless the result already carries a user name. The agreement checkbox enables or disables the
 * submit controls through RegisterRuleCheckListener, which reads the package-private mRightTxt and
 * registerButton.
 */
package com.valnefen.auth.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.user.ProtocolActivity;
import com.valnefen.view.vo.Result;

public class RegisterOneActivity extends AuthBaseActivity{

    private EditText phoneEdit;
    EditText verEdit;
    private Button getCodeButton;
    private CheckBox ruleCheckBox;
    private TextView ruleText;
    /**
     * Phone last read by sendCode or register; onCodeSuccess forwards this value.
     */
    String phone;
    /**
     * Set only in register, so onCodeSuccess forwards the code from the latest submission.
     */
    private String verCode;
    private CodeCountDownTimer codeTimer;
    Button registerButton;
    private TextView loginText;

    /**
     * Alternates 1, 2, 1, ... once per code request actually sent, and each request carries the
     * value it had before the flip.
     */
    private int codeSendState=1;//获取验证码的状态

    private ImageView addCardTip;
    private AppUrlConfig.MainMenuItem cardType;

    private void initViews(){
        mTitTextView = (TextView) this.findViewById(R.id.title);
        mTitTextView.setText(getString(R.string.register1));
        mBackView = (ImageView) this.findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        mRightTxt = (TextView) this.findViewById(R.id.right_txt);
        // Hidden on this page, yet RegisterRuleCheckListener still changes its colour and enabled
        // state.
        mRightTxt.setVisibility(View.GONE);
        mRightTxt.setText(getString(R.string.next));
        mRightTxt.setTextColor(Color.parseColor("#ff8000"));
        mRightTxt.setOnClickListener(this);

        phoneEdit = (EditText)findViewById(R.id.phone_edit);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        verEdit = (EditText)findViewById(R.id.ver_edit);

        getCodeButton = (Button)findViewById(R.id.button_getcode);
        getCodeButton.setOnClickListener(this);
        loginText = (TextView) findViewById(R.id.login);//已有账号？立即登录
        loginText.setOnClickListener(this);
        //已看过并同意《用户协议》
        ruleCheckBox = (CheckBox)findViewById(R.id.btn_surerule);
        // Checked before the listener is attached below, so no change event fires now and the
        // buttons keep the state the layout gives them.
        ruleCheckBox.setChecked(true);
        registerButton = (Button)findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
        ruleCheckBox.setOnCheckedChangeListener(new RegisterRuleCheckListener(this));

        ruleText = (TextView)findViewById(R.id.btn_rule);
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ruleText.setOnClickListener(this);

        // A non-empty "phone" extra prefills the field, e.g. when the page is opened with a number
        // already known.
        phone = getIntent().getStringExtra("phone");
        if(!StringUtils.isEmpty(phone)){
            phoneEdit.setText(phone);
        }

        //加卡提示
        addCardTip = (ImageView) findViewById(R.id.add_card_tip);
        // Only INDEX shows the add-card tip; a missing extra gives null and hides it.
        cardType = (AppUrlConfig.MainMenuItem) getIntent().getSerializableExtra("type");
        //如果是首页
        if (cardType != null && cardType == AppUrlConfig.MainMenuItem.INDEX){
            addCardTip.setVisibility(View.VISIBLE);
        }else {
            addCardTip.setVisibility(View.GONE);
        }

    }

    /**
     * 发送验证
     */
    private void sendCode(){

        phone = phoneEdit.getText().toString();

        // The code field is cleared before validation, so even a rejected phone number wipes any
        // code already typed.
        verEdit.setText("");
        // true from checkPhone means the number was rejected, which ends the attempt.
        if(checkPhone(phone)){
            return;
        }

        /** 2、发送验证请求 */
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            //显示加载框
            createLoadingDialog(this, "", false, false, false);
            //创建回调
            AuthService.submitRequest(getApplicationContext(), phone, "2",codeSendState,new RegisterCodeCallback(this));
            //在1和2之间切换
            if(codeSendState==1){
                // The flip happens only after a request is sent. For example, the first send
                // carries 1 and leaves 2 for the next, while an offline attempt leaves the state
                // unchanged.
                codeSendState=2;
            }else {
                codeSendState=1;
            }
        } else {
            // Offline, nothing is sent and the countdown does not start.
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 开始倒计时并显示提示对话框
     */
    final void showSendingDialog() {
        // The countdown starts before the notice opens, so the code button locks at once; this is
        // the only place codeTimer is started.
        codeTimer.start();
        //显示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterOneActivity.this);
        Dialog dialog = builder.setTitle("提示").setMessage("系统正在将验证码发送到您的手机，请等待！")
                .setPositiveButton("确定", new RegisterDialogListener(this))
                .create();
        // Outside taps do not close the notice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 提交注册
     */
    private void register(){
        phone = phoneEdit.getText().toString();
        verCode = verEdit.getText().toString();
        // Both fields are re-read; || stops at the first failing check, so a rejected phone number
        // skips the code check.
        if(checkPhone(phone)||checkVerCode(verCode)){
            return;
        }
        /** 2、注册请求 */
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            //显示加载框
            createLoadingDialog(RegisterOneActivity.this,"", false, false, false);
            //创建回调
            AuthService.verifyCode(getApplicationContext(), phone, verCode, new RegisterOneCallback(this));
        } else {
            // Offline, only a toast is shown and no loading dialog opens.
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 验证码倒计时类
     */
    private class CodeCountDownTimer extends CountDownTimer {

        /**
         * Created once in onCreate with 60000 ms in total and 1000 ms ticks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reapplied on every tick; the label shows whole seconds left, e.g.
            // 42500 ms gives "(42)".
            getCodeButton.setClickable(false);
            getCodeButton.setTextColor(0xff969696);
            getCodeButton.setText(getString(R.string.get_code) + "("+ millisUntilFinished / 1000+")");
        }
    }

    /**
     * 恢复验证码按钮状态
     */
    final void resetCodeButton() {
        //取消倒计时
        codeTimer.cancel();
        // The cancel above stops any running countdown, so a later tick cannot lock the button
        // again; the label, orange colour and clickability are then restored.
        getCodeButton.setText(getString(R.string.get_code));
        getCodeButton.setTextColor(Color.parseColor("#ff8000"));
        getCodeButton.setClickable(true);
    }

    /**
     * 发送验证码
     *
     * @param errorCode
     * @param errorDesc
     */
    public void onCodeError(int errorCode, String errorDesc){
        // Code 2141 only shows a toast and leaves the countdown running; 2142 and 3105 stop it and
        // restore the button.
        if (errorCode == 2141) {
            showToast(getString(R.string.error_code_2141),Toast.LENGTH_SHORT);
        } else if(errorCode == 2142) {
            codeTimer.cancel();
            resetCodeButton();
            showToast(getString(R.string.error_code_2142),Toast.LENGTH_SHORT);
        } else if(errorCode == 3105){
            codeTimer.cancel();
            resetCodeButton();
            showToast(getString(R.string.error_code_3105),Toast.LENGTH_SHORT);
        } else {
            resetCodeButton();
            // The server's text is shown only when the code is not -1 and the text is non-empty;
            // otherwise the generic registration error text is used.
            if(errorCode != -1 && !StringUtils.isEmpty(errorDesc)){
                showToast(errorDesc,Toast.LENGTH_SHORT);
            }else{
                showToast(getString(R.string.register_error),Toast.LENGTH_SHORT);
            }
        }
    }

    public void onCodeResultError(Result result){
        codeTimer.cancel();
        resetCodeButton();
        // A null result becomes an empty code, which falls to the generic toast; only "2623" shows
        // the server's own description.
        String resultCode = result!=null ? result.getResultCode() : "";
        if (resultCode.equals("2623")) {
            showToast(result.getDesc(), Toast.LENGTH_SHORT);
        }  else {
            showToast(getString(R.string.get_validate_erroe), Toast.LENGTH_SHORT);
        }
    }

    public void onCodeSuccess(AuthResult result){
        resetCodeButton();
        // A non-empty user name stops the flow with the 3105 message and clears the code field; an
        // empty name or a null result opens step two.
        String userName = result!=null?result.getUserName(): "";
        if (!StringUtils.isEmpty(userName)) {
            showToast(getString(R.string.error_code_3105),Toast.LENGTH_SHORT);
            verEdit.setText("");
        } else {
            Intent secondInt = new Intent(RegisterOneActivity.this,RegisterTwoActivity.class);
            // These extra keys must match what RegisterTwoActivity reads in initViews.
            secondInt.putExtra("phonenum", phone);
            secondInt.putExtra("code", verCode);
            startActivity(secondInt);
        }
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap returns before super.onClick, so nothing below runs.
        if(FastClickChecker.isFastClick()){
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login:{
                // cardType is passed back to the login page, and this page then finishes instead
                // of staying under it.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("type", cardType);
                startActivity(intent);
                finish();
            };break;
            case R.id.register_button:
                //下一步
                register();
                break;
            case R.id.btn_rule:{
                //查看用户协议
                Intent ruleIntent = new Intent(RegisterOneActivity.this,ProtocolActivity.class);
                ruleIntent.putExtra("type",0);
                startActivity(ruleIntent);
            }break;
            case R.id.button_getcode:
                //发送验证
                sendCode();
                break;
            //下一步
            case R.id.right_txt: {
                // The title "next" text submits the same way as the register button.
                register();
            }break;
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
        setContentView(R.layout.activity_phone_vercode);
        // Created before initViews and before any click can happen, since showSendingDialog and
        // resetCodeButton use it without a null check.
        codeTimer = new CodeCountDownTimer(60*1000,1000);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since the last onResume under this page name.
        countPageTime(startTime,"RegisterOneActivity",startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so each visible span is counted separately.
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

    @Override
    protected void onDestroy() {
        //取消倒计时
        if (codeTimer != null) {
            // Stops pending ticks so they no longer touch the button once the page is destroyed.
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
