/*
 * ViewPager whose touch interception catches IllegalArgumentException from the base class. It logs
 * the error and reports the event as not intercepted, so the event stays with the child views.
 */
package com.valnefen.view.page.common.image.scale;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valnefen.utils.LogUtil;

/**
 * ViewPager that catches the IllegalArgumentException thrown while
 * intercepting touch events and ignores the event instead.
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException iae) {
			LogUtil.error("HackyViewPager",
					"onInterceptTouchEvent IllegalArgumentException "
							+ iae.toString());
			// False means no page drag starts for this event.
			return false;
		}
	}
}
