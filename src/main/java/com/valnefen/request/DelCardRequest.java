/*
 * Posts a request to remove one of the user's member cards and reports the outcome to the caller's
 * Handler as message codes. createHttpTask fills the inherited requestBody with the current uuid
 * and the card fields, then builds a POST task that uses this object as its callback.
 * onReceiveData turns the response bytes into JSON and passes it to parseResponse. A result code
 * of "0000" sends 197, and any other code sends 198 with a Result. Timeouts send 103, connection
 * errors send 102, and empty replies, malformed replies and onError send 198.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.BaseRequest;
import com.valnefen.utils.LogUtil;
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

/**
 * @Desc 解绑会员卡
 */
public class DelCardRequest extends BaseRequest implements ByteCallback, TaskCreator, TaskSettings, HeaderInjector {
    /**
     * All six fields are set once in the constructor and read only in createHttpTask. context
     * serves both the uuid lookup and task creation.
     */
    private Context context;
    private Handler handler;
    private String orgId;
    private String cardCode;
    private String userCardId;
    private int memberCardType;

    public DelCardRequest(Context context, Handler handler, String orgId, String cardCode, int memberCardType, String userCardId) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.orgId = orgId;
        this.cardCode = cardCode;
        this.memberCardType = memberCardType;
        this.userCardId = userCardId;
    }

    @Override
    public void setTaskHandle(Task task) {

    }

    @Override
    public void onTimeOut(int taskid, String url) {
        // A timeout is reported only as code 103, with no obj, and nothing is parsed.
        handler.sendEmptyMessage(103);
    }

    @Override
    public void onConnError(int taskid, String url) {
        handler.sendEmptyMessage(102);
    }

    @Override
    public void onError(int taskid, String url) {
        handler.sendEmptyMessage(198);
    }

    @Override
    public HttpTaskInterface createHttpTask() {

        // memberCardType is put as a JSON number and the other values as strings. A null String
        // value removes that key from requestBody rather than sending null.
        try {
            requestBody.put("uuid", AuthConfig.getCurrentUuid(context));
            requestBody.put("orgId", orgId);
            requestBody.put("memberCardType", memberCardType);
            requestBody.put("cardCode", cardCode);
            requestBody.put("userCardId", userCardId);
        } catch (JSONException e) {
            LogUtil.error("DelCardRequest", "createHttpTask is JSONException" + e.toString());
            // Only a message is sent here. The method still builds and returns the task with
            // whatever keys were put before the exception.
            handler.sendEmptyMessage(198);
        }
        // this is passed as the callback object, and it implements the ByteCallback methods
        // defined below.
        HttpTaskInterface task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, context, this);
        task.setUrl("http://server.example/BSS//card/deleteUserCard.do");
        task.setHeaderInjector((HeaderInjector) this);
        task.setRequestBody(createRequestBody(requestBody));
        // timer and timeout are inherited from BaseRequest, so this class sets no limits of its
        // own.
        task.setTimer(timer);
        task.setTimeout(timeout);
        task.setTaskSettings((TaskSettings) this);
        return task;
    }

    @Override
    public void onReceiveData(byte[] data) {
        // A null or zero-length response counts as failure (198) without any attempt to parse it.
        if (data != null && data.length > 0) {

            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            String result = convertStreamToString(inputStream);
            try {
                // A body that is not a JSON object throws here and is reported as 198 with no obj.
                JSONObject jsonObject = new JSONObject(result);
                parseResponse(jsonObject);
            } catch (JSONException e) {
                LogUtil.error("DelCardRequest", "onReceiveData is JSONException" + e.toString());
                handler.sendEmptyMessage(198);
			}
		}else{
            handler.sendEmptyMessage(198);
		}
	}

    private void parseResponse(JSONObject jsonObject) {

        LogUtil.debug("DelCardRequest", "jsonObject = " + jsonObject.toString());
        // The Result collects resultCode and desc so that on failure the handler can show the
        // server's desc.
        Result result = new Result();
        // Starts as "" so that a reply without message or resultCode fails the "0000" check and
        // goes down the failure path.
        String resultCode = "";
        try {
            if (jsonObject.has("message")) {
                // getJSONObject throws if "message" is not an object. The catch below then sends
                // 198 without a Result.
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("resultCode")) {
                    resultCode = message.optString("resultCode");
                    result.setResultCode(resultCode);
                }
                if (message.has("desc")) {
                    result.setDesc(message.optString("desc"));
                }
            }
            LogUtil.debug("DelCardRequest", " = " + resultCode);
            // For example, {"message":{"resultCode":"1001","desc":"x"}} sends 198 with a Result of
            // code "1001" and desc "x", while "0000" falls through to 197.
            if (!resultCode.equals("0000")) {
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = 198;
                handler.sendMessage(msg);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("DelCardRequest", "parseResultJsonObject JSONException: " + e.toString());
            handler.sendEmptyMessage(198);
            return;
        }
        // The success message carries no obj, so receivers get only the 197 code.
        Message msg = handler.obtainMessage();
        msg.what = 197;
        handler.sendMessage(msg);
    }


}
