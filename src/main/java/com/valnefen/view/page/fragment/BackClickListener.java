/*
 * Click handler for the tab page's back icon: each click finishes the activity hosting the
 * fragment.
 */
package com.valnefen.view.page.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final FragmentTabFragment fragment;

	BackClickListener(FragmentTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getActivity().finish();
	}
}
