/*
 * Opens the protocol screen with type 3 for the card shown in CardDetailActivity, passing its org
 * id, org name and card id; mainBean must be set before any click.
 */
package com.valnefen.view.page.org;

import android.content.Intent;
import android.view.View;

import com.valnefen.view.page.user.ProtocolActivity;

class OrgProtocolClickListener implements View.OnClickListener{
	private final CardDetailActivity activity;
	OrgProtocolClickListener(CardDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
			
			Intent intent = new Intent(activity, ProtocolActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("orgId", activity.mainBean.getOrgId());
			intent.putExtra("orgName", activity.mainBean.getOrgName());
			intent.putExtra("cardId", activity.mainBean.getCardId());  
			activity.startActivity(intent);
		
	}
}
