/*
 * Handles replies to a suggestion submission on SuggestActivity. Code 186 clears the input, closes
 * the loading dialog and shows the completion dialog. Code 187 closes the loading dialog and shows
 * an error toast.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.Result;

class SuggestMessageHandler extends Handler {
	final SuggestActivity activity;
	
	SuggestMessageHandler(SuggestActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		String resultCode;
		switch (msg.what) {
		case 186:
			activity.suggestEditText.setText("");
			activity.closeLoadDialog();
			activity.showCompleteDialog();
			break;
		case 187:
			activity.closeLoadDialog();
			// msg.obj must be a Result for code 187.
			Result result = (Result) msg.obj;
			resultCode = result.getResultCode();
			// Result code "2161" shows the description sent with the reply, and an empty or any
			// other code shows the generic retry message.
			if (!StringUtils.isEmpty(resultCode) && resultCode.equals("2161")) {
				activity.showToast(result.getDesc(), Toast.LENGTH_SHORT);
			} else {
				activity.showToast("提交失败，请稍后重试！", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
