/*
 * Has the same two methods as AuthCallback: an AuthResult on success, or an error code with a
 * message.
 */
package com.valnefen.auth.service.callback;

import com.valnefen.auth.view.model.AuthResult;

public interface AuthStatusCallback {
	void onSuccess(AuthResult result);

	void onError(int errorCode, String errorMsg);
}
