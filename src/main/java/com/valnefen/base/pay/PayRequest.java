/*
 * Posts the order fields and the current uuid as JSON to the pay endpoint through HttpTaskManager.
 * The class serves as its own task creator, header injector, task settings and byte callback.
 * Every outcome ends in callback(): a timeout, a connection error, a general error, or a parsed
 * response. callback() builds a JSON object with resultCode, message and callbackId, plus
 * responseBody when present. It then loads a javascript: URL on the UI thread to hand that object
 * to the page.
 */
package com.valnefen.base.pay;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面发起的支付(H2N_pay)：订单提交到支付接口，支付结果经 callbackId 回给页面。<br>
 * 已支付(tradeStatus=TRADE_SUCCESS)回 resultCode 0，未支付回 1000，网络错误回 1004。
 */
public class PayRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
	private static final String TAG = "PayRequest";

	private Context context;
	private Activity activity;
	private WebView webView;
	private String callbackId;

	public PayRequest(Context context, Activity activity, WebView webView, String callbackId) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.webView = webView;
		this.callbackId = callbackId;
	}

	/**
	 * 支付订单
	 */
	public void pay(String subject, String body, String totalFee, String outTradeNo, String itBPay, String notifyUrl) {
		LogUtil.debug(TAG, "pay out_trade_no=" + outTradeNo + " total_fee=" + totalFee);
		try {
			// If any put fails, the error is only logged and the request is still sent with the
			// fields added so far.
			requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
			requestBody.put("subject", subject);
			requestBody.put("body", body);
			requestBody.put("total_fee", totalFee);
			requestBody.put("out_trade_no", outTradeNo);
			requestBody.put("it_b_pay", itBPay);
			requestBody.put("notify_url", notifyUrl);
		} catch (JSONException e) {
			LogUtil.error(TAG, "pay JSONException:" + e.toString());
		}
		HttpTaskManager.getInstance().execute(this);
	}

	@Override
	public HttpTaskInterface createHttpTask() {
		HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
		task.setUrl("http://bss.shop-portal.example/BSS/pay/payOrder.do");
		// The casts pass this same object for each role, so headers and settings come from this
		// instance.
		task.setHeaderInjector((HeaderInjector) this);
		task.setRequestBody(createRequestBody(requestBody));
		task.setTimer(timer);
		task.setTimeout(timeout);
		task.setTaskSettings((TaskSettings) this);
		return task;
	}

	@Override
	public void setTaskHandle(Task task) {

	}

	@Override
	public void onTimeOut(int taskid, String url) {
		// Timeouts and connection errors both report 1004. The page therefore sees them as one
		// network-failure case, separate from 1000.
		callback("1004", "pay timeout", null);
	}

	@Override
	public void onConnError(int taskid, String url) {
		callback("1004", "not network", null);
	}

	@Override
	public void onError(int taskid, String url) {
		callback("1000", "pay error", null);
	}

	@Override
	public void onReceiveData(byte[] data) {
		String resultCode = "";
		String desc = "";
		JSONObject responseBody = null;
		// An empty body or unparseable JSON leaves resultCode as "". That falls into the failure
		// branch below with "pay failed".
		if (data != null && data.length > 0) {
			try {
				JSONObject jsonObject = new JSONObject(convertStreamToString(new ByteArrayInputStream(data)));
				if (jsonObject.has("message")) {
					JSONObject message = jsonObject.getJSONObject("message");
					resultCode = message.optString("resultCode");
					desc = message.optString("desc");
				}
				responseBody = jsonObject.optJSONObject("responseBody");
			} catch (JSONException e) {
				LogUtil.error(TAG, "onReceiveData JSONException:" + e.toString());
			}
		}
		// Example: resultCode "0000" with tradeStatus TRADE_SUCCESS gives 0. "0000" with any other
		// status gives 1000 and the unfinished-payment message. "0001" with desc "x" gives 1000
		// with "x". Every branch passes responseBody along when it was parsed.
		if (!"0000".equals(resultCode)) {
			callback("1000", StringUtils.isEmpty(desc) ? "pay failed" : desc, responseBody);
		} else if (responseBody != null && "TRADE_SUCCESS".equals(responseBody.optString("tradeStatus"))) {
			callback("0", "success", responseBody);
		} else {
			callback("1000", "支付未完成", responseBody);
		}
	}

	/**
	 * 把支付结果交给页面的回调
	 */
	private void callback(String resultCode, String message, JSONObject responseBody) {
		JSONObject response = new JSONObject();
		try {
			response.put("resultCode", resultCode);
			response.put("message", message);
			response.put("callbackId", callbackId);
			if (responseBody != null) {
				response.put("responseBody", responseBody);
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "pay JSONException:" + e.toString());
		}
		// Both parts go through StringUtils.encodeForJs before they are placed in single-quoted
		// JavaScript literals. The page function is looked up by callbackId and then called with
		// the response string.
		final String call = "javascript:N2H_getAndriodResponseCallback('" + StringUtils.encodeForJs(callbackId)
				+ "')('" + StringUtils.encodeForJs(response.toString()) + "')";
		// WebView calls must run on the UI thread, whichever thread the task callbacks arrive on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(call);
			}
		});
	}
}
