/*
 * Receives status messages from UpdateDownloadTask on the handler's thread: what 0 means the
 * download finished, 1 carries an Integer percentage in obj, and 2 reports a failure. It updates
 * the dialog or the notification, and on success it launches the package installer and tells the
 * caller.
 */
package com.valnefen.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.valnefen.R;

/**
 * 更新下载处理器
 * 
 * 
 */
class UpdateDownloadHandler extends Handler {
    // update download task
    final UpdateDownloadTask owner;

    UpdateDownloadHandler(final UpdateDownloadTask task) {
        owner = task;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 0:
            // Resetting lastProgress lets the next download's throttling start again from zero.
            owner.lastProgress = 0;
            // A cancelled download also arrives here, so the installer is started only while
            // keepRunning is still true.
            if (owner.keepRunning) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + owner.savePath),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.context.startActivity(intent);
                // Message 0 on the caller's handler signals that the installer was started.
                owner.callbackHandler.sendEmptyMessage(0);
            }
            break;
        case 1:
            // Mode 1 shows progress in the dialog; any other mode updates the notification under
            // the R.string.app_name id.
            if (owner.downloadMode == 1) {
                owner.progressDialog.setProgress((Integer) msg.obj);
            } else {
                owner.notification.contentView.setTextViewText(R.id.downloadProgressText,
                        owner.context.getString(R.string.update_curr_progress) + msg.obj + "%");
                owner.notification.contentView.setProgressBar(R.id.downloadProgressBar, 100,
                        (Integer) msg.obj, false);
                owner.notificationManager.notify(R.string.app_name, owner.notification);
            }
            break;
        case 2:
            UpdateDownloadTask.isDownloading = false;
            owner.lastProgress = 0;
            Toast toast = Toast.makeText(owner.context, owner.context
                    .getString(R.string.update_get_pack_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            break;
        default:
        }
    }
}
