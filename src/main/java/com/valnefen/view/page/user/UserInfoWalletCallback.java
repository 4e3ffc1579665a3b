/*
 * After authentication succeeds, opens MyWalletActivity from UserInfoFragment and passes the url
 * given at construction as the url extra; errors are ignored.
 */
package com.valnefen.view.page.user;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;

/**
 * 我的钱包回调
 */
class UserInfoWalletCallback implements AuthCallback {

   
    final UserInfoFragment fragment;
    
    /**
     * The url is captured when the callback is created, so the page opened is the one chosen at
     * that time.
     */
    private final String url;
    
    UserInfoWalletCallback(UserInfoFragment fragment,String url) {
        this.fragment = fragment;
        this.url = url;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AuthResult authResult) {
    	
    	// getActivity must be non-null, so the fragment has to be attached when authentication
    	// completes.
    	Intent intent = new Intent(fragment.getActivity(),MyWalletActivity.class);
    	intent.putExtra("url", url);
        fragment.startActivity(intent);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int resultCode, String errorMsg) {
    	
    }

}
