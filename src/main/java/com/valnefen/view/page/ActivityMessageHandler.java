/*
 * Dispatches messages posted to a BaseActivity's handler by their what code and turns each into UI
 * work on that activity: closing the loading dialog, showing toasts, reporting network errors,
 * starting the upgrade flow, sharing and refreshing views. Some cases read or write static upgrade
 * and notification flags on BaseActivity. Case 158 must therefore run before case 0 or 160 for
 * those cases to see the values it stores. Codes without a case are ignored.
 */
package com.valnefen.view.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.model.DeviceInfo;
import com.valnefen.utils.AppStoragePaths;
import com.valnefen.utils.FileUtils;
import com.valnefen.utils.UpdateDownloadTask;
import com.valnefen.utils.dialog.HttpTaskManager;

class ActivityMessageHandler extends Handler{

	final BaseActivity activity;
	
	ActivityMessageHandler(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 145:
			activity.showLoginOutDialog();
			activity.onUuidNoValid();
			activity.onNetWorkError();
			break;
		// Cases 102, 103 and 128 differ only in the toast text; each closes the dialog first and
		// then calls onNetWorkError.
		case 102:
			activity.closeLoadDialog();
			activity.showToast(R.string.request_error, Toast.LENGTH_SHORT);
			activity.onNetWorkError();
			break;
		case 103:
			activity.closeLoadDialog();
			activity.showToast(R.string.request_timeout, Toast.LENGTH_SHORT);
			activity.onNetWorkError();
			break;
		case 128:
			activity.closeLoadDialog();
			activity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			activity.onNetWorkError();
			break;
		// The toast text comes from msg.obj, which must be a String; unlike the error cases above,
		// onNetWorkError is not called.
		case 156:
			activity.closeLoadDialog();
			activity.showToast((String)msg.obj, Toast.LENGTH_SHORT);
			break;
		case 0:
			// Acts only when the last stored upgrade was forced: the upgrade statics are reset and
			// every activity on the tack is popped. Otherwise nothing changes.
			if (BaseActivity.isForceUpgrade == 1) {
				BaseActivity.isUpgrade=0;
				BaseActivity.isForceUpgrade=0;
				BaseActivity.clientVersion="";
				activity.tack.popAllActivity();
			}
			break;
		case 158:
			// msg.obj must be a DeviceInfo; its fields are copied into the BaseActivity statics
			// that cases 0 and 160 read later.
			DeviceInfo device = (DeviceInfo) msg.obj;
			BaseActivity.isUpgrade = device.getScreenWidth();
			BaseActivity.isForceUpgrade = device.getScreenHeight();
			BaseActivity.clientVersion = device.getDeviceName();
			BaseActivity.versionType = device.getDpi();

			// A forced upgrade opens the dialog with false as the last argument; otherwise
			// versionType 3 opens it with true; any other combination shows nothing. Example:
			// isForceUpgrade 0 and versionType 3 give createUpgradeDialog(..., true).
			if (BaseActivity.isForceUpgrade == 1) {
				activity.createUpgradeDialog(device.getOsVersion(), device.getChannel(), false);
			}else if(BaseActivity.versionType==3){
				activity.createUpgradeDialog(device.getOsVersion(), device.getChannel(), true);
			}
			
			break;
		case 160:
			String path = (String) msg.obj;
			boolean isCancelable = true;
			if (BaseActivity.isForceUpgrade == 1) {
				isCancelable = false;
			}
			// Without mounted external storage or enough free space, the activity finishes and no
			// download starts.
			if (!FileUtils.isExternalStorageMounted()) {
				activity.showToast(activity.getString(R.string.update_no_sdcard_tips),
						Toast.LENGTH_SHORT);
				activity.finish();
				break;
			}
			if (!FileUtils.hasEnoughStorage()) {
				activity.showToast(activity.getString(R.string.update_sdcard_full),
						Toast.LENGTH_SHORT);
				activity.finish();
				break;
			}
			new UpdateDownloadTask(path, AppStoragePaths.getInstance(
					activity.getApplicationContext()).getTempPath("passCard.apk"), activity,
					isCancelable, BaseActivity.isForceUpgrade, activity.mBroadcastHandler).execute();
			break;
		case 157:
			activity.closeLoadDialog();
			break;
		case 1633:
			if (((BaseActivity)activity).sinaPicShare != null) {
				((BaseActivity)activity).sinaPicShare.initSinaWeibo((String) msg.obj, activity.bitmap); 
			}
			break;
		case 249:
			activity.onChangeShoppingCart();
			break;
		case 194:
			activity.onRefreshOrgList();
			break;	
		case 2000:
			HttpTaskManager.getInstance().cancelAll();
			activity.closeLoadDialog();
			break;
		case 30001:
			activity.kiff(msg);
			activity.onUuidNoValid();
			break;
		case 30002:
			BaseActivity.isNewStateNotification = true;
			activity.changeCardState(msg);		
			break;
		case 30003:
			BaseActivity.isNewActivityNotification = true;
			activity.changeActivity(msg);	
			break;	
		case 161:
			activity.closeLoadDialog();
			break;
		case 162:
			// Creates the dialog only when none is showing, so repeated 162 messages do not stack
			// dialogs.
			if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
				activity.createLoadingDialog(activity, "", false, false, false);
			}
			break;
		case 163:
			activity.showToast(R.string.share_con_too_len, Toast.LENGTH_SHORT);
			break;
		case 215:
			Bundle bundle = msg.getData();
			String url = bundle.getString("url");
			String msg2 = bundle.getString("msg");
			String title = bundle.getString("title");
			int deviceType = bundle.getInt("type");
			int shareType = bundle.getInt("shareType");
			if (deviceType == 1) {
				activity.sharePicSina(title, msg2, url);
			} else if (deviceType == 2) {
				activity.shareWeiXin(title, msg2, url, shareType);
			}
			break;
		default:
			break;
		}
	}
	
	
}
