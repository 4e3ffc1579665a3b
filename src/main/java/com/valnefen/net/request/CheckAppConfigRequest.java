/*
 * Asks the server whether the app's category data changed since the last stored update time, and
 * reports the answer to the caller's Handler. createHttpTask reads that time from preferences into
 * the inherited request body and builds a POST to a fixed endpoint, with this object as callback.
 * onReceiveData parses the reply, and parseCheckAppConfigResponse extracts the categoryUpdate
 * flag. Success posts 192 with the flag as an Integer; every failure, including timeouts and
 * connection errors, posts 193.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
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
 * 验证初始化配置接口
 */

public class CheckAppConfigRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;

    public CheckAppConfigRequest(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }


    /**
     * get task to execute 获取任务
     */
    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // checkTime comes from the category_update_time preference, with a fixed default time
            // stamp used while none is stored; this class reads the key but never writes it.
            requestBody.put("checkTime",
                    PrefsUtil.getInstance(context).getString(
                            "category_update_time", "1970-01-01 00:00:00"));
        } catch (JSONException e) {
            LogUtil.error("CheckAppConfigRequest",
                    "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(193);
        }

        // The variable holds the task, not a URL; the endpoint is hard-coded here instead of
        // passed in.
        HttpTaskInterface checkAppConfigUrl = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        checkAppConfigUrl.setUrl("http://bss.example/BSS/appConfig/checkAppConfig.do");
        checkAppConfigUrl.setHeaderInjector(this);
        checkAppConfigUrl.setRequestBody(createRequestBody(requestBody));
        checkAppConfigUrl.setTimer(timer);
        checkAppConfigUrl.setTimeout(timeout);
        checkAppConfigUrl.setTaskSettings(this);
        return checkAppConfigUrl;

    }

    /**
     * 解析回复
     */
    private void parseCheckAppConfigResponse(JSONObject jsonObject) {
        LogUtil.debug("CheckAppConfigRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        // Stays 0 when responseBody or categoryUpdate is missing, and optInt also yields 0 for a
        // non-numeric value, so 0 is the answer for any incomplete success reply.
        int flag = 0;
        try {
            if (jsonObject.has("message")) {
                JSONObject msgObject = jsonObject.getJSONObject("message");
                if (msgObject.has("resultCode")) {
                    resultCode = msgObject.optString("resultCode");
                }
            }
            // Any code other than "0000", including the empty default when message or resultCode
            // is absent, posts 193 with that code string.
            if (resultCode.equals("0000")) {
                if (jsonObject.has("responseBody")) {
                    // Here responseBody must be an object; a scalar there throws and ends in a
                    // bare 193.
                    JSONObject bodyObject = jsonObject.getJSONObject("responseBody");
                    if (bodyObject.has("categoryUpdate")) {
                        flag = bodyObject.optInt("categoryUpdate");
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 193;
                message.obj = resultCode;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("CheckAppConfigRequest",
                    "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(193);
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 192;
        // Autoboxed, so a categoryUpdate of 1 arrives as obj Integer 1.
        message.obj = flag;
        handler.sendMessage(message);
    }

    @Override
    public void setTaskHandle(Task task) {// do nothing,just implement
    }

    @Override
    public void onReceiveData(byte[] data) {
        if (data != null && data.length > 0) {
            // 转换成string再转换成json对象解析
            String jsonResult = convertStreamToString(new ByteArrayInputStream(data));
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                parseCheckAppConfigResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("CheckAppConfigRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(193);
            }
        } else {
            handler.sendEmptyMessage(193);
        }
    }

    /**
     * Unlike CardInfoRequest, this class does not tell timeouts and connection errors apart: all
     * three error callbacks post a bare 193.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        handler.sendEmptyMessage(193);
    }

    @Override
    public void onConnError(int taskId, String message) {
        handler.sendEmptyMessage(193);
    }

    @Override
    public void onError(int taskId, String message) {
        handler.sendEmptyMessage(193);
    }


}
