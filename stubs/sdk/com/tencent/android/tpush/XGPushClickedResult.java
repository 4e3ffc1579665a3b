// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a notification the user opened
// (action type 0) or cleared (action type 2).
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final int actionType;
	private final String customContent;

	XGPushClickedResult(int actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	public int getActionType() {
		return actionType;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
