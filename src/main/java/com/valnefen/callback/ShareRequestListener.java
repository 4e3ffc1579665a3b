/*
 * ActivityInfoOperation calls these on messages 1110 and 1111; failure carries the message string.
 */
package com.valnefen.callback;

/**
 * 分享回调接口
 * 
 */
public interface ShareRequestListener {
    void onRequestShareSucess();

    void onRequestShareFailed(String msg);
}
