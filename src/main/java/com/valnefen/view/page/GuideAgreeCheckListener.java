/*
 * Links the agreement checkbox to the enter button: checking it shows the enter drawable and
 * enables the button, and unchecking it shows enter_no and disables the button.
 */
package com.valnefen.view.page;

import android.widget.CompoundButton;

import com.valnefen.R;

class GuideAgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GuideActivity activity;

	GuideAgreeCheckListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.enterView
					.setBackgroundResource(R.drawable.enter);
			activity.enterView.setEnabled(true);
		} else {
			activity.enterView
					.setBackgroundResource(R.drawable.enter_no);
			activity.enterView.setEnabled(false);
		}
	}
}
