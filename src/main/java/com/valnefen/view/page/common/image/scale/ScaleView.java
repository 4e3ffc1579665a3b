/*
 * Shows one image through an ImageView matrix. fitCenter sets mMatrix to fit the image centred and
 * resets mScale to 1, so mScale is the zoom relative to that fit. Pinches and animated double taps
 * go through zoomTo, which clamps the scale and scales about a focus point, while drags post
 * translations. Both paths end in applyMatrix, which pulls the image back inside the view. A new
 * drawable or a changed view size refits the image and drops any zoom.
 */
package com.valnefen.view.page.common.image.scale;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图: 双指缩放(1 ~ maxScale 倍)、拖动, 双击放大/还原, 单击交给 OnClickListener。
 */
public class ScaleView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	/**
	 * 1 means the fitted size; zoomTo keeps the value between 1 and mMaxScale.
	 */
	private float mScale = 1f;
	private int mMaxScale = 3;

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is relative to the previous event, so multiplying it by mScale
				// gives the new absolute scale.
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms out to 1 when the image is already zoomed in; otherwise zooms to 2, or to
				// mMaxScale if that is smaller. ZoomRunnable animates it around the tap point.
				SDK16.postOnAnimation(ScaleView.this, new ZoomRunnable(mScale > 1f ? 1f : Math.min(2f, mMaxScale),
						e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The scroll distances are the previous position minus the current one, so
				// negating them moves the image with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * Applies from the next zoomTo; the current scale is not clamped right away.
	 */
	public void setMaxScale(int maxScale) {
		mMaxScale = maxScale;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		int oldWidth = getWidth();
		int oldHeight = getHeight();
		boolean changed = super.setFrame(l, t, r, b);
		// Refits only when the size really changes, so a relayout at the same size keeps the
		// user's zoom.
		if (getWidth() != oldWidth || getHeight() != oldHeight) {
			fitCenter();
		}
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	/** 图片居中放进视图, 缩放归 1 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// With no drawable, no width yet, or no intrinsic size, the matrix is left alone. The
		// width check also returns early if the ImageView constructor sets a drawable before
		// mMatrix is initialised.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		setScaleType(ScaleType.MATRIX);
		// View 1080x1920, image 2000x1000: fit = min(0.54, 1.92) = 0.54, so the image is drawn at
		// 1080x540 with an offset of (0, 690).
		float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(fit, fit);
		mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	private void zoomTo(float scale, float x, float y) {
		// Clamps the scale, then posts only the ratio: going from 2 to 3 scales by 1.5 about (x,
		// y).
		scale = Math.max(1f, Math.min(mMaxScale, scale));
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		applyMatrix();
	}

	/** 不让图片拖出视图: 比视图小的方向居中, 比视图大的方向不留空边 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		float[] v = new float[9];
		mMatrix.getValues(v);
		// w and h are the image's displayed size, taken from the matrix's current scale.
		float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
		// A 2000 px wide image in a 1080 px view may have a translation from -920 to 0; a drag to
		// -1000 gives dx = 80. An image narrower than the view is centred instead.
		float dx = w <= getWidth() ? (getWidth() - w) / 2 - v[Matrix.MTRANS_X]
				: Math.min(0, Math.max(getWidth() - w, v[Matrix.MTRANS_X])) - v[Matrix.MTRANS_X];
		float dy = h <= getHeight() ? (getHeight() - h) / 2 - v[Matrix.MTRANS_Y]
				: Math.min(0, Math.max(getHeight() - h, v[Matrix.MTRANS_Y])) - v[Matrix.MTRANS_Y];
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Scaling takes priority: during a pinch the gesture detector sees no events, so no drags
		// or taps fire.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always returns true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** 双击时分几帧缩放到目标倍数 */
	private class ZoomRunnable implements Runnable {
		private final float mTarget;
		private final float mX;
		private final float mY;

		ZoomRunnable(float target, float x, float y) {
			mTarget = target;
			mX = x;
			mY = y;
		}

		@Override
		public void run() {
			// Each frame covers a third of the remaining gap. Going from 1 to 2 gives 1.33, 1.56,
			// 1.70 and so on, then snaps to the target once it is within 0.02.
			float step = mScale + (mTarget - mScale) / 3;
			if (Math.abs(mTarget - step) < 0.02f) {
				zoomTo(mTarget, mX, mY);
			} else {
				zoomTo(step, mX, mY);
				SDK16.postOnAnimation(ScaleView.this, this);
			}
		}
	}
}
