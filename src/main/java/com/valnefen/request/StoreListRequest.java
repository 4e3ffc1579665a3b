/*
 * Fetches the store list for an organisation and city and reports the outcome to a Handler as
 * Messages. createHttpTask fills the inherited requestBody and builds a POST task, handing this
 * same object to it as callback, header injector and task settings. The network layer then calls
 * one of the ByteCallback methods. onReceiveData turns the bytes into a JSONObject for
 * parseResponse, which builds StoreInfo objects, computes each store's distance from the
 * coordinates held in AppUrlConfig, and sends what 10003 with the list. Every failure path sends
 * what 10004, except onConnError and onTimeOut, which send 102 and 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.StoreInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object plays all four roles for its own task: it builds the task, receives the response
 * bytes, and is passed back to the task as header injector and task settings.
 */
public class StoreListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private final Context context;
    /**
     * Receives every result message; it must be non-null, because every path calls it without a
     * check.
     */
    private final Handler handler;
    /**
     * Request parameters copied into the body by createHttpTask, with url as the POST target; none
     * of them is checked for null here.
     */
    private final String orgId;
    private final String cityId;
    private final String userCardId;
    private final String url;


    /**
     * Only stores its arguments; nothing is sent here, and the body is built later in
     * createHttpTask.
     */
    public StoreListRequest(Context context, Handler handler, String url, String orgId, final String cityId, final String userCardId) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.cityId = cityId;
        this.userCardId = userCardId;
        this.orgId = orgId;
    }

    /**
     * Called only from onReceiveData with an already parsed object, and sends exactly one message:
     * 10004 with the result code string when message.resultCode is not "0000", 10004 with no obj
     * if a JSON access fails, otherwise 10003.
     */
    private void parseResponse(JSONObject jsonObject) {
        LogUtil.debug("StoreListRequest", "jsonObject = " + jsonObject.toString());
        List<StoreInfo> list = null;
        // Starts empty, so a reply without message or resultCode takes the error branch and sends
        // an empty string as obj.
        String resultCodeString = "";
        try {
            if (jsonObject.has("message")) {
                JSONObject obj = jsonObject.getJSONObject("message");
                if (obj.has("resultCode")) {
                    resultCodeString = obj.optString("resultCode");
                }
            }
            LogUtil.debug("StoreListRequest", " = " + resultCodeString);

            if (!resultCodeString.equals("0000")) {
                Message messageError = handler.obtainMessage();
                messageError.obj = resultCodeString;
                messageError.what = 10004;
                handler.sendMessage(messageError);
                return;

            } else {
                // If responseBody is missing, list stays null and the success message below goes
                // out with no obj.
                if (jsonObject.has("responseBody")) {
                    list = new ArrayList<StoreInfo>();
                    // getJSONArray throws if responseBody is not an array, which aborts the whole
                    // parse into the catch and sends 10004.
                    JSONArray array = jsonObject.getJSONArray("responseBody");
                    for (int i = 0; i < array.length(); i++) {
                        // Each field is set only when its key is present, so absent keys leave
                        // StoreInfo at its own defaults.
                        StoreInfo info = new StoreInfo();
                        JSONObject objChild = array.getJSONObject(i);

                        if (objChild.has("storeId")) {
                            info.setStoreId(objChild.optString("storeId"));
                        }
                        if (objChild.has("name")) {
                            info.setStoreName(objChild.optString("name"));
                        }

                        if (objChild.has("orgId")) {
                            info.setOrgId(objChild.optString("orgId"));
                        }

                        if (objChild.has("phone")) {
                            info.setPhone(objChild.optString("phone"));
                        }

                        if (objChild.has("logoUrl")) {
                            info.setLogoUrl(objChild.optString("logoUrl"));
                        }

                        if (objChild.has("qrUrl")) {
                            info.setQrUrl(objChild.optString("qrUrl"));
                        }
                        if (objChild.has("storeAddress")) {
                            info.setStoreAddress(objChild.optString("storeAddress"));
                        }

                        if (objChild.has("openTime")) {
                            info.setOpenTime(objChild.optString("openTime"));
                        }
                        if (objChild.has("closeTime")) {
                            info.setCloseTime(objChild.optString("closeTime"));
                        }
                        if (objChild.has("email")) {
                            info.setEmail(objChild.optString("email"));
                        }
                        if (objChild.has("label")) {
                            info.setLabel(objChild.optString("label"));
                        }
                        if (objChild.has("description")) {
                            info.setDescription(objChild.optString("description"));
                        }
                        // Coordinates start empty, so a store lacking either key skips the
                        // distance calculation and gets "0".
                        String latitude = "";
                        String longitude = "";
                        if (objChild.has("latitude")) {
                            latitude = objChild.optString("latitude");
                            info.setLatitude(objChild.optString("latitude"));
                        }
                        if (objChild.has("longitude")) {
                            longitude = objChild.optString("longitude");
                            info.setLongitude(objChild.optString("longitude"));
                        }
                        // Distance is computed only when both store coordinates and both
                        // AppUrlConfig values are non-empty. AppUrlConfig.onlineGoodsUrl is parsed
                        // as the reference latitude and shopCartUrl as the reference longitude,
                        // the same pairing createHttpTask sends.
                        if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)
                                         && !StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)
                                         && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                            try {
                                // 计算距离(公里)
                                double meter = DistanceUtil.getDistance(new LatLng(Double.parseDouble(latitude),
                                                Double.parseDouble(longitude)), new LatLng(Double.parseDouble(AppUrlConfig.onlineGoodsUrl),
                                                Double.parseDouble(AppUrlConfig.shopCartUrl)));
                                // DistanceUtil gives metres. For example, 2350 metres becomes 2.35
                                // here before PriceFormatter.formatDistance turns it into the
                                // stored string.
                                double kilometer = meter / 1000;
                                info.setDistance(PriceFormatter.formatDistance(kilometer));
                            } catch (NumberFormatException e) {
                                // A coordinate that is not a number, whether in the store or in
                                // AppUrlConfig, yields "0" instead of failing the whole reply.
                                info.setDistance("0");
                            }
                        } else {
                            info.setDistance("0");
                        }

                        // getJSONObject throws if newActivity is present but is not an object,
                        // which discards every store parsed so far and sends 10004.
                        if (objChild.has("newActivity")) {
                            JSONObject obj2 = objChild.getJSONObject("newActivity");
                            if (obj2.has("mainTitle")) {
                                info.setActivityCon(obj2.optString("mainTitle"));
                            }
                        }
                        list.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.error("StoreListRequest", "parseResultJsonObject JSONException: " + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(10004);
            return;
        }

        // An empty responseBody array also leaves obj null, so a handler of 10003 must treat a
        // missing obj as no stores.
        Message message = handler.obtainMessage();
        if (null != list && list.size() > 0) {
            message.obj = list;
        }
        message.what = 10003;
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

        // These puts must run before setBody below, which serialises requestBody through
        // createRequestBody.
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            requestBody.put("cityId", cityId);
            requestBody.put("userCardId", userCardId);
            // Location is sent only when both values are set. onlineGoodsUrl goes out as latitude
            // and shopCartUrl as longitude, matching the pairing parseResponse uses for distances.
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
        } catch (JSONException e) {
            LogUtil.error("StoreListRequest", "createHttpTask is JSONException" + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(10004);
        }

        // 创建任务
        HttpTaskInterface task = HttpTaskManager
                        .getInstance()
                        .createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);

        // The URL given to the constructor is used as is.
        task.setUrl(url);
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
        // Connection failures send 102 with no obj; code and msg are not passed on.
        handler.sendEmptyMessage(102);

    }

    /**
     * Method onError.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onError(int, java.lang.String)
     */
    @Override
    public void onError(int code, String msg) {
        // Uses the same 10004 as parse failures, so the handler cannot tell a transport error from
        // a bad reply.
        handler.sendEmptyMessage(10004);
    }

    /**
     * Method onReceiveData.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onReceiveData(byte[])
     */
    @Override
    public void onReceiveData(byte[] data) {
        // Null or zero-length data counts as an error and sends 10004 without parsing.
        if (null != data && data.length > 0) {
            String retMessage = convertStreamToString(new ByteArrayInputStream(data));
            try {
                // parseResponse catches its own JSONException, so this catch only covers text that
                // is not a JSON object.
                JSONObject jsonObject = new JSONObject(retMessage);
                // 解析响应信息
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("StoreListRequest", "onReceiveData is JSONException" + e.toString());
                // 发送错误消息
                handler.sendEmptyMessage(10004);
            }
        } else {
            // 发送错误消息
            handler.sendEmptyMessage(10004);
        }
    }

    /**
     * Method onTimeOut.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onTimeOut(int, java.lang.String)
     */
    @Override
    public void onTimeOut(int code, String msg) {
        // Timeouts send 103 with no obj.
        handler.sendEmptyMessage(103);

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
