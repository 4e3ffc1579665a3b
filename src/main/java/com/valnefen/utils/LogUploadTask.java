package com.valnefen.utils;

import java.io.File;

class LogUploadTask implements Runnable {
    final LogUploader owner;

    LogUploadTask(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogUtil.debug("LogUpload", "uploadlog() ============ ");

        // The order matters. Logs are moved into history, history is zipped, and then the zips are
        // listed. handleUploadResponse chains the remaining uploads after the first one.
        owner.handleLogFiles();
        owner.zipHistory();
        owner.collectZipFiles();

        if (owner.pendingFiles.size() <= 0 || owner.pendingFiles.get(0) == null) {
            owner.handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
        } else {
            File uploadFile = owner.pendingFiles.get(0);
            owner.uploadFile(uploadFile);
        }
    }
}
