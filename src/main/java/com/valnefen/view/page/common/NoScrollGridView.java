/*
 * A GridView that asks for as much height as its rows need, so it lays out every item instead of
 * scrolling inside a scrolling parent.
 */
package com.valnefen.view.page.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自动滚动的gridview
 */
public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)        {                
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits; AT_MOST lets the grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);                
		super.onMeasure(widthMeasureSpec, expandSpec);        
	} 
}
