/*
 * Starts one IconUploadTask on a new thread per uploadIcon call. Also holds the upload URL and the
 * last raw reply, which the task reads and writes.
 */
package com.valnefen.utils;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class IconUploader {
    static String uploadUrl = "http://rms.example/RMS/file/userIcon/upload.do";
    static String lastResponse = "";

    public static void uploadIcon(String accountId, String filePath, byte[] imageBytes, Handler handler) {
        new Thread(new IconUploadTask(filePath, accountId, imageBytes, handler)).start();
    }

    /**
     * Returns responseBody.iconUrl, or "" when either key is missing. Malformed JSON throws
     * JSONException back to the caller.
     */
    static String parseIconUrl(String response) throws JSONException {
        String iconUrl = "";
        JSONObject json = new JSONObject(response);

        if (json.has("responseBody")) {
            JSONObject msg = json.optJSONObject("responseBody");
            if (msg.has("iconUrl")) {
                iconUrl = msg.optString("iconUrl");
            }
        }
        return iconUrl;
    }
}
