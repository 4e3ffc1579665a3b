/*
 * Reports the install channel, install type and a snapshot of device details to a fixed endpoint,
 * then tells the caller's Handler whether the server accepted them. createHttpTask first runs
 * putDeviceInfo, which fills the inherited request body, and only then serialises that body into a
 * POST task. putDeviceInfo adds the channel id, a nested device object, a parameters string and
 * the current time. The reply handling matches the other requests: "0000" posts 176 with no
 * payload, a different code posts 177 with that code, and every other failure posts a bare 177.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道上报
 */

public class UpChannelRequest extends BaseRequest implements ByteCallback, TaskCreator,
        TaskSettings, HeaderInjector {

    private Context context;
    private Handler handler;
    /**
     * The three constructor strings are copied into the body as given: resolution goes inside the
     * device object and installType inside the parameters string.
     */
    private String channelId;
    private String resolution;
    private String installType;

    public UpChannelRequest(Context context, Handler handler, String installType,
                            String channelId, String resolution) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.channelId = channelId;
        this.resolution = resolution;
        this.installType = installType;
    }

    /**
     * get task to execute 获取任务
     */
    @Override
    public HttpTaskInterface createHttpTask() {
        // Must run before createRequestBody below, or the serialised body would lack the channel
        // and device fields.
        putDeviceInfo();
        HttpTaskInterface upChannelUrl = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        upChannelUrl.setUrl("http://bss.example/BSS/channel/report.do");
        upChannelUrl.setHeaderInjector(this);
        upChannelUrl.setRequestBody(createRequestBody(requestBody));
        upChannelUrl.setTimer(timer);
        upChannelUrl.setTimeout(timeout);
        upChannelUrl.setTaskSettings(this);
        return upChannelUrl;

    }

    /**
     * Writes into requestBody in place; a second createHttpTask call repeats the same puts,
     * replacing the earlier values instead of adding duplicates.
     */
    private void putDeviceInfo() {
        try {
            requestBody.put("channelId", channelId);
            JSONObject deviceBody = new JSONObject();
            // Values are looked up by fixed keys in the map from PriceFormatter.getDeviceInfo. A
            // missing key gives null, and org.json's put with a null value removes the field
            // instead of sending it.
            Map<String, String> infoMap = PriceFormatter.getDeviceInfo(context);
            // The same IMEI entry fills both deviceId and imei.
            deviceBody.put("deviceId", infoMap.get("IMEI"));
            deviceBody.put("imei", infoMap.get("IMEI"));
            deviceBody.put("model", infoMap.get("MODEL"));
            // systemType is a constant; only the OS version comes from the map.
            deviceBody.put("systemType", "Android");
            deviceBody.put("systemVersion", infoMap.get("OS"));
            deviceBody.put("macAddress", infoMap.get("mac"));
            deviceBody.put("ipAddress", infoMap.get("ip"));
            deviceBody.put("resolution", resolution);
            deviceBody.put("network", infoMap.get("network"));
            deviceBody.put("carrier", infoMap.get("carrier"));
            deviceBody.put("longitude", AppUrlConfig.shopCartUrl + "");
            deviceBody.put("latitude", AppUrlConfig.onlineGoodsUrl + "");

            requestBody.put("device", deviceBody);
            // Flattened into one key=value string, e.g. installType "1" gives "installType=1".
            requestBody.put("parameters", "installType=" + installType);
            requestBody.put("remark", "");
            // The time stamp is taken when the task is built, not when it is sent or answered.
            requestBody.put("recordTime", DateUtils.currentDateTime());

        } catch (JSONException e) {
            // A failed put posts a bare 177, the same code as a rejected reply.
            LogUtil.error("UpChannelRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(177);
        }
    }


    /**
     * 解析回复
     */
    private void parseUpChannelResponse(JSONObject jsonObject) {
        LogUtil.debug("UpChannelRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject msgObject = jsonObject.getJSONObject("message");
                if (msgObject.has("resultCode")) {
                    resultCode = msgObject.optString("resultCode");
                }
            }
            // An empty resultCode, left when message or resultCode is absent, also counts as
            // failure here.
            if (!resultCode.equals("0000")) {
                Message message = handler.obtainMessage();
                message.what = 177;
                message.obj = resultCode;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("UpChannelRequest",
                    "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(177);
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 176;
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
                parseUpChannelResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("UpChannelRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(177);
            }
        } else {
            handler.sendEmptyMessage(177);
        }
    }

    /**
     * All three error callbacks post the same bare 177, so the handler cannot tell a timeout from
     * a connection error.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        handler.sendEmptyMessage(177);
    }

    @Override
    public void onConnError(int taskId, String message) {
        handler.sendEmptyMessage(177);
    }

    @Override
    public void onError(int taskId, String message) {
        handler.sendEmptyMessage(177);
    }

}
