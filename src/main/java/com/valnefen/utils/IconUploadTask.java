/*
 * Uploads one JPEG image as a multipart/form-data POST to IconUploader.uploadUrl on whatever
 * thread runs it, then reports the result through the given Handler. The first line of the reply
 * is stored in IconUploader.lastResponse and parsed by IconUploader.parseIconUrl. A non-empty icon
 * URL is sent as message what=1 with the URL in obj. An empty URL or any exception sends an empty
 * what=0 message instead. The connection is disconnected in every case.
 */
package com.valnefen.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class IconUploadTask implements Runnable {
    private final String LOGTAG = "PhotoUpload";
    private final String accountId;
    private final String filePath;
    private final byte[] imageBytes;
    private final Handler handler;

    IconUploadTask(String filePath, String accountId, byte[] imageBytes, Handler handler) {
        this.filePath = filePath;
        this.accountId = accountId;
        this.imageBytes = imageBytes;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = IconUploader.uploadUrl;
        String BOUNDARY = "---------7d4a6d158c9";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";

        String fileName = "";
        // Only the part after the last "/" is sent as the filename, so "/sdcard/pic/me.jpg" gives
        // "me.jpg". A path with no slash gives lastIndexOf -1, so substring(0) keeps the whole
        // path. An empty path leaves the filename attribute empty.
        if (!filePath.equals("")) {
            int split = filePath.lastIndexOf("/");
            fileName = filePath.substring(split + 1);
        }

        HttpURLConnection conn = null;
        try {
            URL connectUrl = new URL(url);
            conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A connect or read taking over 6 seconds throws SocketTimeoutException, which reaches
            // the catch below and sends what=0.
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(6 * 1000);
            conn.setRequestMethod("POST");

            // The account id travels as a custom request header, not as a form field in the body.
            conn.setRequestProperty("accountId", accountId);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);

            StringBuilder sb = new StringBuilder();
            // The body holds a single part: opening boundary, part headers, a blank line, the raw
            // image bytes, then the closing boundary followed by "--".
            sb.append("--").append(BOUNDARY).append(LINE_END);
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

            outStream.write(sb.toString().getBytes());
            outStream.writeBytes("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName
                    + "\"" + LINE_END);
            outStream.writeBytes("Content-Type: image/jpeg" + LINE_END);
            outStream.writeBytes(LINE_END);
            outStream.write(imageBytes, 0, imageBytes.length);

            outStream.writeBytes(LINE_END);
            outStream.writeBytes("--" + BOUNDARY + "--" + LINE_END);

            outStream.flush();
            outStream.close();
            InputStream inStream;
            // HttpURLConnection throws here for error statuses, so a rejected upload also takes
            // the catch path.
            inStream = conn.getInputStream();
            InputStreamReader isReader = new InputStreamReader(inStream, "utf-8");
            BufferedReader bufReader = new BufferedReader(isReader);
            // Only the first line of the body is read, so the whole JSON reply must sit on one
            // line. An empty body gives null, which makes parseIconUrl throw and also ends in the
            // catch.
            String response = bufReader.readLine();
            bufReader.close();
            IconUploader.lastResponse = response;

            String iconUrl = IconUploader.parseIconUrl(response);
            if (!StringUtils.isEmpty(iconUrl)) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = iconUrl;
                handler.sendMessage(msg);
            } else {
                LogUtil.error(LOGTAG, "imgUrl is null or empty ");
                handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            LogUtil.error(LOGTAG, "uploadHead Exception " + e.toString());
            // This replaces whatever response was stored with a fixed JSON failure body, so
            // lastResponse always reflects the last attempt.
            IconUploader.lastResponse = "{\"ret\":\"" + "898" + "\"}";
            handler.sendEmptyMessage(0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
