/*
 * Keeps the local member table in step with the server shop list and records the outcome of bind
 * actions. requestCards queues a ShopListRequest; getStoreList reaches it directly, and update
 * reaches it when AuthService.restoreAccountUuid returns true. On code 205 the whole member table
 * is replaced with the returned list. submitCardAction and getCouponNotify queue a
 * CouponNotifyRequest; code 208 maps its result code to a bind state for one org under the given
 * account.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.valnefen.auth.service.AuthService;
import com.valnefen.base.CouponMapper;
import com.valnefen.request.CouponNotifyRequest;
import com.valnefen.request.ShopListRequest;
import com.valnefen.data.DatabaseManager;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.ShopInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.CouponBean;
import com.valnefen.view.vo.Result;

import java.util.List;

/**
 * 卡户信息同步
 *
 */
public class CardSyncHandler extends CouponMapper {

    private Context context;

    public CardSyncHandler(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 卡户列表请求（一次性全部刷新）
     *
     * @return void
     */
    public void requestCards() {
        ShopListRequest request = new ShopListRequest(this.context, handler);
        HttpTaskManager.getInstance().addTask(request);

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 205:
                // msg.obj is cast unchecked to List<ShopInfo>.
                List<ShopInfo> cards = (List<ShopInfo>) msg.obj;
                replaceCards(cards);
                break;
            case 208:
                handleBindResult(msg.getData());
                break;
        }
    }

    /**
     * 列表全部刷新处理（使用新列表替换旧列表）
     *
     * @param cards
     * @return void
     */
    private void replaceCards(List<ShopInfo> cards) {
        // A null list leaves the table untouched. An empty list still clears it, because deleteAll
        // runs before insertAll.
        if (cards != null) {
            DatabaseManager.getInstance3(context).getMemberTable().deleteAll();
            DatabaseManager.getInstance3(context).getMemberTable().insertAll(cards);
        }
    }

    /**
     * 提交指定绑定操作信息
     *
     * @param feeInfo
     * @param type
     * @param medium
     * @return void
     */
    public void submitCardAction(String type, ShopInfo feeInfo, String medium) {
        CouponNotifyRequest request = new CouponNotifyRequest(this.context, handler, type,
                feeInfo, medium);
        HttpTaskManager.getInstance().addTask(request);
    }

    /**
     * 绑定操作结果处理
     *
     * @return void
     */
    private void handleBindResult(Bundle result) {
        // The bundle is read for a Serializable "result" plus "account" and "orgId" strings;
        // without a result, nothing changes.
        Result resultBean = (Result) result.getSerializable("result");

        if (resultBean != null) {

            String code = resultBean.getResultCode();
            String desc = resultBean.getDesc();

            // Code 4102 stores bind state 1 and 4103 stores state 2, each with the result's
            // description; any other code is ignored.
            if ("4102".equals(code)) {
                DatabaseManager.getInstance3(context).createAdInfoDao(result.getString("account"))
                        .updateBindState(result.getString("orgId"), desc, 1);

            } else if ("4103".equals(code)) {
                DatabaseManager.getInstance3(context).createAdInfoDao(result.getString("account"))
                        .updateBindState(result.getString("orgId"), desc, 2);

            }
        }
    }

    /**
     * 门店列表(地理围栏用)
     */
    public void getStoreList() {
        requestCards();
    }

    /**
     * 位置更新后刷新门店列表，同启动时只在登录后请求
     */
    public void update() {
        // Refreshes only when restoreAccountUuid returns true.
        if (AuthService.restoreAccountUuid(context)) {
            requestCards();
        }
    }

    /**
     * 到店后请求可用优惠券推送
     */
    public void getCouponNotify(String uuid, ShopInfo store, String account) {
        // Passes uuid as the action type and account as the medium argument.
        submitCardAction(uuid, store, account);
    }

    /**
     * H5传入的优惠券转为详情页使用的CouponBean，参数无效时为null
     */
    public CouponBean findCoupon(CouponBaseInfo couponBaseInfo) {
        // Null input gives null; otherwise conversion is left to the inherited toCouponBean.
        if (couponBaseInfo == null) {
            return null;
        }
        return toCouponBean(couponBaseInfo);
    }
}
