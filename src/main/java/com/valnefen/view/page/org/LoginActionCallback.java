/*
 * Continues a card menu action once login succeeds. It reloads the org's stored info and unread
 * count, then either adds the card for the matching main menu item or, for coupons, loads the card
 * and opens the coupon list.
 */
package com.valnefen.view.page.org;

import android.content.Intent;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;

class LoginActionCallback implements AuthCallback {
    private final AppUrlConfig.CardMenuItem loginAction;
    private final MerMainActivity activity;
    
    LoginActionCallback(MerMainActivity activity, AppUrlConfig.CardMenuItem loginAction){
    	this.activity = activity;
    	this.loginAction = loginAction;
    }
    
    @Override
    public void onError(int error, String message) {
    	
    }

    @Override
    public void onSuccess(AuthResult result) {
    	activity.orgInfo = DaoManager2.getInstance(activity.getApplicationContext()).getOrgExtraTable().
				getOrgInfo(activity.orgId);
		activity.setUnReadNum(activity.orgInfo.getUnReadNum());
    	// Scan, point and consume map one-to-one onto the MainMenuItem of the same name and go
    	// through addCard; only COUPON is handled inline.
    	switch (loginAction) {
    		case SACNCARD:
    			activity.addCard(AppUrlConfig.MainMenuItem.SACNCARD);
    			break;
    		case POINT:
    			activity.addCard(AppUrlConfig.MainMenuItem.POINT);
    			break;
    		case CONSUME:
    			activity.addCard(AppUrlConfig.MainMenuItem.CONSUME);
    			break;
    		case COUPON:
    			activity.mainBean = DaoManager2.getInstance(activity.getApplicationContext()).getUserTable().
						getCardInfo(AuthConfig.getAccountId(activity), activity.orgId);
    			// When no card is stored for this account and org, userCardId keeps whatever value
    			// the activity already held.
    			if(activity.mainBean != null){
    				activity.userCardId = activity.mainBean.getUserCardId();
    			}
    			
    			if(NetUtil.isNetworkAvailable(activity.getApplicationContext())){
    				ServiceProvider.getInstance(activity.getApplicationContext()).getService().refreshCardData(activity.orgId, activity.userCardId);
    			}
    			Intent intent = new Intent(activity, OrgCouponListActivity.class);
				intent.putExtra("userCardId", activity.userCardId);  
				intent.putExtra("orgId", activity.orgId);  
				activity.startActivity(intent);
				
				// showState is called after the coupon screen has been requested, and it uses the
				// card just loaded from the user table.
				activity.showState();
    			break;
    	}
    }
}
