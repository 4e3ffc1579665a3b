/*
 * Resumes a message-banner tap that needed a login. On success it opens the message the user
 * tapped; on failure it broadcasts to listeners that login failed.
 */
package com.valnefen.view.page.org;

import android.content.Intent;

import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.OrderItem;

class AddCardLoginCallback implements AuthCallback {

		private final ShopCartFragment fragment;
		/**
		 * The message item captured when the banner was tapped, handed back to enterMsg once login
		 * succeeds.
		 */
		private final OrderItem tag;
		AddCardLoginCallback(ShopCartFragment fragment, OrderItem item){
			this.fragment = fragment;
			this.tag = item;
		}
		
		@Override
		public void onError(int code, String message) {
			Intent intent = new Intent();
			intent.setAction("com.valnefen.address");
			intent.putExtra("type", 5); 
			intent.putExtra("success", false);
			intent.putExtra("error", "login Failed");
			fragment.getActivity().sendBroadcast(intent);
		}

		@Override
		public void onSuccess(AuthResult result) {
			fragment.enterMsg(tag);
	    
		}


	}
