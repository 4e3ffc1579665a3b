/*
 * Handles the result of a card deletion request. On success it clears the dialogs, shows a
 * message, broadcasts the deletion and closes the screen; on failure it shows either a
 * server-supplied or a fixed error message.
 */
package com.valnefen.view.page.card;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.view.vo.Result;

class DelCardResultHandler extends Handler {
	final DelCardActivity activity;

	DelCardResultHandler(DelCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 197:
			// The confirm dialog may not exist, hence the null check, while the loading dialog is
			// always closed.
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			activity.closeLoadDialog();
			activity.showToast("该会员卡已从会员卡列表删除", Toast.LENGTH_SHORT);
			Intent intent = new Intent();
			// The card list screen's receiver listens for this action and reloads the list.
			intent.setAction("com.valnefen.delcard");
			activity.sendBroadcast(intent);
			activity.finish();
			break;
		case 198:
			if (activity.dialog != null) {
				activity.dialog.dismiss();
			}
			activity.closeLoadDialog();
			Result obj = (Result) msg.obj;
			// Only this result code uses the server's description; a null result or any other code
			// falls back to the fixed message.
			if (obj != null && obj.getResultCode().equals("3611")) {
				activity.showToast(obj.getDesc(), Toast.LENGTH_SHORT);
			} else {
				activity.showToast("删除会员卡失败，请稍后重试！",
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

}
