/*
 * Reacts to an auth result for the HTML hot-sale page: on success it shows a loading dialog and
 * adds the index card, and on error it does nothing.
 */
package com.valnefen.view.page.hotsale;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;

class HotSaleHtmlAuthListener implements AuthCallback {
    final HotSaleForHtmlFragment fragment;

    HotSaleHtmlAuthListener(HotSaleForHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSuccess(AuthResult result) {
        // The dialog is opened before addCard is called, so it covers the time the card request
        // takes.
        this.fragment.createLoadingDialog(this.fragment.getActivity(), "", false, false);
        this.fragment.addCard(AppUrlConfig.MainMenuItem.INDEX, "");
    }
}
