/*
 * Posts an activity-detail query and turns the JSON reply into model objects for the caller's
 * Handler. createHttpTask fills the inherited request body and builds a POST task, passing itself
 * to the task manager and setting itself as header injector and task settings. onReceiveData
 * parses the bytes and hands the JSON to parseResponse. Success is reported as code 1103 with arg1
 * set to the numeric activityType and obj holding an ActivityInfo, a GoodsInfo list or a
 * CouponBaseInfo list, depending on that type. Server result codes other than "0000", parse errors
 * and empty replies report 1104, while connection errors and timeouts report 102 and 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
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

public class ActivityInfoDetailRequest extends BaseRequest
        implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    /**
     * Receives every outcome, and callers tell them apart by what. A 1104 message may carry the
     * server result code as obj or carry nothing at all.
     */
    private final Handler handler;
    private final Context context;
    /**
     * Target endpoint, set on the task exactly as given.
     */
    private final String url;
    private final String activityId;
    /**
     * Sent as-is in the request body and parsed as an integer when a reply arrives, so it must
     * hold a decimal number for parsing to pick a case.
     */
    private final String activityType;
    /**
     * Sent with the request, and used as the card id of an ActivityInfo when the reply body lacks
     * userCardId.
     */
    private final String userCardId;

    public ActivityInfoDetailRequest(Context context, Handler handler, String url, String activityId, String activityType, String userCardId) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.activityId = activityId;
        this.activityType = activityType;
        this.userCardId = userCardId;
    }

    /**
     * Reads message.resultCode first. Any value other than "0000" ends parsing with 1104 and that
     * code as obj; this includes the empty string left when message or resultCode is missing.
     * Otherwise the body is mapped according to activityType, and a single 1103 message is sent
     * after the try block.
     */
    private void parseResponse(JSONObject jsonObject) {
        String resultCode = "";
        Object obj = null;
        LogUtil.debug("ActivityInfoDetailRequest", "jsonObject = " + jsonObject.toString());

        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("resultCode")) {
                    resultCode = message.optString("resultCode");
                }
            }

            LogUtil.debug("ActivityInfoDetailRequest", "resultCode = " + resultCode);
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = 1104;
                handler.sendMessage(msg);
                return;
            }

            // A successful reply without responseBody sends nothing at all, so the caller gets
            // neither 1103 nor 1104.
            if (!jsonObject.has("responseBody")) {
                return;
            }

            GoodsInfo goodsInfo;
            List<GoodsInfo> goodsInfos;
            JSONObject goodsObj;
            CouponBaseInfo couponBaseInfo;
            List<CouponBaseInfo> couponBaseInfos;
            JSONObject couponInfoObj;
            JSONArray goodsArray;
            // Types 1 and 8 expect responseBody as an object, while 3 and 7 expect an array.
            // getJSONObject or getJSONArray on the wrong shape throws JSONException, which leads
            // to 1104. Any other type leaves obj null and still reports 1103.
            switch (Integer.valueOf(activityType)) {
                case 1:
                case 8: {
                    ActivityInfo activityInfo;
                    JSONObject responseBody = jsonObject.getJSONObject("responseBody");
                    // obj is assigned before any field is filled, so even an empty responseBody
                    // object yields an ActivityInfo carrying only its defaults.
                    activityInfo = new ActivityInfo();
                    obj = activityInfo;
                    // Each field is copied only when its key is present, so absent keys keep
                    // ActivityInfo's own defaults. optInt yields 0 when a present value is not
                    // numeric.
                    if (responseBody.has("activityId")) {
                        activityInfo.setActivityId(responseBody.optString("activityId"));
                    }
                    if (responseBody.has("newsContent")) {
                        activityInfo.setNewsContent(responseBody.optString("newsContent"));
                    }
                    if (responseBody.has("commendCount")) {
                        activityInfo.setCommendCount(responseBody.optInt("commendCount"));
                    }
                    if (responseBody.has("relayCount")) {
                        activityInfo.setRelayCount(responseBody.optInt("relayCount"));
                    }
                    if (responseBody.has("isFavor")) {
                        activityInfo.setIsFavor(responseBody.optInt("isFavor"));
                    }
                    if (responseBody.has("isRead")) {
                        activityInfo.setIsRead(responseBody.optInt("isRead"));
                    }
                    if (responseBody.has("isRelay")) {
                        activityInfo.setIsRelay(responseBody.optInt("isRelay"));
                    }
                    if (responseBody.has("newsTitle")) {
                        activityInfo.setNewsTitle(responseBody.optString("newsTitle"));
                    }
                    if (responseBody.has("contentSrc")) {
                        activityInfo.setContentSrc(responseBody.optInt("contentSrc"));
                    }
                    if (responseBody.has("newsUrl")) {
                        activityInfo.setNewsUrl(responseBody.optString("newsUrl"));
                    }
                    // The reply's userCardId takes precedence; otherwise the id sent with the
                    // request is used.
                    if (responseBody.has("userCardId")) {
                        activityInfo.setCardId(responseBody.optString("userCardId"));
                    } else {
                        activityInfo.setCardId(userCardId);
                    }
                    break;
                }
                case 3: {
                    goodsInfos = new ArrayList<GoodsInfo>();
                    obj = goodsInfos;
                    // A two-element array yields a two-item list in the same order. An empty array
                    // yields an empty list, which is still reported as 1103.
                    goodsArray = jsonObject.getJSONArray("responseBody");
                    for (int i = 0; i < goodsArray.length(); ++i) {
                        goodsInfo = new GoodsInfo();
                        goodsObj = goodsArray.getJSONObject(i);
                        // Each GoodsInfo gets only the keys present in its element. isFavor,
                        // labelSaleLvl, memberCoupon, couponType, stockNum and saleNum are read
                        // with optInt; the rest are read as strings.
                        if (goodsObj.has("activityId")) {
                            goodsInfo.setActivityId(goodsObj.optString("activityId"));
                        }
                        if (goodsObj.has("goodsId")) {
                            goodsInfo.setGoodsId(goodsObj.optString("goodsId"));
                        }
                        if (goodsObj.has("productName")) {
                            goodsInfo.setProductName(goodsObj.optString("productName"));
                        }
                        if (goodsObj.has("brand")) {
                            goodsInfo.setBrand(goodsObj.optString("brand"));
                        }
                        if (goodsObj.has("sku")) {
                            goodsInfo.setSku(goodsObj.optString("sku"));
                        }
                        if (goodsObj.has("productCategoryId")) {
                            goodsInfo.setProductCategoryId(goodsObj.optString("productCategoryId"));
                        }
                        if (goodsObj.has("retailPrice")) {
                            goodsInfo.setRetailPrice(goodsObj.optString("retailPrice"));
                        }
                        if (goodsObj.has("salePrice")) {
                            goodsInfo.setSalePrice(goodsObj.optString("salePrice"));
                        }
                        if (goodsObj.has("briefDesc")) {
                            goodsInfo.setBriefDesc(goodsObj.optString("briefDesc"));
                        }
                        if (goodsObj.has("productImg")) {
                            goodsInfo.setProductImg(goodsObj.optString("productImg"));
                        }
                        if (goodsObj.has("isFavor")) {
                            goodsInfo.setIsFavor(goodsObj.optInt("isFavor"));
                        }
                        if (goodsObj.has("orgId")) {
                            goodsInfo.setOrgId(goodsObj.optString("orgId"));
                        }
                        if (goodsObj.has("marketPrice")) {
                            goodsInfo.setMarketPrice(goodsObj.optString("marketPrice"));
                        }
                        if (goodsObj.has("discountAmount")) {
                            goodsInfo.setDiscountAmount(goodsObj.optString("discountAmount"));
                        }
                        if (goodsObj.has("distance")) {
                            goodsInfo.setDistance(goodsObj.optString("distance"));
                        }
                        if (goodsObj.has("labelSale")) {
                            goodsInfo.setLabelSale(goodsObj.optString("labelSale"));
                        }
                        if (goodsObj.has("labelSaleLvl")) {
                            goodsInfo.setLabelSaleLvl(goodsObj.optInt("labelSaleLvl"));
                        }
                        if (goodsObj.has("couponId")) {
                            goodsInfo.setCouponId(goodsObj.optString("couponId"));
                        }
                        if (goodsObj.has("memberCoupon")) {
                            goodsInfo.setMemberCoupon(goodsObj.optInt("memberCoupon"));
                        }
                        if (goodsObj.has("couponType")) {
                            goodsInfo.setCouponType(goodsObj.optInt("couponType"));
                        }
                        // Unlike types 1 and 8, there is no fallback to the request's card id
                        // here, so a missing key leaves the card id at its default.
                        if (goodsObj.has("userCardId")) {
                            goodsInfo.setCardId(goodsObj.optString("userCardId"));
                        }
                        if (goodsObj.has("endTime")) {
                            goodsInfo.setEndTime(goodsObj.optString("endTime"));
                        }
                        if (goodsObj.has("stockNum")) {
                            goodsInfo.setStockNum(goodsObj.optInt("stockNum"));
                        }
                        if (goodsObj.has("saleNum")) {
                            goodsInfo.setSaleNum(goodsObj.optInt("saleNum"));
                        }
                        if (goodsObj.has("storeId")) {
                            goodsInfo.setStoreId(goodsObj.optString("storeId"));
                        }
                        goodsInfos.add(goodsInfo);
                    }
                    break;
                }
                case 7: {
                    couponBaseInfos = new ArrayList<CouponBaseInfo>();
                    obj = couponBaseInfos;
                    // Same array handling as type 3, but each element becomes a CouponBaseInfo.
                    goodsArray = jsonObject.getJSONArray("responseBody");
                    for (int i = 0; i < goodsArray.length(); ++i) {
                        couponBaseInfo = new CouponBaseInfo();
                        couponInfoObj = goodsArray.getJSONObject(i);
                        if (couponInfoObj.has("activityId")) {
                            couponBaseInfo.setActivityId(couponInfoObj.optString("activityId"));
                        }
                        if (couponInfoObj.has("orgId")) {
                            couponBaseInfo.setOrgId(couponInfoObj.optString("orgId"));
                        }
                        if (couponInfoObj.has("couponName")) {
                            couponBaseInfo.setCouponName(couponInfoObj.optString("couponName"));
                        }
                        if (couponInfoObj.has("nominalValue")) {
                            couponBaseInfo.setNominalValue(couponInfoObj.optString("nominalValue"));
                        }
                        if (couponInfoObj.has("couponId")) {
                            couponBaseInfo.setCouponId(couponInfoObj.optString("couponId"));
                        }
                        if (couponInfoObj.has("couponImg")) {
                            couponBaseInfo.setCouponImg(couponInfoObj.optString("couponImg"));
                        }
                        if (couponInfoObj.has("beginUseTime")) {
                            couponBaseInfo.setBeginUseTime(couponInfoObj.optString("beginUseTime"));
                        }
                        if (couponInfoObj.has("endUseTime")) {
                            couponBaseInfo.setEndUseTime(couponInfoObj.optString("endUseTime"));
                        }
                        if (couponInfoObj.has("dayBeginTime")) {
                            couponBaseInfo.setDayBeginTime(couponInfoObj.optString("dayBeginTime"));
                        }
                        if (couponInfoObj.has("dayEndTime")) {
                            couponBaseInfo.setDayEndTime(couponInfoObj.optString("dayEndTime"));
                        }
                        if (couponInfoObj.has("maxUseNum")) {
                            couponBaseInfo.setMaxUseNum(couponInfoObj.optInt("maxUseNum"));
                        }
                        if (couponInfoObj.has("usedArea")) {
                            couponBaseInfo.setUsedArea(couponInfoObj.optString("usedArea"));
                        }
                        if (couponInfoObj.has("couponDesc")) {
                            couponBaseInfo.setCouponDesc(couponInfoObj.optString("couponDesc"));
                        }
                        if (couponInfoObj.has("isGet")) {
                            couponBaseInfo.setIsGet(couponInfoObj.optInt("isGet"));
                        }
                        // The couponCode key is stored through setRuleDesc.
                        if (couponInfoObj.has("couponCode")) {
                            couponBaseInfo.setRuleDesc(couponInfoObj.optString("couponCode"));
                        }
                        if (couponInfoObj.has("memberCoupon")) {
                            couponBaseInfo.setMemberCoupon(couponInfoObj.optInt("memberCoupon"));
                        }
                        if (couponInfoObj.has("isUsed")) {
                            couponBaseInfo.setIsUsed(couponInfoObj.optInt("isUsed"));
                        }
                        if (couponInfoObj.has("unUsable")) {
                            couponBaseInfo.setUnUsable(couponInfoObj.optInt("unUsable"));
                        }
                        if (couponInfoObj.has("labelSale")) {
                            couponBaseInfo.setLabelSale(couponInfoObj.optString("labelSale"));
                        }
                        if (couponInfoObj.has("labelSaleLvl")) {
                            couponBaseInfo.setLabelSaleLvl(couponInfoObj.optInt("labelSaleLvl"));
                        }
                        if (couponInfoObj.has("distance")) {
                            couponBaseInfo.setDistance(couponInfoObj.optString("distance"));
                        }
                        if (couponInfoObj.has("couponType")) {
                            couponBaseInfo.setCouponType(couponInfoObj.optInt("couponType"));
                        }
                        if (couponInfoObj.has("useType")) {
                            couponBaseInfo.setUseType(couponInfoObj.optInt("useType"));
                        }
                        if (couponInfoObj.has("useableGoods")) {
                            couponBaseInfo.setUseableGoods(couponInfoObj.optString("useableGoods"));
                        }
                        if (couponInfoObj.has("couponMinImg")) {
                            couponBaseInfo.setCouponMinImg(couponInfoObj.optString("couponMinImg"));
                        }
                        // As with goods, there is no fallback card id when the key is absent.
                        if (couponInfoObj.has("userCardId")) {
                            couponBaseInfo.setCardId(couponInfoObj.optString("userCardId"));
                        }
                        if (couponInfoObj.has("isGetNum")) {
                            couponBaseInfo.setIsGetNum(couponInfoObj.optInt("isGetNum"));
                        }
                        couponBaseInfos.add(couponBaseInfo);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            // Any JSONException while parsing sends an empty 1104 and drops the partly built
            // result.
            LogUtil.error("ActivityInfoDetailRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(1104);
            return;
        }

        Message message = handler.obtainMessage();
        // For types outside 1, 3, 7 and 8, obj stays null and the message carries no object. For
        // example, type "3" with three goods gives what 1103, arg1 3 and a three-item list.
        if (obj != null) {
            message.obj = obj;
        }
        // arg1 carries the request's type, which tells the receiver which of the three model kinds
        // obj holds.
        message.arg1 = Integer.valueOf(activityType);
        message.what = 1103;
        handler.sendMessage(message);
    }

    /**
     * requestBody and createRequestBody come from BaseRequest, and the four fields are added
     * before the body is serialised. If a put fails, 1104 is sent, but the task is still built and
     * returned with the fields added so far.
     */
    public HttpTaskInterface createHttpTask() {
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("activityId", activityId);
            requestBody.put("activityType", activityType);
            requestBody.put("userCardId", userCardId);
        } catch (JSONException e) {
            LogUtil.error("ActivityInfoDetailRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(1104);
        }

        HttpTaskInterface httpTaskInterface = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        httpTaskInterface.setUrl(url);
        httpTaskInterface.setHeaderInjector(this);
        httpTaskInterface.setRequestBody(createRequestBody(requestBody));
        httpTaskInterface.setTimer(timer);
        httpTaskInterface.setTimeout(timeout);
        httpTaskInterface.setTaskSettings(this);
        return httpTaskInterface;
    }

    /**
     * Connection failures report 102 with no object; the code and text passed in are dropped.
     */
    public void onConnError(int i, String s) {
        handler.sendEmptyMessage(102);
    }

    /**
     * Errors from the task layer share 1104 with parse failures, so the caller cannot tell them
     * apart by code.
     */
    public void onError(int i, String s) {
        handler.sendEmptyMessage(1104);
    }

    public void onReceiveData(byte[] bs) {
        // Null or zero-length data counts as a failure and sends 1104 without parsing.
        if (bs != null && bs.length > 0) {
            InputStream is = new ByteArrayInputStream(bs);
            // The bytes become text through the inherited convertStreamToString. Text that is not
            // a JSON object sends 1104 here, before parseResponse runs.
            String result = convertStreamToString(is);
            try {
                JSONObject jsonObject = new JSONObject(result);
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("ActivityInfoDetailRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(1104);
            }
        } else {
            handler.sendEmptyMessage(1104);
        }
    }

    public void onTimeOut(int i, String s) {
        // Timeouts report 103 with no object.
        handler.sendEmptyMessage(103);
    }

    /**
     * The task handle is not kept, so this request holds no reference to its task afterwards.
     */
    public void setTaskHandle(Task task) {
    }
}
