// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the image of a marker or info window,
// a drawable resource or a view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {

	private final int resId;
	private final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}

	/** The view that shows the image on the map; a null descriptor gives an empty image. */
	static View toView(BitmapDescriptor descriptor, Context context) {
		if (descriptor != null && descriptor.view != null) {
			return descriptor.view;
		}
		ImageView image = new ImageView(context);
		if (descriptor != null) {
			image.setImageResource(descriptor.resId);
		}
		return image;
	}
}
