/*
 * Checks whether the current user was registered in advance, stores the answer in preferences
 * under isPreReg and reports it to the caller's Handler. createHttpTask sends the inherited
 * request body unchanged to a fixed POST endpoint. Every response and error callback writes
 * isPreReg before posting its message. On success it writes the parsed value and posts 213. On a
 * parse, server, timeout, connection or other error it writes 0 and posts 214, so a failed check
 * resets the stored flag.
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
 * 验证是否是预先注册用户
 */

public class CheckPreRegisterRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;

    public CheckPreRegisterRequest(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }


    @Override
    public HttpTaskInterface createHttpTask() {
        // Adds no fields of its own; the body sent is whatever requestBody already holds from
        // BaseRequest.
        HttpTaskInterface checkPreRegisterUrl = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        checkPreRegisterUrl.setUrl("http://bss.example/BSS/userAccount/checkSystemRegister.do");
        checkPreRegisterUrl.setHeaderInjector(this);
        checkPreRegisterUrl.setRequestBody(createRequestBody(requestBody));
        checkPreRegisterUrl.setTimer(timer);
        checkPreRegisterUrl.setTimeout(timeout);
        checkPreRegisterUrl.setTaskSettings(this);
        return checkPreRegisterUrl;

    }

    /**
     * 解析回复
     */
    private void parseCheckPreRegisterResponse(JSONObject jsonObject) {
        LogUtil.debug("CheckPreRegisterRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        // The default 0 covers a success reply that has no responseBody.
        int isPreReg = 0;
        try {
            if (jsonObject.has("message")) {
                JSONObject msgObject = jsonObject.getJSONObject("message");
                if (msgObject.has("resultCode")) {
                    resultCode = msgObject.optString("resultCode");
                }
            }
            if (resultCode.equals("0000")) {
                if (jsonObject.has("responseBody")) {
                    // responseBody is a plain number here, not an object: optInt turns 1 or "1"
                    // into 1 and falls back to 0 for anything non-numeric.
                    isPreReg = jsonObject.optInt("responseBody", 0);
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 214;
                message.obj = resultCode;
                // The flag is reset before posting, so the handler and any later preference reader
                // see 0 for a rejected check.
                saveIsPreReg(0);
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("CheckPreRegisterRequest",
                    "parseResultJsonObject JSONException: " + e.toString());
            saveIsPreReg(0);
            handler.sendEmptyMessage(214);
            return;
        }
        // Written before the message is queued, so the stored flag is already updated when the
        // handler gets 213.
        saveIsPreReg(isPreReg);
        Message message = handler.obtainMessage();
        message.what = 213;
        // Autoboxed Integer, matching the value just saved.
        message.obj = isPreReg;
        handler.sendMessage(message);
    }

    /**
     * The only place that writes the isPreReg preference; every completion callback of this
     * request reaches it.
     */
    private void saveIsPreReg(int isPreReg) {
        PrefsUtil.getInstance(context).putInt("isPreReg", isPreReg);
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
                parseCheckPreRegisterResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("CheckPreRegisterRequest",
                        "onReceiveData is JSONException" + e.toString());
                saveIsPreReg(0);
                handler.sendEmptyMessage(214);
            }
        } else {
            saveIsPreReg(0);
            handler.sendEmptyMessage(214);
        }
    }

    /**
     * Every failure callback follows the same two steps: reset the flag to 0, then post 214 with
     * no payload.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        saveIsPreReg(0);
        handler.sendEmptyMessage(214);
    }

    @Override
    public void onConnError(int taskId, String message) {
        saveIsPreReg(0);
        handler.sendEmptyMessage(214);
    }

    @Override
    public void onError(int taskId, String message) {
        saveIsPreReg(0);
        handler.sendEmptyMessage(214);
    }

}
