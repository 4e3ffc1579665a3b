/*
 * Forwards a click on its view to the ExpandTabView's onPressBack and does nothing else.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;

class PressBackListener implements View.OnClickListener {
	final ExpandTabView expandTabView;

	PressBackListener(ExpandTabView expandTabView) {
		this.expandTabView = expandTabView;
	}

	@Override
	public void onClick(View v) {
		expandTabView.onPressBack();
	}
}
