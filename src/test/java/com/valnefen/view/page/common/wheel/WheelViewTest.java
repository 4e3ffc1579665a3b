/*
 * Checks WheelView's drag handling. A wheel of three names, all visible, is measured 300 wide with
 * a height it chooses itself. It is then dragged up by one row from its middle, and must select
 * item 1 and report the change from 0 to 1 to its changing listener.
 */
package com.valnefen.view.page.common.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valnefen.view.page.common.wheel.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Dragging the wheel up by one row selects the next item and tells the city picker old and new index. */
	@Test
	public void dragMovesCurrentItemAndNotifies() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context, null);
		new FrameLayout(context).addView(wheel);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "北京", "上海", "广州" }));
		wheel.setVisibleItems(3);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
		// One row is a third of the measured height, because exactly three items are visible.
		int row = wheel.getHeight() / 3;
		// Holds the old and new index. Both start at 0, so a listener that never fires leaves {0,
		// 0} and fails the final check.
		final int[] change = new int[2];
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				change[0] = oldValue;
				change[1] = newValue;
			}
		});

		float y = wheel.getHeight() / 2f;
		touch(wheel, MotionEvent.ACTION_DOWN, y);
		touch(wheel, MotionEvent.ACTION_MOVE, y - row);
		touch(wheel, MotionEvent.ACTION_UP, y - row);

		assertEquals(1, wheel.getCurrentItem());
		assertArrayEquals(new int[] { 0, 1 }, change);
	}
}
