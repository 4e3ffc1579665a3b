/*
 * Handler for the goods grid screen that maps message codes to UI work on the activity. It handles
 * list load success and failure, the add-to-cart result, showing and hiding the loading dialog,
 * and the end of the cart animation. For load results it first closes whichever pull-to-refresh
 * header or footer started the request, then the loading dialog, and only then hands the payload
 * to the activity.
 */
package com.valnefen.view.page.activity;

import android.os.Handler;
import android.os.Message;

class GoodsGridHandler extends Handler {

    final GoodsGridActivity activity;

    GoodsGridHandler(GoodsGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {

            case 10:
                activity.scrollView.scrollTo(0, 0);
                break;

            case 184:
                // isFooter tells which refresh gesture is pending; a footer load also sets the
                // scroll view to state 1. Both obj and arg1 are forwarded to onRequestSucess.
                if (activity.isFooter) {
                    activity.pullToRefreshView.onFooterRefreshComplete();
                    activity.scrollView.setCurrentState(1);
                } else {
                    activity.pullToRefreshView.onHeaderRefreshComplete();
                }
                activity.closeLoadDialog();
                activity.onRequestSucess(msg.obj, msg.arg1);

                break;

            case 185:
                // isPullRefresh is cleared on this failure path only; the success branch above
                // does not touch it.
                activity.isPullRefresh = false;
                if (activity.isFooter) {
                    activity.pullToRefreshView.onFooterRefreshComplete();
                    activity.scrollView.setCurrentState(1);
                } else {
                    activity.pullToRefreshView.onHeaderRefreshComplete();
                }
                activity.closeLoadDialog();
                activity.onRequestFailed((String) msg.obj);

                break;

            case 231:
                activity.closeLoadDialog();
                activity.showToast("加入购物车成功", 0);
                if (activity.currHolder != null && activity.currInfo != null) {
                    activity.adapter.setShopCartView(activity.currHolder, activity.currInfo);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
                // The animation runs from start_location with the activity's drawable, and is
                // skipped when no AnimationUtil exists.
                if (activity.animationUtil != null) {
                    activity.animationUtil.doAnim(activity.drawable, activity.start_location, 2);
                }
                break;

            case 232:
                activity.closeLoadDialog();
                activity.addShopCartFailed(msg);
                break;
            case 233:
                activity.createLoadingDialog(activity, "", false, false, false);
                break;
            case 234:
                activity.closeLoadDialog();
                break;

            case 260:
                // Codes 260 and 261 both drop the drawable reference. 260 then updates the count.
                // 261 also cleans up the animation, and only when an AnimationUtil exists.
                activity.drawable = null;
                activity.setNum();
                break;
            case 261:
                if (activity.animationUtil != null) {
                    activity.drawable = null;
                    activity.animationUtil.clean();
                }
                break;
        }
    }
}
