/*
 * Opens the protocol screen with type 4 for MerMainActivity's current card, passing org id and
 * card id but no org name; mainBean must be set before any click.
 */
package com.valnefen.view.page.org;

import android.content.Intent;
import android.view.View;

import com.valnefen.view.page.user.ProtocolActivity;

class ProtocolClickListener implements View.OnClickListener{
	private final MerMainActivity activity;
	ProtocolClickListener(MerMainActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(activity, ProtocolActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("orgId", activity.mainBean.getOrgId());
			intent.putExtra("cardId", activity.mainBean.getCardId());
			activity.startActivity(intent);
			
		}
	}
