/*
 * Static cache of the current account, uuid and account id. Each getter loads its value from
 * preferences on first read and falls back to a default: the anonymous account constant, an empty
 * uuid, or the anonymous user id. A null field means the value has not been loaded yet. After that
 * the cached value is returned, and preferences are not read again unless a writer such as
 * AuthService updates the field. getUuid and getUserId are plain aliases.
 */
package com.valnefen.auth;

import android.content.Context;

import com.valnefen.utils.PrefsUtil;

/**
 * 当前账户信息(账号、uuid、账户id)。<br>
 * 每个值同时保存在静态变量和偏好设置(current_account、current_uuid、account_id)中，写入时两处一起写。
 */
public class AuthConfig {

	/** 匿名账号 */
	static final String ANON_ACCOUNT = "123456789";

	/** 当前账号(手机号) */
	public static String currentAccount;

	/** 当前uuid */
	public static String currentUuid;

	/** 当前账户id */
	public static String accountId;

	/** 本次登录之前上次登录的账号 */
	public static String hisAccount;

	/**
	 * 登录类型：NORMAL 普通登录，REFUUID 刷新uuid，ANON 匿名登录
	 */
	public enum AccountType {
		NORMAL, REFUUID, ANON
	}

	public static String getCurrentAccount(Context context) {
		// Once this is non-null, preference changes made without also updating the field stay
		// invisible here.
		if (currentAccount == null) {
			currentAccount = PrefsUtil.getInstance(context).getString("current_account", ANON_ACCOUNT);
		}
		return currentAccount;
	}

	public static String getCurrentUuid(Context context) {
		if (currentUuid == null) {
			currentUuid = PrefsUtil.getInstance(context).getString("current_uuid", "");
		}
		return currentUuid;
	}

	public static String getUuid(Context context) {
		return getCurrentUuid(context);
	}

	public static String getAccountId(Context context) {
		if (accountId == null) {
			accountId = PrefsUtil.getInstance(context).getString("account_id", getAnonUserId(context));
		}
		return accountId;
	}

	public static String getUserId(Context context) {
		return getAccountId(context);
	}

	/**
	 * 匿名登录的uuid，由匿名登录保存
	 */
	public static String getAnonUuid(Context context) {
		return PrefsUtil.getInstance(context).getString("anon_uuid", "");
	}

	/**
	 * 匿名登录时账户id即登录账号
	 */
	public static String getAnonUserId(Context context) {
		return ANON_ACCOUNT;
	}

	public static String getAnonAccount(Context context) {
		return ANON_ACCOUNT;
	}

	/**
	 * 本次登录前上次登录的账号(没有时为匿名账号)，用于判断登录的是否为同一账号
	 */
	public static String getHisAccount(Context context) {
		// An empty string counts as missing. With no hisAccount and no last_account stored, the
		// result is the anonymous account.
		String account = hisAccount != null ? hisAccount : PrefsUtil.getInstance(context).getString("last_account", "");
		return account.length() > 0 ? account : ANON_ACCOUNT;
	}
}
