/*
 * The confirm button of the upgrade dialog cancels the dialog and posts what 160 with the captured
 * text to the broadcast handler. When the upgrade is not forced and the activity is a
 * StartActivity, it then continues start-up. The current version code is compared with the one
 * stored under VersionCode: a newer code opens GuideActivity, otherwise MainActivity opens, and
 * the start page finishes in both cases.
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;

class BaseUpgradeConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final String text;

	BaseUpgradeConfirmListener(BaseActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// obtainMessage returns a pooled Message whose target is already mBroadcastHandler.
		Message upgradeMsg = activity.mBroadcastHandler.obtainMessage();
		upgradeMsg.obj = text;
		upgradeMsg.what = 160;
		activity.mBroadcastHandler.sendMessage(upgradeMsg);
		// 非强制升级
		if (BaseActivity.isForceUpgrade != 1) {
			// 启动被拦截跳转至引导页
			if (activity instanceof StartActivity) {
				int version = PrefsUtil.getInstance(activity.getApplicationContext()).getInt("VersionCode", 0);
				// Example: a stored 0 (the default when unset) and a current 12 give 12 > 0, so
				// the guide is shown; equal values go to MainActivity.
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
