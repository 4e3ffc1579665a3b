/*
 * Collects a card number, merchant name and remark, optionally filling the number from a scan, and
 * submits them as a bind request through CardServiceManager. The scanner is started with request
 * code 9. Its "result" extra, like the same extra on the launching intent, goes into the number
 * field. The back arrow, the back key and onBackPressed all go through confirmExit, which asks
 * before discarding typed text. onResume stamps the start time and date, and onPause reports time
 * spent on the page.
 */
package com.valnefen.card.view.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.card.service.CardServiceManager;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

public class AddCardActivity extends CardBaseActivity {

	/**
	 * Page name reported with the timing in onPause.
	 */
	private static String PAGE_NAME = "AddCardActivity";

	private EditText cardNumInput;

	private EditText nameInput;

	private EditText remarkInput;

	private ImageView scanButton;

	/**
	 * Request code 9 must match the case in onActivityResult, or the scanned number is ignored.
	 */
	private void startScan(int type) {
		Intent intent = new Intent(AddCardActivity.this,
				MipcaActivityCapture.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 9);
	}

	/**
	 * Null data or an empty result leaves the field as it was; otherwise the cursor is moved to
	 * the end of the new text.
	 */
	private void fillCardNumber(Intent data) {
		if (data != null) {
			String result = data.getStringExtra("result");
			if (!StringUtils.isEmpty(result)){
				cardNumInput.setText(result);
				cardNumInput.setSelection(result.length());
			}
		}
	}

	private void initViews() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("添加会员卡");

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		mRightTxt = (TextView) findViewById(R.id.right_txt);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setText("添加");
		mRightTxt.setOnClickListener(new AddCardClickListener(this));


		cardNumInput = (EditText) findViewById(R.id.card_num);
		nameInput = (EditText) findViewById(R.id.edit_name);
		remarkInput = (EditText) findViewById(R.id.edit_remark);

		scanButton = (ImageView) findViewById(R.id.scan_btn);
		scanButton.setOnClickListener(this);
	}

	final void submit() {

		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip,
					Toast.LENGTH_SHORT);
			return;
		} else {

			String cardNum = cardNumInput.getText().toString();
			String cardName = nameInput.getText().toString();
			String comment = remarkInput.getText().toString();

			if (StringUtils.isEmpty(cardNum)) {
				showToast("请输入会员卡号！", Toast.LENGTH_SHORT);
				return;
			}
			// Length bounds are inclusive: 5 characters is rejected, 6 through 32 pass, and 33 is
			// rejected.
			if (cardNum.length() < 6 || cardNum.length() > 32) {
				showToast("请输入正确的会员卡号！", Toast.LENGTH_SHORT);
				return;
			}

			if (StringUtils.isEmpty(cardName)) {
				showToast("请输入会员卡的商户名称！", Toast.LENGTH_SHORT);
				return;
			}

			// The loading dialog is shown only after all checks pass, so a rejected form never
			// shows it.
			this.createLoadingDialog(AddCardActivity.this, "", false, false,
					false);
			
			CardServiceManager.getInstance(getApplicationContext()).requestCardBind(getApplicationContext(),cardNum,cardName,comment,new AddCardResultCallback(AddCardActivity.this));
		}

	}

	private void confirmExit() {
		if (this.hasUnsavedInput()) {
			Dialog dialog = new AlertDialog.Builder(AddCardActivity.this)
					.setTitle("提示")
					.setMessage("离开当前页面，您编辑的资料会丢失，确定离开吗？")
					.setPositiveButton("确定",
							new AddCardDialogOkListener(AddCardActivity.this))
					.setNegativeButton(
							"取消",
							new AddCardDialogCancelListener(
									AddCardActivity.this))

					.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			finish();
		}
	}

	private boolean hasUnsavedInput() {
		return !StringUtils.isEmpty(cardNumInput.getText().toString())
				|| !StringUtils.isEmpty(nameInput.getText().toString())
				|| !StringUtils.isEmpty(remarkInput.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; a scan that returns no data falls through fillCardNumber's
		// null check.
		switch (requestCode) {
		case 9:
			fillCardNumber(data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onClick(View v) {
		// Repeated taps flagged by FastClickChecker are ignored.
		if (FastClickChecker.isFastClick())
			return;
		switch (v.getId()) {
		case R.id.scan_btn:
			startScan(1);
			break;
		case R.id.back:
			confirmExit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);

		initViews();
		// A caller may pass a number in the "result" extra to pre-fill the form, the same way a
		// scan does.
		fillCardNumber(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			confirmExit();
			// super is not called, so the default back handling is skipped and leaving depends on
			// confirmExit.
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime, PAGE_NAME, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

}
