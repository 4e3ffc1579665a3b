/*
 * Builds a POST request for one coupon's details and turns the reply into a map that it hands to
 * the caller's Handler. createHttpTask fills requestBody with the current uuid and the
 * constructor's activity and coupon ids, then configures a task with a fixed endpoint. It passes
 * this object to the task manager and sets it as the task's header injector and task settings. The
 * task reports back through onReceiveData, onConnError, onTimeOut or onError, and each branch of
 * these methods sends one message to the handler. onReceiveData decodes the bytes to JSON for
 * parseCouponDetail, which sends code 182 with the map on success and 183 on a rejected or
 * unparsable reply.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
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
import com.valnefen.view.vo.LabelInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the details of a coupon together with the goods it applies to.
 */
public class CouponDetailRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private final Context context;
    private final Handler handler;
    /**
     * activityId and couponId are sent as request body fields when the task is created.
     */
    private String activityId;
    private String couponId;
    /**
     * Not sent to the server; it is used only as the coupon's card id when the reply has no
     * userCardId.
     */
    private String cardId;

    public CouponDetailRequest(Context context, Handler handler,
                              String activityId,String couponId,String cardId) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.activityId = activityId;
        this.couponId = couponId;
        this.cardId = cardId;
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // Only three keys are added, and all of them go in before createRequestBody serializes
        // requestBody below.
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("activityId",activityId);
            requestBody.put("couponId",couponId);
        } catch (JSONException e) {
            LogUtil.error("CouponDetailRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(183);
        }

        // The URL is fixed here, unlike CouponListRequest, which takes its URL from the caller.
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("https://server.example/BSS/coupon/v2/getCouponDetail.do");
        task.setHeaderInjector((HeaderInjector)this);
        task.setRequestBody(this.createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings((TaskSettings)this);
        return task;
    }

    /**
     * Connection failures send code 102 with no payload, and statusCode and errmsg are dropped.
     */
    @Override
    public void onConnError(int statusCode, String errmsg) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onReceiveData(byte[] bytes) {
        // Null or empty data and text that is not a JSON object all send a bare 183, which the
        // handler cannot tell apart from a parse failure in parseCouponDetail.
        if ((bytes != null) && (bytes.length > 0)) {
            String contentEntity = convertStreamToString(new ByteArrayInputStream(
                    bytes));
            try {
                JSONObject jsonObject = new JSONObject(contentEntity);
                parseCouponDetail(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("CouponDetailRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(183);
            }
        } else {
            handler.sendEmptyMessage(183);
        }
    }


    /**
     * Checks the envelope, then maps responseBody into a CouponBaseInfo and its products array
     * into a list of GoodsInfo, and packs them into a map under couponInfo and products. Example:
     * {"message":{"resultCode":"0000"},"responseBody":{"couponId":"7","products":[]}} sends 182
     * with a map holding an empty products list and a CouponBaseInfo whose couponId is 7 and whose
     * card id is the constructor's cardId.
     */
    private void parseCouponDetail(JSONObject jsonObject) {
        LogUtil.debug("CouponDetailRequest", "jsonObject = " + jsonObject.toString());
        // Starts empty, so a reply with no message or no resultCode takes the failure branch
        // below.
        String resultCode = "";
        Map coupon = new HashMap();
        try {
            if (jsonObject.has("message")) {
                // getJSONObject throws if message exists but is not an object, and the catch then
                // sends 183.
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("resultCode")) {
                    resultCode = message.optString("resultCode");
                }
            }
            LogUtil.debug("CouponDetailRequest", " = " + resultCode);
            // Any code other than 0000 is forwarded as msg.obj so the handler can inspect the
            // server's code, and nothing else is parsed.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = resultCode;
                msg.what = 183;
                handler.sendMessage(msg);
                return;
            }
            // If responseBody is absent, the map stays empty but 182 is still sent, so handlers
            // must cope with a missing couponInfo key.
            if (jsonObject.has("responseBody")) {
                JSONObject responseBody = jsonObject.getJSONObject("responseBody");
                // Each field is copied only when its key is present, so absent keys leave the
                // model's defaults; optInt gives 0 for a value that is not numeric.
                CouponBaseInfo couponBaseInfo = new CouponBaseInfo();
                if (responseBody.has("activityId")) {
                    couponBaseInfo.setActivityId(responseBody.optString("activityId"));
                }
                if (responseBody.has("orgId")) {
                    couponBaseInfo.setOrgId(responseBody.optString("orgId"));
                }
                if (responseBody.has("couponId")) {
                    couponBaseInfo.setCouponId(responseBody.optString("couponId"));
                }
                if (responseBody.has("couponCode")) {
                    couponBaseInfo.setRuleDesc(responseBody.optString("couponCode"));
                }
                if (responseBody.has("isUsed")) {
                    couponBaseInfo.setIsUsed(responseBody.optInt("isUsed"));
                }
                if (responseBody.has("couponName")) {
                    couponBaseInfo.setCouponName(responseBody.optString("couponName"));
                }
                if (responseBody.has("couponImg")) {
                    couponBaseInfo.setCouponImg(responseBody.optString("couponImg"));
                }
                if (responseBody.has("beginUseTime")) {
                    couponBaseInfo.setBeginUseTime(responseBody.optString("beginUseTime"));
                }
                if (responseBody.has("endUseTime")) {
                    couponBaseInfo.setEndUseTime(responseBody.optString("endUseTime"));
                }
                if (responseBody.has("dayBeginTime")) {
                    couponBaseInfo.setDayBeginTime(responseBody.optString("dayBeginTime"));
                }
                if (responseBody.has("dayEndTime")) {
                    couponBaseInfo.setDayEndTime(responseBody.optString("dayEndTime"));
                }
                if (responseBody.has("maxUseNum")) {
                    couponBaseInfo.setMaxUseNum(responseBody.optInt("maxUseNum"));
                }
                if (responseBody.has("usedArea")) {
                    couponBaseInfo.setUsedArea(responseBody.optString("usedArea"));
                }
                if (responseBody.has("couponDesc")) {
                    couponBaseInfo.setCouponDesc(responseBody.optString("couponDesc"));
                }
                if (responseBody.has("nominalValue")) {
                    couponBaseInfo.setNominalValue(responseBody.optString("nominalValue"));
                }
                if (responseBody.has("isGet")) {
                    couponBaseInfo.setIsGet(responseBody.optInt("isGet"));
                }
                if (responseBody.has("memberCoupon")) {
                    couponBaseInfo.setMemberCoupon(responseBody.optInt("memberCoupon"));
                }
                if (responseBody.has("unUsable")) {
                    couponBaseInfo.setUnUsable(responseBody.optInt("unUsable"));
                }
                if (responseBody.has("labelSale")) {
                    couponBaseInfo.setLabelSale(responseBody.optString("labelSale"));
                }
                if (responseBody.has("labelSaleLvl")) {
                    couponBaseInfo.setLabelSaleLvl(responseBody.optInt("labelSaleLvl"));
                }
                if (responseBody.has("distance")) {
                    couponBaseInfo.setDistance(responseBody.optString("distance"));
                }
                if (responseBody.has("couponType")) {
                    couponBaseInfo.setCouponType(responseBody.optInt("couponType"));
                }
                if (responseBody.has("useType")) {
                    couponBaseInfo.setUseType(responseBody.optInt("useType"));
                }
                if (responseBody.has("useableGoods")) {
                    couponBaseInfo.setUseableGoods(responseBody.optString("useableGoods"));
                }
                if (responseBody.has("couponMinImg")) {
                    couponBaseInfo.setCouponMinImg(responseBody.optString("couponMinImg"));
                }
                // The reply's userCardId takes priority; otherwise the card id passed to the
                // constructor is kept, so the result always carries one.
                if (responseBody.has("userCardId")) {
                    couponBaseInfo.setCardId(responseBody.optString("userCardId"));
                } else {
                    couponBaseInfo.setCardId(cardId);
                }
                if (responseBody.has("isGetNum")) {
                    couponBaseInfo.setIsGetNum(responseBody.optInt("isGetNum"));
                }
                // products is optional, but when present, getJSONArray and getJSONObject throw on
                // a wrong type, so one bad element aborts the whole parse with 183 instead of
                // skipping it.
                if (responseBody.has("products")) {
                    List<GoodsInfo> list = new ArrayList<GoodsInfo>();
                    JSONArray information = responseBody.getJSONArray("products");
                    for (int i = 0; i < information.length(); i++) {
                        GoodsInfo goodsInfo = new GoodsInfo();
                        JSONObject gis = information.getJSONObject(i);
                        if (gis.has("activityId")) {
                            goodsInfo.setActivityId(gis.optString("activityId"));
                        }
                        if (gis.has("goodsId")) {
                            goodsInfo.setGoodsId(gis.optString("goodsId"));
                        }
                        if (gis.has("productName")) {
                            goodsInfo.setProductName(gis.optString("productName"));
                        }
                        if(gis.has("brand")){
                            goodsInfo.setBrand(gis.optString("brand"));
                        }
                        if (gis.has("sku")) {
                            goodsInfo.setSku(gis.optString("sku"));
                        }
                        if (gis.has("productCategoryId")) {
                            goodsInfo.setProductCategoryId(gis.optString("productCategoryId"));
                        }
                        if (gis.has("retailPrice")) {
                            goodsInfo.setRetailPrice(gis.optString("retailPrice"));
                        }
                        if (gis.has("salePrice")) {
                            goodsInfo.setSalePrice(gis.optString("salePrice"));
                        }
                        if (gis.has("briefDesc")) {
                            goodsInfo.setBriefDesc(gis.optString("briefDesc"));
                        }
                        if (gis.has("productImg")) {
                            goodsInfo.setProductImg(gis.optString("productImg"));
                        }
                        if (gis.has("orgId")) {
                            goodsInfo.setOrgId(gis.optString("orgId"));
                        }
                        if(gis.has("marketPrice")){
                            goodsInfo.setMarketPrice(gis.optString("marketPrice"));
                        }
                        if (gis.has("labelSale")) {
                            goodsInfo.setLabelSale(gis.optString("labelSale"));
                        }
                        if (gis.has("labelSaleLvl")) {
                            goodsInfo.setLabelSaleLvl(gis.optInt("labelSaleLvl"));
                        }
                        if (gis.has("commendCount")) {
                            goodsInfo.setCommendCount(gis.optInt("commendCount"));
                        }
                        if (gis.has("isFavor")) {
                            goodsInfo.setIsFavor(gis.optInt("isFavor"));
                        }
                        if (gis.has("distance")) {
                            goodsInfo.setDistance(gis.optString("distance"));
                        }
                        if (gis.has("couponId")) {
                            goodsInfo.setCouponId(gis.optString("couponId"));
                        }
                        if (gis.has("memberCoupon")) {
                            goodsInfo.setMemberCoupon(gis.optInt("memberCoupon"));
                        }
                        // the following fields are read from the coupon's response body, not from the product
                        if (responseBody.has("couponType")) {
                            // As a result, these five values are identical for every product in
                            // the list.
                            goodsInfo.setCouponType(responseBody.optInt("couponType"));
                        }
                        // Unlike the coupon itself, a product gets no card id when userCardId is
                        // missing, because there is no fallback to the constructor's cardId here.
                        if (responseBody.has("userCardId")) {
                            goodsInfo.setCardId(responseBody.optString("userCardId"));
                        }
                        if (responseBody.has("stockNum")) {
                            goodsInfo.setStockNum(responseBody.optInt("stockNum"));
                        }
                        if (responseBody.has("saleNum")) {
                            goodsInfo.setSaleNum(responseBody.optInt("saleNum"));
                        }
                        if (responseBody.has("storeId")) {
                            goodsInfo.setStoreId(responseBody.optString("storeId"));
                        }
                        // Created only after every setter on goodsInfo has run, with one new
                        // LabelInfo per goods item, so items never share a label object.
                        LabelInfo lableInfo = new LabelInfo();
                        lableInfo.setLevel(goodsInfo.getLabelLevel());
                        lableInfo.setName(goodsInfo.getLabelName());
                        goodsInfo.setLabelInfo(lableInfo);
                        list.add(goodsInfo);
                    }
                    // The list is stored even when empty, so products is present whenever the
                    // reply had that key.
                    coupon.put("products", list);
                }
                // Added after the products loop, so a failure inside the loop sends only the 183
                // from the catch and never a partial map.
                coupon.put("couponInfo", couponBaseInfo);
            }
        } catch (JSONException ex) {
            LogUtil.error("CouponDetailRequest", "parseResultJsonObject JSONException: " + ex.toString());
            handler.sendEmptyMessage(183);
            return;
        }
        // Reached only when resultCode was 0000 and nothing threw; the map travels as msg.obj with
        // code 182.
        Message msg = handler.obtainMessage();
        msg.obj = coupon;
        msg.what = 182;
        handler.sendMessage(msg);
    }

    /**
     * Timeouts send 103, which is separate from 102 for connection errors and 183 for other
     * failures.
     */
    @Override
    public void onTimeOut(int statusCode, String errmsg) {
        handler.sendEmptyMessage(103);
    }

    @Override
    public void setTaskHandle(Task task) {
    }

    /**
     * Other task errors fall back to the same bare 183 used for bad or rejected replies.
     */
    @Override
    public void onError(int statusCode, String errmsg) {
        handler.sendEmptyMessage(183);
    }
}
