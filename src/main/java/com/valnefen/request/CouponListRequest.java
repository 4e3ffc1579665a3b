/*
 * Posts the current user's uuid to a caller-supplied URL and delivers the parsed coupon list to a
 * Handler. createHttpTask builds the request and hands this object to the task manager, which
 * reports back through onReceiveData or one of the error callbacks. onReceiveData turns the bytes
 * into JSON for parseCouponList, which sends 20001 with a List of CouponInfo on success. Empty,
 * unparsable or rejected replies and generic errors send 20002. Connection errors and timeouts
 * send 102 and 103, the same codes the detail request uses.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.LogUtil;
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

/**
 * 查询用户优惠券列表接口
 */
public class CouponListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private final Context context;
    private final Handler handler;
    /**
     * The endpoint is fixed for each instance; unlike the other requests, this class has no
     * built-in URL.
     */
    private final String url;

    public CouponListRequest(Context context, String url, Handler handler) {
        super(context);
        this.context = context;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // Only the uuid is sent, and the body has no paging or filter keys.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
        } catch (JSONException e) {
            LogUtil.error("CouponListRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(20002);
        }

        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl(url);
        task.setHeaderInjector((HeaderInjector) this);
        task.setRequestBody(this.createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings((TaskSettings) this);
        return task;
    }

    @Override
    public void onConnError(int statusCode, String errmsg) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onReceiveData(byte[] bytes) {
        // Null or zero-length data and text that is not a JSON object all end in a bare 20002 with
        // no payload.
        if ((bytes != null) && (bytes.length > 0)) {
            String contentEntity = convertStreamToString(new ByteArrayInputStream(bytes));
            try {
                JSONObject jsonObject = new JSONObject(contentEntity);
                parseCouponList(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("CouponListRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(20002);
            }
        } else {
            handler.sendEmptyMessage(20002);
        }
    }

    /**
     * Reads message.resultCode, then maps each element of the responseBody array to a CouponInfo
     * in array order. Example: a reply with resultCode 0000 and a two-element responseBody sends
     * 20001 with a two-item list, while resultCode 1001 sends 20002 carrying the string 1001 as
     * msg.obj.
     */
    private void parseCouponList(JSONObject jsonObject) {
        LogUtil.debug("CouponListRequest", "jsonObject = " + jsonObject.toString());
        // An absent message or resultCode leaves this empty, and the check below treats that as
        // failure.
        String resultCode = "";
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("resultCode")) {
                    resultCode = message.optString("resultCode");
                }
            }
            LogUtil.debug("CouponListRequest", "resultCode = " + resultCode);
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = 20002;
                handler.sendMessage(msg);
                return;
            }
            // Here responseBody must be an array, so an object or any other type throws and
            // becomes 20002. A missing responseBody yields an empty list but still reports 20001.
            if (jsonObject.has("responseBody")) {
                JSONArray information = jsonObject.getJSONArray("responseBody");
                for (int i = 0; i < information.length(); i++) {
                    CouponInfo couponInfo = new CouponInfo();
                    // getJSONObject throws on any element that is not an object, so one malformed
                    // entry drops the whole list.
                    JSONObject gis = information.getJSONObject(i);
                    if (gis.has("activityId")) {
                        couponInfo.setActivityId(gis.optString("activityId"));
                    }
                    if (gis.has("orgId")) {
                        couponInfo.setOrgId(gis.optString("orgId"));
                    }
                    if (gis.has("orgName")) {
                        couponInfo.setOrgName(gis.optString("orgName"));
                    }
                    if (gis.has("couponId")) {
                        couponInfo.setCouponId(gis.optString("couponId"));
                    }
                    if (gis.has("createTime")) {
                        couponInfo.setCreateTime(gis.optString("createTime"));
                    }
                    if (gis.has("barUrl")) {
                        couponInfo.setBarUrl(gis.optString("barUrl"));
                    }
                    if (gis.has("qrUrl")) {
                        couponInfo.setQrUrl(gis.optString("qrUrl"));
                    }
                    if (gis.has("couponCode")) {
                        couponInfo.setCouponCode(gis.optString("couponCode"));
                    }
                    if (gis.has("couponSrc")) {
                        couponInfo.setCouponSrc(gis.optInt("couponSrc"));
                    }
                    if (gis.has("isUsed")) {
                        couponInfo.setIsUsed(gis.optInt("isUsed"));
                    }
                    if (gis.has("useTime")) {
                        couponInfo.setUseTime(gis.optString("useTime"));
                    }
                    if (gis.has("couponName")) {
                        couponInfo.setCouponName(gis.optString("couponName"));
                    }
                    if (gis.has("couponImg")) {
                        couponInfo.setCouponImg(gis.optString("couponImg"));
                    }
                    if (gis.has("beginUseTime")) {
                        couponInfo.setBeginUseTime(gis.optString("beginUseTime"));
                    }
                    if (gis.has("endUseTime")) {
                        couponInfo.setEndUseTime(gis.optString("endUseTime"));
                    }
                    if (gis.has("dayBeginTime")) {
                        couponInfo.setDayBeginTime(gis.optString("dayBeginTime"));
                    }
                    if (gis.has("dayEndTime")) {
                        couponInfo.setDayEndTime(gis.optString("dayEndTime"));
                    }
                    if (gis.has("maxUseNum")) {
                        couponInfo.setMaxUseNum(gis.optInt("maxUseNum"));
                    }
                    if (gis.has("couponDesc")) {
                        couponInfo.setCouponDesc(gis.optString("couponDesc"));
                    }
                    if (gis.has("usedArea")) {
                        couponInfo.setUsedArea(gis.optString("usedArea"));
                    }
                    if (gis.has("nominalValue")) {
                        // optDouble returns NaN for a value that cannot be read as a number, and
                        // that NaN is stored as it is.
                        couponInfo.setNominalValue(Double.valueOf(gis.optDouble("nominalValue")));
                    }
                    if (gis.has("memberCoupon")) {
                        couponInfo.setMemberCoupon(gis.optInt("memberCoupon"));
                    }
                    if (gis.has("labelSale")) {
                        couponInfo.setLabelSale(gis.optString("labelSale"));
                    }
                    if (gis.has("labelSaleLvl")) {
                        couponInfo.setLabelSaleLvl(gis.optInt("labelSaleLvl"));
                    }
                    if (gis.has("distance")) {
                        couponInfo.setDistance(gis.optString("distance"));
                    }
                    if (gis.has("useableGoods")) {
                        couponInfo.setUseableGoods(gis.optString("useableGoods"));
                    }
                    if (gis.has("couponMinImg")) {
                        couponInfo.setCouponMinImg(gis.optString("couponMinImg"));
                    }
                    // Unlike the detail request, there is no fallback card id here, so entries
                    // without userCardId keep the model default.
                    if (gis.has("userCardId")) {
                        couponInfo.setCardId(gis.optString("userCardId"));
                    }
                    if (gis.has("isGetNum")) {
                        couponInfo.setIsGetNum(gis.optInt("isGetNum"));
                    }
                    if (gis.has("couponType")) {
                        couponInfo.setCouponType(gis.optInt("couponType"));
                    }
                    if (gis.has("useType")) {
                        couponInfo.setUseType(gis.optInt("useType"));
                    }
                    list.add(couponInfo);
                }
            }
        } catch (JSONException ex) {
            LogUtil.error("CouponListRequest", "parseResultJsonObject JSONException: " + ex.toString());
            handler.sendEmptyMessage(20002);
            return;
        }
        // The list goes out as msg.obj only after every element has parsed.
        Message msg = handler.obtainMessage();
        msg.obj = list;
        msg.what = 20001;
        handler.sendMessage(msg);
    }

    @Override
    public void onTimeOut(int statusCode, String errmsg) {
        // Timeouts use 103, the same code the detail request uses.
        handler.sendEmptyMessage(103);
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    @Override
    public void onError(int statusCode, String errmsg) {
        // Any other task error reports a bare 20002, like a rejected reply but without the result
        // code.
        handler.sendEmptyMessage(20002);
    }
}
