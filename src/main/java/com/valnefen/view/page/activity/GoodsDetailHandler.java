/*
 * Handler for the goods detail screen that turns message codes into UI work on the owning
 * activity. It scrolls the content to the top, reports add-to-cart success or failure, and shows
 * or hides the loading dialog. It also copies the product, coupon and activity lists out of a
 * result map into the activity's fields, then asks the activity to redraw the extra content.
 * Message codes not listed are ignored.
 */
package com.valnefen.view.page.activity;

import android.os.Handler;
import android.os.Message;

import com.valnefen.view.util.GoodsUtil;

import java.util.List;
import java.util.Map;

class GoodsDetailHandler extends Handler {

    final GoodsDetailActivity activity;

    GoodsDetailHandler(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {

        switch (msg.what) {

            case 10:
                activity.contentView.scrollTo(0, 0);
                break;

            case 231:
                activity.closeLoadDialog();
                activity.showToast("加入购物车成功", 0);
                activity.setShopCart();
                // addType decides how a cart success is shown. With 2, only the grid cell for the
                // tapped goods is refreshed, or the whole grid if the holder or goods is missing.
                // With 3, the count is redone through GoodsUtil.
                if (activity.addType == 2) {
                    if (activity.currGoodHolder != null && activity.checkGoodsInfo != null) {
                        activity.goodsGridAdapter.setShopCartView(activity.currGoodHolder, activity.checkGoodsInfo);
                    } else {
                        activity.goodsGridAdapter.notifyDataSetChanged();
                    }
                } else if (activity.addType == 3) {
                    GoodsUtil.count(activity);
                }
                break;

            case 232:
                activity.closeLoadDialog();
                // The whole message is passed on so addShopCartFailed can read whatever it
                // carries.
                activity.addShopCartFailed(msg);
                break;
            case 233:
                activity.createLoadingDialog(activity, "", false, false, false);
                break;
            case 234:
                activity.closeLoadDialog();
                break;

            case 10007:
                @SuppressWarnings("unchecked")
                Map<String, List> map = (Map<String, List>) msg.obj;
                // Each key in the map replaces the matching list, and a missing key leaves the
                // earlier list in place. For example, a map holding only "coupons" updates only
                // couponBaseInfos before setViewMoreData runs.
                if (map.containsKey("products")) {
                    activity.goodsInfos = map.get("products");
                }
                if (map.containsKey("coupons")) {
                    activity.couponBaseInfos = map.get("coupons");
                }
                if (map.containsKey("activitys")) {
                    activity.activityInfos = map.get("activitys");
                }
                activity.setViewMoreData();
                break;


        }
    }
}
