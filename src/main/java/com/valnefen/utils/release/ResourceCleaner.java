package com.valnefen.utils.release;

import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.log.OperateLog;

/**
 * 退出时释放进程级资源：请求队列与操作日志
 */
public class ResourceCleaner {

    private static ResourceCleaner instance;

    private ResourceCleaner() {
    }

    /**
     * The argument (the application) is not kept; all it releases is process-wide.
     */
    public static synchronized ResourceCleaner getInstance(Object context) {
        if (instance == null) {
            instance = new ResourceCleaner();
        }
        return instance;
    }

    /**
     * Stops and drops the request queues (the next HttpTaskManager.getInstance builds new ones)
     * and closes the operate logger.
     */
    public void release() {
        HttpTaskManager.getInstance().release();
        OperateLog.release();
    }
}
