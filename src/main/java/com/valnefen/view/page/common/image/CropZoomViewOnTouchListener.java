/*
 * Turns single-finger touches into panning and double-tap zoom toggles, and two-finger touches
 * into pinch zoom, writing each change into a shared ZoomState and calling its notifyObservers
 * after every change. onTouch routes events by pointer count to move or zoom. Both methods read
 * and update the last touch position and the moved flag, and zoom also keeps the finger gap and
 * the last zoom value. setZoomState must be called before any touch arrives, since every path
 * dereferences mZoomState.
 */
package com.valnefen.view.page.common.image;

import android.view.MotionEvent;
import android.view.View;

public class CropZoomViewOnTouchListener implements View.OnTouchListener {

	private final static String TAG = CropZoomViewOnTouchListener.class.getSimpleName();

	private final static int MOVE = 1;
	private final static int ZOOM = 2;
	private ZoomState mZoomState;

	private float zoomOriginal = -1F;

	private float mX;
	private float mY;

	private boolean moved;

	private long mPressTime;
	private float mGap;

	/**
	 * Last zoom value written by a pinch, kept so return2Original can step from it.
	 */
	private float move;

	/**
	 * Euclidean distance between two points; for (0,0) and (3,4) it returns 5.
	 */
	private float getGap(float x1, float x2, float y1, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.pow(Math.pow(x, 2) + Math.pow(y, 2), 0.5);
	}

	private boolean move(View v, MotionEvent event) {

		boolean thisMove = true;
		//获得移动的模式
		int mod = event.getAction();
		float x2;
		float y2;

		x2 = event.getX();
		y2 = event.getY();

		switch (mod) {
		case MotionEvent.ACTION_DOWN:
			long currentTime = System.currentTimeMillis() - mPressTime;

			// A second press within 500 ms and 100 pixels of the previous one counts as a double
			// tap; resetting mPressTime to 0 stops a third press from chaining another toggle.
			if (currentTime < 500 && Math.abs(mX - x2) < 100 && Math.abs(mY - y2) < 100) {
				// 双击切换缩放
				moved = true;
				mPressTime = 0;
				mZoomState.switchZoom();
				mZoomState.notifyObservers();
			} else {
				moved = false;
				mPressTime = System.currentTimeMillis();
			}
			mX = x2;
			mY = y2;
			break;

		case MotionEvent.ACTION_MOVE:
			//按视图尺寸换算平移量
			float dx = (x2 - mX) / v.getWidth();
			float dy = (y2 - mY) / v.getHeight();
			float xp = mZoomState.getPanX() - dx;
			float yp = mZoomState.getPanY() - dy;
			mZoomState.setPanX(xp);
			mZoomState.setPanY(yp);
			mZoomState.notifyObservers();
			mX = x2;
			mY = y2;
			moved = true;
			break;

		case MotionEvent.ACTION_UP:
			// A plain tap returns false, so the event is not consumed; a drag or a double tap
			// returns true.
			if (moved == true) {
				thisMove = true;
			} else {
				thisMove = false;
			}
			break;
		}
		return thisMove;
	}

	private void return2Original() {
		// Steps the zoom by 0.01 and notifies on each step; starting from 2.5, the second loop
		// runs about 50 times until the value is at most 2.
		while (move < zoomOriginal) {
			mZoomState.setZoom(move);
			mZoomState.notifyObservers();
			move += 0.01f;
		}
		while (move > 2f) {
			mZoomState.setZoom(move);
			mZoomState.notifyObservers();
			move -= 0.01f;
		}
	}

	private boolean zoom(View v, MotionEvent event) {

		float x0 = event.getX(event.getPointerId(0));
		float y0 = event.getY(event.getPointerId(0));
		final float x1;
		final float y1;
		// If a second pointer cannot be read, the event is consumed without changing any state.
		try {
			x1 = event.getX(event.getPointerId(1));
			y1 = event.getY(event.getPointerId(1));
		} catch (IllegalArgumentException e) {
			return true;
		}

		int mode = event.getAction();
		switch (mode) {

		case MotionEvent.ACTION_POINTER_DOWN:
			//手指数大于1
		case 0x105:
			mGap = getGap(x0, x1, y0, y1);
			break;

		case MotionEvent.ACTION_MOVE:
			float newDist = getGap(x0, x1, y0, y1);
			// The gap ratio drives an exponential scale: a gap growing from 100 to 120 gives
			// 5^0.2, about 1.38, and the product is then clamped to the range 0.1 to 3.5.
			final float scale = (float) Math.pow(5, (newDist - mGap) / mGap);
			final float original = mZoomState.getZoom();

			move = original * scale;
			move = move > 0.1f ? move : 0.1f;
			move = move > 3.5f ? 3.5f : move;
			mZoomState.setZoom(move);
			mZoomState.notifyObservers();
			// Saving the new gap makes each move step scale relative to the previous step rather
			// than to the pinch start.
			mGap = newDist;
			moved = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mX = x1;
			mY = y1;
			// zoom ended, return to original
			if (move < zoomOriginal || move > 2f) {
				return2Original();
			}
			break;
		case 0x106:
			mX = x0;
			mY = y0;
			// zoom ended, return to original
			if (move < zoomOriginal || move > 2f) {
				return2Original();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int ptc = event.getPointerCount();
		boolean flag = true;
		// Events with three or more pointers skip both handlers and are consumed unchanged.
		if (1 == ptc) {
			flag = move(v, event);
		} else if (2 == ptc) {
			flag = zoom(v, event);
		}
		return flag;
	}

	public void setZoomState(ZoomState state) {
		mZoomState = state;
	}
}
