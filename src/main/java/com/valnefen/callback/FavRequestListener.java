/*
 * Callback for a favorite request: success without data, or failure with a message string.
 */
package com.valnefen.callback;

/**
 * 收藏请求回调接口
 * 
 */
public interface FavRequestListener {
    void onFavRequestSucess();

    void onFavRequestFailed(String msg);
}
