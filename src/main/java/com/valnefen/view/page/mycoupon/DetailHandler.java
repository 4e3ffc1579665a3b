/*
 * Handles page messages for the coupon detail screen by switching on the message code. Codes 182,
 * 183, 231, 232 and 234 close the loading dialog before acting, and 182 passes a result map to
 * onRequestSucess. Codes 231 and 232 report the cart add, 233 opens the loading dialog, 10 and 11
 * scroll, and 260 and 261 clear the drawable.
 */
package com.valnefen.view.page.mycoupon;

import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.DensityUtil;

import java.util.Map;

/**
 * Page handler of the coupon detail screen.
 */
class DetailHandler extends Handler {

    final MyCouponDetailActivity activity;

    /** constructor */
    DetailHandler(MyCouponDetailActivity a) {
        // The no-argument Handler constructor binds to the Looper of the creating thread, so the
        // handler must be built on a thread that has one.
        super();
        this.activity = a;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch(msg.what) {
        case 183:
            activity.closeLoadDialog();
            activity.showToast("获取优惠券信息失败", 0);
            break;
         case 182:
            activity.closeLoadDialog();
            @SuppressWarnings("unchecked")
            Map<String,Object> result = (Map<String, Object>) msg.obj;
            activity.onRequestSucess(result);
            break;
        case 231:
            activity.closeLoadDialog();
            activity.showToast("加入购物车成功", 0);
            // With a stored holder and item, only that grid cell's cart view is refreshed;
            // otherwise the whole grid adapter redraws.
            if(activity.currInfo != null && activity.currGoodHolder != null) {
                activity.goodsGridAdapter.setShopCartView(activity.currGoodHolder,activity.currInfo);
            } else {
                activity.goodsGridAdapter.notifyDataSetChanged();
            }
            // Without an animation helper, setNum is called at once instead of starting doAnim.
            if(activity.animationUtil != null) {
                activity.animationUtil.doAnim(activity.drawable, activity.start_location, 2);
            }else {
                activity.setNum();
            }
            break;
        case 232:
            activity.closeLoadDialog();
            activity.addShopCartFailed(msg);
            break;
        case 11:
            activity.scrollView.scrollTo(0, 0);
            break;
        case 10:
            // Converts 760 dp to pixels for the screen density before scrolling.
            activity.scrollView.scrollTo(0,DensityUtil.dipToPx(activity, 760.0F));
            break;
        case 234:
            activity.closeLoadDialog();
            break;
        case 261:
            if(activity.animationUtil != null) {
                activity.drawable = null;
                activity.animationUtil.clean();
            }
            break;
        case 260:
            activity.drawable = null;
            activity.setNum();
            break;
        case 233:
            activity.createLoadingDialog(activity, "", false, false, false);
            break;
        default:
            break;
        }
    }
}
