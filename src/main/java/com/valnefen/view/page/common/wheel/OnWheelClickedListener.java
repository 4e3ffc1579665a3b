package com.valnefen.view.page.common.wheel;

/**
 * The simple Listener interface for tracking wheel item click events
 */
public interface OnWheelClickedListener {

	/**
	 * itemIndex is the index of the clicked item in the wheel's items.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
