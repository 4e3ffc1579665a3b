/*
 * ActivityInfoOperation calls these on messages 1107 and 1120; failure carries the message string.
 */
package com.valnefen.callback;

/**
 * 删除优惠信息回调接口
 * 
 */
public interface DelActivityListener {
    public void onDelActivityFailed(String msg);

    public void onDelActivitySucess();
}
