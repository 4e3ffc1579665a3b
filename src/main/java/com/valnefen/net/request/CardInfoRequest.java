/*
 * Fetches the current user's member cards with a POST and reports the outcome to the caller's
 * Handler as a Message. createHttpTask adds the session uuid to the inherited request body. It
 * also registers this object as the task's byte callback, header injector and settings, so the
 * task later calls onReceiveData or one of the three error callbacks. onReceiveData turns the
 * bytes into a JSONObject, and parseCardInfoResponse turns its card array into a list of
 * MemberCardInfo. Each response callback ends in one handler message: 109 with the list on
 * success, or 110, 102 or 103 otherwise.
 */
package com.valnefen.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取会员卡信息
 */

public class CardInfoRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    /**
     * Used for the uuid and account id lookups and for creating the task; the handler is this
     * request's only channel back to its caller.
     */
    private Context context;
    private String url;
    private Handler handler;

    /**
     * The endpoint comes from the caller, so the same parsing can serve any URL that returns this
     * card shape.
     */
    public CardInfoRequest(Context context, Handler handler, String url) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // requestBody is inherited from BaseRequest; the uuid must be in it before
            // createRequestBody serialises it a few lines below.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
        } catch (JSONException e) {
            LogUtil.error("cardInfoRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(110);
        }
        // This object is passed as the callback, so the response bytes come back to onReceiveData;
        // the setters below reuse the inherited timer and timeout.
        HttpTaskInterface httpTask = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTask.setUrl(url);
        httpTask.setHeaderInjector(this);
        httpTask.setRequestBody(createRequestBody(requestBody));
        httpTask.setTimer(timer);
        httpTask.setTimeout(timeout);
        httpTask.setTaskSettings(this);
        return httpTask;

    }

    /**
     * No task handle is kept, so this request has no way to cancel or query its task later.
     */
    @Override
    public void setTaskHandle(Task task) {

    }

    @Override
    public void onReceiveData(byte[] data) {
        // A null or empty body is handled like a failed parse: code 110 with no payload.
        if (data != null && data.length > 0) {
            // The bytes are wrapped in a stream to fit BaseRequest's string helper.
            String jsonResult = convertStreamToString(new ByteArrayInputStream(data));
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                parseCardInfoResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("cardInfoRequest",
                        "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(110);
            }
        } else {
            handler.sendEmptyMessage(110);
        }

    }

    /**
     * Timeouts and connection errors get their own codes, 103 and 102, separate from the 110 used
     * for rejected replies and parse failures.
     */
    @Override
    public void onTimeOut(int taskId, String message) {
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onConnError(int taskId, String message) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int taskId, String message) {
        handler.sendEmptyMessage(110);
    }

    /**
     * Reads message.resultCode first. Only "0000" leads to parsing the responseBody array. Any
     * other value, including the empty default when the field is absent, is posted as 110 with
     * that code string as obj.
     */
    private void parseCardInfoResponse(JSONObject jsonObject) {
        LogUtil.debug("cardInfoRequest", "jsonObject = " + jsonObject.toString());
        // Stays empty if the responseBody key is missing, so a "0000" reply without cards still
        // reaches the handler as 109 with an empty list.
        List<MemberCardInfo> cardInfos = new ArrayList<MemberCardInfo>();
        String resultCode = "";
        try {
            // getJSONObject throws if message exists but is not an object; that lands in the
            // JSONException branch and posts a bare 110.
            if (jsonObject.has("message")) {
                JSONObject messageObj = jsonObject.getJSONObject("message");
                if (messageObj.has("resultCode")) {
                    resultCode = messageObj.optString("resultCode");
                }
            }
            LogUtil.debug("cardInfoRequest", " = "+ resultCode);
            if (resultCode.equals("0000")) {
                if (jsonObject.has("responseBody")) {
                    JSONArray json = jsonObject.getJSONArray("responseBody");
                    // A non-object array entry makes getJSONObject throw, which fails the whole
                    // response rather than skipping the entry.
                    for (int i = 0; i < json.length(); i++) {
                        MemberCardInfo memberCardBaseInfo = new MemberCardInfo();
                        JSONObject cardinfo = json.getJSONObject(i);
                        // Each field is copied only when its key is present, leaving the
                        // MemberCardInfo default otherwise; optString gives numbers in string
                        // form, e.g. userCardId 42 becomes "42".
                        if (cardinfo.has("userCardId")) {
                            memberCardBaseInfo.setCardInfoId(cardinfo.optString("userCardId"));
                        }
                        if (cardinfo.has("cardName")) {
                            memberCardBaseInfo.setName(cardinfo.optString("cardName"));
                            memberCardBaseInfo.setType(cardinfo.optString("cardName"));
                        }
                        if (cardinfo.has("cardId")) {
                            memberCardBaseInfo.setCardCategoryId(cardinfo.optString("cardId"));
                        }
                        if (cardinfo.has("cardCode")) {
                            memberCardBaseInfo.setCardNum(cardinfo.optString("cardCode"));
                        }
                        // status is parsed with Integer.parseInt, so a non-numeric value such as
                        // "A" throws NumberFormatException. The Exception branch below catches it,
                        // and one bad card fails the whole response with 110. coupon is parsed and
                        // fails the same way.
                        if (cardinfo.has("status")) {
                            memberCardBaseInfo.setStatus(Integer.parseInt(cardinfo.optString("status")));
                        }
                        if (cardinfo.has("barUrl")) {
                            memberCardBaseInfo.setBarcodeUrl(cardinfo.optString("barUrl"));
                        }
                        if (cardinfo.has("logoUrl")) {
                            memberCardBaseInfo.setOrgUrl(cardinfo.optString("logoUrl"));
                        }
                        if (cardinfo.has("cardImg")) {
                            memberCardBaseInfo.setFaceUrl(cardinfo.optString("cardImg"));
                        }
                        if (cardinfo.has("orgId")) {
                            memberCardBaseInfo.setOrgId(cardinfo.optString("orgId"));
                        }
                        if (cardinfo.has("storeName")) {
                            memberCardBaseInfo.setOpenStoreName(cardinfo.optString("storeName"));
                        }
                        if (cardinfo.has("orgName")) {
                            memberCardBaseInfo.setOrgName(cardinfo.optString("orgName"));
                        }
                        if (cardinfo.has("orgShortName")) {
                            memberCardBaseInfo.setDisplayOrgName(cardinfo.optString("orgShortName"));
                        }
                        if (cardinfo.has("createTime")) {
                            memberCardBaseInfo.setCreateTime(cardinfo.optString("createTime"));
                        }
                        if (cardinfo.has("expirationTime")) {
                            memberCardBaseInfo.setEndTime(cardinfo.optString("expirationTime"));
                        }
                        if (cardinfo.has("availablePoints")) {
                            memberCardBaseInfo.setLastOrderId(cardinfo.optString("availablePoints"));
                        }
                        if (cardinfo.has("coupon")) {
                            memberCardBaseInfo.setCouponNum(Integer.parseInt(cardinfo.optString("coupon")));
                        }
                        if (cardinfo.has("memberCardType")) {
                            memberCardBaseInfo.setPointsBalance(cardinfo.optInt("memberCardType"));
                        }
                        if (cardinfo.has("remark")) {
                            memberCardBaseInfo.setLastMeetingPlace(cardinfo.optString("remark"));
                        }

                        // Every parsed card gets the same fixed flags and the signed-in account
                        // id, whatever the response contains.
                        memberCardBaseInfo.setIsNeedrefresh(1);
                        memberCardBaseInfo.setMsgNum(0);
                        memberCardBaseInfo.setIsNewAdded(1);
                        memberCardBaseInfo.setIsVisiable(1);// 可见
                        memberCardBaseInfo.setUserId(AuthConfig.getAccountId(context));
                        cardInfos.add(memberCardBaseInfo);
                    }
                }
            } else {
                Message message = handler.obtainMessage();
                message.what = 110;
                message.obj = resultCode;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("cardInfoRequest", "parseResultJsonObject JSONException: "+ e.toString());
            handler.sendEmptyMessage(110);
            return;
        } catch (Exception e) {
            LogUtil.error("cardInfoRequest", "parseResultJsonObject JSONException: "+ e.toString());
            handler.sendEmptyMessage(110);
            return;
        }
        // Reached only when resultCode was "0000" and no exception occurred; obj carries the
        // List<MemberCardInfo>.
        Message message = handler.obtainMessage();
        message.obj = cardInfos;
        message.what = 109;
        handler.sendMessage(message);
    }
}
