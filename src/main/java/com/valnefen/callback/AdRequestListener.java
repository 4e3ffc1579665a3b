/*
 * Callback for an ad request: success delivers the AdInfo list, failure a message string.
 */
package com.valnefen.callback;

import com.valnefen.model.AdInfo;

import java.util.List;

/**
 * 获取广告信息回调接口
 * 
 */
public interface AdRequestListener {
    public void onADReuestSucess(List<AdInfo> ads);

    public void onADReuestFailed(String msg);
}
