/*
 * Handles a click on one of the ExpandTabView's tab buttons. It unchecks the previously selected
 * button, records the new one and its position, and triggers the tab animation.
 */
package com.valnefen.view.page.common.tabview;

import android.view.View;
import android.widget.CheckBox;

class TabButtonClickListener implements View.OnClickListener {
	final ExpandTabView expandTabView;

	TabButtonClickListener(ExpandTabView expandTabView) {
		this.expandTabView = expandTabView;
	}

	@Override
	public void onClick(View v) {
		CheckBox button = (CheckBox) v;

		if (expandTabView.selectedButton != null && expandTabView.selectedButton != button) {
			expandTabView.selectedButton.setChecked(false);
		}
		expandTabView.selectedButton = button;
		// Each tab button must be a CheckBox carrying its Integer position as its tag, or the
		// casts fail.
		expandTabView.selectPosition = (Integer) expandTabView.selectedButton.getTag();
		expandTabView.setLine(false);
		expandTabView.startAnimation();
		
		// A CheckBox has already toggled when onClick runs, so clicking an open tab again unchecks
		// it and skips the callback.
		if(expandTabView.mOnButtonClickListener != null && button.isChecked())
		{
			expandTabView.mOnButtonClickListener.onClick(expandTabView.selectPosition);
		}
	}
}
