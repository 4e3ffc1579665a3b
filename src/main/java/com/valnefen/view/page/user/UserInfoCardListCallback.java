/*
 * After authentication succeeds, asks UserInfoFragment to add the card-list entry by calling
 * addCard with MYCARDLIST and an empty string.
 */
package com.valnefen.view.page.user;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.AppUrlConfig;

/**
 * 添加名片回调
 */
class UserInfoCardListCallback implements AuthCallback {


    final UserInfoFragment fragment;

    UserInfoCardListCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AuthResult authResult) {
        // onError is empty, so a failed authentication leaves the screen unchanged.
        fragment.addCard(AppUrlConfig.MainMenuItem.MYCARDLIST, "");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int resultCode, String errorMsg) {
        
    }

}
