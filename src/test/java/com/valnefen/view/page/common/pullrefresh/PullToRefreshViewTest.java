/*
 * Drives a PullToRefreshView with raw touch events under Robolectric. A list is added as content
 * and the view is laid out at 480 by 800. A downward drag of 400 pixels is then sent, and the test
 * checks that the header listener received this view and that completing the refresh sets child
 * 0's layout height back to 0.
 */
package com.valnefen.view.page.common.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {

	/**
	 * Builds one touch event at x 100 with zero down and event times, sends it through the normal
	 * dispatch path, and returns it to the MotionEvent pool.
	 */
	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Pulling the list down past the header starts the page's refresh; the page's completion closes the header. */
	@Test
	public void pullDownRefreshesAndCompletes() {
		Context context = RuntimeEnvironment.getApplication();
		PullToRefreshView view = new PullToRefreshView(context, null);
		view.addView(new ListView(context), new LinearLayout.LayoutParams(-1, -1));
		// Called by hand because a view built with new, rather than inflated, never gets
		// onFinishInflate.
		view.onFinishInflate();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// A one-slot array, because the anonymous listener can only write to an effectively final
		// local; it stays null if no refresh starts.
		final PullToRefreshView[] refreshed = new PullToRefreshView[1];
		view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView v) {
				refreshed[0] = v;
			}
		});

		touch(view, MotionEvent.ACTION_DOWN, 100);
		touch(view, MotionEvent.ACTION_MOVE, 200);
		touch(view, MotionEvent.ACTION_MOVE, 500);
		touch(view, MotionEvent.ACTION_UP, 500);
		assertSame(view, refreshed[0]);

		view.onHeaderRefreshComplete();
		assertEquals(0, view.getChildAt(0).getLayoutParams().height);
	}
}
