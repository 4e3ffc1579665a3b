/*
 * Keeps the address-detail field of ModifyAddressActivity in step with its model while the user
 * types: on each text change it shows or hides the clear control and copies the text into the
 * activity's info object.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddressDetailWatcher implements TextWatcher {

	final ModifyAddressActivity activity;
	
	AddressDetailWatcher(ModifyAddressActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// The text is read from the view rather than from s.
		String addressDeatil = activity.addressDeatilView.getText().toString();
		
		if(null != addressDeatil && !addressDeatil.equals("")){

			activity.clearAddressDeatil.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the clear control's space, so the layout does not
			// shift when the field empties.
			activity.clearAddressDeatil.setVisibility(View.INVISIBLE);
		}
		
		// This runs on every keystroke, so info always holds the latest text; info must be
		// non-null before typing starts.
		activity.info.setAddress(addressDeatil);
	}

}
