/*
 * Fetches a list of configuration profiles changed since `queryTime` and delivers them to a
 * `Handler` as `ConsumeSummary` objects. `createHttpTask` builds the POST body and task, and the
 * task's byte callback passes the JSON to `parseResponse`. Success is code 229 with the list, and
 * failure is 230. Connection errors send 102 and timeouts send 103. When no `configId` was given,
 * a successful reply also stores the current date and time under `config_update_time` in the
 * shared preferences.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ConsumeSummary;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureContentRequest extends BaseRequest implements
        ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;
    /**
     * Not sent to the server, and only checked as empty or not, which decides whether the update
     * time is stored.
     */
    private String configId;
    /**
     * Sent as `queryTime`, the point in time from which profiles are asked for.
     */
    private String queryTime;

    public ConfigureContentRequest(Context context, Handler handler,
			String configId, String queryTime) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.configId = configId;
        this.queryTime = queryTime;
    }

    private void parseResponse(final JSONObject jsonObject) {
        LogUtil.debug("ConfigureContentRequest", "jsonObject = "
                + jsonObject.toString());
        String resultCode = "";
        // The list stays empty when `responseBody` is absent, and an empty list is still sent with
        // the success code.
        List<ConsumeSummary> resultData = new ArrayList<ConsumeSummary>();
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObj = jsonObject.getJSONObject("message");
                if (messageObj.has("resultCode")) {
                    resultCode = messageObj.optString("resultCode");
                }
            }
            LogUtil.debug("ConfigureContentRequest", " = " +
                    resultCode);
            // Any code other than "0000" sends 230 with the code string as `msg.obj`.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = 230;
                handler.sendMessage(msg);
                return;
            }
            // 组装返回数据对象
            if (jsonObject.has("responseBody")) {
                // Here `responseBody` must be an array; an object or other value makes
                // `getJSONArray` throw, which ends as an empty 230 message.
                JSONArray linkInfoArray = jsonObject.getJSONArray("responseBody");
                for (int i = 0; i < linkInfoArray.length(); i++) {
                    ConsumeSummary consumeSummary = new ConsumeSummary();
                    JSONObject linkInfoObject = linkInfoArray.getJSONObject(i);
                    if (linkInfoObject.has("profileId")) {
                        // Profile fields are stored in reused `ConsumeSummary` slots: `profileId`
                        // as order id, `updateTime` as type, `onOff` as points, `profileName` as
                        // status and `profileContent` as time.
                        consumeSummary.setOrderId(linkInfoObject.optString("profileId"));
                    }
                    if (linkInfoObject.has("updateTime")) {
                        consumeSummary.setType(linkInfoObject.optString("updateTime"));
                    }
                    if (linkInfoObject.has("onOff")) {
                        consumeSummary.setPoints(linkInfoObject.optInt("onOff"));
                    }
                    if (linkInfoObject.has("profileName")) {
                        consumeSummary.setStatus(linkInfoObject.optString("profileName"));
                    }
                    if (linkInfoObject.has("profileContent")) {
                        consumeSummary.setTime(linkInfoObject.optString("profileContent"));
                    }
                    resultData.add(consumeSummary);
                }
                // Runs only after the whole array has been parsed without error, so a failed parse
                // never moves the stored update time forward.
                if(StringUtils.isEmpty(configId)){
                	PrefsUtil.getInstance(context).putString("config_update_time", DateUtils.currentDateTime());
                }
            }
        } catch (JSONException e) {
            LogUtil.error("ConfigureContentRequest",
                    "parseResultJsonObject JSONException: " + e.toString());
            // Sent without an object, so `msg.obj` is null for parse failures.
            handler
                    .sendEmptyMessage(230);
            return;
        }

        Message msg = handler.obtainMessage();
        msg.obj = resultData;
        msg.what = 229;
        handler.sendMessage(msg);

    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // Only uuid, device id and `queryTime` are sent, and `configId` stays local.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
            requestBody.put("queryTime", queryTime);
        } catch (JSONException e) {
            LogUtil.error("ConfigureContentRequest",
                    "createHttpTask is JSONException" + e.toString());
            // The task is still built and returned after this failure message.
            handler.sendEmptyMessage(230);
        }
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("http://api.example/BSS/appConfig/queryECProfile.do");
        task.setHeaderInjector(this);
        task.setBody(this.createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings(this);
        return task;
    }

    @Override
    public void onConnError(int cmd, String msg) {
        // 102 marks a connection error here, apart from the 230 used for server and parse
        // failures.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int cmd, String msg) {
        handler.sendEmptyMessage(230);
    }

    @Override
    public void onReceiveData(byte[] response) {
        // A null or zero-length reply is reported as 230 with no object.
        if (response != null && response.length > 0) {
            String result = convertStreamToString(new ByteArrayInputStream(
                    response));
            try {
                JSONObject jsonObject = new JSONObject(result);
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("ConfigureContentRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler
                        .sendEmptyMessage(230);
            }
        } else {
            handler.sendEmptyMessage(230);
        }
    }

    @Override
    public void onTimeOut(int cmd, String msg) {
        // Timeouts use 103.
        handler.sendEmptyMessage(103);
    }

	@Override
	public void setTaskHandle(Task task) {
		
	}

}
