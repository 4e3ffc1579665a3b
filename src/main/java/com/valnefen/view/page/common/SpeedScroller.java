/*
 * Scroller whose scrolls always last mDuration (500 ms) whatever duration the caller asks for.
 */
package com.valnefen.view.page.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** 设置scroller速度 */
public class SpeedScroller extends Scroller  {
	private int mDuration=500;
	
    public SpeedScroller(Context context) {
        super(context);
    }

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint("NewApi")
	public SpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }
    
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy)  
    {  
        super.startScroll(startX, startY, dx, dy, mDuration);  
    }  
   
    @Override  
    public void startScroll(int startX, int startY, int dx, int dy, int duration)  
    {  
        // The caller's duration argument is ignored, so callers passing their own duration still
        // get mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);  
    }

}
