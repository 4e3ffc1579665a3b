// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception): a failed Weibo call; the message
// is the Weibo error JSON or a plain text.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
