/*
 * Receives the "com.valnefen.AUTH" broadcast and passes its outcome to the one pending callback
 * held in the static AuthService.callback. On success it calls onSuccess with the serialized
 * AuthResult; otherwise it calls onError with the error code and message. The callback is cleared
 * after either branch, so a later broadcast finds it null and is dropped unless a new callback has
 * been set.
 */
package com.valnefen.auth.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.model.AuthResult;

/**
 * 注册、登录、忘记密码的结果
 */
public class AuthReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.valnefen.AUTH")) {
			// 获取账户服务结果 true : 成功  false : 失败
			boolean requestSuccess = intent.getBooleanExtra("result", false);
			if (requestSuccess) {
				AuthResult authResult = (AuthResult) intent.getSerializableExtra("authResult");
				// 调用成功回调结果
				if (AuthService.callback != null) {
					AuthService.callback.onSuccess(authResult);
					
				}
				AuthService.callback = null;
			} else {
				// errorCode falls back to 0 when the extra is absent.
				int errorCode = intent.getIntExtra("errorCode", 0);// 错误码
				String msg = intent.getStringExtra("msg");// 错误信息
				if (AuthService.callback != null) {
					AuthService.callback.onError(errorCode, msg);
				}
				AuthService.callback = null;
			}
		}
	}
}
