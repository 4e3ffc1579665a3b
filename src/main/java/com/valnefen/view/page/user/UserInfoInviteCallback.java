/*
 * After authentication succeeds, opens InviteInstallActivity from UserInfoFragment with no extras
 * and no result expected; an authentication error is ignored.
 */
package com.valnefen.view.page.user;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

/**
 * 邀请安装回调
 */
class UserInfoInviteCallback implements AuthCallback {

   
    final UserInfoFragment fragment;
    
    UserInfoInviteCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AuthResult authResult) {
    	
    	// getActivity must be non-null, so the fragment has to be attached when this callback
    	// runs.
    	Intent intent = new Intent(fragment.getActivity(),InviteInstallActivity.class);
        fragment.startActivity(intent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int resultCode, String errorMsg) {
    	
    }

}
