/*
 * Fetches a shortened form of a url with a GET and hands the result to a MessageCallback instead
 * of a Handler. The reply stream is read line by line into text, which must be a JSON array, and
 * url_short from its first element becomes message.obj for onMessage. Read errors, bad JSON, an
 * empty array, a missing url_short, connection errors and timeouts all go to listener.onError.
 * Failures found in this class use -1, and failures from the task pass on the task's own code and
 * text.
 */
package com.valnefen.request;

import android.content.Context;
import android.os.Message;

import com.valnefen.base.BaseRequest;
import com.valnefen.callback.MessageCallback;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.HeaderInjector;
import com.valnefen.utils.dialog.HttpTaskInterface;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.StreamCallback;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.utils.task.Task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaShortUrlRequest extends BaseRequest implements StreamCallback, TaskCreator, HeaderInjector {

    private final Context context;
    private final String url;
    /**
     * Receives every outcome; no path checks it for null, so it must be supplied.
     */
    private final MessageCallback listener;

    public SinaShortUrlRequest(Context context, String url, MessageCallback listener) {
        super(context);
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    private void parseResult(JSONObject jsonObject) {
        LogUtil.debug("SinaShortUrlReqest", "jsonObject = " + jsonObject.toString());

        if (jsonObject.has("url_short")) {
            String shortUrl = jsonObject.optString("url_short");
            // A new Message is created because there is no Handler to obtain one from, and only
            // obj is set.
            Message message = new Message();
            message.obj = shortUrl;
            listener.onMessage(message);
        } else {
            listener.onError(-1, "short_url is null");
            return;
        }


    }

    // Read failures are reported to the listener; whatever was read so far is returned.
    @Override
    protected String convertStreamToString(InputStream inputStream) {
        // Lines are joined without separators, which JSON parsing does not need; after a read
        // failure the partial text still reaches parsing, so the listener may get onError twice.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            LogUtil.error("convertStreamToString failed", e.toString());
            listener.onError(-1, "convertStreamToString failed");
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.error("convertStreamToString failed", e.toString());
                listener.onError(-1, "convertStreamToString failed");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public HttpTaskInterface createHttpTask() {
        // No body is sent and no task settings are attached, unlike the POST requests.
        HttpTaskInterface mHttpTask = HttpTaskManager.getInstance().createTask(HttpTaskManager.RequestType.GET_REQUEST, context, this);
        mHttpTask.setUrl(url);
        mHttpTask.setHeaderInjector(this);
        mHttpTask.setRequestBody((byte[]) null);
        mHttpTask.setTimer(this.timer);
        mHttpTask.setTimeout(this.timeout);
        return mHttpTask;
    }

    @Override
    public void onConnError(int arg0, String errorMessage) {
        listener.onError(arg0, errorMessage);
    }

    @Override
    public void onError(int arg0, String errorMessage) {
        listener.onError(arg0, errorMessage);
    }

    @Override
    public void onReceiveData(InputStream arg0) {
        // A null stream produces no callback of any kind.
        if (arg0 != null) {
            String resultString = convertStreamToString(arg0);
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(resultString);
                // Only the first element is used; for example, a two-element array yields the
                // first entry's url_short.
                if ((jsonArray != null) && (jsonArray.length() > 0)) {
                    parseResult(jsonArray.getJSONObject(0));
                } else {
                    listener.onError(-1, "get short url failed");
                }
            } catch (JSONException localJSONException) {
                LogUtil.error("get short url failed", localJSONException.toString());
                listener.onError(-1, "get short url failed");
                return;
            }

        }
    }

    @Override
    public void onTimeOut(int arg0, String errorMessage) {
        listener.onError(arg0, errorMessage);
    }

    /**
     * The task handle is ignored; this class keeps no reference to it.
     */
    @Override
    public void setTaskHandle(Task task) {

    }
}
