/*
 * Receives the result of a favourite add or remove request for one goods item and closes the
 * loading dialog in both cases. On success it passes the item to setFavResult. On failure it shows
 * a toast chosen by operateType, unless showErrorTip has already handled the error code.
 */
package com.valnefen.view.page.activity;

import com.valnefen.R;
import com.valnefen.model.GoodsInfo;
import com.valnefen.callback.FavRequestListener;

class GoodsFavRequestListener implements FavRequestListener {

    final GoodsDetailActivity activity;

    GoodsFavRequestListener(GoodsDetailActivity activity, GoodsInfo goodsInfo) {
        this.activity = activity;
        this.info = goodsInfo;
    }

    private final GoodsInfo info;

    @Override
    public void onFavRequestSucess() {
        activity.closeLoadDialog();
        activity.setFavResult(info);
    }

    @Override
    public void onFavRequestFailed(String errorCode) {
        activity.closeLoadDialog();
        if (!activity.showErrorTip(errorCode)) {
            // operateType 1 selects the fav-failed message and 2 the delete-fav-failed one; any
            // other value shows no toast.
            if (activity.operateType == 1) {
                activity.showToast(R.string.fav_failed, 0);
            } else if (activity.operateType == 2) {
                activity.showToast(R.string.del_fav_failed, 0);
            }
        }
    }
}
