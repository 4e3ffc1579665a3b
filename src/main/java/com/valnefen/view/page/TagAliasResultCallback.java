/*
 * Receives the result of setting a push alias and only logs the result code and alias at debug
 * level. The tag set is ignored and the activity is not used.
 */
package com.valnefen.view.page;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import com.valnefen.utils.LogUtil;

class TagAliasResultCallback implements TagAliasCallback {
	
	final BaseActivity activity;
	
	TagAliasResultCallback(BaseActivity baseActivity){
		super();
		activity = baseActivity;
	}

	@Override
	public void gotResult(int resultCode, String alias, Set<String> arg2) {
		LogUtil.debug("JPushInterface", "设置别名 resultCode=" + resultCode
				+ ";Alias:" + alias);

	}
	
}
