/*
 * Enables the withdrawal submit button only while the amount field has text: after each edit it
 * copies the text into DistillWalletActivity.amount, then switches the button between gray and
 * disabled or blue and enabled, and hides or shows the clear layout.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valnefen.R;
import com.valnefen.utils.StringUtils;

class DistillAmountWatcher implements TextWatcher {

	final DistillWalletActivity activity;
	
	DistillAmountWatcher(DistillWalletActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		
		// amount is stored before the check, so the submit path and DistillWalletHandler read the
		// latest entry.
		activity.amount = s.toString();
		if(StringUtils.isEmpty(activity.amount)){
			activity.submitButton.setBackgroundResource(R.drawable.btn_gray_corner);
			activity.submitButton.setEnabled(false);
			// GONE removes the clear layout's space entirely while the field is empty.
			activity.clearLayout.setVisibility(View.GONE);
			
		}else{
			activity.submitButton.setBackgroundResource(R.drawable.btn_blue_corner);
			activity.submitButton.setEnabled(true);
			activity.clearLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
