/*
 * Registers the device's hardware and OS details with the server and keeps the account credentials
 * the server returns. createHttpTask fills the inherited request body from a device-info map and
 * the current time, then builds a POST task that calls back into this object. After onReceiveData
 * parses the reply, parseResponse checks for result code "0000". On that code it stores any
 * returned account and password in preferences and sends what 146. Every failure sends 147: a
 * non-"0000" code, bad JSON, an empty body, a connection error, any other error, or a timeout.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.PassCardApplication;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceRequest extends BaseRequest implements
        ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

    private Context context;
    private Handler handler;
    private String mUrl;
    /**
     * @param context
     * @param handler
     * @param url
     * @Description: 上传设备信息请求
     */
    public UpdateDeviceRequest(Context context, Handler handler, String url) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.mUrl = url;
    }

    /**
     * @param jsonObject 服务器回应
     * @Title: parseResponse
     * @Description: 解析上传设备信息请求
     */
    private void parseResponse(JSONObject jsonObject) {
        // Stays empty when message or resultCode is missing, which counts as failure and is
        // reported as 147 with obj "".
        String error_code = "";
        // the response body carries the account password, so only the message part is logged
        LogUtil.debug("UpDeviceRequest", "jsonObject = " + jsonObject.optJSONObject("message"));
        try {
            if (jsonObject.has("message")) {
                JSONObject tmpObject = jsonObject.getJSONObject("message");
                if (tmpObject.has("resultCode")) {
                    error_code = tmpObject.optString("resultCode");
                }
            }
            // A non-success code goes back in msg.obj, and nothing is written to preferences.
            if (!error_code.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.what = 147;
                msg.obj = error_code;
                handler.sendMessage(msg);
                return;
            } else {
                if (jsonObject.has("responseBody")) {
                    JSONObject responseBodyobj = jsonObject.getJSONObject("responseBody");
                    // Preferences are opened through the application instance, not the context
                    // passed in. Each key is written only if the reply contains it, so a reply
                    // without it leaves the earlier stored value in place.
                    if (responseBodyobj.has("account"))
                        PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("accout",
                                responseBodyobj.optString("account"));
                    if (responseBodyobj.has("password"))
                        PrefsUtil.getInstance(PassCardApplication.getInstance()).putString("password",
                                responseBodyobj.optString("password"));

                }

            }
        } catch (JSONException e) {
            LogUtil.error("UpDeviceRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(147);
            return;
        }
        // 146 carries no payload; the returned account data is kept only in preferences.
        Message msg = handler.obtainMessage();
        msg.what = 146;
        handler.sendMessage(msg);
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        HttpTaskInterface gemTask = null;
        try {
            // getDeviceInfo returns a map keyed by "IMEI", "MODEL", "OS" and "mac". A missing key
            // gives null, and JSONObject.put with a null value removes that key, so the field is
            // simply left out of the body.
            Map<String, String> map = PriceFormatter.getDeviceInfo(context);
            // The same IMEI value is sent twice, as deviceId and as imeiCode.
            requestBody.put("deviceId", map.get("IMEI"));
            requestBody.put("imeiCode", map.get("IMEI"));
            requestBody.put("phoneModel", map.get("MODEL"));
            requestBody.put("systemType", "Android");
            requestBody.put("systemVersion", map.get("OS"));
            requestBody.put("macAddress", map.get("mac"));
            // Stamped with the current date and time each time the task is built.
            requestBody.put("installTime", DateUtils.currentDateTime());
        } catch (JSONException e) {
            LogUtil.error("UpDeviceRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(147);
        }

        gemTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        gemTask.setUrl(mUrl);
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
        // Unlike GetUserInfoRequest, connection errors and timeouts here share the general failure
        // code 147.
        handler.sendEmptyMessage(147);
    }

    @Override
    public void onError(int arg0, String arg1) {
        handler.sendEmptyMessage(147);
    }

    @Override
    public void onReceiveData(byte[] stream) {
        // An absent or zero-length body is reported as 147 without parsing.
        if (stream != null && stream.length > 0) {
            String responseString = convertStreamToString(new ByteArrayInputStream(
                    stream));
            try {
                JSONObject header = new JSONObject(responseString);
                parseResponse(header);
            } catch (JSONException e) {
                LogUtil.error("UpDeviceRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(147);
            }
        } else {
            handler.sendEmptyMessage(147);
        }
    }

    @Override
    public void onTimeOut(int arg0, String arg1) {
        handler.sendEmptyMessage(147);
    }
}
