package com.valnefen.view.page.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新浪微博的授权信息（SINA_ACCESS_TOKEN、SINA_EXPIRES_TIME、SINA_UID、SINA_USER_NAME）保存在私有配置文件
 * "SINA_WEIBO" 中。每次按传入的 Context 取文件，所以不会拿着过期的 Context。
 */
public class PreferenceUtil {
	private final SharedPreferences prefs;
	private static final String prefName = "SINA_WEIBO";

	private PreferenceUtil(Context context) {
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
