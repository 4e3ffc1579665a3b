/*
 * Fetches the user's store list with a POST whose body holds only the uuid, and reports it to a
 * Handler. onReceiveData parses the reply, and when resultCode is "0000", parseResult builds one
 * ShopInfo for each element of responseBody. Success is sent as what 205. Every failure path (a
 * bad code, bad JSON, an empty body, a connection error, another error or a timeout) is sent as
 * 206. So, unlike the search and share requests, the receiver cannot tell a timeout apart from a
 * refused request.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.ShopInfo;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

    private final Context context;
    private final Handler handler;

    /**
     * The endpoint is fixed inside createHttpTask, so the constructor takes no url.
     */
    public ShopListRequest(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("ShopListRequest", "jsonObject = " + jsonObject.toString());
        String result = "";
        // Stays null unless a "0000" reply includes responseBody.
        List<ShopInfo> shopInfoList = null;
        try {
            if (jsonObject.has("message")) {
                JSONObject temp = jsonObject.getJSONObject("message");
                if (temp.has("resultCode")) {
                    result = temp.optString("resultCode");
                }
            }
            LogUtil.debug("ShopListRequest", " = " + result);
            if (result.equals("0000")) {
                if(jsonObject.has("responseBody")){
                    shopInfoList = new ArrayList<>();
                    JSONArray temp = jsonObject.getJSONArray("responseBody");
                    // Each element must be an object; otherwise getJSONObject throws, the whole
                    // list is dropped and 206 is sent.
                    for (int i = 0; i < temp.length(); i++) {
                        ShopInfo shopInfo = new ShopInfo();
                        JSONObject t = temp.getJSONObject(i);
                        if(t.has("storeId")){
                            shopInfo.setStoreId(t.optString("storeId"));
                        }
                        if(t.has("name")){
                            shopInfo.setStoreName(t.optString("name"));
                        }
                        if(t.has("orgId")){
                            shopInfo.setOrgId(t.optString("orgId"));
                        }
                        if(t.has("phone")){
                            shopInfo.setPhone(t.optString("phone"));
                        }
                        if(t.has("logoUrl")){
                            shopInfo.setLogoUrl(t.optString("logoUrl"));
                        }
                        if(t.has("qrUrl")){
                            shopInfo.setQrUrl(t.optString("qrUrl"));
                        }
                        if(t.has("storeAddress")){
                            shopInfo.setStoreAddress(t.optString("storeAddress"));
                        }
                        if(t.has("email")){
                            shopInfo.setEmail(t.optString("email"));
                        }
                        // optDouble gives NaN for a value that is not a number, so a store can end
                        // up holding NaN coordinates.
                        if(t.has("latitude")){
                            shopInfo.setLatitude(t.optDouble("latitude"));
                        }
                        if(t.has("longitude")){
                            shopInfo.setLongitude(t.optDouble("longitude"));
                        }
                        shopInfoList.add(shopInfo);

                    }
                }
            }else {
                // Only this path attaches the failing code as obj; the other 206 paths send an
                // empty message, so obj is null there.
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = 206;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("ShopListRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(206);
            return;
        }

        Message message = handler.obtainMessage();
        // An empty list is never sent: a missing responseBody and a zero-length array both give
        // 205 with a null obj, so receivers must check obj for null.
        if(shopInfoList != null && shopInfoList.size() >0){
            message.obj = shopInfoList;
        }
        message.what = 205;
        handler.sendMessage(message);
    }



    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
        } catch (JSONException e) {
            LogUtil.error("ShopListRequest", "createHttpTask is JSONException" + e.toString());
            // Sends 206, but execution continues and the task is still built and returned.
            handler.sendEmptyMessage(206);
        }
        HttpTaskInterface mHttpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST,
                context, this);
        mHttpTask.setUrl("http://api.shop.example/BSS/store/commonStore.do");
        mHttpTask.setHeaderInjector((HeaderInjector) this);
        mHttpTask.setRequestBody(createRequestBody(requestBody));
        mHttpTask.setTimer(this.timer);
        mHttpTask.setTimeout(this.timeout);
        mHttpTask.setTaskSettings((TaskSettings) this);
        return mHttpTask;
    }

    @Override
    public void onConnError(int arg0, String errorMessage) {
        // A connection failure is folded into 206 rather than given its own code.
        handler.sendEmptyMessage(206);
    }

    @Override
    public void onError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(206);
    }

    @Override
    public void onReceiveData(byte[] receivedBytes) {
        // A null or empty body and text that is not a JSON object both end as 206.
        if (receivedBytes != null && receivedBytes.length > 0) {
            InputStream is = new ByteArrayInputStream(receivedBytes);
            String resultString = convertStreamToString(is);
            try {
                JSONObject jobj = new JSONObject(resultString);
                parseResult(jobj);
            } catch (JSONException e) {
                LogUtil.error("ShopListRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(206);
            }

        } else {
            handler.sendEmptyMessage(206);
        }
    }

    @Override
    public void onTimeOut(int arg0, String errorMessage) {
        // Timeouts also report 206, the same as every other failure here.
        handler.sendEmptyMessage(206);
    }

    /**
     * The task handle is ignored; this class keeps no reference to it.
     */
    @Override
    public void setTaskHandle(Task task) {
    }

}
