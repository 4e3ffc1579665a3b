// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): the answer to a QQ/Qzone call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
