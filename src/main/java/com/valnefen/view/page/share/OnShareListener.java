/*
 * Callback that share helpers call after a successful share, with a share-type code and a user
 * name.
 */
package com.valnefen.view.page.share;

public interface OnShareListener {

	//成功分享的回调函数
	public void onShareSuccess(int shareType, String name);
	
}
