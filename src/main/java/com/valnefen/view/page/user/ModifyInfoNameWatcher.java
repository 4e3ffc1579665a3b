/*
 * Keeps the name field's clear button in step with its content: visible while there is text and
 * invisible when the field is empty.
 */
package com.valnefen.view.page.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

//输入变换时
class ModifyInfoNameWatcher implements TextWatcher {
	final ModifyInfoActivity activity;
	
	ModifyInfoNameWatcher(ModifyInfoActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read from nameEditText, and because onTextChanged runs after the edit it
		// reflects the new content.
		String str = activity.nameEditText.getText().toString();
		if(str != null && !str.equals("")){
			activity.clearBtn.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the button's layout space, so the field does not resize when it is
			// emptied.
			activity.clearBtn.setVisibility(View.INVISIBLE);
		}
	}

}
