/*
 * Callback that delivers a list of StoreInfo on success, or a failure message string.
 */
package com.valnefen.callback;

import com.valnefen.view.vo.StoreInfo;

import java.util.List;

public interface StoreListListener {
    void onRequestSucess(List<StoreInfo> result);

    void onRequestFailed(String msg);
}
