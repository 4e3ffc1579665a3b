/*
 * Closes the host activity when the cart's back button is tapped; ShopCartFragment.initView
 * attaches it.
 */
package com.valnefen.view.page.org;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	private final ShopCartFragment fragment;
	BackClickListener(ShopCartFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.getActivity().finish();
	}

}
