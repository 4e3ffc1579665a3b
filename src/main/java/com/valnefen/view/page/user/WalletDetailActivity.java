/*
 * Shows the detail of a single wallet record passed in the intent extra "info" as a serialized
 * ProductInfo. onCreate sets the layout, binds every view in initView, and only then fills them in
 * initData, which depends on those bindings. The record's quantity selects one of four layouts,
 * each writing ProductInfo getter values into the bound views. onResume and onPause bracket
 * page-time logging keyed by the record's product id.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.model.ProductInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;

public class WalletDetailActivity extends BaseActivity {
	private static final String TAG = "WalletDetailActivity";
	private ProductInfo info;
	private ImageView orgImg;
	private TextView orgName;
	private TextView loadDetail;
	private TextView billName;
	private TextView rmb;
	private TextView billMoney;
	private LinearLayout orderLay;
	private TextView orderNo;
	private LinearLayout orderMoneyLay;
	private TextView orderMoney;
	private TextView timeTag;
	private TextView time;
	private LinearLayout timeLay;
	private LinearLayout detailLay;
	private TextView goodsName;
	private TextView num;
	private TextView amount;
	private LinearLayout draw_lay;
	private TextView payAccount;
	private LinearLayout apply_time_lay;
	private TextView apply_time;
	
	private void initData() {
		// A missing extra leaves every view in its initView state, with the detail and apply-time
		// rows hidden.
		info = (ProductInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			orgImg.setVisibility(View.VISIBLE);
			// The org and sub-org names are joined by a hyphen, so A and B give A-B; withdrawals
			// in case 4 overwrite this text.
			orgName.setText(info.getOrgName() + "-" + info.getSubOrgName());
			// Quantity picks the record kind; a value outside 1 to 4 sets nothing beyond the org
			// icon and name.
			switch (info.getQuantity()) {
			case 1:
				mTitTextView.setText("账单详情");
				billName.setText("差额退款");
				rmb.setText("+¥");
				billMoney.setText(info.getBrand());
				orderNo.setText(info.getPrice());
				orderMoney.setText(info.getDescription());
				timeTag.setText("退款时间：");
				time.setText(info.getShopName());
				// Only this case shows the goods row, with the count prefixed by X (a type of 3
				// shows X3) and the amount repeated from getBrand.
				num.setText("X" + info.getType());// 商品数量
				amount.setText(info.getBrand());
				detailLay.setVisibility(View.VISIBLE);
				draw_lay.setVisibility(View.GONE);
				break;
			case 2:
				mTitTextView.setText("抵扣详情");
				billName.setText("下单抵扣");
				rmb.setText("-¥");
				billMoney.setText(info.getBrand());
				orderNo.setText(info.getPrice());
				orderMoney.setText(info.getDescription());
				timeTag.setText("抵扣时间：");
				time.setText(info.getShopName());
				detailLay.setVisibility(View.GONE);
				draw_lay.setVisibility(View.GONE);
				break;
			case 3:
				mTitTextView.setText("账单详情");
				billName.setText("订单取消退回");
				rmb.setText("+¥");
				billMoney.setText(info.getBrand());
				orderNo.setText(info.getPrice());
				orderMoney.setText(info.getDescription());
				timeTag.setText("退款时间：");
				time.setText(info.getShopName());
				detailLay.setVisibility(View.GONE);
				draw_lay.setVisibility(View.GONE);
				break;
			case 4:
				mTitTextView.setText("提现详情");
				orgImg.setVisibility(View.GONE);
				// Stock values 1, 2 and 3 choose the Alipay, WeChat and UnionPay labels, each
				// followed by four spaces and getOrigin. Any other stock uses the Alipay label.
				if (info.getStock() == 1) {
					orgName.setText("余额转支付宝");
					payAccount.setText("支付宝    " + info.getOrigin());
				}else if (info.getStock() == 2) {
					orgName.setText("余额转微信");
					payAccount.setText("微信    " + info.getOrigin());
				}else if (info.getStock() == 3) {
					orgName.setText("余额转银联");
					payAccount.setText("银联    " + info.getOrigin());
				}else {
					orgName.setText("余额转支付宝");
					payAccount.setText("支付宝    " + info.getOrigin());
				}
				
				int status = info.getStatus();
				billName.setTextColor(Color.parseColor("#FF6D00"));
				// Status 1 hides both the time and payout rows, 2 shows both, and 3 shows only the
				// payout row. Any other status keeps billName's layout text, now drawn in orange.
				if (status == 1) {
					billName.setText("提现中");
					timeLay.setVisibility(View.GONE);
					draw_lay.setVisibility(View.GONE);
				} else if (info.getStatus() == 2) {
					billName.setText("提现成功");
					timeLay.setVisibility(View.VISIBLE);
					draw_lay.setVisibility(View.VISIBLE);
				} else if (info.getStatus() == 3) {
					billName.setText("提现失败");
					timeLay.setVisibility(View.GONE);
					draw_lay.setVisibility(View.VISIBLE);
				}
				rmb.setText("-¥");
				billMoney.setText(info.getBrand());
				orderLay.setVisibility(View.GONE);// 请求流水号
				orderMoneyLay.setVisibility(View.GONE);// 账户余额
				detailLay.setVisibility(View.GONE);
				timeTag.setText("退款时间：");
				time.setText(info.getShopName());
				// Only withdrawals show the apply-time row, filled from getShopId, and they hide
				// the order-detail link.
				apply_time_lay.setVisibility(View.VISIBLE);
				apply_time.setText(info.getShopId());
				loadDetail.setVisibility(View.GONE);
				break;			
			}
		}
	}
	
	/**
	 * Must run before initData. It binds every view and registers this activity as the click
	 * listener for back and the detail link, which onClick dispatches.
	 */
	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setTextColor(Color.parseColor("#000000"));
		mBackView = ((ImageView) findViewById(R.id.back));
		mBackView.setOnClickListener(this);
		mBackView.setVisibility(View.VISIBLE);
		orgImg = (ImageView) findViewById(R.id.org_icon);
		orgName = (TextView) findViewById(R.id.orgname);
		loadDetail = (TextView) findViewById(R.id.load_detail);
		loadDetail.setOnClickListener(this);
		billName = (TextView) findViewById(R.id.bill_name);
		rmb = (TextView) findViewById(R.id.rmb);
		rmb.setVisibility(View.VISIBLE);
		billMoney = (TextView) findViewById(R.id.bill_money);

		orderLay = (LinearLayout) findViewById(R.id.orderNo_lay);
		orderNo = (TextView) findViewById(R.id.orderNo);
		orderMoneyLay = (LinearLayout) findViewById(R.id.ordermoney_lay);
		orderMoney = (TextView) findViewById(R.id.ordermoney);
		timeLay = (LinearLayout) findViewById(R.id.time_lay);
		timeTag = (TextView) findViewById(R.id.time_tag);
		time = (TextView) findViewById(R.id.time);
		detailLay = (LinearLayout) findViewById(R.id.detail_lay);
		detailLay.setVisibility(View.GONE);
		goodsName = (TextView) findViewById(R.id.goodsName);
		num = (TextView) findViewById(R.id.num);
		amount = (TextView) findViewById(R.id.amount);
		
		draw_lay = (LinearLayout) findViewById(R.id.draw_lay);
		payAccount = (TextView) findViewById(R.id.payAccount);
		apply_time_lay = (LinearLayout) findViewById(R.id.apply_time_lay);
		apply_time = (TextView) findViewById(R.id.apply_time);
		apply_time_lay.setVisibility(View.GONE);
	}

	/**
	 * Closes any loading dialog before finishing, so the dialog is not left attached to a
	 * finishing activity.
	 */
	private void returnPage() {
		closeLoadDialog();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_detail:// 详情
			Intent intent = new Intent(this, WebEngineActivity.class);
			// The detail link opens the web page with getPrice appended as the orderId query
			// parameter, the same value shown as the order number.
			intent.putExtra("url", "http://h5.shopapp.example/h5/html/orderDetail.html?orderId=" + info.getPrice());
			intent.putExtra("title", "订单详情");
			startActivity(intent);
			break;
		case R.id.back:
			returnPage();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_detail);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key takes the same path as the on-screen back button; other keys fall
		// through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page time is reported with transId set to the record's product id, or an empty string
		// when no record was passed.
		countPageTime(startTime, "WalletDetailActivity", startDate, "transId=" + (info != null ? info.getProductId() : ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stamps the start of each visible period, which onPause measures.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
}
