/*
 * Single entry point that turns request objects into HTTP tasks and queues them. sendRequest
 * checks connectivity, and then dispatchRequest asks the TaskCreator for its task. POST tasks go
 * to postQueue and GET tasks to getQueue, and the returned Task handle is passed back through
 * setTaskHandle. The general, single and file queues are created and cleared on release, but no
 * task is added to them here. Several public methods just forward to sendRequest or cancelAll.
 */
package com.valnefen.utils.dialog;

import android.content.Context;
import android.content.Intent;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.service.login.CheckFirstLoginRequest;
import com.valnefen.request.AdInfoRequest;
import com.valnefen.request.ShopListRequest;
import com.valnefen.request.UpgradeRequest;
import com.valnefen.net.request.CheckAppConfigRequest;
import com.valnefen.net.request.UpAppUseRequest;
import com.valnefen.net.request.UpChannelRequest;
import com.valnefen.net.request.UpdateDeviceRequest;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.task.TaskQueue;
import com.valnefen.utils.task.TaskScheduler;

public final class HttpTaskManager {
    public enum RequestType {
        GET_FILE,
        GET_ICON, GET_BITMAP, GET_REQUEST, POST_REQUEST
    }

    private TaskQueue getQueue;
    private TaskQueue postQueue;
    private TaskQueue fileQueue;
    private TaskQueue generalQueue;
    private TaskQueue singleQueue;
    private static HttpTaskManager instance;

    /**
     * Worker counts given to TaskQueue: two for POST, two each for GET and file, and three for
     * general. singleQueue has one.
     */
    private static int postWorkers = 2;
    private static int getWorkers = 2;
    private static int generalWorkers = 3;

    /**
     * Creates the manager on first use. After release the next call builds a new one with fresh
     * queues.
     */
    public static HttpTaskManager getInstance() {
        if (instance == null) {
            instance = new HttpTaskManager();
        }

        return instance;
    }

    private HttpTaskManager() {
        generalQueue = new TaskQueue(generalWorkers);

        singleQueue = new TaskQueue(1);

        postQueue = new TaskQueue(postWorkers);
        fileQueue = new TaskQueue(getWorkers);
        getQueue = new TaskQueue(getWorkers);
    }

    /**
     * Only POST_REQUEST and GET_REQUEST produce a task; GET_FILE, GET_ICON and GET_BITMAP return
     * null.
     */
    public HttpTask createTask(RequestType type, Context context, ErrorCallback callback) {
        HttpTask tmpTask = null;
        if (type == RequestType.POST_REQUEST) {
            tmpTask = new PostHttpTask(context, callback);
        } else if (type == RequestType.GET_REQUEST) {
            tmpTask = new GetHttpTask(context, callback);
        }

        return tmpTask;
    }

    public HttpTaskInterface newTask(RequestType type, Context context, ErrorCallback callback) {
        return createTask(type, context, callback);
    }

    public void sendRequest(TaskCreator taskCreator) {
        // The offline check runs only when the application instance exists; without it the request
        // is dispatched. While offline nothing is dispatched: the listed background requests are
        // dropped silently, and every other request broadcasts "com.valnefen.noNetWork".
        if (PassCardApplication.getInstance() != null && !NetUtil.isNetworkAvailable(PassCardApplication.getInstance())) {
            if (taskCreator instanceof AdInfoRequest || taskCreator instanceof UpChannelRequest
                    || taskCreator instanceof UpgradeRequest || taskCreator instanceof CheckAppConfigRequest
                    || taskCreator instanceof CheckFirstLoginRequest || taskCreator instanceof ShopListRequest
                    || taskCreator instanceof UpAppUseRequest || taskCreator instanceof UpdateDeviceRequest
                    || taskCreator instanceof UpdateDeviceRequest) {
                // these requests are dropped silently while offline
            } else {
                Intent intent = new Intent("com.valnefen.noNetWork");
                PassCardApplication.getInstance().sendBroadcast(intent);
            }
        } else {
            dispatchRequest(taskCreator);
        }
    }

    public void addTask(TaskCreator taskCreator) {
        sendRequest(taskCreator);
    }

    public void submit(TaskCreator taskCreator) {
        sendRequest(taskCreator);
    }

    public void execute(TaskCreator taskCreator) {
        sendRequest(taskCreator);
    }

    public void addRequest(TaskCreator taskCreator) {
        sendRequest(taskCreator);
    }

    /**
     * Drops every queued request of the two queues dispatchRequest feeds, so no callback arrives
     * for them. A request already running is left to finish; its worker then exits, and the next
     * request starts a fresh one. The queues stay usable.
     */
    public void cancelAll() {
        postQueue.clear();
        getQueue.clear();
    }

    public void cancelAllTasks() {
        cancelAll();
    }

    public void pauseTasks() {
        cancelAll();
    }

    public void cancelRequests() {
        cancelAll();
    }

    public void clear() {
        cancelAll();
    }

    /**
     * Clears all five queues, sets them to null and drops the singleton. This object should not be
     * used afterwards, because its queue fields are null.
     */
    public void release() {
        if (instance != null) {
            generalQueue.clear();
            generalQueue = null;

            singleQueue.clear();
            singleQueue = null;

            postQueue.clear();
            postQueue = null;

            fileQueue.clear();
            fileQueue = null;

            getQueue.clear();
            getQueue = null;

            instance = null;
        }
    }

    /**
     * Skips the offline check that sendRequest makes. A task that is neither a PostHttpTask nor a
     * GetHttpTask, including null, is not queued, and setTaskHandle is not called for it.
     */
    public void dispatchRequest(TaskCreator taskCreator) {
        HttpTaskInterface task = taskCreator.createHttpTask();
        if (task instanceof PostHttpTask) {
            taskCreator.setTaskHandle(postQueue.addTask((TaskScheduler) task));
        } else if (task instanceof GetHttpTask) {
            taskCreator.setTaskHandle(getQueue.addTask((TaskScheduler) task));
        }
    }
}
