/*
 * Login callback that delivers user info to the web page. On success it loads the stored user info
 * for the current account, builds the JSON reply, and hands BaseJSExpand a javascript: call
 * carrying the callback id; if building the JSON fails, it reports code 1000 instead. An error
 * with code 0 replaces the saved uuid, account and account id, broadcasts com.valnefen.login,
 * closes a WebEngineActivity host and reports code 2001. Errors with any other code are ignored.
 */
package com.valnefen.view.page.common.web.jsexpand;

import android.content.Intent;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.util.PageJsonSpell;

import org.json.JSONException;

class UserInfoLoginListener implements AuthCallback {

	final BaseJSExpand expand;
	private final String callback;

	UserInfoLoginListener(BaseJSExpand baseTnJsExpand, String callbackId) {
		this.expand = baseTnJsExpand;
		this.callback = callbackId;
	}

	@Override
	public void onError(int errorCode, String message) {
		if (errorCode == 0) {
			// The per-account uuid key is cleared before the current account changes, because the
			// key is built from the account name.
			PrefsUtil
					.getInstance(PassCardApplication.getContext())
					.putString(
							AuthConfig.getCurrentAccount(PassCardApplication
									.getContext()) + "_uuid",
							"");
			AuthConfig.currentUuid = AuthConfig
					.getAnonUuid(PassCardApplication.getContext());
			PrefsUtil.getInstance(PassCardApplication.getContext()).putString(
					"current_uuid", AuthConfig.currentUuid);
			AuthConfig.currentAccount = "123456789";
			PrefsUtil.getInstance(PassCardApplication.getContext()).putString(
					"current_account", AuthConfig.currentAccount);

			AuthConfig.accountId = AuthConfig
					.getAnonUserId(PassCardApplication.getContext());
			PrefsUtil.getInstance(PassCardApplication.getContext()).putString(
					"account_id", AuthConfig.accountId);

			Intent intent = new Intent();
			intent.setAction("com.valnefen.login");
			expand.context.sendBroadcast(intent);

			// Only a WebEngineActivity host is finished; any other host stays open.
			if (expand.mActivity instanceof WebEngineActivity) {
				expand.mActivity.finish();
			}
			expand.setFailedCode("2001",
					"\u7528\u6237\u53d6\u6d88\u767b\u5f55", callback);
		}
	}

	@Override
	public void onSuccess(AuthResult result) {
		expand.info = DaoManager2.getInstance(expand.context).getAdTable()
				.getUserInfo(AuthConfig.getCurrentAccount(expand.context));
		try {
			expand.jsonString = PageJsonSpell.createUserInfoJson(expand.context,
					expand.info, callback);
		} catch (JSONException e) {
			expand.setFailedCode("1000", "H2N_triggerLogin JSONException:"
					+ e.toString(), callback);
			return;
		}

		// With no handler nothing is sent, even though info and jsonString have already been
		// updated.
		if (expand.mHandler != null) {
			// The JSON is JS-escaped because it is spliced into a single-quoted literal. The call
			// passes the callback id first, then calls what that returns with the JSON.
			String njs = "javascript:"
					+ "N2H_getAndriodResponseCallback"
					+ "('" + callback + "')('"
					+ StringUtils.escapeForJs(expand.jsonString) + "')";
			expand.setCallSuccess(njs);
		}
	}
}
