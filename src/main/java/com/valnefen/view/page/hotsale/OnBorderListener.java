/*
 * Declares two no-argument callbacks, onBottom and onTop, for border events.
 */
package com.valnefen.view.page.hotsale;

public interface OnBorderListener {

	public void onBottom();
	
	public void onTop();
}
