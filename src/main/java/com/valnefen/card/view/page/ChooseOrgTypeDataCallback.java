/*
 * Routes the outcome of an org data request to ChooseOrgTypeActivity. A failure message goes to
 * showNoRecommendTip, and the loaded map goes unchanged to onOrgsLoaded.
 */
package com.valnefen.card.view.page;

import java.util.Map;

import com.valnefen.card.service.callback.CardDataCallback;

class ChooseOrgTypeDataCallback implements CardDataCallback {
    final ChooseOrgTypeActivity activity;

    ChooseOrgTypeDataCallback(ChooseOrgTypeActivity activity) {
        this.activity = activity;
    }
    /**
     * 获取数据失败
     *
     * @param result
     */
    @Override
    public void onFailure(String result) {
        activity.showNoRecommendTip(result);
    }

    /**
     * 获取数据成功
     *
     * @param data
     */
    @Override
    public void onDataLoaded(Map<String, Object> data) {
        activity.onOrgsLoaded(data);
    }
}
