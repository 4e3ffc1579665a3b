// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush). Registration is answered here
// with a device token derived from the device id and the app's package.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {

	/** Answers through the callback on the main thread, and with a FEEDBACK broadcast to the app's receiver. */
	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String token = UUID.nameUUIDFromBytes((androidId + ":" + context.getPackageName()).getBytes())
				.toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token, 0);
				}
				context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
						.putExtra("type", "register").putExtra("error_code", 0).putExtra("token", token));
			}
		});
	}

	/**
	 * The click that opened this activity from a push notification, or null. It is handed back once
	 * and also reported to the app's receiver (onNotifactionClickedResult).
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE)) {
			return null;
		}
		int actionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
		String custom = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
		intent.removeExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE);
		intent.removeExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
		activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(activity.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, actionType).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
		return new XGPushClickedResult(actionType, custom);
	}
}
