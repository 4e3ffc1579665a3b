/*
 * Runs a POST request and delivers the response body as bytes to a ByteCallback, after checking it
 * for a resultCode of 1112 inside a JSON "message" object. Once the base class has buffered the
 * body, readUserFormatData copies it out. The result is onReceiveData(null) for an empty or
 * missing body, handleReturnCode for any other body, or an InterruptedException when paused.
 */
package com.valnefen.utils.dialog;

import android.content.Context;
import android.content.Intent;

import com.valnefen.request.AdInfoRequest;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class PostHttpTask extends HttpTask {

    /**
     * Holds the same context as the base class field; it is used for the broadcast in
     * handleReturnCode.
     */
    private Context context;

    public PostHttpTask(Context context, ErrorCallback callback) {
        super(context, callback);
        this.context = context;
    }

    /**
     * The callback must implement ByteCallback, because it is cast to that type before delivery.
     */
    private void readUserFormatData() throws Exception, InterruptedException, UnsupportedEncodingException, JSONException {
        ByteArrayOutputStream os = null;

        if (inputStream != null) {
            LogUtil.info("HttpTask", "readUserFormatData, inputStream.available = " + inputStream.available());

            try {
                os = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int count = 0;

                // Copies 512-byte chunks from the in-memory body and checks paused between chunks.
                do {
                    count = inputStream.read(buffer);
                    if (count == -1) {
                        // An empty body is delivered as null, not as an empty array.
                        if (os.size() == 0) {
                            if (callback != null) {
                                ((ByteCallback) callback).onReceiveData(null);
                            }
                            return;
                        }
                        handleReturnCode(os.toByteArray());
                        return;
                    } else if (paused) {
                        os.toByteArray();

                        os.close();

                        throw new InterruptedException();
                    }

                    os.write(buffer, 0, count);
                } while (!paused);

                os.toByteArray();

                os.close();

                throw new InterruptedException();
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        } else {
            // No buffered body, for example after readResponse reported onConnError, is also
            // delivered as onReceiveData(null).
            if (callback != null) {
                ((ByteCallback) callback).onReceiveData(null);
            }
        }
    }

    @Override
    protected void readData() throws UnsupportedEncodingException, IOException, InterruptedException, JSONException {
        // Fills inputStream, or leaves it null after reporting onConnError, before
        // readUserFormatData reads it.
        super.readData();
        try {
            // A pause is only logged. Other reading and delivery failures reach the callback
            // through handleException, as they do for GET.
            readUserFormatData();
        } catch (Exception e) {
            LogUtil.error("HttpTask", "readData Exception " + e.toString());
            if (!paused) {
                handleException(e);
            }
        }
    }

    @Override
    public void setStatus(int status) {
        // status 2 means the task timed out
        if (status == 2) {
            LogUtil.info("HttpTask", "::onTaskResponse: responseCode " + responseCode + " TIMEOUT");
            // Reports through onTimeOut instead of the base class's onError, then sets the flag
            // and closes in the same order as the base class.
            reportTimeOut(responseCode, "TIMEOUT");
            timedOut = true;
            closeConnection();
        }
    }

    /**
     * Replaces the base version without calling super, so a POST here gets neither the base's
     * fixed Content-Type, Content-Length, Connection and Charset properties nor its early RANGE
     * property. Only output is enabled, and the injector adds its headers.
     */
    @Override
    protected void configureConnection() {
        if (requestMethod == 0) {
            connection.setDoOutput(true);
        }
        if (headerInjector != null) {
            headerInjector.addHttpHeaderField(this);
        }
    }

    /**
     * Decodes the body as UTF-8 and parses it as JSON. With {"message":{"resultCode":"1112"}} the
     * data is withheld, while {"message":{"resultCode":"0"}} is delivered. A body that is not
     * JSON, or whose "message" is not an object, is also delivered, since the JSONException is
     * only logged.
     */
    private void handleReturnCode(final byte[] data) {
        String result = PriceFormatter.streamToString(new ByteArrayInputStream(data),
                "utf-8");
        String resultCodeString = "";
        JSONObject temp;
        try {
            temp = new JSONObject(result);
            if (temp.has("message")) {
                temp = temp.getJSONObject("message");
                if (temp.has("resultCode")) {
                    // optString returns the value as text, so a numeric 1112 matches too.
                    resultCodeString = temp.optString("resultCode");
                }
            }
            LogUtil.info("HttpTask", ":handlerReturnCode: resultCode = " + resultCodeString);
            // On "1112" inside "message", the data is withheld. AdInfoRequest callbacks get
            // nothing; others trigger a "com.valnefen.uuidnovalid" broadcast.
            if (resultCodeString.equals("1112")) {
                LogUtil.warn("HttpTask", "handlerReturnCode: resultCode = " + resultCodeString + "; Request:"
                        + callback);
                if (callback != null && callback instanceof AdInfoRequest) {
                    return;
                }
                Intent intent = new Intent("com.valnefen.uuidnovalid");
                context.sendBroadcast(intent);
                return;
            }
        } catch (JSONException e) {
            LogUtil.error("HttpTask", "handlerReturnCode is JSONException" + e.toString());
        }
        if (callback != null) {
            ((ByteCallback) callback).onReceiveData(data);
        }
    }
}
