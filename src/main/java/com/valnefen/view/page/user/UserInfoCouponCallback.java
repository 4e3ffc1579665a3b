/*
 * Once authentication succeeds, opens MyCouponListActivity from UserInfoFragment for a result
 * under request code 35; an authentication error does nothing.
 */
package com.valnefen.view.page.user;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;

/**
 * 我的优惠券回调
 */
class UserInfoCouponCallback implements AuthCallback {

   
    final UserInfoFragment fragment;
    
    UserInfoCouponCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(AuthResult authResult) {
    	
    	Intent intent = new Intent(fragment.getActivity(),MyCouponListActivity.class);
        // It is started through the fragment rather than its activity, so the fragment's
        // onActivityResult receives code 35.
        fragment.startActivityForResult(intent, 35);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int resultCode, String errorMsg) {
    	
    }

}
