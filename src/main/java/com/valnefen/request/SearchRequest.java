/*
 * Runs a keyword product search as a POST and reports every outcome to a Handler as Android
 * Messages. createHttpTask fills the inherited requestBody with the user uuid, the keyword,
 * optional coordinates and the offset. It then sets up a POST task that uses this object as
 * callback, header injector and task settings. When bytes arrive, onReceiveData turns them into a
 * JSONObject, and parseResult checks message.resultCode: on "0000" it builds GoodsInfo objects
 * through parseGoods and sends what 203 with the list, otherwise what 204 with the code.
 * Connection errors, other errors and timeouts go out as 102, 204 and 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.GoodsInfo;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.LabelInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

    private final Context context;
    private final String url;
    /**
     * Receives every outcome of this request, and no path checks it for null, so it must be set
     * before the task runs.
     */
    private final Handler handler;

    /**
     * Captured at construction and read only when createHttpTask builds the body; offset is sent
     * unchanged.
     */
    private String keyword;
    private int offset;


    public SearchRequest(Context context, Handler handler, String keyword,int offset) {
        super(context);
        this.context = context;
        // The endpoint is fixed here, so unlike ShareRequest this class takes no url argument.
        this.url = "http://api.shop.example/BSS/search/doSearch.do";
        this.handler = handler;
        this.keyword = keyword;
        this.offset = offset;
    }

    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("SearchRequest", "jsonObject = " + jsonObject.toString());
        // Starts empty, so a reply without message or resultCode fails the "0000" test and is
        // reported as 204 with an empty string as obj.
        String result = "";
        // Stays null when the code is "0000" but responseBody is absent, so the 203 message then
        // carries null rather than an empty list.
        List<GoodsInfo> goodsLists = null;
        try {
            if (jsonObject.has("message")) {
                JSONObject temp = jsonObject.getJSONObject("message");
                if (temp.has("resultCode")) {
                    result = temp.optString("resultCode");
                }
            }
            LogUtil.debug("SearchRequest", "resultCode = " + result);
            if (result.equals("0000")) {

                if(jsonObject.has("responseBody")){
                   // getJSONArray throws if responseBody is not an array, which lands in the catch
                   // below and yields a bare 204.
                   JSONArray jsonArray = jsonObject.getJSONArray("responseBody");
                    goodsLists = new ArrayList<>();
                   for (int i = 0; i<jsonArray.length();i++){
                       GoodsInfo info = parseGoods(jsonArray.getJSONObject(i));
                       goodsLists.add(info);
                   }
                }

            }else {
                // A non-success code travels as obj so the receiver can branch on it; for example,
                // a resultCode of "1001" arrives as obj "1001" with what 204.
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = 204;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            // Any parse failure, even one partway through the array, discards the partial list and
            // sends 204 without obj.
            LogUtil.error("SearchRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(204);
            return;
        }

        // Reached only after a "0000" reply parsed without error.
        Message message = handler.obtainMessage();
        message.obj = goodsLists;
        message.what = 203;
        handler.sendMessage(message);
    }

    /**
     * Copies each known key into GoodsInfo only when it is present, so missing keys leave the
     * object's defaults; optInt gives 0 for a value that is not a number.
     */
    private GoodsInfo parseGoods(JSONObject jsonObject) {
        GoodsInfo goodsInfo = new GoodsInfo();
        if(jsonObject.has("activityId")){
            goodsInfo.setActivityId(jsonObject.optString("activityId"));
        }
        if(jsonObject.has("goodsId")){
            goodsInfo.setGoodsId(jsonObject.optString("goodsId"));
        }
        if(jsonObject.has("productName")){
            goodsInfo.setGoodsName(jsonObject.optString("productName"));
        }

        if(jsonObject.has("brand")){
            goodsInfo.setGoodsBrand(jsonObject.optString("brand"));
        }
        if(jsonObject.has("sku")){
            goodsInfo.setSku(jsonObject.optString("sku"));
        }
        if(jsonObject.has("productCategoryId")){
            goodsInfo.setGoodscategoryId(jsonObject.optString("productCategoryId"));
        }
        if(jsonObject.has("retailPrice")){
            goodsInfo.setUnitPrice(jsonObject.optString("retailPrice"));
        }
        if(jsonObject.has("salePrice")){
            goodsInfo.setRebatePrice(jsonObject.optString("salePrice"));
        }
        if(jsonObject.has("briefDesc")){
            goodsInfo.setGoodsDes(jsonObject.optString("briefDesc"));
        }
        if(jsonObject.has("productImg")){
            goodsInfo.setImgUrl(jsonObject.optString("productImg"));
        }
        // Keys and setters pair exactly as written from here down, for example isFavor fills
        // maxBuy and marketPrice fills brandLogo; readers of GoodsInfo depend on this pairing, so
        // change both sides together.
        if(jsonObject.has("isFavor")){
            goodsInfo.setMaxBuy(jsonObject.optInt("isFavor"));
        }
        if(jsonObject.has("orgId")){
            goodsInfo.setTagLine(jsonObject.optString("orgId"));
        }
        if(jsonObject.has("marketPrice")){
            goodsInfo.setBrandLogo(jsonObject.optString("marketPrice"));
        }
        if(jsonObject.has("discountAmount")){
            goodsInfo.setStockInfo(jsonObject.optString("discountAmount"));
        }
        if(jsonObject.has("distance")){
            goodsInfo.setSpecText(jsonObject.optString("distance"));
        }
        if(jsonObject.has("labelSale")){
            goodsInfo.setShippingNote(jsonObject.optString("labelSale"));
        }
        if(jsonObject.has("labelSaleLvl")){
            goodsInfo.setSoldCount(jsonObject.optInt("labelSaleLvl"));
        }
        if(jsonObject.has("couponId")){
            goodsInfo.setShareText(jsonObject.optString("couponId"));
        }
        if(jsonObject.has("memberCoupon")){
            goodsInfo.setWeight(jsonObject.optInt("memberCoupon"));
        }
        if(jsonObject.has("couponType")){
            goodsInfo.setTotalStock(jsonObject.optInt("couponType"));
        }
        if(jsonObject.has("endTime")){
            goodsInfo.setPosterUrl(jsonObject.optString("endTime"));
        }
        if(jsonObject.has("beginTime")){
            goodsInfo.setStoreName(jsonObject.optString("beginTime"));
        }
        if(jsonObject.has("stockNum")){
            goodsInfo.setOrderLimit(jsonObject.optInt("stockNum"));
        }
        if(jsonObject.has("saleNum")){
            goodsInfo.setRating(jsonObject.optInt("saleNum"));
        }
        if(jsonObject.has("storeId")){
            goodsInfo.setRemark(jsonObject.optString("storeId"));
        }
        // Built after all fields are copied, because it reads labelSaleLvl back through soldCount
        // and labelSale through shippingNote; if either key was missing, the label gets the
        // GoodsInfo defaults.
        LabelInfo labelInfo = new LabelInfo();

        labelInfo.setLevel(goodsInfo.getSoldCount());
        labelInfo.setName(goodsInfo.getShippingNote());
        goodsInfo.setLabel(labelInfo);
        return goodsInfo;
    }



    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // Fields go into the inherited requestBody, which is passed through createRequestBody
            // when the task is configured below.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("keyword", keyword);
            // Coordinates are sent only when both config values are non-empty; longitude takes
            // shopCartUrl and latitude takes onlineGoodsUrl as they stand.
            if(!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl)&&!StringUtils.isEmpty(AppUrlConfig.shopCartUrl)){
                requestBody.put("longitude", AppUrlConfig.shopCartUrl);
                requestBody.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
            requestBody.put("offset", offset);
        } catch (JSONException e) {
            // After a put failure 151 is sent, but the task is still created and returned with
            // whatever fields were already set.
            LogUtil.error("SearchRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(151);
        }

        HttpTaskInterface mHttpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST,
                context, this);
        mHttpTask.setUrl(url);
        // This object also serves as the header injector and task settings, so those hooks are
        // answered by this class or BaseRequest.
        mHttpTask.setHeaderInjector((HeaderInjector) this);
        mHttpTask.setRequestBody(createRequestBody(requestBody));
        mHttpTask.setTimer(this.timer);
        mHttpTask.setTimeout(this.timeout);
        mHttpTask.setTaskSettings((TaskSettings) this);
        return mHttpTask;
    }

    @Override
    public void onConnError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(204);
    }

    @Override
    public void onReceiveData(byte[] receivedBytes) {
        // A null or empty body is handled like a server error and sent as 204; text that is not a
        // JSON object also ends as 204.
        if (receivedBytes != null && receivedBytes.length > 0) {
            InputStream is = new ByteArrayInputStream(receivedBytes);
            String resultString = convertStreamToString(is);
            try {
                JSONObject jobj = new JSONObject(resultString);
                parseResult(jobj);
            } catch (JSONException e) {
                LogUtil.error("SearchRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(204);
            }

        } else {
            handler.sendEmptyMessage(204);
        }
    }

    @Override
    public void onTimeOut(int arg0, String errorMessage) {
        handler.sendEmptyMessage(103);
    }

    /**
     * The task handle is ignored; this class keeps no reference to the running task.
     */
    @Override
    public void setTaskHandle(Task task) {
    }



}
