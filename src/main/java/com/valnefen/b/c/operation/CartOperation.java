/*
 * Loads the shopping cart from the server and hands the results back to a caller's Handler.
 * loadCart takes the address id and store list from the global address JSON. When both are empty
 * it falls back to saved preferences, then queues a ShoppingCartListRequest built with the
 * inherited handler. handleMessage acts on the known result codes: it updates the local goods
 * table and broadcasts where needed, then re-sends the code and its object to the handler stored
 * by the latest loadCart, refresh or syncCart call. Because that reply handler is a single field,
 * overlapping calls deliver every result to the last caller.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valnefen.PassCardApplication;
import com.valnefen.base.CouponMapper;
import com.valnefen.request.ShoppingCartListRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.NoticeInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartOperation extends CouponMapper {
    /**
     * Set by every loadCart call and read in handleMessage; while it is null, results still update
     * local storage but are not forwarded to anyone.
     */
    private Handler replyHandler;
    /**
     * The inherited handler, given to each cart request so that its replies pass through this
     * object before reaching the caller.
     */
    private final Handler innerHandler = handler;
    private String cartData;
    private Context context;

    public CartOperation(Context context) {
        super(context);
        this.context = context;
    }

    public void loadCart(Handler handler, int flag) {
        // Stored before the request is queued, so a fast reply already finds the caller.
        this.replyHandler = handler;
        String addressId = "";
        String stores = "";
        String address = PassCardApplication.globalVars.get("GLOBAL_VAR_ADDRESS");
        if(!StringUtils.isEmpty(address)) {
            try {
                JSONObject jsonObject = new JSONObject(address);
                if(jsonObject.has("addressId")) {
                    addressId = jsonObject.optString("addressId");
                }

                if(jsonObject.has("stores")) {
                    stores = jsonObject.optString("stores");
                }
            } catch(JSONException ex) {
                // A malformed address string is only logged; whatever was read before the failure
                // is kept, and the preference fallback below still applies if both values stayed
                // empty.
                LogUtil.error("ShoppingCartOperation", "getShopCartList JSONException");
            }
        }

        // 没有全局地址时使用本地保存的地址
        if(StringUtils.isEmpty(addressId) && StringUtils.isEmpty(stores)) {
            addressId = PrefsUtil.getInstance(context).getString("addressId", "");
            stores = PrefsUtil.getInstance(context).getString("stores", "");
        }

        ShoppingCartListRequest req = new ShoppingCartListRequest(context, innerHandler, addressId, stores, flag);
        HttpTaskManager.getInstance().addTask(req);

    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        NoticeInfo noticeInfo;
        Intent intent;
        List goodsInfos;
        Message msg;
        switch (message.what) {
            // Stamps the notice with the current time, stores it in the goods table and broadcasts
            // with type 1. The object is forwarded even when it is null, so the caller always
            // hears of the reply.
            case 231: {
                noticeInfo = (NoticeInfo) message.obj;
                if (noticeInfo != null) {
                    noticeInfo.setDate(DateUtils.currentDateTime());
                    DaoManager2.getInstance(context).getGoodsTable().insert(noticeInfo);
                    intent = new Intent();
                    intent.setAction("com.valnefen.webview");
                    intent.putExtra("type", 1);
                    context.sendBroadcast(intent);
                }

                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = noticeInfo;
                    msg.what = 231;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            // Passed through unchanged, with no local side effect.
            case 232: {
                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 232;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 235: {
                goodsInfos = (List) message.obj;
                // The goods table is cleared and refilled so it mirrors the server list exactly. A
                // null list leaves the stored cart untouched but is still forwarded as null.
                if (goodsInfos != null) {
                    DaoManager2.getInstance(context).getGoodsTable().clear();
                    DaoManager2.getInstance(context).getGoodsTable().insertAll(goodsInfos);

                    intent = new Intent("com.valnefen.shoppingcart");
                    context.sendBroadcast(intent);
                }

                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = goodsInfos;
                    msg.what = 235;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
            case 236: {
                String errorCode = (String) message.obj;
                // Only error code "4150" empties the local cart; every other code is forwarded
                // with the table left as it is.
                if ("4150".equals(errorCode)) {
                    DaoManager2.getInstance(context).getGoodsTable().clear();
                }

                if (replyHandler != null) {
                    msg = replyHandler.obtainMessage();
                    msg.obj = message.obj;
                    msg.what = 236;
                    replyHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    /**
     * 同步购物车，同 loadCart
     */
    public void refresh(Handler handler, int flag) {
        loadCart(handler, flag);
    }

    /**
     * Identical to loadCart, so it also replaces the stored reply handler.
     */
    public void syncCart(Handler handler, int flag) {
        loadCart(handler, flag);
    }
}
