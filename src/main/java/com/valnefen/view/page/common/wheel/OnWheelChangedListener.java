/*
 * Reports a wheel's current item moving from oldValue to newValue.
 */
package com.valnefen.view.page.common.wheel;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
