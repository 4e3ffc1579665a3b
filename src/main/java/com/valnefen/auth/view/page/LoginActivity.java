/*
 * Login screen. It decides which account to prefill, validates the phone number and password, then
 * sends the login with the password hashed by Md5Util and a LoginCallback that reports back
 * through onLoginSuccess or onLoginError. Error code 2612 opens a reusable forgot-password dialog,
 * whose button listeners read the package-private usernameEdit and forgotPwdDialog fields. Leaving
 * by the title back button or the back key goes through cancelLogin, which fails the pending
 * AuthService.callback before finishing. onResume and onPause bracket each visible span for
 * page-time statistics.
 */
package com.valnefen.auth.view.page;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.AuthOperation;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.Md5Util;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PageIdMap;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.log.OperateLog;

public class LoginActivity extends AuthBaseActivity {
    /**
     * usernameEdit, username, loginBg and forgotPwdDialog are package-private because the separate
     * listener and callback classes read them directly.
     */
    EditText usernameEdit;
    EditText passwordEdit;
    /**
     * Holds the account to prefill until submitLogin overwrites it with the typed text;
     * LoginCallback masks this value, not the field.
     */
    String username;
    private String password;
    LinearLayout loginBg;
    private long startTime;
    private String startDate;
    private TextView registerText;
    Dialog forgotPwdDialog;
    private ImageView addCardTip;
    /**
     * Entry menu item from the "type" extra, possibly null, and forwarded unchanged to
     * registration.
     */
    private AppUrlConfig.MainMenuItem cardType;

