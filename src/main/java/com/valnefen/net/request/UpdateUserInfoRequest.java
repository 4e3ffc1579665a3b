/*
 * Sends a caller-built set of user profile fields to a fixed endpoint and reports whether the
 * server accepted them. The constructor takes the caller's JSONObject as the request body.
 * createHttpTask adds the session uuid only if the caller left it out, then builds a POST task
 * that calls back into this object. parseResponse looks only at the result code: "0000" sends what
 * 123, and any other code sends 124 with the code in msg.obj. Parse and HTTP errors send an empty
 * 124, except connection errors (102) and timeouts (103).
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
import com.valnefen.auth.AuthConfig;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UpdateUserInfoRequest
 * @Description: 上传用户信息给服务器
 */
public class UpdateUserInfoRequest extends BaseRequest implements
        ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;

    /**
     * 构造函数
     *
     * @param context    上下文环境
     * @param handler    回调接口
     * @param jsonObject 请求的消息体
     */
    public UpdateUserInfoRequest(Context context, Handler handler,
                                 JSONObject jsonObject) {
        super(context);
        this.context = context;
        this.handler = handler;
        // The caller's object itself becomes the body, so the uuid that createHttpTask may add
        // also appears in that object.
        this.requestBody = jsonObject;
    }

    /**
     * 解析服务器返回的json数据
     *
     * @param jsonObject 服务器返回的json数据
     * @Title: parseResponse
     */
    private void parseResponse(JSONObject jsonObject) {
        // Logs the full response at debug level before checking it.
        LogUtil.debug("UpDataUserinfoRequest", "jsonObject = " + jsonObject.toString());
        // Stays empty if message or resultCode is missing, so such a reply fails with 124 and obj
        // "".
        String ret_code = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject tmpObject = jsonObject.getJSONObject("message");
                if (tmpObject.has("resultCode")) {
                    ret_code = tmpObject.optString("resultCode");
                }
            }
            if (!ret_code.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.what = 124;
                msg.obj = ret_code;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("UpDataUserinfoRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(124);
            return;
        }
        // Success carries no payload; the server's responseBody, if any, is not read.
        Message msg = handler.obtainMessage();
        msg.what = 123;
        handler.sendMessage(msg);

    }

    @Override
    public HttpTaskInterface createHttpTask() {
        HttpTaskInterface gemTask = null;
        try {
            // A uuid the caller already set wins over the session uuid. For example, a body
            // holding {"uuid":"x"} is sent with "x" unchanged.
            if (!requestBody.has("uuid")) {
                requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            }
        } catch (JSONException e) {
            LogUtil.error("UpDataUserinfoRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(124);
        }
        gemTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        gemTask.setUrl("http://uap.service.example/UAP/user/updateUserInfo.do");
        gemTask.setHeaderInjector((HeaderInjector) this);
        gemTask.setRequestBody(createRequestBody(requestBody));
        gemTask.setTimer(timer);
        gemTask.setTimeout(timeout);
        gemTask.setTaskSettings((TaskSettings) this);
        return gemTask;
    }

    @Override
    public void onConnError(int arg0, String arg1) {
        // Connection errors use 102, the same code GetUserInfoRequest uses, rather than this
        // request's 124.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int arg0, String arg1) {
        handler.sendEmptyMessage(124);
    }

    @Override
    public void onReceiveData(byte[] stream) {
        // An absent or zero-length body is reported as 124 without parsing.
        if (stream != null && stream.length > 0) {
            String responseString = convertStreamToString(new ByteArrayInputStream(
                    stream));
            try {
                JSONObject header = new JSONObject(responseString);
                parseResponse(header);
            } catch (JSONException e) {
                LogUtil.error("UpDataUserinfoRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(124);
            }
        } else {
            handler.sendEmptyMessage(124);
        }
    }


    @Override
    public void onTimeOut(int arg0, String arg1) {
        // Timeouts report 103, separate from the 124 failure code.
        handler.sendEmptyMessage(103);
    }

    @Override
    public void setTaskHandle(Task task) {

    }
}
