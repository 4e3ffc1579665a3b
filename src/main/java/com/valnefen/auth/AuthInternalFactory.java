/*
 * Thin pass-through that exposes AuthConfig.getCurrentAccount to callers.
 */
package com.valnefen.auth;

import android.content.Context;

/**
 * 账户信息的内部访问入口
 */
public class AuthInternalFactory {

	public static String getCurrentAccount(Context context) {
		return AuthConfig.getCurrentAccount(context);
	}
}
