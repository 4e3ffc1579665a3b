/*
 * Sends an add-to-cart POST for one product, with its organisation, store and quantity, and
 * reports the outcome to a `Handler`. The flow follows the other request classes: `createHttpTask`
 * fills the inherited body and configures the task. The task calls `onReceiveData` or one of the
 * error callbacks, and `parseResponse` turns the JSON into a message. Success is code 231 with a
 * `NoticeInfo`, or null when the reply has no body. A server-side failure is 232 with a `Result`
 * holding the code and description. Connection errors send 102 and timeouts send 103.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.model.NoticeInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.dialog.ByteCallback;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.dialog.TaskSettings;
import com.valnefen.utils.task.Task;
import com.valnefen.view.vo.Result;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    private Context context;
    private Handler handler;
    /**
     * Product, organisation and store ids, and the quantity, are fixed by the constructor and sent
     * as they are.
     */
    private String goodsId;
    private String orgId;
    private String storeId;
    private int quantity;

    public AddCartRequest(Context context, Handler handler,
                          String goodsId,String orgId, String storeId, int quantity) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.goodsId = goodsId;
        this.orgId = orgId;
        this.storeId = storeId;
        this.quantity = quantity;
    }

    /**
     * Only "0000" counts as success, and a missing `resultCode` leaves the empty string, so such
     * replies go to the failure branch.
     */
    private void parseResponse(final JSONObject jsonObject) {
        LogUtil.debug("AddCartRequest", "jsonObject = " + jsonObject.toString());
        String resultCode = "";
        // Collects the code and the description, so that the failure message can give the server's
        // text to the UI.
        Result data = new Result();
        // Stays null unless `responseBody` is present, so a success message may carry a null
        // object.
        NoticeInfo noticeInfo = null;
        try {
            if (jsonObject.has("message")) {
                JSONObject messageObj = jsonObject.getJSONObject("message");
                if (messageObj.has("resultCode")) {
                    resultCode = messageObj.optString("resultCode");
                    data.setResultCode(messageObj.optString("resultCode"));
                }
                if (messageObj.has("desc")) {
                    data.setDesc(messageObj.optString("desc"));
                }
            }
            LogUtil.debug("AddCartRequest", "resultCode = " + resultCode);
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                // Unlike the other failure paths, here `msg.obj` is a `Result` object rather than
                // null.
                msg.obj = data;
                msg.what = 232;
                handler.sendMessage(msg);
                return;
            }
            // 组装返回数据对象
            if (jsonObject.has("responseBody")) {
                noticeInfo = new NoticeInfo();
                // The reply fields are stored in a general `NoticeInfo`: `orgId` as author,
                // `goodsId` as content, `storeId` as title and `quantity` as count.
                JSONObject linkInfoObject = jsonObject.getJSONObject("responseBody");
                if (linkInfoObject.has("orgId")) {
                    noticeInfo.setAuthor( linkInfoObject.optString("orgId"));
                }
                if (linkInfoObject.has("goodsId")) {
                    noticeInfo.setContent(linkInfoObject.optString("goodsId"));
                }
                if (linkInfoObject.has("storeId")) {
                    noticeInfo.setTitle(linkInfoObject.optString("storeId"));
                }
                if (linkInfoObject.has("quantity")) {
                    noticeInfo.setCount(linkInfoObject.optInt("quantity"));
                }
            }
        } catch (JSONException e) {
            LogUtil.error("AddCartRequest", "parseResultJsonObject JSONException: " + e.toString());
            // Parse failures send 232 with no object, so handlers must allow a null `msg.obj`
            // under the same code.
            handler.sendEmptyMessage(232);
            return;
        }

        Message msg = handler.obtainMessage();
        msg.obj = noticeInfo;
        msg.what = 231;
        handler.sendMessage(msg);

    }


    @Override
    public HttpTaskInterface createHttpTask() {
        try {
            // The request needs the current uuid and the device id, and `deviceType` is sent as
            // the fixed number 1.
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("deviceId", PriceFormatter.getDeviceId(context));
            requestBody.put("deviceType", 1);
            requestBody.put("goodsId",goodsId);
            requestBody.put("orgId",orgId);
            requestBody.put("storeId",storeId);
            // The quantity goes out under the key `needQuantity`, while the reply reports it as
            // `quantity`.
            requestBody.put("needQuantity",quantity);
        } catch (JSONException e) {
            LogUtil.error("AddCartRequest", "createHttpTask is JSONException" + e.toString());
            // The task is still built and returned after this message.
            handler.sendEmptyMessage(232);
        }
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(
                HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("http://api.example/BSS/shoppingCart/addCart.do");
        task.setHeaderInjector(this);
        task.setBody(this.createRequestBody(requestBody));
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings(this);
        return task;
    }


    @Override
    public void onConnError(int cmd, String msg) {
        // Connection errors use the shared code 102 rather than this request's 232.
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int cmd, String msg) {
        handler.sendEmptyMessage(232);
    }

    @Override
    public void onReceiveData(byte[] response) {
        // A null or empty body becomes 232, the same code as a server refusal but with no `Result`
        // attached.
        if (response != null && response.length > 0) {
            String result = convertStreamToString(new ByteArrayInputStream(response));
            try {
                JSONObject jsonObject = new JSONObject(result);
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("AddCartRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(232);
            }
        } else {
            handler.sendEmptyMessage(232);
        }
    }

    @Override
    public void onTimeOut(int cmd, String msg) {
        // Timeouts send 103, the same code the other request classes use for timeouts.
        handler.sendEmptyMessage(103);
    }

	@Override
	public void setTaskHandle(Task task) {
		
	}
}
