/*
 * Posts app usage statistics, built entirely by the caller, to a caller-supplied URL and reports
 * only whether the server accepted them. The constructor replaces the inherited requestBody with
 * the caller's JSONObject, so createHttpTask serialises exactly that object. The reply goes
 * through onReceiveData to parseUpAppUseResponse, which looks only at message.resultCode. "0000"
 * posts 148 with no payload, any other code posts 149 with the code string, and parse failures,
 * empty replies and all three error callbacks post a bare 149.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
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
 * 提交应用统计
 */

public class UpAppUseRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    /**
     * Endpoint and body both come from the caller; this class adds nothing to either.
     */
    private String url;
    private Handler handler;

    public UpAppUseRequest(Context context, Handler handler, String url, JSONObject requestBody) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.url = url;
        // Replaces any body the base constructor created; the field holds the caller's own object,
        // so later changes the caller makes to it before the task is created are sent too.
        this.requestBody = requestBody;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        HttpTaskInterface checkAppUseUrl = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        checkAppUseUrl.setUrl(url);
        checkAppUseUrl.setHeaderInjector(this);
        // The caller's object goes through the same createRequestBody step as the other requests'
        // bodies.
        checkAppUseUrl.setRequestBody(createRequestBody(requestBody));
        checkAppUseUrl.setTimer(timer);
        checkAppUseUrl.setTimeout(timeout);
        checkAppUseUrl.setTaskSettings(this);
        return checkAppUseUrl;

    }

    /**
     * 解析回复
     */
    private void parseUpAppUseResponse(JSONObject jsonObject) {
        LogUtil.debug("UpAppUseRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject msgObject = jsonObject.getJSONObject("message");
                if (msgObject.has("resultCode")) {
                    resultCode = msgObject.optString("resultCode");
                }
            }
            // A missing message or resultCode leaves resultCode empty, which counts as failure.
            if (!resultCode.equals("0000")) {
                Message message = handler.obtainMessage();
                message.what = 149;
                message.obj = resultCode;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("UpAppUseRequest",
                    "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(149);
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 148;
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
                parseUpAppUseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("UpAppUseRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(149);
            }
        } else {
            handler.sendEmptyMessage(149);
        }
    }

    /**
     * Timeouts and connection errors are not told apart from other failures.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        handler.sendEmptyMessage(149);
    }

    @Override
    public void onConnError(int taskId, String message) {
        handler.sendEmptyMessage(149);
    }

    @Override
    public void onError(int taskId, String message) {
        handler.sendEmptyMessage(149);
    }


}
