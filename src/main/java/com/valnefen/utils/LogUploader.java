/*
 * A singleton that moves log files from OperateLog.LOG_DIR into a history directory and zips that
 * directory into AppStoragePaths.getLogFile(). It then uploads each .zip file found in LOG_DIR as
 * a multipart POST. A cycle runs on its own thread: handleLogFiles, zipHistory and collectZipFiles
 * in that order, then uploads the first entry of pendingFiles. Result "0000" deletes the history
 * and the uploaded file and moves on to the next file. An empty list or a failed request posts a
 * what=0 message, which starts a new cycle two minutes later. stopUpload clears the list and
 * cancels pending messages.
 */
package com.valnefen.utils;

import android.content.Context;
import android.os.Handler;

import com.valnefen.utils.error.ServiceException;
import com.valnefen.utils.log.OperateLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    private static final String LOGTAG = "LogUpload";

    private static String uploadUrl = "https://upload.example/BSS/upload/uploadlog.do";
    static String lastResponse = "";

    /**
     * The singleton keeps the Context from the first getInstance call; Contexts passed later are
     * ignored.
     */
    private static LogUploader instance;

    private Context context;

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. Delayed retries are dispatched there, and startUpload then starts a fresh
     * worker thread.
     */
    Handler handler = new LogUploadHandler(this);
    /**
     * Rebuilt by collectZipFiles on every cycle, shrunk by handleUploadResponse after each
     * success, and set to null by stopUpload.
     */
    List<File> pendingFiles;

    private LogUploader(Context context) {
        this.context = context;
    }

    public static synchronized LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader(context);
        }
        return instance;
    }

    private String handleUploadResponse(String response, File file) throws JSONException {
        String str = response;
        LogUtil.debug(LOGTAG, "upload file result " + str + "; name = " + file.getName());
        JSONObject json = new JSONObject(str);
        String result = "";
        if (json.has("message")) {
            JSONObject msg = json.getJSONObject("message");
            if (msg.has("resultCode")) {
                result = msg.optString("resultCode");
            }
        }

        // Only "0000" counts as success. Any other code leaves the file in place and posts no
        // further message.
        if (result.equals("0000")) {
            // The whole history directory is deleted, not only the entries that went into this
            // zip.
            FileUtils.deleteRecursive(AppStoragePaths.getInstance(context).getHistoryDir());
            if (file != null) {
                file.delete();
            }
            // If stopUpload has set the list to null meanwhile, this throws NullPointerException.
            // uploadFile's catch handles it, and because the list is null, no retry is posted.
            pendingFiles.remove(file);
            if (pendingFiles.size() <= 0 || pendingFiles.get(0) == null) {
                handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
            } else {
                File uploadFile = pendingFiles.get(0);
                // The next file is sent by calling uploadFile again, so a run of successes stays
                // on the same thread, one call deeper per file.
                uploadFile(uploadFile);
            }
        }
        return result;
    }

    void uploadFile(File file) {
        String url = uploadUrl;
        // Each request gets a new random boundary.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";

        HttpURLConnection conn = null;
        try {
            URL connectUrl = new URL(url);
            conn = (HttpURLConnection) connectUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

            StringBuilder sb = new StringBuilder();
            String field = "logfile";
            String fileName = file.getName();
            sb.append(PREFIX);

            sb.append(BOUNDARY).append(LINE_END); // boundary

            sb.append("Content-Disposition: form-data; name=\"").append(field).append("\"; filename=\"")
                    .append(fileName).append("\"").append(LINE_END);

            sb.append("Content-Type: text/plain").append("; charset=utf-8").append(LINE_END);
            sb.append(LINE_END);

            outStream.write(sb.toString().getBytes());

            // The file is streamed in 1 KB chunks and closed in finally even if a write fails.
            InputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            outStream.write(LINE_END.getBytes());

            // 请求结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outStream.write(end_data);

            outStream.flush();
            outStream.close();
            InputStream inStream;
            // Error statuses throw here, so they go through the catch and schedule a retry.
            inStream = conn.getInputStream();
            InputStreamReader isReader = new InputStreamReader(inStream, "utf-8");
            BufferedReader bufReader = new BufferedReader(isReader);
            // Only the first line is kept; handleUploadResponse throws JSONException if it is not
            // a full JSON object, and that also leads to a retry.
            lastResponse = bufReader.readLine();
            bufReader.close();

            handleUploadResponse(lastResponse, file);
        } catch (Exception e) {
            LogUtil.error(LOGTAG, "upload file Exception " + e.toString());
            // Synthetic failure response. The next cycle is scheduled unless uploading was stopped.
            lastResponse = "{\"ret\":\"" + "898" + "\"}";
            if (pendingFiles != null) {
                handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Moves each regular file in LOG_DIR whose name contains ".log" or ".json" anywhere, such as
     * "a.log.bak", into the history directory under the same name. A file that fails to rename
     * stays in LOG_DIR and is tried again on the next cycle. A ServiceException skips all
     * remaining files for this cycle.
     */
    final void handleLogFiles() {
        File logPath = new File(OperateLog.LOG_DIR);
        File[] files;

        files = logPath.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        try {
            List<File> list = new ArrayList<File>();
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isFile()) {
                    if (files[i].getName().contains(".log") || files[i].getName().contains(".json")) {
                        list.add(files[i]);
                    }
                }
            }

            if (list.size() > 0) {
                String dir = AppStoragePaths.getInstance(context).getHistoryDir().getPath();
                for (int i = 0; i < list.size(); ++i) {
                    File logFile = list.get(i);
                    File historyFile = new File(dir + "/" + logFile.getName());
                    if (!historyFile.exists()) {
                        FileUtils.createFile(historyFile.getPath());
                    }
                    if (logFile.renameTo(historyFile)) {
                        FileUtils.forceDelete(logFile);
                    }
                }
            }
        } catch (ServiceException e) {
            LogUtil.error(LOGTAG, "handlerLogFile :" + e.toString());
        }
    }

    /**
     * Zips every entry of the history directory, including any subdirectories. An empty or missing
     * directory returns without zipping. Zip errors are logged, and the cycle goes on to collect
     * whatever .zip files already exist.
     */
    final void zipHistory() {
        File historyDir = AppStoragePaths.getInstance(context).getHistoryDir();

        List<File> srcFileList = new ArrayList<File>();

        File[] files = historyDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        for (int i = 0; i < files.length; ++i) {
            srcFileList.add(files[i]);
        }

        try {
            ZipUtils.zipFiles(srcFileList, AppStoragePaths.getInstance(context).getLogFile());
        } catch (IOException e) {
            LogUtil.error(LOGTAG, "zipHistory :" + e.toString());
        } catch (ServiceException e) {
            LogUtil.error(LOGTAG, "zipHistory :" + e.toString());
        }
    }

    final void collectZipFiles() {
        // A new list replaces the old one on each call, so no earlier entries carry over. A
        // missing LOG_DIR leaves it empty, which makes the task post a retry two minutes later.
        pendingFiles = new ArrayList<File>();
        File logPath = new File(OperateLog.LOG_DIR);
        File[] files = logPath.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; ++i) {
                if (files[i].isFile()) {
                    if (files[i].getName().contains(".zip")) {
                        pendingFiles.add(files[i]);
                    }
                }
            }
        }
    }

    /**
     * Every call starts a new worker thread. A cycle waits for one that is still running.
     */
    public void startUpload() {
        new Thread(new LogUploadTask(this)).start();
    }

    /**
     * Removing what=0 messages cancels a scheduled retry, but a cycle already running is not
     * interrupted. A later startUpload rebuilds the list in collectZipFiles.
     */
    public void stopUpload() {
        if (pendingFiles != null) {
            pendingFiles.clear();
            pendingFiles = null;
        }
        handler.removeMessages(0);
    }
}
