/*
 * On a successful auth for the hot-sale list, adds the index card and then calls setRefKey on the
 * fragment. Errors are ignored.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;

class HotSaleListAuthListener implements AuthCallback {
    final HotSaleListFragment fragment;

    HotSaleListAuthListener(HotSaleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSuccess(AuthResult result) {
        // addCard runs before setRefKey, and the two calls share no arguments.
        this.fragment.addCard(AppUrlConfig.MainMenuItem.INDEX, "");
        this.fragment.setRefKey();
    }
}
