/*
 * Callback pair for an activity request: success with no data, or failure with a message string.
 */
package com.valnefen.callback;

/**
 * 获取优惠活动信息回调接口
 * 
 */
public interface ActivityRequestListener {
    public void onActivityReuestSucess();

    public void onActivityReuestFailed(String msg);
}
