/*
 * Result callback for the user query made at logout; both methods are empty, so the query's
 * outcome is ignored and parent is only held.
 */
package com.valnefen.view.page.user;

import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.view.vo.Result;

class LogoutCallback implements ResultCallback {

	final FunctionSettingLogoutListener parent;

	LogoutCallback(FunctionSettingLogoutListener parent) {
		this.parent = parent;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onResult(Result result) {

	}

}
