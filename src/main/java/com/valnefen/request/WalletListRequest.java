/*
 * Loads an account balance and a list of transactions for the given offset, and reports them to a
 * Handler. createHttpTask posts the uuid and offset. onReceiveData parses the reply, and
 * parseResponse puts balance fields and the ProductInfo list built by parseTransaction into one
 * map, sent with what 237. Failures and non-"0000" codes send 238, connection errors send 102 and
 * timeouts send 103. A successful reply without responseBody sends nothing.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.ProductInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletListRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {

    private final Context context;
    private final Handler handler;
    
    /**
     * Sent as the offset field of the body; the constructor always replaces the initial 0.
     */
    private int offset =0;

    /**
     * 创建一个新的实例 WalletListRequest.
     */
    public WalletListRequest(Context context, Handler handler, int offset) {
        // Nothing is sent here; offset is read only when createHttpTask builds the body.
        super(context);
        this.context = context;
        this.handler = handler;
        this.offset = offset;
    }

    /**
     * Builds one map for the 237 message. Each key appears only when the reply has it: balance,
     * updateTime, balanceId and accountId come from responseBody.balance, and balanceList from
     * responseBody.balanceList.
     */
    private void parseResponse(JSONObject jsonObject) {

        LogUtil.debug("WalletListRequest", "jsonObject = " + jsonObject.toString());
        String resultCodeString = "";
        // Created before the try, so a success always carries a map, even an empty one when
        // responseBody has neither balance nor balanceList.
        Map<String, Object> walletMap = new HashMap<String, Object>();
        List<ProductInfo> waletList = new ArrayList<ProductInfo>();
        try {

            if (jsonObject.has("message")) {
                JSONObject obj = jsonObject.getJSONObject("message");
                if (obj.has("resultCode")) {
                    resultCodeString = obj.optString("resultCode");
                }
            }
            LogUtil.debug("WalletListRequest", "resultCode = " + resultCodeString);

            // A missing resultCode leaves the empty string, which also takes this branch and sends
            // 238 with "" as obj.
            if (!resultCodeString.equals("0000")) {
                Message messageError = handler.obtainMessage();
                messageError.obj = resultCodeString;
                messageError.what = 238;
                handler.sendMessage(messageError);
                return;

            } else {
                // 没有响应体时不发送任何消息
                if (!jsonObject.has("responseBody")) {
                    return;
                }
                // getJSONObject throws if responseBody is not an object, which sends 238 from the
                // catch.
                JSONObject obj = jsonObject.getJSONObject("responseBody");
                if (obj.has("balance")) {
                    JSONObject objBalance = obj.getJSONObject("balance");
                    if (objBalance.has("balance")) {
                        walletMap.put("balance", objBalance.optString("balance"));
                    }
                    if (objBalance.has("updateTime")) {
                        walletMap.put("updateTime", objBalance.optString("updateTime"));
                    }
                    if (objBalance.has("balanceId")) {
                        walletMap.put("balanceId", objBalance.optString("balanceId"));
                    }
                    if (objBalance.has("accountId")) {
                        walletMap.put("accountId", objBalance.optString("accountId"));
                    }
                }
                // balanceList is put even when the array is empty, so the key is absent only when
                // the reply had no balanceList at all.
                if (obj.has("balanceList")) {
                    JSONArray array = obj.getJSONArray("balanceList");
                    if (array != null && array.length() > 0) {
                        JSONObject objTrans = null;
                        for (int i = 0; i < array.length(); i++) {

                            // An element that is not an object throws JSONException, which drops
                            // the whole reply and sends 238 rather than skipping that one entry.
                            objTrans = array.getJSONObject(i);

                            // 解析消费列表
                            waletList.add(parseTransaction(objTrans));

                        }
                    }
                    walletMap.put("balanceList", waletList);
                }
            }
        } catch (JSONException e) {
            LogUtil.error("WalletListRequest", "parseResultJsonObject JSONException: " + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(238);
            return;
        }

        Message message = handler.obtainMessage();
        message.obj = walletMap;
        message.what = 237;
        handler.sendMessage(message);
    }

    /**
     * Maps one transaction object onto ProductInfo setters of other names, for example transId via
     * setProductId, orderId via setPrice, amount via setBrand, storeName via setCreateTime and
     * transEndTime via setShopName. Readers of the list must use the getters matching these
     * setters. Absent keys leave the field at ProductInfo's own default.
     */
    private ProductInfo parseTransaction(JSONObject obj) {

        ProductInfo productInfo = new ProductInfo();

        if (obj.has("transEndTime")) {
            productInfo.setShopName(obj.optString("transEndTime"));
        }
        if (obj.has("createTime")) {
            productInfo.setExpireTime(obj.optString("createTime"));
        }
        if (obj.has("goodsId")) {
            productInfo.setUnit(obj.optString("goodsId"));
        }
        if (obj.has("storeName")) {
            productInfo.setCreateTime(obj.optString("storeName"));
        }
        if (obj.has("accountId")) {
            productInfo.setProductImage(obj.optString("accountId"));
        }
        if (obj.has("transBeginTime")) {
            productInfo.setShopId(obj.optString("transBeginTime"));
        }
        if (obj.has("payAccount")) {
            productInfo.setOrigin(obj.optString("payAccount"));
        }
        if (obj.has("balanceId")) {
            productInfo.setProductName(obj.optString("balanceId"));
        }
        if (obj.has("orgName")) {
            productInfo.setUpdateTime(obj.optString("orgName"));
        }
        if (obj.has("amount")) {
            productInfo.setBrand(obj.optString("amount"));
        }
        if (obj.has("transType")) {
            // The int fields transType, payAccountType, quantity and transStatus use optInt, so a
            // value that is not a number becomes 0.
            productInfo.setQuantity(obj.optInt("transType"));
        }
        if (obj.has("payAccountType")) {
            productInfo.setStock(obj.optInt("payAccountType"));
        }
        if (obj.has("transId")) {
            productInfo.setProductId(obj.optString("transId"));
        }
        if (obj.has("goodsName")) {
            productInfo.setCategory(obj.optString("goodsName"));
        }
        if (obj.has("orderId")) {
            productInfo.setPrice(obj.optString("orderId"));
        }
        if (obj.has("amount")) {
            productInfo.setBrand(obj.optString("amount"));
        }
        if (obj.has("amountPayable")) {
            productInfo.setDescription(obj.optString("amountPayable"));
        }
        if (obj.has("quantity")) {
            productInfo.setType(obj.optInt("quantity"));
        }
        if (obj.has("transStatus")) {
            productInfo.setStatus(obj.optInt("transStatus"));
        }

        return productInfo;
    }

    /**
     * Method createHttpTask.
     *
     * @return HttpTaskInterface
     * @see com.valnefen.utils.dialog.TaskCreator#createHttpTask()
     */
    @Override
    public HttpTaskInterface createHttpTask() {

        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            // offset goes into the body as an int, exactly as passed to the constructor.
            requestBody.put("offset", offset);

        } catch (JSONException e) {
            LogUtil.error("WalletListRequest", "createHttpTask is JSONException" + e.toString());
            // 发送错误消息
            handler.sendEmptyMessage(238);
        }

        // 创建任务
        HttpTaskInterface task = HttpTaskManager
                        .getInstance()
                        .createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);

        // The endpoint is fixed in this method.
        task.setUrl("https://api.wallet.example/BSS/balance/queryList.do");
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
        // Connection errors send 102 with no obj.
        handler.sendEmptyMessage(102);

    }

    /**
     * Method onError.
     * 
     * @see com.valnefen.utils.dialog.ByteCallback#onError(int, java.lang.String)
     */
    @Override
    public void onError(int code, String msg) {
        // Sends the same 238 as a failed result code, but with no obj.
        handler.sendEmptyMessage(238);
    }

    /**
     * Method onReceiveData.
     *
     * @see com.valnefen.utils.dialog.ByteCallback#onReceiveData(byte[])
     */
    @Override
    public void onReceiveData(byte[] data) {
        // Null or empty data sends 238 without parsing.
        if (null != data && data.length > 0) {
            String retMessage = convertStreamToString(new ByteArrayInputStream(data));
            try {
                // Only text that is not a JSON object reaches this catch; parseResponse handles
                // its own JSON errors.
                JSONObject jsonObject = new JSONObject(retMessage);
                // 解析响应信息
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("WalletListRequest", "onReceiveData is JSONException" + e.toString());
                // 发送错误消息
                handler.sendEmptyMessage(238);
            }
        } else {
            // 发送错误消息
            handler.sendEmptyMessage(238);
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
