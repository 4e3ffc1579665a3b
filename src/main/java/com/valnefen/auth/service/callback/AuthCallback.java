/*
 * Callback contract that receives either an AuthResult on success or an error code with a message.
 */
package com.valnefen.auth.service.callback;

import com.valnefen.auth.view.model.AuthResult;

public interface AuthCallback {
	void onSuccess(AuthResult result);

	void onError(int errorCode, String errorMsg);
}
