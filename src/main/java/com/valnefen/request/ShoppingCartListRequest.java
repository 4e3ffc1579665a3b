/*
 * Requests the shopping cart contents for a delivery address and reports the items to a Handler.
 * The constructor captures an address id, the text of a JSON array of stores and a changeAddress
 * flag. createHttpTask nests the address id and stores in a userAddress object next to uuid and
 * the flag. parseResult walks responseBody.cartOrders and each order's products, turning each
 * product into a NoticeInfo, and flattens them into one list sent as what 235. Every failure,
 * including timeouts and connection errors, is sent as 236.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.model.NoticeInfo;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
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

public class ShoppingCartListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings,HeaderInjector {

    private final Context context;
    private final Handler handler;
    private String addressId;
    /**
     * Holds the text of a JSON array that is parsed in createHttpTask; when null or empty, no
     * stores key is added.
     */
    private String stores;
    private int changeAddress;

    public ShoppingCartListRequest(Context context, Handler handler, String addressId, String stores, int changeAddress) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.addressId = addressId;
        this.stores = stores;
        this.changeAddress = changeAddress;
    }

    private void parseResult(JSONObject jsonObject) {
        String result = "";
        // Created up front, so a "0000" reply with no items still sends 235 with an empty list
        // rather than null.
        List<NoticeInfo> noticeInfos = new ArrayList<>();
        try {
            if (jsonObject.has("message")) {
                JSONObject temp = jsonObject.getJSONObject("message");
                if (temp.has("resultCode")) {
                    result = temp.optString("resultCode");
                }
            }
            LogUtil.debug("ShoppingCartListRequest", " = " + result);
            if (result.equals("0000")) {
                if(jsonObject.has("responseBody")){
                    // Here responseBody must be an object, not an array as in the other list
                    // requests; otherwise getJSONObject throws and 236 is sent.
                    JSONObject object = jsonObject.getJSONObject("responseBody");
                   if(object.has("cartOrders")){
                       JSONArray cartOrders = object.getJSONArray("cartOrders");
                       if(cartOrders != null && cartOrders.length()>0){
                           // Products from all orders are appended to one list in order, and
                           // orders without a products key are skipped; for example, two orders
                           // with 3 and 1 products give 4 entries.
                           for (int i = 0; i<cartOrders.length();i++){
                               JSONObject cartOrder = cartOrders.getJSONObject(i);
                                if(cartOrder.has("products")){
                                    JSONArray array = cartOrder.getJSONArray("products");
                                    LogUtil.debug("ShoppingCartListRequest", "products = " + array.toString());
                                    if(array != null && array.length()>0){
                                        for (int j = 0; j<array.length();j++){
                                            // Product fields map as written: storeId to title,
                                            // goodsId to content, quantity to count and orgId to
                                            // author; a quantity that is not a number becomes 0.
                                            NoticeInfo noticeInfo = new NoticeInfo();
                                            JSONObject temp1 = array.getJSONObject(j);
                                            if(temp1.has("storeId")){
                                              noticeInfo.setTitle(temp1.optString("storeId"));
                                            }
                                            if(temp1.has("goodsId")){
                                                noticeInfo.setContent(temp1.optString("goodsId"));
                                            }
                                            if(temp1.has("quantity")){
                                                noticeInfo.setCount(temp1.optInt("quantity"));
                                            }
                                            if(temp1.has("orgId")){
                                                noticeInfo.setAuthor(temp1.optString("orgId"));
                                            }
                                            noticeInfos.add(noticeInfo);
                                        }
                                    }
                                }
                           }

                       }
                   }
                }
            }else{
                // The failing code travels as obj with 236; the exception and transport paths send
                // 236 with no obj.
                Message message = handler.obtainMessage();
                message.obj = result;
                message.what = 236;
                handler.sendMessage(message);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("ShoppingCartListRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(236);
            return;
        }
        Message message = handler.obtainMessage();
        message.obj = noticeInfos;
        message.what = 235;
        handler.sendMessage(message);
    }



    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            JSONObject object = new JSONObject();
            object.put("addressId",addressId);
            if(!StringUtils.isEmpty(stores)){
                // new JSONArray throws on text that is not a JSON array; the catch then sends 236,
                // and the task is still built afterwards.
                object.put("stores",new JSONArray(stores));
            }
            requestBody.put("userAddress", object);

            requestBody.put("changeAddress", changeAddress);

        } catch (JSONException e) {
            LogUtil.error("ShoppingCartListRequest", "createHttpTask is JSONException" + e.toString());
            handler.sendEmptyMessage(236);
        }
        HttpTaskInterface mHttpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST,
                context, this);
        mHttpTask.setUrl("http://api.shop.example/BSS//shoppingCart/goodsList.do");
        mHttpTask.setHeaderInjector((HeaderInjector) this);
        mHttpTask.setRequestBody(createRequestBody(requestBody));
        mHttpTask.setTimer(this.timer);
        mHttpTask.setTimeout(this.timeout);
        mHttpTask.setTaskSettings((TaskSettings) this);
        return mHttpTask;
    }

    @Override
    public void onConnError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(236);
    }

    @Override
    public void onError(int arg0, String errorMessage) {
        handler.sendEmptyMessage(236);
    }

    @Override
    public void onReceiveData(byte[] receivedBytes) {
        // A null or empty body and text that is not a JSON object both end as 236.
        if (receivedBytes != null && receivedBytes.length > 0) {
            InputStream is = new ByteArrayInputStream(receivedBytes);
            String resultString = convertStreamToString(is);
            try {
                JSONObject jobj = new JSONObject(resultString);
                parseResult(jobj);
            } catch (JSONException e) {
                LogUtil.error("ShoppingCartListRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(236);
            }

        } else {
            handler.sendEmptyMessage(236);
        }
    }

    @Override
    public void onTimeOut(int arg0, String errorMessage) {
        // Timeouts report 236 like every other failure in this class.
        handler.sendEmptyMessage(236);
    }

    /**
     * The task handle is ignored; nothing here keeps or cancels the task.
     */
    @Override
    public void setTaskHandle(Task task) {
    }


}
