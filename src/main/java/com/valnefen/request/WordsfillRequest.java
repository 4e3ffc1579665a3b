/*
 * Sends a search keyword and reports the returned entries to a Handler. createHttpTask posts the
 * uuid and keyword. onReceiveData parses the reply, and parseResponse turns each responseBody
 * entry into an AuthToken and sends the list with what 201. Every failure, including connection
 * errors and timeouts, sends 202. Only a non-"0000" result code attaches a Result carrying the
 * code and desc.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.AuthToken;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsfillRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private Context context;
    /**
     * Receives every result message; it is used without a null check on every path.
     */
    private Handler handler;
    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * Only stores its arguments; the keyword is read when createHttpTask builds the body.
     */
    public WordsfillRequest(Context context, Handler handler, String keyword) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.keyword = keyword;
    }

    /**
     * Sends exactly one message: 202 with a Result on a non-"0000" code, 202 with no obj on a JSON
     * error, otherwise 201 with the token list.
     */
    private void parseResponse(JSONObject jsonObject) {

        LogUtil.debug("WordsfillRequest", "jsonObject = " + jsonObject.toString());
        String resultCodeString = "";
        // Filled before the code check, so the error message can carry both resultCode and desc.
        Result result = new Result();
        List<AuthToken> authTokenList = new ArrayList<AuthToken>();
        try {

            if (jsonObject.has("message")) {
                JSONObject obj = jsonObject.getJSONObject("message");
                if (obj.has("resultCode")) {
                    resultCodeString = obj.optString("resultCode");
                    result.setResultCode(obj.optString("resultCode"));
                }
                if (obj.has("desc")) {
                    result.setDesc(obj.optString("desc"));
                }
            }
            LogUtil.debug("WordsfillRequest", " = " + resultCodeString);

            // A missing resultCode leaves the empty string, so the reply is reported as 202 with a
            // Result whose code was never set.
            if (!resultCodeString.equals("0000")) {
                Message messageError = handler.obtainMessage();
                messageError.what = 202;
                messageError.obj = result;
                handler.sendMessage(messageError);
                return;

            } else {

                // Without responseBody the success message still goes out with an empty list, so
                // obj is never null on 201.
                if (jsonObject.has("responseBody")) {
                    JSONArray array = jsonObject.getJSONArray("responseBody");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject obj = (JSONObject) array.get(i);
                        // Entry keys map to AuthToken setters of other names: result via setToken,
                        // type via setExpireTime, categoryId via setUserId and categoryLevel via
                        // setVersion. type and categoryLevel use optInt, so values that are not
                        // numbers become 0.
                        AuthToken authToken = new AuthToken();
                        if (obj.has("result")) {
                            authToken.setToken(obj.optString("result"));
                        }

                        if (obj.has("type")) {
                            authToken.setExpireTime(obj.optInt("type"));
                        }
                        if (obj.has("categoryId")) {
                            authToken.setUserId(obj.optString("categoryId"));
                        }
                        if (obj.has("categoryLevel")) {
                            authToken.setVersion(obj.optInt("categoryLevel"));
                        }
                        authTokenList.add(authToken);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.error("WordsfillRequest", "parseResultJsonObject JSONException: " + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(202);
            return;
        }

        Message message = handler.obtainMessage();
        message.obj = authTokenList;
        message.what = 201;
        handler.sendMessage(message);
    }

    /**
     * Method createHttpTask.
     *
     * @return HttpTaskInterface
     * @see com.valnefen.utils.dialog.TaskCreator#createHttpTask()
     */
    @Override
    public HttpTaskInterface createHttpTask() {

        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            // keyword is sent exactly as passed to the constructor; nothing here trims or checks
            // it.
            requestBody.put("keyword", keyword);

        } catch (JSONException e) {
            LogUtil.error("WordsfillRequest", "createHttpTask is JSONException" + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(202);
        }

        // 创建任务
        HttpTaskInterface task = HttpTaskManager
                        .getInstance()
                        .createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);

        // The endpoint is fixed in this method.
        task.setUrl("https://api.wallet.example/BSS/search/v3/wordsfill.do");
        // 插入http Header
        task.setHeaderInjector(this);
        // 添加body内容
        task.setBody(createRequestBody(requestBody));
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
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onConnError(int, java.lang.String)
     */
    @Override
    public void onConnError(int code, String msg) {
        // Connection errors send 202 like every other failure here, not the 102 the other requests
        // send.
        handler.sendEmptyMessage(202);

    }

    /**
     * Method onError.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onError(int, java.lang.String)
     */
    @Override
    public void onError(int code, String msg) {
        // Sends 202 with no obj, unlike a failed result code, which attaches a Result.
        handler.sendEmptyMessage(202);

    }

    /**
     * Method onReceiveData.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onReceiveData(byte[])
     */
    @Override
    public void onReceiveData(byte[] data) {
        // Null or empty data sends 202 without parsing.
        if (null != data && data.length > 0) {
            String retMessage = convertStreamToString(new ByteArrayInputStream(data));
            try {
                // Only text that is not a JSON object reaches this catch; parseResponse handles
                // its own JSON errors.
                JSONObject jsonObject = new JSONObject(retMessage);
                // 解析响应信息
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("WordsfillRequest", "onReceiveData is JSONException" + e.toString());
                // 发送错误消息
                handler.sendEmptyMessage(202);
            }
        } else {
            // 发送错误消息
            handler.sendEmptyMessage(202);
        }
    }

    /**
     * Method onTimeOut.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onTimeOut(int, java.lang.String)
     */
    @Override
    public void onTimeOut(int code, String msg) {
        // Timeouts also send 202, so the handler cannot tell them apart from other failures.
        handler.sendEmptyMessage(202);

    }

    /**
     * Method setTaskHandle.
     *
     * @see com.valnefen.utils.dialog.TaskSettings#setTaskHandle(com.valnefen.utils.task.Task)
     */
    @Override
    public void setTaskHandle(Task task) {

    }
}
