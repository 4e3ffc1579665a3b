package com.valnefen.utils;

import java.io.File;
import java.util.List;

class LogUploadTask implements Runnable {
    final LogUploader owner;

    LogUploadTask(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogUtil.debug("LogUpload", "uploadlog() ============ ");

        // One cycle at a time, so two cycles never zip or upload the same files.
        synchronized (owner) {
            // The order matters. Logs are moved into history, history is zipped, and then the zips are
            // listed. handleUploadResponse chains the remaining uploads after the first one.
            owner.handleLogFiles();
            owner.zipHistory();
            owner.collectZipFiles();

            // stopUpload on another thread may set the list to null at any time.
            List<File> files = owner.pendingFiles;
            if (files == null) {
                return;
            }
            if (files.size() <= 0 || files.get(0) == null) {
                owner.handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
            } else {
                File uploadFile = files.get(0);
                owner.uploadFile(uploadFile);
            }
        }
    }
}
