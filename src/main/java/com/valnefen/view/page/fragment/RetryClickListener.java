/*
 * Click handler with the same effect as RefreshClickListener: each click calls chooseAddressView.
 */
package com.valnefen.view.page.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	RetryClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.chooseAddressView();
	}
}
