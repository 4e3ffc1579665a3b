/*
 * Sends the uuid with a store's org and store ids to a fixed endpoint and reports only whether the
 * server accepted the call. The reply is checked for message.resultCode, and 0000 sends 207 with
 * no data. A different code sends 208 with a Bundle holding the parsed Result, the store's orgId
 * and the account. Every other failure, including timeouts, connection errors and unparsable
 * replies, sends a bare 208, so receivers can tell the cases apart only by whether the message has
 * data.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.model.ShopInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the coupons usable at a store.
 */
public class CouponNotifyRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private final Context context;
    private final Handler handler;
    private String uuid;
    private ShopInfo store;
    /**
     * Not sent to the server; it is only echoed back in the failure Bundle.
     */
    private String account;

    public CouponNotifyRequest(Context context, Handler handler, String uuid, ShopInfo store, String account) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.store = store;
        this.uuid = uuid;
        this.account = account;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            requestBody.put("uuid", uuid);
            // store is dereferenced here, so it must be non-null when the task is created.
            requestBody.put("orgId", store.getOrgId());
            requestBody.put("storeId", store.getStoreId());
        } catch (JSONException e) {
            LogUtil.error("CouponNotifyRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(208);
        }

        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("https://server.example/BSS/coupon/useableCoupon.do");
        task.setHeaderInjector((HeaderInjector)this);
        task.setRequestBody(this.createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings((TaskSettings)this);
        return task;
    }

    @Override
    public void onConnError(int statusCode, String errmsg) {
        handler.sendEmptyMessage(208);    }

    @Override
    public void onReceiveData(byte[] bytes) {
        if ((bytes != null) && (bytes.length > 0)) {
            String contentEntity = convertStreamToString(new ByteArrayInputStream(bytes));
            try {
                JSONObject jsonObject = new JSONObject(contentEntity);
                parseCouponNotify(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("CouponNotifyRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(208);
            }
        } else {
            handler.sendEmptyMessage(208);
        }
    }


    private void parseCouponNotify(JSONObject jsonObject) {
        LogUtil.debug("CouponNotifyRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        // Filled from message so the failure Bundle can carry both resultCode and desc; no
        // responseBody is read.
        Result result = new Result();
        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("resultCode")) {
                    resultCode = message.optString("resultCode");
                    result.setResultCode(message.optString("resultCode"));
                }
                if (message.has("desc")) {
                    result.setDesc(message.optString("desc"));
                }
            }
            // A missing message or resultCode keeps resultCode empty and so takes this branch.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.what = 208;
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", result);
                // orgId is left out of the Bundle when store is null, while account is put in even
                // if it is null.
                if(store!=null){
                	bundle.putString("orgId", store.getOrgId());
                }
                bundle.putString("account", account);
                msg.setData(bundle);
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException ex) {
            LogUtil.error("CouponNotifyRequest", "parseResultJsonObject JSONException: " + ex.toString());
            handler.sendEmptyMessage(208);
            return;
        }
        // Success carries no payload, so the handler learns only the 207 code.
        Message msg = handler.obtainMessage();
        msg.what = 207;
        handler.sendMessage(msg);
    }

    @Override
    public void onTimeOut(int statusCode, String errmsg) {
        // Unlike the other requests, timeouts share the 208 failure code instead of using a
        // separate one.
        handler.sendEmptyMessage(208);
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onError(int statusCode, String errmsg) {
        handler.sendEmptyMessage(208);
    }
}
