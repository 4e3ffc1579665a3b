package com.valnefen.utils.zixing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Callback which the Zxing library calls when new points are discovered. This is
 * called in the same thread as the caller; no threading or synchronization is
 * performed.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

	private final ViewfinderView viewfinder;

	public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Only stores the point. The view shows it on its next draw and swaps the set there.
		viewfinder.addPossibleResultPoint(point);
	}

}
