/*
 * Listener with two callbacks, exit and showRecCouponDialog, taking no arguments.
 */
package com.valnefen.view.page.fragment;

public interface OnFragmentListener {
	public void exit();
	public void showRecCouponDialog();
}
