/*
 * Requests one merchant's coupon list with a POST to a fixed endpoint and hands the parsed list to
 * a Handler. createHttpTask fills the inherited requestBody with the uuid, orgId and optional
 * coordinates, then builds the task. The HTTP layer delivers the reply to onReceiveData, which
 * turns it into a JSONObject for parseResult. parseResult requires result code "0000", maps each
 * element of the responseBody array to a CouponBaseInfo and posts the list with what 168. Timeouts
 * post 103, connection errors 102, and every other failure 169.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.AppUrlConfig;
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
 * 请求商户券
 */
public class OrgCouponRequest extends BaseRequest implements TaskSettings, TaskCreator, HeaderInjector,
        ByteCallback {
    private final Context context;
    private final Handler handler;
    /**
     * Merchant whose coupons are requested; it is sent as orgId in the body.
     */
    private String orgId;

    public OrgCouponRequest(Context context, String orgId, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.orgId = orgId;
    }

    /**
     * A timeout posts an empty 103; the arguments are ignored.
     */
    @Override
    public void onTimeOut(int what, String message) {
        
        handler.sendEmptyMessage(103);
    }

    /**
     * HTTP errors post 169, the same code used for parse failures and for non-"0000" results.
     */
    @Override
    public void onError(int what, String message) {
        handler.sendEmptyMessage(169);
    }

    /**
     * A connection failure posts an empty 102.
     */
    @Override
    public void onConnError(int what, String message) {
        
        handler.sendEmptyMessage(102);
    }

    @Override
    public HttpTask createHttpTask() {
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            // Coordinates are sent only when both AppUrlConfig values are non-empty, with
            // shopCartUrl as longitude and onlineGoodsUrl as latitude.
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
        } catch (JSONException e) {
            LogUtil.error("OrgCouponListRequest", "createHttpTask is JSONException" + e.toString());
            // The handler gets 169, but the task is still built and returned with whatever keys
            // were put before the exception.
            handler.sendEmptyMessage(169);
        }
        HttpTask httpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        // The endpoint is fixed here, whereas CardHomeTask takes its url from its constructor.
        httpTask.setUrl("http://bss.membercard.example/BSS/coupon/selectCouponList.do");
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
     * 解析返回的商户券列表
     * 
     * @param jsonObject
     */
    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("OrgCouponListRequest", "jsonObject = " + jsonObject.toString());
        // If message or resultCode is missing, the code stays empty and fails the "0000" check;
        // the handler then gets 169 with obj set to the empty string.
        String resultCode = "";
        // The list starts empty, so a "0000" reply without responseBody still posts an empty list
        // with 168.
        List<CouponBaseInfo> CouponBaseInfos = new ArrayList<CouponBaseInfo>();
        // 169 is used both for a non-"0000" result, with the code in obj, and for parse
        // exceptions, as an empty message.
        int what = 169;
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObject = jsonObject.getJSONObject("message");
                if (messageObject.has("resultCode"))
                    resultCode = messageObject.optString("resultCode");
            }
            LogUtil.debug("OrgCouponListRequest", "resultCode = " + resultCode);
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = what;
                handler.sendMessage(msg);
                return;
            }
            if (jsonObject.has("responseBody")) {
                // getJSONArray throws if responseBody is not an array, for example a single
                // object. That ends in the catch and posts 169, so no coupons are delivered.
                JSONArray responseBody = jsonObject.getJSONArray("responseBody");
                // Coupons keep the array's order. getJSONObject throws if an element is not an
                // object, which aborts the whole list.
                for (int i = 0; i < responseBody.length(); i++) {
                    CouponBaseInfo couponInfo = new CouponBaseInfo();
                    JSONObject couponBody = responseBody.getJSONObject(i);
                    if (couponBody.has("activityId"))
                        couponInfo.setActivityId(couponBody.optString("activityId"));
                    if (couponBody.has("orgId"))
                        couponInfo.setOrgId(couponBody.optString("orgId"));
                    if (couponBody.has("couponName"))
                        couponInfo.setCouponName(couponBody.optString("couponName"));
                    if (couponBody.has("nominalValue"))
                        couponInfo.setMoney(couponBody.optString("nominalValue"));
                    if (couponBody.has("couponId"))
                        couponInfo.setCouponId(couponBody.optString("couponId"));
                    if (couponBody.has("couponImg"))
                        couponInfo.setCouponImg(couponBody.optString("couponImg"));
                    if (couponBody.has("beginUseTime"))
                        couponInfo.setBeginUseTime(couponBody.optString("beginUseTime"));
                    if (couponBody.has("endUseTime"))
                        couponInfo.setEndUseTime(couponBody.optString("endUseTime"));
                    if (couponBody.has("dayBeginTime"))
                        couponInfo.setDayBeginTime(couponBody.optString("dayBeginTime"));
                    if (couponBody.has("dayEndTime"))
                        couponInfo.setDayEndTime(couponBody.optString("dayEndTime"));
                    // optInt yields 0 for a missing or non-numeric value, so the int fields cannot
                    // throw here.
                    if (couponBody.has("maxUseNum"))
                        couponInfo.setMaxUseNum(couponBody.optInt("maxUseNum"));
                    if (couponBody.has("usedArea"))
                        couponInfo.setUseArea(couponBody.optString("usedArea"));
                    if (couponBody.has("couponDesc"))
                        couponInfo.setCouponDesc(couponBody.optString("couponDesc"));
                    // isGet goes to usedNum, couponCode to ruleDesc, memberCoupon to isDelete and
                    // unUsable to leftNum; code reading CouponBaseInfo must use the matching
                    // getters to get these values back.
                    if (couponBody.has("isGet"))
                        couponInfo.setUsedNum(couponBody.optInt("isGet"));
                    if (couponBody.has("couponCode"))
                        couponInfo.setRuleDesc(couponBody.optString("couponCode"));
                    if (couponBody.has("memberCoupon"))
                        couponInfo.setIsDelete(couponBody.optInt("memberCoupon"));
                    if (couponBody.has("isUsed"))
                        couponInfo.setIsUsed(couponBody.optInt("isUsed"));
                    if (couponBody.has("unUsable"))
                        couponInfo.setLeftNum(couponBody.optInt("unUsable"));
                    // labelSale is kept in extra and labelSaleLvl in status.
                    if (couponBody.has("labelSale"))
                        couponInfo.setExtra(couponBody.optString("labelSale"));
                    if (couponBody.has("labelSaleLvl"))
                        couponInfo.setStatus(couponBody.optInt("labelSaleLvl"));
                    if (couponBody.has("distance"))
                        couponInfo.setRemark(couponBody.optString("distance"));//用来保存距离
                    if (couponBody.has("couponType"))
                        couponInfo.setCouponType(couponBody.optInt("couponType"));
                    // useType is stored as state and useableGoods as usageNote.
                    if (couponBody.has("useType"))
                        couponInfo.setState(couponBody.optInt("useType"));
                    if (couponBody.has("useableGoods"))
                        couponInfo.setUsageNote(couponBody.optString("useableGoods"));
                    if (couponBody.has("couponMinImg"))
                        couponInfo.setCouponCode(couponBody.optString("couponMinImg"));//用couponCode保存couponMinImg
                    if (couponBody.has("activityBeginTime"))
                        couponInfo.setLargeImg(couponBody.optString("activityBeginTime"));//用largeImg保存活动开始时间
                    if (couponBody.has("activityEndTime"))
                        couponInfo.setShareUrl(couponBody.optString("activityEndTime"));//用shareUrl保存活动结束时间
                    if (couponBody.has("userCardId"))
                        couponInfo.setCardId(couponBody.optString("userCardId"));
                    if (couponBody.has("isGetNum"))
                        couponInfo.setSortNo(couponBody.optInt("isGetNum"));//用SortNo保存领取次数
                    
                    // Added only after all of its keys are copied, so an element that throws
                    // partway is never appended.
                    CouponBaseInfos.add(couponInfo);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any failure posts an empty 169 and returns before
            // the success message.
            LogUtil.error("OrgCouponListRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(what);
            return;
        }
        // Reached only after a "0000" code and a full parse; obj holds the possibly empty list.
        Message msg = handler.obtainMessage();
        msg.obj = CouponBaseInfos;
        msg.what = 168;
        handler.sendMessage(msg);

    }

    @Override
    public void onReceiveData(byte[] result) {
        // Null or zero-length data posts 169 without parsing. Otherwise the decoded string must be
        // a JSON object, or 169 is posted.
        if (result != null && result.length > 0) {
            InputStream inputStream = new ByteArrayInputStream(result);

            String resultStr = convertStreamToString(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                parseResult(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("OrgCouponListRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(169);
            }
        } else {
            handler.sendEmptyMessage(169); // 服务器反回为空系统异常
        }
    }

}
