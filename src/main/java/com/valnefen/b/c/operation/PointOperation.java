/*
 * Fetches a member's point records for one organisation and reports them from the local database.
 * fetchPointRecords queues a PointListRequest whose replies reach a PointMessageHandler. A
 * successful result goes through processResult to a PointResultTask on the inherited executor; the
 * task stores the records and then, unless cancel was called, calls postLocalPoints to read them
 * back and send them to the callback handler. orgId is shared state: the task reads the field when
 * it runs, not the value it had when the request was made.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.request.PointListRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.PointInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointOperation extends CouponMapper {
    private final Handler resultHandler = new PointMessageHandler(this);
    Handler callbackHandler;
    String orgId;

    Context context;
    /**
     * Only stops the final post of a fetch; the database writes in PointResultTask still happen
     * after cancel.
     */
    boolean cancelled;

    public PointOperation(Context context) {
        super(context);
        this.context = context;
    }

    void processResult(Map<String, Object> result) {
        executor.execute(new PointResultTask(this, result));
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Builds a map with the keys records, totalPoints and lastCountTime from the stored point rows
     * and the card record. Without a card record both strings stay empty. messageArg becomes arg1
     * of the 1112 message, and nothing is sent when no callback handler is set.
     */
    public void postLocalPoints(String orgId, int messageArg) {
        String userId = AuthConfig.getAccountId(context);
        String storeId = DaoManager2.getInstance(context).getUserTable().queryStoreId(orgId);
        List<PointInfo> records = DaoManager2.getInstance(context).getStoreTable().queryPoints(userId, orgId, storeId);
        MemberCardInfo cardInfo = DaoManager2.getInstance(context).getUserTable().queryCardInfo(userId, orgId);
        String totalPoints = "";
        String lastCountTime = "";
        if(cardInfo != null) {
            totalPoints = cardInfo.getLastOrderId();
            lastCountTime = cardInfo.getLastVisitTime();
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("records", records);
        map.put("totalPoints", totalPoints);
        map.put("lastCountTime", lastCountTime);
        if(callbackHandler != null) {
            Message message = callbackHandler.obtainMessage();
            message.arg1 = messageArg;
            message.obj = map;
            message.what = 1112;
            callbackHandler.sendMessage(message);
        }
    }

    public void fetchPointRecords(String orgId, String beginTime, String endTime) {
        // Clears an earlier cancel so that this fetch can report again.
        this.cancelled = false;
        PointListRequest request = new PointListRequest(this.context, "http://bss.loyalty.example/BSS/pointRecord/selectPointList.do", resultHandler);
        this.orgId = orgId;
        LogUtil.debug("PointOperation", "the orgId : " + orgId);
        request.setOrgId(orgId);
        request.setStartTime(beginTime);
        request.setEndTime(endTime);
        HttpTaskManager.getInstance().addTask(request);
    }
}
