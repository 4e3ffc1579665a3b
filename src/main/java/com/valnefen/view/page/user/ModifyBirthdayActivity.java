/*
 * Edits the user's birthday. onCreate calls initView and then initData, which reads the original
 * birthday from the UserInfo extra and shows it. modifyInfo builds a JSON update (accountId, uuid,
 * type 3, birthday) and sends it through UserUpdatePresenter with this activity as callback. On
 * success, the new birthday is written to local storage and RESULT_OK is returned with isModify;
 * failures map three known codes to messages. returnPage compares the shown text with the original
 * to decide whether to confirm before leaving.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.b.presenter.UserUpdatePresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.UserInfo;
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

public class ModifyBirthdayActivity extends BaseActivity implements UserUpdateCallback {
    private static String TAG = "ModifyBirthdayActivity";
    LinearLayout clearLay;
    TextView birthdayView;
	private LinearLayout birthdayLay;
    /**
     * Read from birthdayView in modifyInfo just before the request; onRequestUpDataUserSucess
     * stores this value, so it must be captured before the request is sent.
     */
    private String newBirthday = "";
	/**
	 * Original birthday, left as "" when there is no extra, so any non-empty text then counts as
	 * an edit.
	 */
	private String birthday = "";
	private UserInfo userinfo;

	private void initData() {
		Intent intent = getIntent();
		userinfo = (UserInfo) intent.getSerializableExtra("info");
		if (userinfo != null) {
			birthday = userinfo.getBirthday();
		}

		// Gives nameLay a 50dp height and a 20dp top margin; nameLay must already have been found
		// by initView.
		layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(getApplicationContext(), 50.0F));
        layoutParams.topMargin = DensityUtil.dpToPx(getApplicationContext(), 20.0F);
        nameLay.setLayoutParams(layoutParams);

		if (!StringUtils.isEmpty(birthday)) {
			birthdayView.setText(birthday);
		}
	}

	LinearLayout.LayoutParams layoutParams;
	private RelativeLayout nameLay;
	/**
	 * birthdayView is tapped to pick a date; its text watcher and the clear button handle the rest
	 * of the editing.
	 */
	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("生日");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("保存");
		
		nameLay = (RelativeLayout) findViewById(R.id.name_lay);
		
		birthdayView = (TextView) findViewById(R.id.birthday);

		mRightTxt.setOnClickListener(new ModifyBirthdaySaveListener(this));
		birthdayLay = (LinearLayout) findViewById(R.id.birthday_lay);
		birthdayView.setOnClickListener(new BirthdayPickClickListener(this));

		clearLay = (LinearLayout) findViewById(R.id.clear_lay);
        clearLay.setVisibility(View.GONE);
        clearLay.setOnClickListener(this);
        birthdayView.addTextChangedListener(new ModifyBirthdayTextWatcher(this));
	}
	
	/**
	 * Pending requests are cancelled first. An edit means the shown text differs from the original
	 * birthday.
	 */
	private void returnPage() {
		HttpTaskManager.getInstance().cancelRequests();
		boolean isModify = false;
		newBirthday = birthdayView.getText().toString();
		if (!newBirthday.equals(birthday)) {
			isModify = true;
		}

		if (isModify) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("确定要放弃此次编辑")
                    .setPositiveButton("确定", new ModifyBirthdayFinishListener(this))
                    .setNegativeButton("取消", new ModifyBirthdayDismissListener(this)).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
		} else {
			finish();
		}

	}

	protected void modifyInfo() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.contact_network_no_net_tip,
                    Toast.LENGTH_SHORT);
            return;
        }

        // If building the JSON fails, a toast is shown and no request or loading dialog is
        // started.
        JSONObject params = new JSONObject();
        try {
            params.put("accountId",
                    AuthConfig.getAccountId(getApplicationContext()));
            params.put("uuid",
                    AuthConfig.getCurrentUuid(getApplicationContext()));
            params.put("type", 3);
            newBirthday = birthdayView.getText().toString();
            params.put("birthday", newBirthday);
        } catch (JSONException e) {
            LogUtil.error(TAG, "UpDataUserinfo " + e.toString());
            showToast("修改生日失败!", Toast.LENGTH_SHORT);
            return;
        }
        // Both callbacks close this loading dialog before doing anything else.
        createLoadingDialog(ModifyBirthdayActivity.this, "", false, false, false);
        UserUpdatePresenter presenter = new UserUpdatePresenter(ModifyBirthdayActivity.this);
        presenter.setUpdateCallback(ModifyBirthdayActivity.this);
        presenter.uploadUserInfo(ModifyBirthdayActivity.this, params);
    }

	@Override
	public void onClick(View view) {
		// Fast clicks are ignored. Clear empties the text only when it has content; any other id
		// goes to super.onClick.
		if (!FastClickChecker.isFastClick()) {

			switch (view.getId()) {
			case R.id.back:
				returnPage();
				break;

			case R.id.clear_lay:
				if (birthdayView.getText().toString().length() > 0) {
					birthdayView.setText("");
				}
				break;
			default:
				super.onClick(view);
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifybirthday);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DEL and BACK skip the superclass handling and return false; BACK routes through
		// returnPage.
		boolean onKeyDown = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:

			break;

		case KeyEvent.KEYCODE_BACK:
			returnPage();
			break;

		default:
			onKeyDown = super.onKeyDown(keyCode, event);
			break;
		}

		return onKeyDown;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which sets startTime and startDate, so the page time covers one
		// visible stretch.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	/**
	 * Codes 2142, 2141 and 2143 show their own string resources; an empty or unrecognised code
	 * shows the generic failure text.
	 */
	@Override
    public void onRequestUpDataUserFailed(String errCode) {
        closeLoadDialog();
		if(!StringUtils.isEmpty(errCode)){
			if(errCode.equals("2142")){
				String msg = getString(R.string.error_code_2142);
				showToast(msg, Toast.LENGTH_SHORT);
				return;
			}else if(errCode.equals("2141")){
				String msg = getString(R.string.error_code_2141);
				showToast(msg, Toast.LENGTH_SHORT);
				return;
			}else if(errCode.equals("2143")){
				String msg = getString(R.string.error_code_2143);
				showToast(msg, Toast.LENGTH_SHORT);
				return;
			}
		}
		
		String msg = "修改生日信息失败!";
        showToast(msg, Toast.LENGTH_SHORT);

    }

    @Override
    public void onRequestUpDataUserSucess() {
        closeLoadDialog();
        DaoManager2.getInstance(
                getApplicationContext())
                .getAdTable().updateUserField(AuthConfig.getAccountId(getApplicationContext()), "birthday", newBirthday);
        Intent intent = new Intent();
        intent.putExtra("isModify", true);
        intent.putExtra("info", userinfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
