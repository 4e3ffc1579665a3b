/*
 * After authentication succeeds, opens MyUserInfoActivity from UserInfoFragment for a result under
 * request code 8, which the fragment's onActivityResult receives; authentication errors do
 * nothing.
 */
package com.valnefen.view.page.user;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

/**
 * 我的资料回调
 */
class UserInfoProfileCallback implements AuthCallback {

   
    final UserInfoFragment fragment;
    
    UserInfoProfileCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AuthResult authResult) {
        // getActivity must be non-null, so the fragment has to be attached when this callback
        // runs.
        Intent intent = new Intent(fragment.getActivity(), MyUserInfoActivity.class);
        fragment.startActivityForResult(intent, 8);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int resultCode, String errorMsg) {
        
    }

}
