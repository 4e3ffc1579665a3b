/*
 * The enter button of the guide pages. With viewtype 0 it routes by the stored isPreReg value to
 * either login or MainActivity, then saves the current version code. The guide activity finishes
 * whatever the viewtype.
 */
package com.valnefen.view.page;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;

class GuideEnterClickListener implements View.OnClickListener {
	final GuideActivity activity;

	GuideEnterClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.viewtype == 0) {
			int preId = PrefsUtil.getInstance(activity.getApplicationContext()).getInt("isPreReg", 0);
			// An isPreReg of 0 (also the default when unset) or 1 goes to MainActivity; any other
			// value, such as 2, calls startLogin.
			if(preId != 0 && preId !=1)
			{
				activity.startLogin();
			}
			else{
				Intent intent = new Intent(activity,MainActivity.class);
				activity.startActivity(intent);
			}
			// Once this is saved, the upgrade listeners' start-up check finds the current and
			// stored codes equal and skips the guide.
			PrefsUtil.getInstance(activity.getApplicationContext()).putInt("VersionCode",
					PriceFormatter.getVersionCode(activity.getApplicationContext()));
		}
		activity.finish();
	}
}
