/*
 * Feedback form. submit checks for text, then for a network connection, shows a loading dialog and
 * sends the text through the presenter with pageHandler. Leaving by the back button, the back key
 * or the title back view goes through returnPage: with text entered it shows a confirmation
 * dialog, and without text it closes at once. showCompleteDialog shows a thank-you toast and
 * closes the page.
 */
package com.valnefen.view.page.user;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.presenter.UserInfoPresenter;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

public class SuggestActivity extends BaseActivity {
    private static final String TAG = "SuggestActivity";
    EditText suggestEditText;
    private Button submitButton;
    /**
     * Set in initView from the suggestion presenter, and used only by submit.
     */
    private UserInfoPresenter operation;
    Dialog dialog;
    private Handler pageHandler = new SuggestMessageHandler(this);

    /**
     * 初始化界面
     */
    private void initView() {
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("意见反馈");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        suggestEditText = (EditText) findViewById(R.id.suggest);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        operation = ServiceProvider.getInstance(getApplicationContext())
                .getSuggestPresenter();
    }

    /**
     * 判断是否有编辑内容
     */
    private boolean isModify() {
        return !StringUtils.isEmpty(suggestEditText.getText().toString());
    }

    private void returnPage() {
        if (isModify()) {
            // The confirmation dialog is built once and reused on later attempts to leave.
            if (dialog == null) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
                TextView contentTextView = (TextView) itemView.findViewById(R.id.tip_contont);
                contentTextView.setText("离开该页面，您编辑的资料会丢失，确定离开吗？");
                Button okButton = (Button) itemView.findViewById(R.id.sure);
                okButton.setText("确定");
                okButton.setTextColor(Color.parseColor("#FF8000"));
                okButton.setOnClickListener(new SuggestDoneListener(this));
                Button cancelButton = (Button) itemView.findViewById(R.id.cancel);
                cancelButton.setTextColor(Color.parseColor("#FF8000"));
                cancelButton.setOnClickListener(new SuggestDismissListener(this));
                dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                // Not cancelable, so the back key cannot close it. Only its two buttons, through
                // their listeners, can.
                dialog.setCancelable(false);
                dialog.setContentView(itemView);
            }
            // Not shown once the activity is finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            finish();
        }
    }

    /**
     * 提示反馈已提交并关闭页面
     */
    final void showCompleteDialog() {
        showToast("您的反馈已提交，非常感谢您的支持！", Toast.LENGTH_SHORT);
        finish();
    }

    /**
     * 提交意见
     */
    private void submit() {
        String content = suggestEditText.getText().toString();
        // Empty text is checked before the network. Empty input with no network shows the
        // no-content toast, not the no-network one.
        if (!StringUtils.isEmpty(content)) {
            if (NetUtil.isNetworkAvailable(getApplicationContext())) {
                // The loading dialog is shown before the request is sent.
                createLoadingDialog(this, "", false, false, false);
                operation.fetchUserInfo(content, pageHandler);
            } else {
                showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
            }
        } else {
            showToast("您还没有输入内容", Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through returnPage here and in onKeyDown, so text in the field always asks for
        // confirmation first.
        returnPage();
    }

    @Override
    public void onClick(View v) {
        if (!FastClickChecker.isFastClick()) {
            switch (v.getId()) {
                case R.id.back:
                    returnPage();
                    break;
                case R.id.submit:
                    submit();
                    break;
                case R.id.complete:
                    // The dialog is dismissed only if returnPage has already built it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the confirmation dialog if it was built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnPage();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since onResume under TAG.
        countPageTime(startTime, TAG, startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

}
