/*
 * Contact page whose email and phone entries share a click listener object. showDialog builds a
 * fresh confirmation dialog showing a phone number with cancel and call buttons, each handled by a
 * separate listener class. The last dialog built is dismissed in onDestroy, and the time on the
 * page is reported in onPause.
 */
package com.valnefen.view.page.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.page.BaseActivity;

public class RelationUsActivity extends BaseActivity {
    private static final String TAG = "RelationUsActivity";
    Dialog dialog;
    private TextView sendemail, sendPhone;

    View.OnClickListener mClickListener = new RelationUsClickListener(this);

    /**
     * 点击拨打电话的弹窗
     */
    final void showDialog() {
        // A new dialog is built on each call and replaces the previous one in the field.
        dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage("021-55501234")
                .setNegativeButton("取消", new RelationUsDismissListener(this))
                .setPositiveButton("呼叫", new RelationUsDialListener(this)).create();
        dialog.setOnKeyListener(new RelationUsKeyListener(this));
        // Touches outside do not close it. Key presses go to the separate key listener.
        dialog.setCanceledOnTouchOutside(false);
        // Shown only while the activity is not finishing.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationus);
        sendemail = (TextView) findViewById(R.id.eamil);
        sendemail.setOnClickListener(mClickListener);
        sendPhone = (TextView) findViewById(R.id.phone);
        sendPhone.setOnClickListener(mClickListener);
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("联系我们");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last dialog built is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        countPageTime(startTime, TAG, startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

}
