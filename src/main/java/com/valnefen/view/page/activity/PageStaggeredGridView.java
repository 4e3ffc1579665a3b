/*
 * A staggered grid view that registers itself as its own scroll listener from every constructor.
 * Both scroll callbacks are empty, so scrolling triggers nothing here.
 */
package com.valnefen.view.page.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.valnefen.utils.etsygrid.StaggeredGridView;

public class PageStaggeredGridView extends StaggeredGridView implements AbsListView.OnScrollListener{
	
	public PageStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        
        init();
	}

	public PageStaggeredGridView(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        init();
	}

	public PageStaggeredGridView(Context context) {
        super(context);
        
        init();
	}
    
    private void init() {
    	setOnScrollListener(this);
    }

    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	/**
	 * Any call to this override throws AbstractMethodError, so selection cannot be set through it.
	 */
	protected void setSelectionInt(int position) {
		throw new AbstractMethodError();
    }

}
