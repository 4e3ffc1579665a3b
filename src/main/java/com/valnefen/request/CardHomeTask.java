/*
 * Fetches one merchant's detail for a given org and user card with an HTTP POST, and reports the
 * outcome to a Handler as Message codes. The HTTP layer calls createHttpTask to build the request
 * from the inherited requestBody. It then hands the raw reply to onReceiveData, which turns it
 * into a JSONObject for parseResult. parseResult checks the result code, builds an OrgDetailInfo
 * holding a StoreInfo and parseCard's MemberCardInfo, and posts it with what 10001. Every failure
 * path ends in one message to the same handler, whether a timeout, a connection callback or bad
 * JSON.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.MemberCardInfo;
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
import com.valnefen.view.vo.OrgDetailInfo;
import com.valnefen.view.vo.StoreInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求商户详情（含门店与会员卡信息）
 */
public class CardHomeTask extends BaseRequest implements TaskSettings, TaskCreator, HeaderInjector,
        ByteCallback {
    private final Context context;
    /**
     * All outcomes of this request reach the caller only through messages posted to this handler.
     */
    private final Handler handler;
    private final String url;
    /**
     * orgId and userCardId are sent in the request body and also copied into the parsed
     * OrgDetailInfo, so the result carries the ids that were asked for even when the reply leaves
     * them out.
     */
    private final String orgId;
    private final String userCardId;

    public CardHomeTask(Context context, Handler handler, String url, String orgId, String userCardId) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
        this.userCardId = userCardId;
        this.orgId = orgId;
    }

    /**
     * A timeout posts an empty message with what 103; the what and message arguments are ignored.
     */
    @Override
    public void onTimeOut(int what, String message) {

        handler.sendEmptyMessage(103);
    }

    /**
     * Errors from the HTTP layer post 10002, the same code used for bad or non-"0000" replies, so
     * the handler cannot tell these cases apart by what alone.
     */
    @Override
    public void onError(int what, String message) {
        handler.sendEmptyMessage(10002);
    }

    /**
     * A connection failure posts an empty 102; the arguments are ignored.
     */
    @Override
    public void onConnError(int what, String message) {

        handler.sendEmptyMessage(102);
    }

    @Override
    public HttpTask createHttpTask() {
        // The inherited requestBody must be filled before createRequestBody is called with it
        // below.
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            requestBody.put("userCardId", userCardId);
            // Coordinates are added only when both AppUrlConfig values are non-empty; shopCartUrl
            // goes under longitude and onlineGoodsUrl under latitude. If either is empty, neither
            // key is sent.
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
        } catch (JSONException e) {
            LogUtil.error("MerMainRequest", "createHttpTask is JSONException" + e.toString());
            // After posting 10002 the method carries on, so a task is still built and returned
            // with whatever keys were put before the exception.
            handler.sendEmptyMessage(10002);
        }
        // This object is passed as the task's settings and is then registered as the byte callback
        // and header injector, which is how the reply bytes come back to onReceiveData.
        HttpTask httpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl(url);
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
     * 解析返回的会员卡节点
     * 
     * @param responseBody 会员卡节点
     * @param userName 当前账号
     * @return 会员卡信息
     * @throws JSONException
     */
    private MemberCardInfo parseCard(JSONObject responseBody, String userName) throws JSONException {
        // Each field is copied only if its key is present, so absent keys leave the MemberCardInfo
        // defaults in place.
        MemberCardInfo member = new MemberCardInfo();

        if (responseBody.has("userCardId"))
            member.setCardInfoId(responseBody.optString("userCardId"));
        if (responseBody.has("cardName"))
        {
            // cardName fills both name and type.
            member.setName(responseBody.optString("cardName"));
            member.setType(responseBody.optString("cardName"));
        }
        if (responseBody.has("cardCode"))
            member.setCardNum(responseBody.optString("cardCode"));
        if (responseBody.has("cardId"))
            member.setCardCategoryId(responseBody.optString("cardId")); 
        // Integer.parseInt turns "2" into 2, but a non-numeric or empty string throws
        // NumberFormatException; parseResult catches it and posts 10002.
        if (responseBody.has("status"))
            member.setStatus(Integer.parseInt(responseBody.optString("status")));  //（卡状态）
        if (responseBody.has("barUrl"))
            member.setBarcodeUrl(responseBody.optString("barUrl"));

        if (responseBody.has("logoUrl"))
            member.setOrgUrl(responseBody.optString("logoUrl"));
        if (responseBody.has("cardImg"))
            member.setFaceUrl(responseBody.optString("cardImg"));
        if (responseBody.has("orgId"))
            member.setOrgId(responseBody.optString("orgId"));
        if (responseBody.has("storeName"))
            member.setOpenStoreName(responseBody.optString("storeName"));  //开卡门店
        if (responseBody.has("orgName"))
            member.setOrgName(responseBody.optString("orgName"));
        if (responseBody.has("orgShortName"))
            member.setDisplayOrgName(responseBody.optString("orgShortName"));  //简称
        if (responseBody.has("createTime"))
            member.setCreateTime(responseBody.optString("createTime"));
        if (responseBody.has("expirationTime"))
            member.setEndTime(responseBody.optString("expirationTime"));  //到期时间
        // availablePoints is kept through setLastOrderId and memberCardType through
        // setPointsBalance, so readers must use those getters to get these values back.
        if (responseBody.has("availablePoints"))//可用积分
            member.setLastOrderId(responseBody.optString("availablePoints"));
        if (responseBody.has("coupon"))
            member.setCouponNum(Integer.parseInt(responseBody.optString("coupon")));
        // optInt yields 0 when memberCardType is not a number, so this line cannot throw.
        if (responseBody.has("memberCardType"))
            member.setPointsBalance(responseBody.optInt("memberCardType"));
         if(responseBody.has("remark"))
         member.setLastMeetingPlace(responseBody.optString("remark"));

        // These flags are fixed on every parsed card whatever the reply holds: refresh, new-added
        // and visible are 1 and the message count is 0.
        member.setIsNeedrefresh(1);
        member.setMsgNum(0);
        member.setIsNewAdded(1);
        member.setIsVisiable(1);

        // The card is tied to the account id passed in, which parseResult takes from AuthConfig.
        member.setUserId(userName);
        return member;
    }
    /**
     * 解析返回信息节点
     * 
     * @param jsonObject
     */
    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("MerMainRequest", "jsonObject = " + jsonObject.toString());
        // resultCode stays empty when message or its resultCode is missing. An empty code is not
        // "0000", so such a reply takes the failure path, and the handler gets 10002 with obj set
        // to the empty string.
        String resultCode = "";
        OrgDetailInfo orgDetailInfo = null;
        // Code posted when parsing throws.
        int what = 10002;
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode"))
                    resultCode = messageObject.optString("resultCode");
            }
            LogUtil.debug("MerMainRequest", " = " + resultCode);
            // Any other code, for example "1001", is posted as msg.obj with what 10002 and nothing
            // is parsed, so the handler can act on the server's code.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = 10002;
                handler.sendMessage(msg);
                return;
            }
            // If responseBody is absent after a "0000" code, orgDetailInfo stays null and the
            // success message below still goes out, with a null obj.
            if (jsonObject.has("responseBody")) {
                orgDetailInfo = new OrgDetailInfo();
                orgDetailInfo.setOrgId(orgId);
                orgDetailInfo.setCardId(userCardId);
                JSONObject responseBody = jsonObject.getJSONObject("responseBody");
                if (responseBody.has("consumePrice"))
                    orgDetailInfo.setConsumePrice(responseBody.optString("consumePrice"));
                
                if (responseBody.has("newActivity"))
                    orgDetailInfo.setNewActivity(responseBody.optString("newActivity"));
                if (responseBody.has("currentPoints"))
                    orgDetailInfo.setCurrentPoints(responseBody.optString("currentPoints"));

                if (responseBody.has("couponsCount"))
                    orgDetailInfo.setCouponsCount(responseBody.optInt("couponsCount"));
                if (responseBody.has("lastCountTime"))
                    orgDetailInfo.setLastCountTime(responseBody.optString("lastCountTime"));
               
                // store is optional. When it is present, a StoreInfo is built from whichever of
                // its four keys exist and is attached.
                if (responseBody.has("store")) {
                    JSONObject storeObject = responseBody.getJSONObject("store");
                    StoreInfo store = new StoreInfo();
                    if (storeObject.has("name"))
                        store.setStoreName(storeObject.optString("name"));
                    if (storeObject.has("distance"))
                        store.setDistance(storeObject.optString("distance"));
                    
                    if (storeObject.has("orgId"))
                        store.setOrgId(storeObject.optString("orgId"));
                    if (storeObject.has("storeId"))
                        store.setStoreId(storeObject.optString("storeId"));

                    orgDetailInfo.setStore(store);
                }
                // A NumberFormatException from parseCard lands in the catch below alongside JSON
                // errors, which discards the whole detail.
                if (responseBody.has("card"))
                    orgDetailInfo.setCardInfo(parseCard(responseBody.getJSONObject("card"), AuthConfig.getAccountId(context)));
            }
        } catch (JSONException | NumberFormatException e) {
            // Any parse failure posts only an empty 10002 and returns, so the success message is
            // never sent after an error.
            LogUtil.error("MerMainRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(what);
            return;
        }
        // Reached only when no early return fired. obtainMessage binds the message to this
        // handler.
        Message msg = handler.obtainMessage();
        msg.obj = orgDetailInfo;
        msg.what = 10001;
        handler.sendMessage(msg);

    }

    @Override
    public void onReceiveData(byte[] result) {
        // Null or zero-length data posts 10002 without parsing. Otherwise the bytes go through the
        // inherited convertStreamToString and must form a JSON object; if they do not, 10002 is
        // posted.
        if (result != null && result.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(result);

            String resultStr = convertStreamToString(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                parseResult(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("MerMainRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(10002);
            }
        } else {
            handler.sendEmptyMessage(10002); // 服务器反回为空系统异常
        }
    }

}
