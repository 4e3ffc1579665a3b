/*
 * Click listener that hands any click straight to the index fragment's address chooser, whichever
 * view was clicked.
 */
package com.valnefen.view.page.hotsale;

import android.view.View;
import android.view.View.OnClickListener;

class AddressViewClickListener implements OnClickListener {
	final IndexFragment fragment;

	AddressViewClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.chooseAddressView();
	}

}
