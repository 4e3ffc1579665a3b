/*
 * Calls View.postOnAnimation, which runs the runnable on the next animation frame; API 16 and up.
 */
package com.valnefen.view.page.common.image.scale;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Class for devices with API >= 16
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
