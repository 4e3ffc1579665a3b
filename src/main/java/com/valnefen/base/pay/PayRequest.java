package com.valnefen.base.pay;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面发起的支付(H2N_pay)，结果经 callbackId 回给页面。<br>
 * 本构建不含支付渠道(计费不重建)，订单一律按未支付回复。
 */
public class PayRequest {
	private static final String TAG = "PayRequest";

	private Activity activity;
	private WebView webView;
	private String callbackId;

	public PayRequest(Context context, Activity activity, WebView webView, String callbackId) {
		this.activity = activity;
		this.webView = webView;
		this.callbackId = callbackId;
	}

	/**
	 * 支付订单
	 */
	public void pay(String subject, String body, String totalFee, String outTradeNo, String itBPay, String notifyUrl) {
		LogUtil.debug(TAG, "pay out_trade_no=" + outTradeNo + " total_fee=" + totalFee);
		JSONObject response = new JSONObject();
		try {
			response.put("resultCode", "1000");
			response.put("message", "支付未完成");
			response.put("callbackId", callbackId);
		} catch (JSONException e) {
			LogUtil.error(TAG, "pay JSONException:" + e.toString());
		}
		final String call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.encodeForJs(callbackId)
				+ "')('" + StringUtils.encodeForJs(response.toString()) + "')";
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(call);
			}
		});
	}
}
