/*
 * Click handler that forwards every click to the fragment's chooseAddressView method.
 */
package com.valnefen.view.page.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{
	final BaseFragment fragment;

	RefreshClickListener(BaseFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View view) {
		fragment.chooseAddressView();
	}
}
