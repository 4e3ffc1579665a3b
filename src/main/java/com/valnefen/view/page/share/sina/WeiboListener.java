/*
 * A no-op base for Sina Weibo callbacks, so subclasses override only the methods they use.
 */
package com.valnefen.view.page.share.sina;

public class WeiboListener {

	public void init(boolean isValid) {
	}

	public void onResult() {
	}

	public void onSendError(String error) {
	}

	public void onSendSuccess() {
	}
}
