/*
 * The exit button of the upgrade dialog. A forced upgrade (isForceUpgrade == 1) pops all
 * activities and exits the process. Otherwise, and only on StartActivity, start-up continues to
 * GuideActivity or MainActivity using the same version-code check as BaseUpgradeConfirmListener.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;

class BaseUpgradeExitListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	BaseUpgradeExitListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 强制升级
		if (BaseActivity.isForceUpgrade == 1) {
			activity.tack.popAllActivity();
			System.exit(0);
			activity.finish();
		} else {
			// 启动被拦截跳转至引导页
			if (activity instanceof StartActivity) {
				// VersionCode reads as 0 when unset, so on a first run any positive current
				// version code leads to the guide.
				int version = PrefsUtil.getInstance(activity.getApplicationContext()).getInt("VersionCode", 0);
				if (PriceFormatter.getVersionCode(activity.getApplicationContext()) > version) {
					Intent intent = new Intent(activity, GuideActivity.class);
					intent.putExtra("viewtype", 0);
					activity.startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	}
}
