/*
 * Requests the profile entries of one organization, with the current uuid and pageType 1, and
 * turns the reply's responseBody array into CardCategory objects keyed by each entry's
 * profileLocation. As in the other requests, createHttpTask builds the POST task with this object
 * as header injector and task settings, and the transport callbacks end in Handler messages.
 * Success sends 164 with the map, which may be empty. Failures send 165, carrying the result code
 * string for a non-0000 reply, while timeouts and connection errors send 103 and 102.
 */
package com.valnefen.card.service.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.card.view.model.CardCategory;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取卡资料目录
 */
public class GetCardIndexRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;
    /**
     * Organization whose profiles are requested; sent unchanged in the body.
     */
    private String orgId;

    /**
     * 构造方法
     *
     * @param context Context
     * @param handler Handler
     * @param orgId   单位ID
     */
    public GetCardIndexRequest(Context context, Handler handler, String orgId) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.orgId = orgId;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // 创建Json消息体
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            // pageType is sent as the number 1, not as a string.
            requestBody.put("pageType", 1);
        } catch (JSONException e) {
            LogUtil.error("GetCardIndexRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(165);
        }
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://server.example/BSS/cardInfo/getProfile.do");
        httpTask.setHeaderInjector((HeaderInjector) this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings((TaskSettings) this);
        return httpTask;
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onReceiveData(byte[] data) {
        // 收到正确的通知
        if ((data == null) || (data.length <= 0)) {
            handler.sendEmptyMessage(165);
            return;
        }
        String str = convertStreamToString(new ByteArrayInputStream(data));
        try {
            parseResult(new JSONObject(str));
        } catch (JSONException e) {
            LogUtil.error("GetCardIndexRequest", "onReceiveData is JSONException" + e.toString());
            handler.sendEmptyMessage(165);
        }
    }

    @Override
    public void onError(int errorType, String errorValue) {
        // 收到错误的通知
        handler.sendEmptyMessage(165);
    }


    @Override
    public void onTimeOut(int timeout, String timeValue) {
        // 收到超时的通知
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onConnError(int connType, String connValue) {
        // 网络连接的错误
        handler.sendEmptyMessage(102);
    }

    /**
     * 处理JSON串结果
     *
     * @param jsonObject JSONObject对象
     */
    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("GetCardIndexRequest", "jsonObject = " + jsonObject.toString());
        // An absent code leaves resultCode empty, which fails the 0000 check and sends 165 with an
        // empty string as obj.
        String resultCode = "";
        Map<String, CardCategory> profiles = new HashMap<>();
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode")) {
                    resultCode = messageObject.optString("resultCode");
                }
            }
            LogUtil.debug("GetCardIndexRequest", " = " + resultCode);
            // Unlike the card requests, the failure message carries the bare resultCode string
            // rather than a Result, since desc is not read here.
            if (!resultCode.equals("0000")) {
                // 发送失败的消息，传结果码
                Message msg = handler.obtainMessage();
                msg.what = 165;
                msg.obj = resultCode;
                handler.sendMessage(msg);
                return;
            }
            // A 0000 reply without responseBody, or with an empty array, still succeeds with an
            // empty map.
            if (jsonObject.has("responseBody")) {
                // responseBody must be a JSON array here; an object in its place throws
                // JSONException and yields 165.
                JSONArray jsonlist = jsonObject.getJSONArray("responseBody");
                if (jsonlist != null && jsonlist.length() > 0) {
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject cardJson = jsonlist.getJSONObject(i);
                        // Reply fields map onto CardCategory setters: profileLocation to name,
                        // content to description, contentType to sort order, orgId to url,
                        // profileId to id, profileType to level.
                        CardCategory profile = new CardCategory();

                        // 资料位置
                        if (cardJson.has("profileLocation")) {
                            profile.setName(cardJson.optString("profileLocation"));
                        }

                        // 资料内容
                        if (cardJson.has("content")) {
                            profile.setDescription(cardJson.optString("content"));
                        }

                        // 内容类型
                        if (cardJson.has("contentType")) {
                            // optInt gives 0 when contentType is not numeric, so a bad value does
                            // not abort parsing.
                            profile.setSortOrder(cardJson.optInt("contentType"));
                        }

                        // 单位ID
                        if (cardJson.has("orgId")) {
                            profile.setUrl(cardJson.optString("orgId"));
                        }

                        // 资料ID
                        if (cardJson.has("profileId")) {
                            profile.setId(cardJson.optString("profileId"));
                        }

                        // 资料类别
                        if (cardJson.has("profileType")) {
                            profile.setLevel(cardJson.optInt("profileType"));
                        }
                        // Entries are keyed by name, so entries sharing a profileLocation collapse
                        // to the last one; two entries at location "top" leave only the second.
                        profiles.put(profile.getName(), profile);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error midway discards the partly built map; only an empty 165 is sent.
            LogUtil.error("GetCardIndexRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(165);
            return;
        }
        // 发送成功的消息
        Message msg = handler.obtainMessage();
        msg.obj = profiles;
        msg.what = 164;
        handler.sendMessage(msg);
    }

}
