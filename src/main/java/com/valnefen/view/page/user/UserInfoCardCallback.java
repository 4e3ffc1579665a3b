/*
 * Card audit callback held for UserInfoFragment; onAuditLoaded and onFailure are both empty, so
 * the audit result and the error text are dropped, and neither callback touches the fragment.
 */
package com.valnefen.view.page.user;

import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;

class UserInfoCardCallback implements CardAuditCallback {

   
    final UserInfoFragment fragment;
    
    UserInfoCardCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuditLoaded(CardResult cardResult) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(String errStr) {
    	
    }

}
