/*
 * Posts caller-supplied location data to a caller-supplied url and reports the outcome to a
 * Handler. Unlike the other requests here, createHttpTask adds nothing to the body: the JSONObject
 * given to the constructor is sent as is, with no uuid. parseResponse checks only the result code.
 * It sends what 143 for "0000" and 144 with the code for any other value. Empty replies,
 * unparsable JSON, connection errors, other errors and timeouts all send an empty 144.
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
 * @ClassName: UploadLocInfoRequest
 * @Description: 上传用户位置信息
 */
public class UploadLocInfoRequest extends BaseRequest implements ByteCallback,
        TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;
    private String url;

    /**
     * @param context    上下文环境
     * @param handler    回调接口
     * @param url        请求url
     * @param jsonObject 传入的位置信息
     * @Description: 上传地理位置接口
     */
    public UploadLocInfoRequest(Context context, Handler handler, String url,
                                JSONObject jsonObject) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.url = url;
        // The caller's object is assigned directly, so whatever it holds when the task is built is
        // what gets sent.
        this.requestBody = jsonObject;
    }

    /**
     * 解析服务器传回的消息体
     *
     * @param jsonObject 服务器传回的消息体
     * @Title: parseResponse
     */
    private void parseResponse(JSONObject jsonObject) {
        LogUtil.debug("UpLocInfoRequest", "jsonObject = " + jsonObject.toString());
        // Stays empty if message or resultCode is missing, which makes the reply a failure with
        // obj "".
        String error_code = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject tmpObject = jsonObject.getJSONObject("message");
                if (tmpObject.has("resultCode")) {
                    error_code = tmpObject.optString("resultCode");
                }
            }
            if (!error_code.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.what = 144;
                msg.obj = error_code;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("UpLocInfoRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(144);
            return;
        }
        // 143 carries no payload; any responseBody in the reply is ignored.
        Message msg = handler.obtainMessage();
        msg.what = 143;
        handler.sendMessage(msg);

    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // No JSON is built here, so nothing can fail before the task is created and no failure
        // message is sent at this stage.
        HttpTaskInterface gemTask = null;
        gemTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        gemTask.setUrl(url);
        gemTask.setHeaderInjector((HeaderInjector) this);
        gemTask.setRequestBody(createRequestBody(requestBody));
        gemTask.setTimer(timer);
        gemTask.setTimeout(timeout);
        gemTask.setTaskSettings((TaskSettings) this);
        return gemTask;
    }

    @Override
    public void setTaskHandle(Task task) {

    }

    @Override
    public void onConnError(int arg0, String arg1) {
        // Every kind of failure, including connection errors and timeouts, maps to the single code
        // 144.
        handler.sendEmptyMessage(144);
    }

    @Override
    public void onError(int arg0, String arg1) {
        handler.sendEmptyMessage(144);
    }

    @Override
    public void onReceiveData(byte[] stream) {
        // An absent or zero-length body is reported as 144 without parsing.
        if (stream != null && stream.length > 0) {
            String responseString = convertStreamToString(new ByteArrayInputStream(
                    stream));
            try {
                JSONObject header = new JSONObject(responseString);
                parseResponse(header);
            } catch (JSONException e) {
                LogUtil.error("UpLocInfoRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(144);
            }
        } else {
            handler.sendEmptyMessage(144);
        }
    }


    @Override
    public void onTimeOut(int arg0, String arg1) {
        handler.sendEmptyMessage(144);
    }
}
