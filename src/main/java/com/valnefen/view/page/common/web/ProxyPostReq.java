/*
 * Performs one HTTP POST for a caller, sending mBodyData as the request body, and reports the
 * outcome as JSON in a Bundle sent through the given Handler. RequestProxy builds it for method
 * "post" and queues it with HttpTaskManager, which calls createHttpTask to get the configured
 * task. The task calls back with response bytes, a status code, a timeout or an error. Successes
 * use message.what 227 and failures 228. Each Bundle carries the JSON under "result" and the
 * callback id under "callback".
 */
package com.valnefen.view.page.common.web;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPostReq extends BaseRequest implements ByteCallback,TaskCreator,TaskSettings,HeaderInjector {
    protected static final String TAG = "ProxyPostReq";
    private Context mContext;
    private HttpTaskInterface task;
    private Handler mHandler;
    private String mCallback;
    private String mUrl;
    private String mBodyData;
    private String mHeaderData;
    /**
     * Timeout from the caller; only a positive value replaces the inherited timeout.
     */
    private long mTimeout;

    public ProxyPostReq(Context context, Handler handler,String url, String header, String body,String callback,long timeout) {
        super(context);
        this.mContext = context;
        this.mHandler = handler;
        this.mCallback = callback;
        this.mUrl = url;
        this.mBodyData = body;
        this.mHeaderData = header;
        this.mTimeout = timeout;

        // Zero or a negative value leaves the inherited timeout as it was.
        if (mTimeout > 0) {
            this.timeout = (int) mTimeout;
        }
    }

    // 接口返回失败的code
    private void setFailedCode(String code, String msg) {
        // Sends a failure with message.what 228 and a flat JSON of resultCode, message and
        // callbackId. A JSON error is only logged, and the message is still sent with whatever
        // fields were already put.
        Message message = mHandler.obtainMessage();
        message.what = 228;

        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("message", msg);
            json.put("callbackId", mCallback);
        } catch (JSONException e) {
            LogUtil.error(TAG, "setFailedCode:"+e.toString());
        }

        Bundle bundle = new Bundle();
        bundle.putString("result", json.toString());
        bundle.putString("callback", mCallback);
        message.obj = bundle;
        mHandler.sendMessage(message);
    }

    // 网络接口返回失败的code
    private void setNetFailedCode(String code, String msg) {
        // Unlike setFailedCode, resultCode is "0" and the HTTP status goes into
        // responseBody.httpInfo.status with the url and the method "post". This gives an
        // HTTP-level failure the same shape as a success.
        Message message = mHandler.obtainMessage();
        message.what = 228;

        JSONObject json = new JSONObject();
        JSONObject httpInfo = new JSONObject();
        JSONObject httpJson = new JSONObject();
        try {
            json.put("resultCode", "0");
            json.put("message", msg);
            json.put("callbackId", mCallback);
            httpInfo.put("url", mUrl);
            httpInfo.put("method", "post");
            httpInfo.put("status", code);
            httpJson.put("httpInfo", httpInfo);
            json.put("responseBody", httpJson);
        } catch (JSONException e) {
            LogUtil.error(TAG, "setNetFailedCode:"+e.toString());
        }

        Bundle bundle = new Bundle();
        bundle.putString("result", json.toString());
        bundle.putString("callback", mCallback);
        message.obj = bundle;
        mHandler.sendMessage(message);
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // The task is kept in a field because onReceiveData later reads the response headers from
        // it.
        task = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.POST_REQUEST, mContext, this);
        task.setUrl(mUrl);
        task.setHeaderInjector(this);//设置header
        // The body string's bytes, in the platform default charset, are sent as the POST payload.
        task.setPostData(mBodyData.toString().getBytes());
        task.setTimer(this.timer);
        task.setTimeout(this.timeout);
        task.setTaskSettings(this);
        try {
            // The header string must be a JSON object, and each key becomes a request header with
            // its value read as a string. For example, {"Content-Type":"application/json"} adds
            // that header.
            if (StringUtils.isNotEmpty(mHeaderData)) {
                JSONObject obj = new JSONObject(mHeaderData);
                Iterator<?> it = obj.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = obj.getString(key);
                    task.addHeader(key, value);
                }
            }
        } catch (JSONException e) {
            // On a parse error a 1001 failure is sent, yet the task is still returned with the
            // headers added before the error.
            setFailedCode("1001", "createHttpTask Exception:"+e.toString());
        }

        return task;
    }

    public void handleResponseCode(HttpTaskInterface task, int responseCode) {
        // Only a non-200 code produces a message here; a 200 is left to onReceiveData.
        if (responseCode != 200) {
            this.setNetFailedCode(responseCode + "", "http connection failed");
            LogUtil.error(TAG, "handleResponseCode responseCode="+responseCode);
        }
    }

    @Override
    public void onConnError(int taskid, String msg) {
        // The task id goes into the status slot of the network failure.
        setNetFailedCode(taskid + "", msg);
    }

    @Override
    public void onError(int taskid, String msg) {
        // 标示我们自己定义的错误
        setFailedCode("1001", msg);
    }

    @Override
    public void onReceiveData(byte[] data) {
        // Both null and a zero-length array count as no data and end in a 1005 failure.
        if (data != null && data.length > 0) {
            // The bytes are wrapped in a stream so the inherited convertStreamToString can turn
            // them into text.
            String body = convertStreamToString(new ByteArrayInputStream(data));

        JSONObject jsonResult = new JSONObject();
        JSONObject jsonHeader = new JSONObject();
        JSONObject httpInfo = new JSONObject();
        JSONObject httpJson = new JSONObject();

        try {

            Map<String, List<String>> map = task.getResponseHeaders();
            // Builds a JSON object of the response headers, skipping entries with a null key or no
            // values.
            if (map != null && map.size() > 0)
            {
                for (Map.Entry<String, List<String>> entry :
                    map.entrySet()) {
                    if (entry.getKey() != null) {
                        List<String> value = entry.getValue();
                        if (value != null && value.size() > 0) {
                            for (int i = 0; i < value.size(); i++) {
                                // Repeated values for one header are joined with ", ". For
                                // example, values a=1 and b=2 give "a=1, b=2".
                                jsonHeader.put(entry.getKey(), i == 0 ? value.get(i)
                                    : jsonHeader.optString(entry.getKey()) + ", " + value.get(i));
                            }
                        }
                    }

                }
            }

            jsonResult.put("resultCode", "0");
            jsonResult.put("message", "success");
            jsonResult.put("callbackId", mCallback);

            httpInfo.put("url", mUrl);
            httpInfo.put("method", "post");
            // The status is written as "200" here rather than taken from the task.
            httpInfo.put("status", "200");
            httpInfo.put("header", jsonHeader.toString());
            httpInfo.put("body", body);

            httpJson.put("httpInfo", httpInfo);

            jsonResult.put("responseBody", httpJson);

            Message message = mHandler.obtainMessage();
            // On success, message.what 227 carries the full envelope, with headers and body inside
            // responseBody.httpInfo.
            message.what = 227;
            Bundle bundle = new Bundle();
            bundle.putString("result", jsonResult.toString());
            bundle.putString("callback", mCallback);
            message.obj = bundle;
            mHandler.sendMessage(message);
        } catch (JSONException e) {
            // A JSON error while building the envelope is reported as failure 1005.
            setFailedCode("1005", "parse receive data Exception:"+e.toString());
        }
    }else{
    setFailedCode("1005", "onReceiveData data is empty!");
    }
    }

    @Override
    public void onTimeOut(int taskid, String msg) {
        // The task's message is dropped, and every timeout reports 1003 with a fixed text.
        setFailedCode("1003", "http timeOut");
    }

    @Override
    public void setTaskHandle(Task task) {
    }

}
