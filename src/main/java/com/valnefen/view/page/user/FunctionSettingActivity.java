/*
 * Builds a settings page with two on/off switches, a cache-clearing entry, and logout and
 * change-password entries. intview reads each switch from PrefsUtil under a key made of the
 * account id plus "_is_activity" or "_is_coupon", so each account keeps its own values. It then
 * picks the open or closed background to match. Every entry shares one
 * FunctionSettingClickListener. logoutButtonPre shows a yes/no confirmation whose buttons go to
 * the logout and cancel listeners.
 */
package com.valnefen.view.page.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.BaseActivity;

public class FunctionSettingActivity extends BaseActivity {
    private static final String TAG = "FunctionSettingActivity";
    Button mbtnactivity;
    Button mbtncoupon;
    private Button mbtnback;
    private TextView exitView;
    /**
     * Built at field initialisation with this page, then attached to back, both switches, clean
     * cache, exit and change password.
     */
    private View.OnClickListener mClickListener = new FunctionSettingClickListener(
            this);

    private void intview() {
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("功能设置");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(mClickListener);
        mbtnactivity = (Button) findViewById(R.id.button_activity);
        mbtnactivity.setOnClickListener(mClickListener);
        mbtncoupon = (Button) findViewById(R.id.button_coupon);
        mbtncoupon.setOnClickListener(mClickListener);

        // For account id "42" the key is "42_is_activity"; a missing key reads false, so a new
        // account starts with both switches closed.
        boolean is_activity = PrefsUtil.getInstance(getApplicationContext())
                .getBoolean(
                        AuthConfig.getAccountId(getApplicationContext()) + "_"
                                + "is_activity", false);
        boolean is_coupon = PrefsUtil.getInstance(getApplicationContext())
                .getBoolean(
                        AuthConfig.getAccountId(getApplicationContext()) + "_"
                                + "is_coupon", false);

        // Backgrounds reflect the stored values only at the moment the page is built.
        if (is_activity) {
            mbtnactivity.setBackgroundResource(R.drawable.function_settingopen);
        } else {
            mbtnactivity.setBackgroundResource(R.drawable.function_settingclose);
        }
        if (is_coupon) {
            mbtncoupon.setBackgroundResource(R.drawable.function_settingopen);
        } else {
            mbtncoupon.setBackgroundResource(R.drawable.function_settingclose);
        }

        findViewById(R.id.clean_cache).setOnClickListener(mClickListener);
        exitView = (TextView) findViewById(R.id.exit);
        exitView.setOnClickListener(mClickListener);
        // When restoreAccountUuid returns false, the exit entry is hidden (8 is View.GONE).
        if (!AuthService.restoreAccountUuid(getApplicationContext()))
        {
            exitView.setVisibility(8);
        } else
        {
            exitView.setVisibility(View.VISIBLE);
        }
        // 修改密码 shows with the exit entry, only when signed in
        View changePwdView = findViewById(R.id.change_pwd);
        changePwdView.setOnClickListener(mClickListener);
        // Must run after the exit branch above, because it copies whatever visibility that branch
        // set.
        changePwdView.setVisibility(exitView.getVisibility());
    }

    final void logoutButtonPre()
    {
        android.app.Dialog dialog = (new android.app.AlertDialog.Builder(
                this)).setTitle("提示").setMessage("是否确定退出？")
                .setPositiveButton("是", new FunctionSettingLogoutListener(this))
                .setNegativeButton("否", new FunctionSettingCancelListener(this)).create();
        // A tap outside the dialog does not dismiss it, so the choice is made through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_functionsetting);
        intview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which records the start time this call measures from.
        countPageTime(startTime, "FunctionSettingActivity", startDate);
    }

    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }
}
