/*
 * Fetches the current user's merchant list with a POST to a fixed endpoint and posts it to a
 * Handler as a list of CardDetail. createHttpTask sends the uuid and, when both values are set,
 * coordinates. onReceiveData decodes the reply and passes it to parseResult, which checks the
 * result code and hands the responseBody array to parseOrgArray. parseOrgArray stores each
 * merchant's fields in CardDetail setters named differently from the JSON keys. Success posts what
 * 166 with the list; failures post 167, 103 or 102, and timeouts and connection errors first send
 * an analytics timing event.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTask;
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

/**
 * 请求商户列表
 */
public class StoreListTask extends BaseRequest implements TaskSettings, TaskCreator,
        HeaderInjector, ByteCallback {
    private final Context context;
    /**
     * All outcomes are reported only through messages to this handler.
     */
    private final Handler handler;

    public StoreListTask(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Before posting 103, sends a timing event to AnalyticsUtils tagged with the current account
     * id. Connection errors send the same event, but onError does not.
     */
    @Override
    public void onTimeOut(int what, String message) {

        AnalyticsUtils.sendTiming(context, "UB-05", "商户列表", "user=" + AuthConfig.getAccountId(context));
        handler.sendEmptyMessage(103);
    }

    /**
     * HTTP errors post 167 with no analytics event, the same code used for parse failures.
     */
    @Override
    public void onError(int what, String message) {
        handler.sendEmptyMessage(167);
    }

    /**
     * Sends the same timing event as a timeout, then posts 102.
     */
    @Override
    public void onConnError(int what, String message) {

        AnalyticsUtils.sendTiming(context, "UB-05", "商户列表", "user=" + AuthConfig.getAccountId(context));
        handler.sendEmptyMessage(102);
    }

    @Override
    public HttpTask createHttpTask() {
        try {
            // Unlike the other requests here, only the uuid and optional coordinates are sent; no
            // org id is given.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            // Both AppUrlConfig values must be non-empty before either coordinate is added;
            // shopCartUrl goes under longitude and onlineGoodsUrl under latitude.
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }

        } catch (JSONException e) {
            LogUtil.error("OrgListRequest", "createHttpTask is JSONException" + e.toString());
            // Posts 167, but a task is still built and returned with whatever keys were put.
            handler.sendEmptyMessage(167);
        }
        HttpTask httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl("http://bss.membercard.example/BSS/org/getOrgList.do");
        httpTask.setByteCallback(this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setHeaderInjector(this);
        return httpTask;
    }

    /**
     * The task handle is not stored.
     */
    @Override
    public void setTaskHandle(Task task) {

    }

    /**
     * 解析所有返回信息列表节点
     * 
     * @param jsonObject
     */
    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("OrgListRequest", "jsonObject = " + jsonObject.toString());
        // A missing message or resultCode leaves this empty, which fails the "0000" check and
        // posts 167 with an empty-string obj.
        String resultCode = "";
        // The list starts empty, so a "0000" reply without responseBody posts an empty list with
        // 166.
        List<CardDetail> cards = new ArrayList<CardDetail>();
        int what = 167;
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode"))
                    resultCode = messageObject.optString("resultCode");
            }
            LogUtil.debug("OrgListRequest", "resultCode = " + resultCode);
            // Any code other than "0000" is passed to the handler in obj under 167, and no parsing
            // is done.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = what;
                handler.sendMessage(msg);
                return;
            }
            if (jsonObject.has("responseBody")) {
                // Throws if responseBody is not an array; the catch then posts an empty 167.
                JSONArray responseBody = jsonObject.getJSONArray("responseBody");
                cards = parseOrgArray(responseBody);
            }
        } catch (JSONException e) {
            LogUtil.error("OrgListRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(what);
            return;
        }
        // Reached only when nothing threw.
        Message msg = handler.obtainMessage();
        msg.obj = cards;
        msg.what = 166;
        handler.sendMessage(msg);

    }

    /**
     * 解析所有返回商户信息列表节点
     * 
     * @param jsonArray
     * @return
     * @throws JSONException
     */
    private List<CardDetail> parseOrgArray(JSONArray jsonArray) throws JSONException {
        // Returns a new list each call. Null or empty input gives an empty list at once.
        List<CardDetail> orgInfos = new ArrayList<CardDetail>();
        if (jsonArray == null || jsonArray.length() <= 0)
            return orgInfos;
        for (int i = 0; i < jsonArray.length(); i++) {
            CardDetail orgInfo = new CardDetail();
            // getJSONObject throws if an element is not an object. The exception propagates to
            // parseResult, which drops the whole list and posts 167.
            JSONObject organizationBody = jsonArray.getJSONObject(i);
            // orgId becomes cardId, orgName cardUrl, shortName cardTitle, orgCode description,
            // orgPhone imageUrl, email startTime and logoImg endTime; screens reading the list
            // must use the matching getters.
            if (organizationBody.has("orgId"))
                orgInfo.setCardId(organizationBody.optString("orgId"));
            if (organizationBody.has("orgName"))
                orgInfo.setCardUrl(organizationBody.optString("orgName"));
            if (organizationBody.has("shortName"))
                orgInfo.setCardTitle(organizationBody.optString("shortName"));
            if (organizationBody.has("orgCode"))
                orgInfo.setDescription(organizationBody.optString("orgCode"));
            if (organizationBody.has("orgPhone"))
                orgInfo.setImageUrl(organizationBody.optString("orgPhone"));
            if (organizationBody.has("email"))
                orgInfo.setStartTime(organizationBody.optString("email"));
            if (organizationBody.has("logoImg"))
                orgInfo.setEndTime(organizationBody.optString("logoImg"));
            if (organizationBody.has("newActivity"))
                orgInfo.setRemark(organizationBody.optString("newActivity"));
            if (organizationBody.has("lastNearestShop"))
                orgInfo.setShopName(organizationBody.optString("lastNearestShop"));
            // optDouble yields NaN for a non-numeric distance. A missing key leaves price at its
            // default.
            if (organizationBody.has("distance"))
                orgInfo.setPrice(organizationBody.optDouble("distance"));
            // isContract, unreadCount and couponsCount fill maxUsage, usedCount and remainCount;
            // optInt gives 0 for non-numbers.
            if (organizationBody.has("isContract"))
                orgInfo.setMaxUsage(organizationBody.optInt("isContract"));
            if (organizationBody.has("unreadCount"))
                orgInfo.setUsedCount(organizationBody.optInt("unreadCount"));
            if (organizationBody.has("couponsCount"))
                orgInfo.setRemainCount(organizationBody.optInt("couponsCount"));
            // createTime is kept in ownerPhone, establishDate in extra, status in validDays and
            // memberSystem in level.
            if (organizationBody.has("createTime"))
                orgInfo.setOwnerPhone(organizationBody.optString("createTime"));
            if (organizationBody.has("establishDate"))
                orgInfo.setExtra(organizationBody.optString("establishDate"));   
            if (organizationBody.has("status"))
                orgInfo.setValidDays(organizationBody.optInt("status"));   
            if (organizationBody.has("memberSystem"))
                orgInfo.setLevel(organizationBody.optInt("memberSystem"));
            if (organizationBody.has("address"))
                orgInfo.setCategory(organizationBody.optString("address")); // 用来保存商户地址
            if (organizationBody.has("defaultCardImg"))
                orgInfo.setSubCategory(organizationBody.optString("defaultCardImg")); // 用来保存默认卡样式
            if (organizationBody.has("totalPoint"))
                orgInfo.setOwnerName(organizationBody.optString("totalPoint")); // 用来保存积分
            // ecType goes into sortOrder. Each merchant is appended in array order, so the list
            // mirrors the reply.
            if (organizationBody.has("ecType"))
                orgInfo.setSortOrder(organizationBody.optInt("ecType"));
            orgInfos.add(orgInfo);
        }
        return orgInfos;
    }

    @Override
    public void onReceiveData(byte[] result) {
        // Null or zero-length data posts 167 without parsing. Otherwise the decoded string must be
        // a JSON object, or 167 is posted.
        if (result != null && result.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(result);

            String resultStr = convertStreamToString(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                parseResult(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("OrgListRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(167);
            }
        } else {
            handler.sendEmptyMessage(167); // 服务器反回为空系统异常
        }
    }

}
