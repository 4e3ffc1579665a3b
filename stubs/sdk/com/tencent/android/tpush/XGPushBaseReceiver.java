// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush). The push service is not rebuilt:
// whatever plays the service sends the app these broadcasts (setPackage to the app), and this
// receiver does the SDK's part: shows notifications and calls the app's callbacks.
//   com.tencent.android.tpush.action.PUSH_MESSAGE          text message: title, content, custom_content
//   com.tencent.android.tpush.action.NOTIFICATION          notification: title, content, custom_content;
//       shown in the status bar (opening it starts the launcher activity with action_type 0 and
//       custom_content, which XGPushManager.onActivityStarted hands back), then onNotifactionShowedResult
//   com.tencent.android.tpush.action.NOTIFICATION_CLICKED  action_type, custom_content
//   com.tencent.android.tpush.action.FEEDBACK              type register|unregister|settag|deltag,
//       error_code, token or tag
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_NOTIFICATION = "com.tencent.android.tpush.action.NOTIFICATION";
	static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final String EXTRA_ACTION_TYPE = "action_type";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	private static int notificationId;

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (XGPushConfig.debug) {
			Log.d("XGPush", "onReceive " + action + " " + intent.getExtras());
		}
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(title, content, custom));
		} else if (ACTION_NOTIFICATION.equals(action)) {
			// In the XG SDK the push service shows the notification itself and only then reports
			// it; here the receiver posts it from this broadcast.
			notify(context, title, content, custom);
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent.getIntExtra(EXTRA_ACTION_TYPE, 0), custom));
		} else if (ACTION_FEEDBACK.equals(action)) {
			String type = intent.getStringExtra("type");
			int errorCode = intent.getIntExtra("error_code", 0);
			if ("register".equals(type)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
			} else if ("unregister".equals(type)) {
				onUnregisterResult(context, errorCode);
			} else if ("settag".equals(type)) {
				onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
			} else if ("deltag".equals(type)) {
				onDeleteTagResult(context, errorCode, intent.getStringExtra("tag"));
			}
		}
	}

	private static void notify(Context context, String title, String content, String custom) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("xg_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "xg_push");
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat).setContentTitle(title)
				.setContentText(content).setAutoCancel(true);
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		int id = ++notificationId;
		if (open != null) {
			open.putExtra(EXTRA_ACTION_TYPE, 0).putExtra(EXTRA_CUSTOM_CONTENT, custom);
			builder.setContentIntent(PendingIntent.getActivity(context, id, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.build());
	}
}
