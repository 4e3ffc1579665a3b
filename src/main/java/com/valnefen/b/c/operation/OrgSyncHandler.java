/*
 * Synchronises merchant categories, merchant lists, themed areas and activity data from the server
 * into local tables, then relays each outcome to a caller's Handler. Each request method stores
 * the caller's Handler in replyHandler, so only the most recent caller is notified, and queues a
 * request with the inherited handler. handleMessage persists the payload by message code and
 * forwards a message with the same code. Incremental requests send the last sync time kept in
 * PrefsUtil, defaulting to the epoch. Code 252 also schedules an ActivityCheckTask three seconds
 * later, and code 172 stores returned activities, goods and coupons through saveActivities.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.CouponMapper;
import com.valnefen.request.ActivityInfoRequest;
import com.valnefen.request.QueryCategoryRequest;
import com.valnefen.request.QueryFeaturedProRequest;
import com.valnefen.request.QueryOrgListRequest;
import com.valnefen.request.QueryThemeRequest;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberProfile;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.OneActivity;
import com.valnefen.view.vo.OneActivityParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgSyncHandler extends CouponMapper {
    private Handler replyHandler;// 服务返回结果后的消息处理
    /**
     * cardId and accountId are set only by requestCardOrgs and scope the deleteArea calls for code
     * 252.
     */
    private String cardId;
    private String accountId;
    /**
     * Package-private so ActivityCheckTask can use it for its table lookups.
     */
    Context context;

    public OrgSyncHandler(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 250:
                // The time is stored before the payload is checked, even for a null or empty map,
                // so the next requestOrgCategories sends it.
                PrefsUtil.getInstance(context).putString("org_category_update_time", DateUtils.currentDateTime());
                Map<String, List> map = (Map<String, List>) msg.obj;
                if (map != null && map.size() > 0) {
                    // Each returned category is replaced as a unit: its rows are deleted, then the
                    // new list is inserted. Categories absent from the map keep their rows.
                    for (String  categoryId: map.keySet()) {
                        // 删除指定category
                        DaoManager.getInstance2(context).getFavoriteTable().deleteByCategory(categoryId);
                        DaoManager.getInstance2(context).getFavoriteTable().insertAll(map.get(categoryId));
                    }
                }
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 250;
                    replyHandler.sendMessage(newMsg);
                }
                break;
            case 251:
            // Codes 251 and 256, like 253, 255 and 257 below, are relayed unchanged with their
            // payload.
            case 256:
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = msg.what;
                    newMsg.obj = msg.obj;
                    replyHandler.sendMessage(newMsg);
                }
                break;

            case 172:
                // 提交完活动后再次更新底层数据
                List<OneActivity> list = (List<OneActivity>) msg.obj;
                saveActivities(list);
                break;

            case 257:
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 257;
                    newMsg.obj = msg.obj;
                    replyHandler.sendMessage(newMsg);
                }
                break;
            case 252:
                List<MemberProfile> totalList = new ArrayList<MemberProfile>();
                Map<String, List<MemberProfile>> themeMap = (Map<String, List<MemberProfile>>) msg.obj;
                // Each area key is handled on its own. A present first or second area is inserted
                // row by row and added to totalList; an absent one is deleted for the stored
                // account and card ids. A null or empty map skips all table work, but the caller
                // is still notified and the check runs on an empty list.
                if (themeMap != null && themeMap.size() > 0) {
                    List<MemberProfile> firstArea = null;

                    if (themeMap.containsKey("firstArea")) {
                        firstArea = themeMap.get("firstArea");
                        for (int i = 0; i < firstArea.size(); i++) {
                            DaoManager2.getInstance(context).getProCategoryTable().insert(firstArea.get(i));
                        }
                        totalList.addAll(firstArea);
                    } else {
                        DaoManager2.getInstance(context).getProCategoryTable().deleteArea(accountId, cardId, "firstArea");
                    }

                    List<MemberProfile> secondArea = null;
                    if (themeMap.containsKey("secondArea")) {
                        secondArea = themeMap.get("secondArea");
                        for (int i = 0; i < secondArea.size(); i++) {
                            DaoManager2.getInstance(context).getProCategoryTable().insert(secondArea.get(i));
                        }
                        totalList.addAll(secondArea);
                    } else {
                        DaoManager2.getInstance(context).getProCategoryTable().deleteArea(accountId, cardId, "secondArea");
                    }

                    List<MemberProfile> thirdArea = null;
                    if (themeMap.containsKey("thirdArea")) {
                        // Unlike the first two areas, the third is cleared before inserting, so it
                        // is fully replaced on each reply; an absent third area is cleared as
                        // well.
                        thirdArea = themeMap.get("thirdArea");
                        // 每次清空第三类数据
                        DaoManager2.getInstance(PassCardApplication.getAppContext()).getProCategoryTable().deleteArea(accountId, cardId, "thirdArea");

                        if (thirdArea != null && thirdArea.size() > 0) {
                            DaoManager2.getInstance(context).getProCategoryTable().insertAll(thirdArea);
                        }
                        totalList.addAll(thirdArea);
                    } else {
                        // 每次清空第三类数据
                        DaoManager2.getInstance(PassCardApplication.getAppContext()).getProCategoryTable().deleteArea(accountId, cardId, "thirdArea");
                    }

                }

                // The caller is notified without a payload before the activity check is scheduled.
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 252;
                    replyHandler.sendMessage(newMsg);
                }
                // 触发活动组件
                scheduleActivityChecks(totalList);
                break;
            case 253:
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 253;
                    newMsg.obj = msg.obj;
                    replyHandler.sendMessage(newMsg);
                }
                break;

            case 254:
                // Same pattern as code 250, using the orglist_update_time key for
                // requestOrgListUpdate.
                PrefsUtil.getInstance(context).putString("orglist_update_time", DateUtils.currentDateTime());
                // 保存数据库操作
                Map<CardDetail, List<TradeRecord>> resultOrgList = (Map<CardDetail, List<TradeRecord>>) msg.obj;
                if ((resultOrgList != null) && (resultOrgList.size() > 0)) {
                    for (CardDetail cardDetail : resultOrgList.keySet()) {
                        // The org row is saved only when orgId is non-empty, but its trade records
                        // are saved either way. A record synced again replaces its row.
                        if (cardDetail != null && !StringUtils.isEmpty(cardDetail.getOrgId())) {
                            DaoManager2.getInstance(context).getOrgExtraTable().save(cardDetail);
                            DaoManager.getInstance2(context).getOrgTable().save(cardDetail);
                        }
                        List<TradeRecord> recordList = resultOrgList.get(cardDetail);
                        if ((recordList != null) && (recordList.size() > 0)) {
                            for (int i = 0; i < recordList.size(); i++) {
                                DaoManager.getInstance2(context).getCardTable().save(recordList.get(i));

                            }
                        }
                    }
                }
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 254;
                    replyHandler.sendMessage(newMsg);
                }
                break;
            case 255:
                if (replyHandler != null) {
                    Message newMsg = replyHandler.obtainMessage();
                    newMsg.what = 255;
                    newMsg.obj = msg.obj;
                    replyHandler.sendMessage(newMsg);
                }
                break;
        }

    }

    /**
     * 保存活动信息数据
     *
     * @param list
     */
    private void saveActivities(List<OneActivity> list) {
        // Each OneActivity may carry any mix of activity, goods and coupon. Each part present
        // replaces its own row by deleting by id and then inserting.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OneActivity oneActivity = list.get(i);

                // 保存活动底层数据操作
                ActivityInfo activityInfo = oneActivity.getActivityInfo();
                if (activityInfo != null) {
                    // The activity row is deleted by id first, so the insert replaces any existing row.
                    AuthService.restoreAccountUuid(context);
                    DaoManager2.getInstance(context).getBaseCouponTable().deleteById(activityInfo.getActivityId());
                    DaoManager2.getInstance(context).getBaseCouponTable().insert(activityInfo);
                }

                // 保存活动商品底层数据操作
                GoodsInfo goods = oneActivity.getGoodInfo();
                if (goods != null) {
                    // Goods and coupons take the card id of the activity in the same entry when
                    // there is one; otherwise they keep their own.
                    if (activityInfo != null) {
                        goods.setCardId(activityInfo.getCardId());
                    }
                    DaoManager2.getInstance(context).getPageTable().deleteById(goods.getGoodsId());

                    DaoManager2.getInstance(context).getPageTable().insert(goods);
                }

                // 保存活动优惠券底层数据操作
                CouponBaseInfo couponBaseInfo = oneActivity.getCouponBaseInfo();

                if (couponBaseInfo != null) {
                    if (activityInfo != null) {
                        couponBaseInfo.setCardId(activityInfo.getCardId());
                    }
                    DaoManager2.getInstance(context).getProductTable().deleteById(couponBaseInfo.getCouponId());
                    DaoManager2.getInstance(context).getProductTable().insert(couponBaseInfo);

                    // Only a coupon with a non-empty point code and coupon type 1 also gets a
                    // point-table row, built by toEntityFromRecord and replaced by coupon id.
                    if (!StringUtils.isEmpty(couponBaseInfo.getPointCode())
                            && couponBaseInfo.getCouponType() == 1) {

                        DaoManager2.getInstance(context).getPointTable().deleteById(couponBaseInfo.getCouponId());
                        DaoManager2.getInstance(context).getPointTable().insert(
                                toEntityFromRecord(couponBaseInfo));
                    }
                }
            }
        }
    }

    /**
     * 组织分类列表查询
     *
     * @param replyHandler
     * @return void
     */
    public void requestOrgCategories(Handler replyHandler) {
        this.replyHandler = replyHandler;
        // Until a code 250 reply has stored a time, the epoch default is sent.
        String clientUpdateTime = PrefsUtil.getInstance(context).getString(
                "org_category_update_time", "1970-01-01 00:00:00");
        QueryCategoryRequest request = new QueryCategoryRequest(this.context, handler,
                clientUpdateTime);
        HttpTaskManager.getInstance().addTask(request);
    }

    /**
     * 请求指定卡对应的组织详情
     *
     * @param bankId
     * @param cardId
     * @return void
     */
    public void requestOrgDetails(Handler replyHandler, String bankId, String cardId,
                                  int type, String time, int fetchNum) {
        // Only replyHandler is stored; the remaining arguments go straight into the request.
        this.replyHandler = replyHandler;
        QueryFeaturedProRequest request = new QueryFeaturedProRequest(
                context, handler, bankId, cardId, type, time, fetchNum);
        HttpTaskManager.getInstance().addTask(request);
    }

    /**
     * 请求指定卡对应的组织信息
     *
     * @param bankId
     * @param cardId
     * @return void
     */
    public void requestCardOrgs(Handler replyHandler, String bankId, String cardId) {
        this.replyHandler = replyHandler;
        this.cardId = bankId;
        this.accountId = cardId;
        QueryThemeRequest request = new QueryThemeRequest(context, handler, bankId, cardId);
        HttpTaskManager.getInstance().addTask(request);
    }

    /**
     * 提交活动信息
     *
     * @param list
     * @return void
     */
    public void submitActivities(List<OneActivityParam> list) {
        // A null or empty list queues nothing, so ActivityCheckTask's own empty check is not the
        // only guard.
        if ((list != null) && (list.size() > 0)) {
            ActivityInfoRequest request = new ActivityInfoRequest(context, handler, list);
            HttpTaskManager.getInstance().addTask(request);
        }
    }

    public void requestOrgListUpdate(Handler replyHandler) {
        this.replyHandler = replyHandler;
        String clientUpdateTime = PrefsUtil.getInstance(context).getString(
                "orglist_update_time", "1970-01-01 00:00:00");
        QueryOrgListRequest request = new QueryOrgListRequest(context, handler, clientUpdateTime);
        HttpTaskManager.getInstance().addTask(request);
    }

    private void scheduleActivityChecks(List cards) {
        // ActivityCheckTask runs on the inherited handler after 3000 ms, by which point the area
        // rows of code 252 have already been written.
        handler.postDelayed(new ActivityCheckTask(this, cards), 3000L);
    }

    /**
     * 增量同步商户列表和商户分类
     */
    public void startSync(Context context, Handler replyHandler) {
        // The context argument is not used. Both requests share the one replyHandler and are
        // queued list first, then categories.
        requestOrgListUpdate(replyHandler);
        requestOrgCategories(replyHandler);
    }

    /**
     * 商品列表(按商户、门店、分类)，同 requestOrgDetails
     */
    public void requestGoodsList(Handler replyHandler, String orgId, String storeId, int offset,
            String categoryId, int categoryLevel) {
        // Arguments pass by position: orgId as bankId, storeId as cardId, offset as type,
        // categoryId as time and categoryLevel as fetchNum.
        requestOrgDetails(replyHandler, orgId, storeId, offset, categoryId, categoryLevel);
    }

    public void queryCategoryGoods(Handler replyHandler, String orgId, String storeId, int offset,
            String categoryId, int categoryLevel) {
        // Same forwarding as requestGoodsList.
        requestOrgDetails(replyHandler, orgId, storeId, offset, categoryId, categoryLevel);
    }

    public void loadGoods(Handler replyHandler, String orgId, String storeId, int offset,
            String categoryId, int categoryLevel) {
        // Same forwarding as requestGoodsList.
        requestOrgDetails(replyHandler, orgId, storeId, offset, categoryId, categoryLevel);
    }
}
