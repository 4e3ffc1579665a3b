/*
 * Click handler for the label list on the goods detail screen. Before navigating, it closes the
 * loading dialog and cancels all pending HTTP tasks. A type 1 label opens a screen chosen by its
 * linked activity's type; any other label opens the coupon detail screen for its coupon. Both
 * routes start the target with request code 36.
 */
package com.valnefen.view.page.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.ActivityInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.LabelInfo;

class LabelItemClickListener implements AdapterView.OnItemClickListener {

    final GoodsDetailActivity activity;

    LabelItemClickListener(GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        activity.closeLoadDialog();
        HttpTaskManager.getInstance().cancelAll();
        LabelInfo labelInfo = activity.labelInfos.get(position);
        if (labelInfo.getType() == 1) {
            ActivityInfo info = labelInfo.getActivityInfo();
            // Types 1 and 8 both open NewsInfoActivity, 3 opens GoodsGridActivity and 7 opens
            // CouponListActivity. Any other type gives null, so a type 5 activity, for example,
            // returns before any extras are set.
            switch (info.getType()) {
                case 1:
                    intent = new Intent(activity, NewsInfoActivity.class);
                    break;
                case 3:
                    intent = new Intent(activity, GoodsGridActivity.class);
                    break;
                case 7:
                    intent = new Intent(activity, CouponListActivity.class);
                    break;
                case 8:
                    intent = new Intent(activity, NewsInfoActivity.class);
                    break;
                default:
                    intent = null;
                    break;
            }
            if (intent == null) {
                return;
            }
            // The image link is sent under the "orgId" key, together with the activity object and
            // isShowMenu set to false.
            intent.putExtra("orgId", info.getImgLink());
            intent.putExtra("activity", info);
            intent.putExtra("isShowMenu", false);
            activity.startActivityForResult(intent, 36);
        } else {
            intent = new Intent(activity, CouponDetailActivity.class);
            intent.putExtra("baseInfo", activity.operation.toCouponBean(labelInfo.getBaseInfo()));
            intent.putExtra("isExpire", activity.isExpire);
            // The status extra is added only when the screen holds an activityInfo; otherwise the
            // target receives no "status" key.
            if (activity.activityInfo != null) {
                intent.putExtra("status", activity.activityInfo.getStatus());
            }
            activity.startActivityForResult(intent, 36);
        }
    }

}
