/*
 * Handles the result of a card query for MerMainActivity. It writes the card and card id back into
 * the activity's fields, then continues the menu action chosen when the query was started.
 */
package com.valnefen.view.page.org;

import com.valnefen.base.ServiceProvider;
import com.valnefen.card.service.callback.CardAuditCallback;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.NetUtil;

class CardQueryCallback implements CardAuditCallback {
	private final AppUrlConfig.MainMenuItem cardType;
	private final MerMainActivity activity;
	
	CardQueryCallback(MerMainActivity activity,
			AppUrlConfig.MainMenuItem cardType){
		this.activity = activity;
		this.cardType = cardType;
		
	}
	   @Override
	    public void onFailure(String error) {
		   
	    }

	    @Override
	    public void onAuditLoaded(CardResult result) {
	    	activity.mainBean = result.getCard();
	    	// The card id is re-read from the local user table for this org, so the refresh below
	    	// uses the stored id, not one taken from the result.
	    	activity.userCardId = DaoManager2.getInstance(activity.getApplicationContext()).getUserTable().
						getUserCardId(activity. orgId);
	    	if(result.getSuccess()){
	    		activity.isChange = true;
	    		activity.showState();
	    		if(NetUtil.isNetworkAvailable(activity.getApplicationContext())){
	    			activity.operation.startLoad(activity);
	    			ServiceProvider.getInstance(activity.getApplicationContext()).getService().refreshCardData(activity.orgId, activity.userCardId);
	    		}
	    	}
	    	
	    	// Runs whether or not the query succeeded; menu items other than the three listed do
	    	// nothing here.
	    	switch (cardType) {
	    	    case SACNCARD:
	    	    	activity.status = activity.mainBean.getStatus();
	    	    	activity.scanCard();
					break;
				case POINT:
					activity.enterPoint();
					break;
				case CONSUME:
					activity.enterConsume();
					break;
	    	}
	    }
}