    private void initViews() {
        mTitTextView = (TextView) this.findViewById(R.id.title);
        mTitTextView.setText(getString(R.string.login));
        mBackView = (ImageView) this.findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.usernameEditText);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.register);
        registerText.setOnClickListener(this);

        loginBg = (LinearLayout) findViewById(R.id.line_loginbg);
        loginBg.setOnClickListener(new LoginBgClickListener(this));

        //填充传入或上次登录的账号
        if(!StringUtils.isEmpty(username)){
            // Filled only when onCreate resolved a non-empty account, so an empty result leaves
            // the field as the layout has it.
            usernameEdit.setText(username);
            // Puts the caret after the prefilled text, e.g. after "abc" it sits at index 3.
            usernameEdit.setSelection(usernameEdit.length());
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
     * 取消登录
     */
    private void cancelLogin() {
        // AuthService.callback is a shared static hook; it receives error 0 so the code that
        // started the login learns it was abandoned, and it is skipped when null.
        if(AuthService.callback!=null){
            AuthService.callback.onError(0, "取消登录！");
        }
        finish();
    }

    private void goForgotPwd() {
        Intent intent = new Intent(LoginActivity.this,
                ForgotPwdOneActivity.class);
        intent.putExtra("phone", usernameEdit.getText().toString());
        startActivity(intent);
    }

    /**
     * 登录
     */
    private void submitLogin() {

        // Both fields are re-read on every attempt, so username now holds the typed text rather
        // than the prefilled value.
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        // checkPhone returning true means the input was rejected, so the attempt stops here.
        if(checkPhone(username)){
            return;
        }

        if(StringUtils.isEmpty(password)){
            showToast("请输入密码", Toast.LENGTH_SHORT);
            return;
        }

        // Without a network only a toast appears; no loading dialog or request is started.
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            //显示加载框
            createLoadingDialog(LoginActivity.this, "", false, false, false);
            // Starts the timing that LoginCallback later closes with sendTiming under the same
            // label.
            AnalyticsUtils.recordStartTime("登录");
            // The password is hashed with Md5Util before it is handed to AuthOperation.
            AuthOperation.getInstance(this)
                    .login(username, Md5Util.md5(password), AccountType.NORMAL, new LoginCallback(this));
        }else {
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }

    private void showForgotPwdDialog() {
        // Built only on first need and then reused on later 2612 errors, so its listeners are
        // attached once.
        if (forgotPwdDialog == null) {
            View forgotPwdView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
            ((TextView) forgotPwdView.findViewById(R.id.tip_contont)).setText("您可能丢失了密码，建议进入找回密码页面。");
            Button sureButton = (Button) forgotPwdView.findViewById(R.id.sure);
            sureButton.setText("确定");
            sureButton.setTextColor(Color.parseColor("#FF8000"));
            sureButton.setOnClickListener(new ForgotPwdDialogListener(this));
            Button cancelButton = (Button) forgotPwdView.findViewById(R.id.cancel);
            cancelButton.setTextColor(Color.parseColor("#FF8000"));
            cancelButton.setOnClickListener(new LoginDialogCancelListener(this));

            forgotPwdDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            // Not cancelable, so the back key cannot close it and only its two buttons dismiss it.
            forgotPwdDialog.setCancelable(false);
            forgotPwdDialog.setContentView(forgotPwdView);
        }
        // Skips showing when the activity is finishing, so no dialog is opened for a page that is
        // going away.
        if(!this.isFinishing()){
            forgotPwdDialog.show();
        }
    }

    /**
     * 登陆错误
     */
    public void onLoginError(String errorCode){
        // The loading dialog is closed for every code; any unmatched code falls through to the
        // generic failure toast.
        closeLoadDialog();
        if (errorCode.equals("1101")) {
            showToast("系统内部错误，请稍后再试！", Toast.LENGTH_SHORT);
        } else if (errorCode.equals("2611")) {
            showToast("用户名或密码错误！", Toast.LENGTH_SHORT);
        } else if (errorCode.equals("2612")) {
            showForgotPwdDialog();

        } else {
            showToast("登录失败！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 登录成功打点
     */
    public void onLoginSuccess(AuthResult result){
        // The operate log runs before checkAuthResult hands the result on.
        OperateLog.recordOperate(AuthConfig.getAccountId(getApplicationContext()),
                PriceFormatter.getClientInfo(getApplicationContext()),
                getString(R.string.opt_login),
                DateUtils.currentDateTime(),
                PageIdMap.getPageId("LoginActivity"),
                "userId="+AuthConfig.getAccountId(getApplicationContext()));

        //统计事件
        AnalyticsUtils.sendEvent(getApplicationContext(), "A-01_登录", "OP-05", "登录");
        // checkAuthResult receives the result only after both the operate log and the analytics
        // event are sent.
        checkAuthResult(result);
    }

    @Override
    public void onClick(View v) {
        // A fast repeated tap returns before super.onClick, so neither the base handling nor any
        // case below runs.
        if(FastClickChecker.isFastClick()){
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                cancelLogin();
                break;
            case R.id.register:
                //注册
                Intent intent = new Intent(LoginActivity.this, RegisterOneActivity.class);
                //当前页面是从首页进入的(即从添加卡进入的)，带过去
                intent.putExtra("type", cardType);
                // cardType may be null here and is passed on as it is.
                startActivity(intent);
                break;
            case R.id.forgot_pwd:
                //找回密码
                goForgotPwd();
                break;
            case R.id.login_button:
                //点击登录按钮
                submitLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Resize keeps the fields visible above the keyboard, and the hidden state stops the
        // keyboard opening on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // An explicit "username" extra, such as the one ForgotPwdTwoLoginCallback sends, takes
        // priority over the saved account.
        username = getIntent().getStringExtra("username");

        if (StringUtils.isEmpty(username)) {
            PrefsUtil prefs = PrefsUtil.getInstance(this);
            String lastUsername = prefs.getString("last_account", "");
            // The saved last account is used unless it equals this one excluded literal; when
            // nothing is saved the default "" is used.
            if(!lastUsername.equals("123456789")){
                username = lastUsername;
            }
        }

        // Runs last because initViews copies the resolved username into the field.
        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // The back key takes the same cancel path as the title back button, so
            // AuthService.callback is notified either way.
            case KeyEvent.KEYCODE_BACK:
                cancelLogin();
                handled = false;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since the last onResume under this page name.
        countPageTime(startTime,"LoginActivity",startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so each visible span is counted separately.
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

}
