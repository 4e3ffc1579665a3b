/*
 * Submits a user's feedback text together with the session uuid and account id, then reports the
 * outcome to the caller's Handler. createHttpTask fills the inherited request body and builds a
 * POST to a fixed endpoint. The response arrives in onReceiveData, which parses it and passes it
 * to parseSuggestResponse. Success posts 186 with no payload. A rejected reply posts 187 with a
 * Result holding the server's code and description. Parse errors, empty replies and generic errors
 * post a bare 187, while timeouts and connection errors post 103 and 102.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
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

public class SuggestRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings,
        HeaderInjector {

    private Context context;
    private Handler handler;
    /**
     * Feedback text from the constructor, put into the body unchanged.
     */
    private String opinionContent;

    public SuggestRequest(Context context, Handler handler, String opinionContent) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.opinionContent = opinionContent;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // All three fields must be in requestBody before createRequestBody serialises it
            // below.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("opinionContent", opinionContent);
            requestBody.put("accountId", AuthConfig.getAccountId(context));
        } catch (JSONException e) {
            LogUtil.error("SuggestRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(187);
        }
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://bss.example/BSS/userOpinion/getContent.do");
        httpTask.setHeaderInjector(this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings(this);
        return httpTask;

    }

    @Override
    public void setTaskHandle(Task task) {

    }

    @Override
    public void onReceiveData(byte[] data) {
        if (data != null && data.length > 0) {
            String jsonResult = convertStreamToString(new ByteArrayInputStream(data));
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                parseSuggestResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("SuggestRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(187);
            }
        } else {
            handler.sendEmptyMessage(187);
        }

    }

    /**
     * These two codes are the same ones CardInfoRequest posts for timeouts and connection errors,
     * not codes specific to feedback.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onConnError(int taskId, String message) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int taskId, String message) {
        handler.sendEmptyMessage(187);
    }

    /**
     * Only the message block is read; any responseBody is ignored, so success depends on
     * resultCode alone.
     */
    private void parseSuggestResponse(JSONObject jsonObject) {
        LogUtil.debug("SuggestRequest", "jsonObject = " + jsonObject.toString());
        Result result = new Result();
        String resultCode = "";
        // Both strings default to empty, so a reply without a message block still yields a Result,
        // with resultCode "" and desc "", under 187.
        String desc = "";
        JSONObject messageObj;
        try {
            if (jsonObject.has("message")) {
                messageObj = jsonObject.getJSONObject("message");
                if (messageObj.has("resultCode")) {
                    resultCode = messageObj.optString("resultCode");
                }
                if (messageObj.has("desc")) {
                    desc = messageObj.optString("desc");
                }
            }

            // Testing for failure first lets the success case fall through to the single 186 post
            // after the try block.
            if (!resultCode.equals("0000")) {
                Message message = handler.obtainMessage();
                message.what = 187;
                result.setResultCode(resultCode);
                result.setDesc(desc);
                message.obj = result;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("SuggestRequest", "parseResultJsonObject JSONException: " + e.toString());
            // Unlike the rejected-reply case, no Result is attached here, so obj is null.
            handler.sendEmptyMessage(187);
            return;
        }

        // No obj is attached; the handler learns of success from the code alone.
        Message message = handler.obtainMessage();
        message.what = 186;
        handler.sendMessage(message);
    }
}
