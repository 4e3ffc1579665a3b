/*
 * Posts a share event and tells a Handler whether the server accepted it. The caller builds the
 * object with a target url and sets the share details through the setters; createHttpTask then
 * reads them into the inherited requestBody, so the setters must be called first. onReceiveData
 * decodes the reply and parseResult checks it: resultCode "0000" sends what 1110 with no payload,
 * and any other code sends 1111 with that code as obj. Connection errors and timeouts go out as
 * 102 and 103, and other failures as 1111.
 */
package com.valnefen.request;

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

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

    private final Context context;
    private final String url;
    private final Handler handler;

    /**
     * Every share field keeps its Java default (0 or null) until its setter is called, and
     * createHttpTask reads whatever value is current.
     */
    private int shareObjType;
    private String orgId;
    private int sharePlatform;
    private String activityId;
    private String goodsId;
    private String couponId;
    private String platformAccount;

    public ShareRequest(Context context, Handler handler, String url) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
    }

    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("ShareRequest", "jsonObject = " + jsonObject.toString());
        // With this empty default, a reply without message.resultCode is reported as a 1111
        // failure that carries an empty string.
        String result = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject temp = jsonObject.getJSONObject("message");
                if (temp.has("resultCode")) {
                    result = temp.optString("resultCode");
                }
            }
            LogUtil.debug("ShareRequest", " = " + result);
            if (!result.equals("0000")) {
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = 1111;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("ShareRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(1111);
            return;
        }

        // Success carries no obj, so the receiver learns only that the share was accepted.
        Message message = handler.obtainMessage();
        message.what = 1110;
        handler.sendMessage(message);
    }

    public void setShareObjType(int shareObjType) {
        this.shareObjType = shareObjType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            requestBody.put("shareObjType", shareObjType);
            requestBody.put("activityId", activityId);
            // Only one of goodsId or couponId is sent, chosen by shareObjType: 2 sends goodsId, 3
            // sends couponId, and any other value, for example 1, sends neither.
            if (shareObjType == 2) {
                requestBody.put("goodsId", goodsId);
            } else if (shareObjType == 3) {
                requestBody.put("couponId", couponId);
            }
            requestBody.put("sharePlatform", sharePlatform);
            requestBody.put("platformAccount", platformAccount);
        } catch (JSONException e) {
            // On a put failure 1111 is sent, yet the task is still built with the fields set so
            // far.
            LogUtil.error("ShareRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(1111);
        }

        HttpTaskInterface mHttpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST,
                context, this);
        mHttpTask.setUrl(url);
        mHttpTask.setHeaderInjector((HeaderInjector) this);
        mHttpTask.setRequestBody(createRequestBody(requestBody));
        mHttpTask.setTimer(this.timer);
        mHttpTask.setTimeout(this.timeout);
        mHttpTask.setTaskSettings((TaskSettings) this);
        return mHttpTask;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setPlatformAccount(String platformAccount) {
        this.platformAccount = platformAccount;
    }



    @Override
    public void onConnError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(1111);
    }

    @Override
    public void onReceiveData(byte[] receivedBytes) {
        // A null or empty body and text that is not a JSON object both map to 1111, the same code
        // as a refused share.
        if (receivedBytes != null && receivedBytes.length > 0) {
            InputStream is = new ByteArrayInputStream(receivedBytes);
            String resultString = convertStreamToString(is);
            try {
                JSONObject jobj = new JSONObject(resultString);
                parseResult(jobj);
            } catch (JSONException e) {
                LogUtil.error("ShareRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(1111);
            }

        } else {
            handler.sendEmptyMessage(1111);
        }
    }

    @Override
    public void onTimeOut(int arg0, String errorMessage) {
        handler.sendEmptyMessage(103);
    }


    /**
     * The task handle is ignored; nothing here keeps or cancels the task.
     */
    @Override
    public void setTaskHandle(Task task) {
    }

}
