/*
 * Downloads an update package to savePath in the background and shows progress either in a
 * horizontal dialog (downloadMode 1) or in an ongoing notification. onPreExecute shows the chosen
 * indicator and sets the static isDownloading flag. doInBackground streams the file and publishes
 * percentages, and onProgressUpdate passes changes of three or more points to
 * UpdateDownloadHandler. onPostExecute dismisses the indicator and asks the handler to install
 * unless the download failed. The cancel listener and the handler share the package-private fields
 * keepRunning, lastProgress, notification and progressDialog.
 */
package com.valnefen.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.valnefen.PassCardApplication;
import com.valnefen.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownloadTask extends AsyncTask {

	private String url;
	Context context;
	String savePath;
	Notification notification;
	NotificationManager notificationManager;
	ProgressDialog progressDialog;
	/**
	 * Cleared by UpdateDownloadCancelListener; checked in the read loop and again before
	 * installing.
	 */
	boolean keepRunning = true;
	Handler callbackHandler;
	protected int downloadMode = -1;
	protected Intent intent;
	/**
	 * Last percentage sent to the handler; the handler resets it to 0 after success or failure.
	 */
	int lastProgress = 0;
	private boolean downloadFailed = false;
	public static boolean isDownloading = false;
    private PendingIntent pendingIntent;
    private boolean cancelable;
	
	public UpdateDownloadTask(final String url, final String savePath, final Context context, final boolean cancelable, final int downloadMode, final Handler callbackHandler) {
		this.url = url;
		this.savePath = savePath;
		this.context = context;
		this.cancelable = cancelable;
		this.downloadMode = downloadMode;
		this.callbackHandler = callbackHandler;
		// The cancelListener field initializer has already run before this constructor body, so
		// the dialog gets a non-null listener.
		initProgressDialog();
	}

    private void showNotification() {
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.ic_logo,
                context.getString(R.string.update_now), System.currentTimeMillis());
        
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.downlaod_notification);
        notification.contentView.setTextViewText(R.id.downloadFileName, context.getString(R.string.update_getting_updatepack));
        notification.contentView.setProgressBar(R.id.downloadProgressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.downloadProgressText, context.getString(R.string.update_curr_progress) + 0 + "%");
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        
        intent = new Intent();
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code before
        // creating this one.
        pendingIntent = PendingIntent.getActivity(PassCardApplication.getContext(), R.string.app_name, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;
        
        notificationManager.notify(R.string.app_name, notification);
    }

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getText(R.string.update_getting_updatepack));
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(cancelListener);
	}

	protected String downloadFile(String... params) {
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			URL downloadUrl = new URL(url);
			connection = (HttpURLConnection) downloadUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			// -1 when the server sends no length; in that case no progress is published.
			int lenghtOfFile = connection.getContentLength();

			// 将文件写入到指定路径
			fos = new FileOutputStream(FileUtils.createFile(savePath));
			is = connection.getInputStream();

			byte[] buffer = new byte[1024];
			int len1 = 0;
			long total = 0;

			// The read happens before keepRunning is checked, so after a cancel the last chunk
			// read is dropped and the file is left partial.
			while ((len1 = is.read(buffer)) > 0 && keepRunning) {
				total += len1;
				if (lenghtOfFile > 0) {
					// Computed in long to avoid overflow: 61,440 of 2,000,000 bytes gives
					// 6,144,000 / 2,000,000 = 3 percent.
					publishProgress(new String[]{""+(int)((total*100)/lenghtOfFile)});
				}
				fos.write(buffer, 0, len1);
			}
			connection.disconnect();
			is.close();
			fos.close();
		} catch (Exception e) {
			LogUtil.debug("DownloadFileAsync", e.getMessage());
			// Marks failure so onDownloadFinished sends no success message; message 2 shows the
			// error toast.
			downloadFailed = true;
			handler.sendEmptyMessage(2);
			if(notificationManager != null){
				notificationManager.cancel(R.string.app_name);
			}
		} finally {
			try { if (is != null) is.close(); } catch (Exception ignored) {}
			try { if (fos != null) fos.close(); } catch (Exception ignored) {}
			if (connection != null) connection.disconnect();
		}
		return null;
	}

	protected void onDownloadFinished(String file_url) {
		isDownloading = false;
		progressDialog.dismiss();
		// Drops queued progress messages so that none redraws the notification after it is
		// cancelled below.
		handler.removeMessages(1);
		if (notificationManager != null) {
			notificationManager.cancel(R.string.app_name);
		}
		if (!downloadFailed) {
			handler.sendEmptyMessage(0);
		}

	}

	protected void onDownloadProgress(String... progress) {
		isDownloading = true;
		int progressInt = Integer.parseInt(progress[0]);
		// Throttles updates: starting from 0, percentages 1 and 2 are ignored, 3 is sent, and then
		// nothing is sent until 6.
		if(progressInt - lastProgress >= 3){
			lastProgress = progressInt;
			Message m = handler.obtainMessage(1, lastProgress);
			handler.sendMessage(m);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// execute() is called without arguments; the URL is a field
		return downloadFile();
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadFinished((String) result);
	}

	@Override
	protected void onPreExecute() {
		if (downloadMode == 1) {
			progressDialog.show();
		} else {
			showNotification();
		}
		isDownloading = true;
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		// publishProgress was handed a String[], which arrives here as the varargs array, so this
		// cast holds.
		onDownloadProgress((String[]) progress);
	}

	private Handler handler = new UpdateDownloadHandler(this);

	private DialogInterface.OnCancelListener cancelListener = new UpdateDownloadCancelListener(this);

}
