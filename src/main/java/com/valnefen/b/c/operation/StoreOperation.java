/*
 * Sends store search, detail and keyword requests and relays their results to a caller's Handler.
 * Each query method stores the caller's handler and queues a request built with the inherited
 * handler. handleMessage first runs the base handling, then re-sends codes 199 to 204 to that
 * stored handler with the same code and object. Since only one reply handler is kept, a later
 * query or setReplyHandler call redirects the replies of any request still in flight.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.request.HotWordsRequest;
import com.valnefen.request.SearchRequest;
import com.valnefen.request.WordsfillRequest;
import com.valnefen.utils.dialog.HttpTaskManager;

public class StoreOperation extends CouponMapper {
    /**
     * Null until a query or setReplyHandler runs; while it is null, relayed results are dropped
     * here.
     */
    private Handler replyHandler;
    /**
     * Given to every request so that replies reach this object first.
     */
    private final Handler innerHandler = handler;
    private Context context;

    public StoreOperation(Context context) {
        super(context);
        this.context = context;
    }

    public void setReplyHandler(Handler handler) {
        replyHandler = handler;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Message msg;
        // All six cases do the same thing: they copy obj into a new message from the reply handler
        // and keep the code, so the caller sees exactly what the request sent. Any other code gets
        // only the base class handling.
        switch (message.what) {
            case 199: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 199;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 200: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 200;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 201: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 201;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 202: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 202;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 203: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 203;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 204: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 204;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    /**
     * 按条件查询门店
     *
     * @param keyword 搜索条件
     */
    public void queryStores(String keyword, int flag, Handler handler) {
        replyHandler = handler;
        // keyword and flag go to SearchRequest unchanged.
        SearchRequest storeReq = new SearchRequest(context, innerHandler, keyword, flag);
        HttpTaskManager.getInstance().addTask(storeReq);
    }

    /**
     * 查询门店详情
     */
    public void queryStoreDetail(String orgId, Handler handler) {
        replyHandler = handler;
        // Builds a WordsfillRequest keyed by orgId.
        WordsfillRequest wordsfillRequest = new WordsfillRequest(context, innerHandler, orgId);
        HttpTaskManager.getInstance().addTask(wordsfillRequest);
    }

    /**
     * 联网查询热门关键词
     */
    public void queryAllStores(Handler handler) {
        // Needs no query data besides the handler; the request built is a HotWordsRequest.
        replyHandler = handler;
        HotWordsRequest req = new HotWordsRequest(context, innerHandler);
        HttpTaskManager.getInstance().addTask(req);
    }
}
