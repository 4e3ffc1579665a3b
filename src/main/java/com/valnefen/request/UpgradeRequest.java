/*
 * Asks the server for client upgrade details and reports the answer to a Handler. createHttpTask
 * posts the client type, app version, device id and account id. onReceiveData parses the reply,
 * and parseResponse copies the upgrade fields into a DeviceInfo sent with what 158. Failures and
 * non-"0000" result codes send 159, while connection errors and timeouts send 102 and 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.DeviceInfo;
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

/**
 * The same instance is handed to its task as creator, byte callback, header injector and task
 * settings.
 */
public class UpgradeRequest extends BaseRequest implements ByteCallback, TaskCreator,
TaskSettings, HeaderInjector {

    private final Context context;
    private final Handler handler;


    /**
     * Takes no request parameters; every body value is read from the context when createHttpTask
     * runs.
     */
    public UpgradeRequest(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Sends exactly one message: 159 with the result code string on a non-"0000" code, 159 without
     * obj on a JSON error, otherwise 158 with the DeviceInfo.
     */
    private void parseResponse(JSONObject jsonObject) {
        LogUtil.debug("UpgradeRequest", "jsonObject = " + jsonObject.toString());
        DeviceInfo info = null;
        // Empty by default, so a reply without message.resultCode is reported as 159 with an empty
        // string.
        String resultCodeString = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject obj = jsonObject.getJSONObject("message");
                if (obj.has("resultCode")) {
                    resultCodeString = obj.optString("resultCode");
                }
            }
            LogUtil.debug("UpgradeRequest", " = " + resultCodeString);

            if (!resultCodeString.equals("0000")) {
                Message messageError = handler.obtainMessage();
                messageError.obj = resultCodeString;
                messageError.what = 159;
                handler.sendMessage(messageError);
                return;

            } else {
                // Without responseBody, info stays null and 158 is still sent, carrying no obj.
                if (jsonObject.has("responseBody")) {
                    JSONObject obj = jsonObject.getJSONObject("responseBody");
                    // Keys are stored through DeviceInfo setters of other names: clientVersion via
                    // setDeviceName, upgradeUrl via setOsVersion, upgradeLog via setChannel,
                    // isUpgrade via setScreenWidth, versionType via setDpi, isForceUpgrade via
                    // setScreenHeight and updateTime via setAppVersion. A handler of 158 must read
                    // each one back through the getter that matches its setter.
                    info = new DeviceInfo();
                    if (obj.has("clientVersion")) {
                        info.setDeviceName(obj.optString("clientVersion"));
                    }
                    if (obj.has("upgradeUrl")) {
                        info.setOsVersion(obj.optString("upgradeUrl"));
                    }
                    if (obj.has("upgradeLog")) {
                        info.setChannel(obj.optString("upgradeLog"));
                    }
                    if (obj.has("isUpgrade")) {
                        // optInt yields 0 when the value cannot be read as a number, so a
                        // malformed flag reads as 0.
                        info.setScreenWidth(obj.optInt("isUpgrade"));
                    }
                    if (obj.has("versionType")) {
                        info.setDpi(obj.optInt("versionType"));
                    }
                    if (obj.has("isForceUpgrade")) {
                        info.setScreenHeight(obj.optInt("isForceUpgrade"));
                    }
                    if (obj.has("updateTime")) {
                        info.setAppVersion(obj.optString("updateTime"));
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.error("UpgradeRequest", "parseResultJsonObject JSONException: " + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(159);
            return;
        }

        Message message = handler.obtainMessage();
        message.obj = info;
        message.what = 158;
        handler.sendMessage(message);
    }

    /**
     * Method createHttpTask.
     * @return HttpTaskInterface
     * @see com.valnefen.utils.dialog.TaskCreator#createHttpTask()
     */
    @Override
    public HttpTaskInterface createHttpTask() {

        try {
            // clientType is always the int 2. clientVersion and deviceId come from PriceFormatter
            // and accountId from AuthConfig, all read when the task is built.
            requestBody.put("clientType", 2);
            requestBody.put("clientVersion", PriceFormatter.getAppVersion(context));
            requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
            requestBody.put("accountId", AuthConfig.getAccountId(context));

        } catch (JSONException e) {
            LogUtil.error("UpgradeRequest", "createHttpTask is JSONException" + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(159);
        }

        // 创建任务
        HttpTaskInterface task = HttpTaskManager
                .getInstance()
                .createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);

        // The endpoint is fixed in this method; the constructor takes no URL.
        task.setUrl("https://api.wallet.example/BSS/app/upgrade.do");
        // 插入http Header
        task.setHeaderInjector(this);
        // 添加body内容
        task.setBody(this.createRequestBody(requestBody));
        // 设置定时器参数
        task.setTimer(this.timer);
        // 设置超时参数
        task.setTimeout(this.timeout);
        // 传递任务参数
        task.setTaskSettings(this);
        return task;
    }

    /**
     * Method onConnError.
     * @see com.valnefen.utils.dialog.ByteCallback#onConnError(int, java.lang.String)
     */
    @Override
    public void onConnError(int code, String msg) {
        // Connection errors send 102 with no obj.
        handler.sendEmptyMessage(102);

    }

    /**
     * Method onError.
     * @see com.valnefen.utils.dialog.ByteCallback#onError(int, java.lang.String)
     */
    @Override
    public void onError(int code, String msg) {
        // Sends the same 159 as a failed result code, but without a code string as obj.
        handler.sendEmptyMessage(159);
    }

    /**
     * Method onReceiveData.
     * 
     * @see com.valnefen.utils.dialog.ByteCallback#onReceiveData(byte[])
     */
    @Override
    public void onReceiveData(byte[] data) {
        // Null or empty data sends 159 without parsing.
        if (null != data && data.length > 0) {
            String retMessage = convertStreamToString(new ByteArrayInputStream(data));
            try {
                // Only a failure to build the JSONObject lands in this catch; parseResponse
                // reports its own JSON errors.
                JSONObject jsonObject = new JSONObject(retMessage);
                // 解析响应信息
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("UpgradeRequest", "onReceiveData is JSONException" + e.toString());
                // 发送错误消息
                handler.sendEmptyMessage(159);
            }
        } else {
            // 发送错误消息
            handler.sendEmptyMessage(159);
        }
    }

    /**
     * Method onTimeOut.
     * @see com.valnefen.utils.dialog.ByteCallback#onTimeOut(int, java.lang.String)
     */
    @Override
    public void onTimeOut(int code, String msg) {
        // Timeouts send 103 with no obj.
        handler.sendEmptyMessage(103);

    }

    /**
     * Method setTaskHandle.
     * @see com.valnefen.utils.dialog.TaskSettings#setTaskHandle(com.valnefen.utils.task.Task)
     */
    @Override
    public void setTaskHandle(Task task) {

    }

}
