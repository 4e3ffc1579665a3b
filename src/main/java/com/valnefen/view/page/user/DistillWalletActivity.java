/*
 * Lets the user request a withdrawal of an entered amount, limited by the wallet balance passed in
 * the "totalWallet" extra. initView wires the amount field, the clear control and the submit
 * button, and sets their first state from the field's text. initData then reads the balance and
 * shows it. On submit the amount is parsed and checked against the balance. It is then sent
 * through ConsumeHandler.requestDetail under a loading dialog, with the reply going to handler.
 * onNetWorkError and returnPage both close that dialog.
 */
package com.valnefen.view.page.user;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

@TargetApi(11)
public class DistillWalletActivity extends BaseActivity
{
	private static final String TAG = "DistillWalletActivity";
	/**
	 * Text that submit parses and sends; first taken from the field in initView.
	 */
	String amount;
	private EditText amountEditText;
	private Handler handler = new DistillWalletHandler(this);
	LinearLayout clearLayout;
	private com.valnefen.b.c.operation.ConsumeHandler operation;
	TextView nowWalletView;
    Button submitButton;
	/**
	 * initView runs before initData, so the balance label first shows this default.
	 */
	String totalWallet = "0";

	private void initData()
	{
		operation = ServiceProvider.getInstance(getApplicationContext()).getConsumeHandler();
		totalWallet = getIntent().getStringExtra("totalWallet");
		// An empty balance falls back to "0" so submit always has a value to compare against.
		if (StringUtils.isEmpty(totalWallet)){
			totalWallet = "0";
		}
		nowWalletView.setText("现有金额¥" + totalWallet);
	}

	private void initView()
	{
		mTitTextView = (TextView)findViewById(R.id.title);
		mTitTextView.setText("申请提现");
		mTitTextView.setTextColor(Color.parseColor("#000000"));
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mBackView.setVisibility(View.VISIBLE);
		amountEditText = (EditText)findViewById(R.id.amount);
		amountEditText.addTextChangedListener(new DistillAmountWatcher(this));
		nowWalletView = (TextView)findViewById(R.id.now_amount);
		nowWalletView.setText("现有金额¥" + totalWallet);
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		clearLayout = (LinearLayout)findViewById(R.id.clear_lay);
		clearLayout.setOnClickListener(this);

        amount = amountEditText.getEditableText().toString();
        // An empty field greys out and disables submit and hides the clear control; any text
        // enables submit and shows the clear control.
        if (StringUtils.isEmpty(amount)){
            submitButton.setBackgroundResource(R.drawable.btn_gray_corner);
            submitButton.setEnabled(false);
            clearLayout.setVisibility(View.GONE);
        }else {
            submitButton.setBackgroundResource(R.drawable.btn_blue_corner);
            submitButton.setEnabled(true);
            clearLayout.setVisibility(View.VISIBLE);
        }


	}

	private void returnPage()
	{
		// Closes any loading dialog a submit opened before the page ends.
		closeLoadDialog();
		finish();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.clear_lay:
			amountEditText.setText("");	
				break;

	        case R.id.back:
				returnPage();
				// Return, not break, so the back button skips super.onClick, unlike the other
				// branches.
				return;

			case R.id.submit:
				double collect_amount = 0;
				try
				{
					// An amount that does not parse stops here and sends no request.
					collect_amount = Double.parseDouble(amount);
				}catch (Exception exception)
				{
					showToast("金额格式错误", 0);
					return;
				}
				// For example, with a balance of "100.50", an amount of 120 is refused here and
				// nothing is sent; an amount equal to the balance passes.
				if (collect_amount > Double.parseDouble(totalWallet) )
				{
					showToast("金额超限", 0);
					return;
				}
				if (NetUtil.isNetworkAvailable(getApplicationContext())){
					// The dialog goes up before the request and is closed by onNetWorkError or
					// returnPage.
					createLoadingDialog(this, "", false, false, false);
					// Sends the raw text, not the parsed double.
					operation.requestDetail(handler, amount);
				} else
				{
					showToast(R.string.contact_network_no_net_tip,0);
				}
				break;
		}
		super.onClick(view);
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.activity_get_money);
		initView();
		initData();
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyevent)
	{
		switch (keyCode)
		{
			default:
				return super.onKeyDown(keyCode, keyevent);
			// 4 is KEYCODE_BACK; returning false after returnPage keeps the base class from
			// handling Back again, while every other key goes to super.
			case 4:
				returnPage();
		}
		return false;
	}

	public void onNetWorkError()
	{
		// Only dismisses the loading dialog, with no message to the user.
		closeLoadDialog();
	}

	protected void onPause()
	{
		super.onPause();
		countPageTime(startTime,"DistillWalletActivity",startDate);
	}

	protected void onResume()
	{
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
}
