/*
 * On dialog cancel, clears the task's keepRunning flag, which ends its download loop and skips the
 * install step, and removes the download notification if one was shown.
 */
package com.valnefen.utils;

import android.content.DialogInterface;

import com.valnefen.R;

/**
 * 取消下载侦听器
 * 
 * 
 */
class UpdateDownloadCancelListener implements DialogInterface.OnCancelListener {

    final UpdateDownloadTask owner;

    UpdateDownloadCancelListener(final UpdateDownloadTask task) {
        this.owner = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.keepRunning = false;
        if (owner.notificationManager != null) {
            owner.notificationManager.cancel(R.string.app_name);
        }
    }
}
