/*
 * Receives result messages for the about-us activity on the thread its looper belongs to. Every
 * message first closes the loading dialog. The message's what code then picks a toast, or, for a
 * device-info result, copies the upgrade flags and the version into the activity before deciding
 * on an upgrade dialog.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.model.DeviceInfo;

class AboutUsHandler extends Handler {
	final AboutUsActivity activity;

	AboutUsHandler(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.closeLoadDialog();
		switch (msg.what) {
		case 102:// error
			activity.showToast(R.string.request_error, Toast.LENGTH_SHORT);
			break;
		// 请求超时
		case 103:
			activity.showToast(R.string.request_timeout, Toast.LENGTH_SHORT);
			break;
		case 158:
			// Message 158 must carry a DeviceInfo in obj; the two upgrade flags are read from its
			// screen width and height getters.
			DeviceInfo device = (DeviceInfo) msg.obj;
			activity.isUpgrade = device.getScreenWidth();// 是否需要升级
			activity.isForceUpgrade = device.getScreenHeight();// 是否需要强制升级
			activity.clientVersion = device.getDeviceName();
			activity.setUpgradeInfo();
			// When isUpgrade is 0, no dialog is opened. Otherwise an isForceUpgrade of 1 passes
			// false as the last argument, and any other value passes true.
			if (activity.isUpgrade == 0) {
				activity.showToast(R.string.update_noupdate, Toast.LENGTH_SHORT);
			} else {
				if (activity.isForceUpgrade == 1) {// 强制升级
					activity.createUpgradeDialog(device.getOsVersion(), device.getChannel(), false);
				} else {
					activity.createUpgradeDialog(device.getOsVersion(), device.getChannel(), true);
				}
			}

			break;
		case 128:// 联网错误
			activity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			break;
		case 159:
			activity.showToast(R.string.update_err_getinfo, Toast.LENGTH_SHORT);// 获取更新信息失败
			break;
		}
	}
}
