/*
 * ImageView that clips its drawing to a rectangle with 6 dp rounded corners, rebuilding the clip
 * path from the current size on each onDraw.
 */
package com.valnefen.view.page.common.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 6 dp in pixels, for example 18 px at density 3.
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// save and restore wrap the clip so it does not affect anything drawn after this view's
		// content.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
