/*
 * Handles NotifiyManager's request results. The two success codes pass the response map to the
 * manager. The two failure codes close the loading dialog, show a toast and send what 3 to
 * mHandler. What 2000 cancels all HTTP tasks and closes the dialog, and unknown codes are ignored.
 */
package com.valnefen.view.page;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Map;

import com.valnefen.utils.dialog.HttpTaskManager;

class NotifyHandler extends Handler {
	final NotifiyManager activity;

	NotifyHandler(NotifiyManager activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		//网络请求成功
		case 182: {
			activity.closeLoadDialog();
			activity.onRequestSucess((Map<String, Object>) msg.obj);
			break;
		}
		//网络请求错误
		case 183: {
			activity.closeLoadDialog();
			activity.showToast("获取优惠券信息失败", Toast.LENGTH_SHORT);
			activity.mHandler.sendEmptyMessage(3);
			break;
		}
		
		case 10005: {
			// Unlike 182, this success path does not close the loading dialog here; the map cast
			// is unchecked.
			activity.onGetGoodsInfoSuccess((Map<String, Object>) msg.obj);
			break;
		}
		case 10006: {
			activity.closeLoadDialog();
			activity.showToast("获取商品信息失败", Toast.LENGTH_SHORT);
			activity.mHandler.sendEmptyMessage(3);
			break;
		}
		case 2000: {
			HttpTaskManager.getInstance().cancelAll();
			activity.closeLoadDialog();
			break;
		}
		}
	}
}
