/*
 * Reports the outcome of an add-card request to AddCardActivity. Both outcomes close the loading
 * dialog and show a short toast. Only on success is the returned MemberCardInfo passed to
 * broadcastResult, after the toast. The failure's Result is never read, so every failure shows the
 * same message.
 */
package com.valnefen.card.view.page;

import android.widget.Toast;

import com.valnefen.model.MemberCardInfo;
import com.valnefen.view.vo.Result;

class AddCardResultCallback implements com.valnefen.card.service.callback.CardResultCallback {
    final AddCardActivity activity;

    AddCardResultCallback(AddCardActivity activity) {
        this.activity = activity;
    }
    /**
     * 添加会员卡成功
     *
     * @param memberCardInfo
     */
    @Override
    public void onCardLoaded(MemberCardInfo memberCardInfo) {
        // 关闭进度条
        activity.closeLoadDialog();
        // Toast提示
        activity.showToast("添加会员卡成功", Toast.LENGTH_SHORT);

        activity.broadcastResult(memberCardInfo);
    }

    /**
     * 添加会员卡失败
     *
     * @param result
     */
    @Override
    public void onResultReceived(Result result) {
        activity.closeLoadDialog();
        // Toast提示
        activity.showToast("添加会员卡失败,请稍后重试！", Toast.LENGTH_SHORT);
    }
}
