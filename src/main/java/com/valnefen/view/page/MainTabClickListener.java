/*
 * A click listener that checks tab 2 through setViewChecked, whatever view was clicked.
 */
package com.valnefen.view.page;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setViewChecked(2);
	}
}
