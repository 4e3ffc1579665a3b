// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth): the answer to an authorisation; onComplete
// gets access_token, expires_in (seconds) and uid.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
