/*
 * ViewPager whose swipe gestures stay off unless setScanScroll(true) is called; code can still
 * change pages through setCurrentItem and scrollTo, which just defer to ViewPager.
 */
package com.valnefen.view.page.common.ad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
* ViewPager whose touch scrolling can be switched off
*
 */
public class ADViewPager extends ViewPager{

	public ADViewPager(Context context) {
		super(context);
	}
	
	public ADViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
    /**
     * Starts false, so a freshly built pager ignores swipes.
     */
    private boolean isCanScroll = false;
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves touches to child views and parents
        // instead of dragging pages.
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	  return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    
    @Override
    public void setCurrentItem(int item){
    	super.setCurrentItem(item);
    }
    
    @Override
    public void setCurrentItem(int item, boolean smoothScroll){
    	super.setCurrentItem(item, smoothScroll);
    }
}
