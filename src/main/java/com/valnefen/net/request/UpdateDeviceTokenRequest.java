/*
 * Sends the device token passed in, together with the current session uuid and the device id, to a
 * fixed endpoint by POST, and reports the outcome to the caller's Handler. createHttpTask builds
 * the body and the task, and the HTTP layer calls back into onReceiveData or an error hook.
 * parseResponse then checks only the result code. "0000" sends what 174 with no payload, and any
 * other code sends 175 with that code in msg.obj. Every other failure, including connection errors
 * and timeouts, sends an empty 175.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.auth.AuthConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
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

public class UpdateDeviceTokenRequest extends BaseRequest implements
        ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;
    /**
     * Sent as is; a null token makes put drop the deviceToken key from the body.
     */
    private String deviceToken;

    /**
     * @param context     上下文环境
     * @param handler     回调接口
     * @param deviceToken 传入的token
     * @ClassName: UpdateDeviceTokenRequest
     * @Description: 上传token请求
     */
    public UpdateDeviceTokenRequest(Context context, Handler handler,
                                    String deviceToken) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.deviceToken = deviceToken;
    }

    /**
     * 解析服务器返回的消息体
     *
     * @param jsonObject 服务器返回的消息体
     * @Title: parseResponse
     */
    private void parseResponse(JSONObject jsonObject) {
        LogUtil.debug("UpDeviceTokenRequest", "jsonObject = " + jsonObject.toString());
        // A missing message or resultCode leaves this empty, so the reply counts as failure and
        // 175 carries "".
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
                msg.what = 175;
                msg.obj = error_code;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("UpDeviceTokenRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(175);
            return;
        }
        // Only the result code decides the outcome; any responseBody in a successful reply is
        // ignored.
        Message msg = handler.obtainMessage();
        msg.what = 174;
        handler.sendMessage(msg);

    }

    @Override
    public HttpTaskInterface createHttpTask() {
        HttpTaskInterface gemTask = null;
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            // The device id comes from PriceFormatter.getDeviceId, not from the device-info map
            // that UpdateDeviceRequest uses.
            requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
            requestBody.put("deviceToken", deviceToken);
        } catch (JSONException e) {
            LogUtil.error("UpDeviceTokenRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(175);
        }
        gemTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        // The endpoint is fixed here instead of being passed to the constructor as in the
        // url-taking requests.
        gemTask.setUrl("http://bss.service.example/BSS/user/addDeviceToken.do");
        gemTask.setHeaderInjector((HeaderInjector) this);
        gemTask.setRequestBody(createRequestBody(requestBody));
        gemTask.setTimer(timer);
        gemTask.setTimeout(timeout);
        gemTask.setTaskSettings((TaskSettings) this);
        return gemTask;
    }

    @Override
    public void onConnError(int arg0, String arg1) {
        handler.sendEmptyMessage(175);
    }

    @Override
    public void onError(int arg0, String arg1) {
        handler.sendEmptyMessage(175);
    }

    @Override
    public void onReceiveData(byte[] stream) {
        // An absent or zero-length body is reported as 175 without parsing.
        if (stream != null && stream.length > 0) {
            String responseString = convertStreamToString(new ByteArrayInputStream(
                    stream));
            try {

                JSONObject header = new JSONObject(responseString);

                parseResponse(header);
            } catch (JSONException e) {
                LogUtil.error("UpDeviceTokenRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(175);
            }
        } else {
            handler.sendEmptyMessage(175);
        }
    }

    @Override
    public void setTaskHandle(Task task) {

    }

    @Override
    public void onTimeOut(int arg0, String arg1) {
        handler.sendEmptyMessage(175);
    }
}
