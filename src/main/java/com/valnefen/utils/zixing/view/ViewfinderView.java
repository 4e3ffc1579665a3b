/*
 * Draws the scanner overlay over the CameraManager framing rectangle, shifted up by topOffset: a
 * tinted mask around it, then either a result bitmap or green corner marks, a moving scan-line
 * image, a hint plate with text, and candidate points. Points gathered by addPossibleResultPoint
 * are swapped out on each draw. While no result bitmap is set, onDraw posts its own delayed redraw
 * of the frame area, and that loop drives the animation.
 */
package com.valnefen.utils.zixing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.valnefen.R;
import com.valnefen.utils.zixing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scan line
 * animation and result points.
 */
public final class ViewfinderView extends View {

	private Paint paint;
	private final int maskColor;
	private final int resultColor;
	private final int possiblePointColor;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossiblePoints;
	private Bitmap resultBitmap;
	private int scanLineY;
	private int frameBottom;
	private int cornerLength;
	boolean hasFrame;
	private static float density; // 屏幕密度
	/**
	 * Starts at 30 and is multiplied by density in the constructor, for example 60 px at density
	 * 2.
	 */
	private int topOffset = 30;// 取景器向上偏移位置值

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// 初始化四角长度
		cornerLength = (int) (15 * density);
		topOffset = (int) (topOffset * density);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		possiblePointColor = resources
				.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}


	/**
	 * 清除 返回图片
	 */
	public void clearResultBitmap() {
		resultBitmap = null;
		// The redraw switches the mask back to maskColor and runs the animation branch, which then
		// reposts itself.
		invalidate();
	}

	/**
	 * 添加ZXING捕捉点
	 * 
	 * @param point
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		// Points pile up here between draws; onDraw takes the whole set and installs a fresh one.
		possibleResultPoints.add(point);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// Without a frame nothing is drawn and no redraw is posted, so the animation starts only
		// on a later invalidate.
		if (frame == null) {
			return;
		}

		if (!hasFrame) {
			hasFrame = true;
			scanLineY = frame.top;
			frameBottom = frame.bottom;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four rectangles tile everything outside the shifted frame; the +1 keeps column
		// frame.right and row bottom - topOffset unmasked, so the frame's right and bottom edges
		// count as inside.
		canvas.drawRect(0, 0, width, frame.top - topOffset, paint); // 上矩形(Top)
		canvas.drawRect(0, frame.top - topOffset, frame.left,
				frame.bottom - topOffset + 1, paint); // 左侧
		canvas.drawRect(frame.right + 1, frame.top - topOffset, width,
				frame.bottom - topOffset + 1, paint); // 右侧
		canvas.drawRect(0, frame.bottom - topOffset + 1, width, height, paint);// 下矩形(Bottom)

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(255);
			// The bitmap is placed at the unshifted frame.top, and this branch posts no redraw, so
			// the scan animation stops while it is shown.
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// 画四个角 
			paint.setColor(Color.GREEN);
			// 左上角
			canvas.drawRect(frame.left, frame.top - topOffset, frame.left
					+ cornerLength, frame.top - topOffset + 5, paint);
			canvas.drawRect(frame.left, frame.top - topOffset, frame.left + 5,
					frame.top - topOffset + cornerLength, paint);
			// 右上角
			canvas.drawRect(frame.right - cornerLength, frame.top - topOffset,
					frame.right, frame.top - topOffset + 5, paint);
			canvas.drawRect(frame.right - 5, frame.top - topOffset, frame.right,
					frame.top - topOffset + cornerLength, paint);
			// 左下角
			canvas.drawRect(frame.left, frame.bottom - topOffset - 5, frame.left
					+ cornerLength, frame.bottom - topOffset, paint);
			canvas.drawRect(frame.left, frame.bottom - topOffset - cornerLength,
					frame.left + 5, frame.bottom - topOffset, paint);
			// 右下角
			canvas.drawRect(frame.right - cornerLength, frame.bottom - topOffset
					- 5, frame.right, frame.bottom - topOffset, paint);
			canvas.drawRect(frame.right - 5, frame.bottom - topOffset
					- cornerLength, frame.right, frame.bottom - topOffset, paint);
			// 移动扫目线
			scanLineY += 5;
			// With density 2, topOffset 60, frame.top 300 and frame.bottom 800, the limit is 800 -
			// 60 + 32 = 772, so scanLineY climbs 300, 305, ... 770, reaches 775 and resets to 300.
			if (scanLineY >= frame.bottom - topOffset + 16 * density) {
				scanLineY = frame.top;
			}
			Rect middleRect = new Rect();
			middleRect.left = frame.left;
			middleRect.right = frame.right;
			// scanLineY stays unshifted and is moved up by topOffset only here; the line image is
			// stretched to the frame width and 18 dp high.
			middleRect.top = scanLineY - topOffset;
			middleRect.bottom = (int) (scanLineY - topOffset + 18 * density);
			BitmapDrawable lineDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.qrcode_scan_line);
			canvas.drawBitmap(lineDrawable.getBitmap(), null, middleRect, paint);
			// -----------------------绘制提示文字
			float plateBottom = frame.top - topOffset - 40 * density; // 提示文字基线位置
			// Alpha 112 set after setColor gives a translucent plate running from 30 dp above to
			// 20 dp below the text baseline.
			paint.setColor(Color.BLACK);
			paint.setAlpha(112);
			// 绘制提示文字背景
			canvas.drawRect(frame.left, plateBottom - 30 * density, width
					- frame.left, plateBottom + 20 * density, paint);
			// 绘制提示文字
			paint.setColor(Color.WHITE);
			paint.setTextSize(16 * density);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			String scanTitle = getResources().getString(R.string.scan_title);
			float textWidth = paint.measureText(scanTitle);
			canvas.drawText(scanTitle, (width - textWidth) / 2, plateBottom,
					paint);
			// 获取ZXING 扫描点
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossiblePoints;
			// An empty batch clears lastPossiblePoints, so old points vanish after one draw with
			// nothing new.
			if (currentPossible.isEmpty()) {
				lastPossiblePoints = null;
			} else {
				// Swapping in a new set before drawing lets addPossibleResultPoint fill the next
				// batch; the current one becomes the older batch, drawn at 3 px on the next draw.
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossiblePoints = currentPossible;
				paint.setAlpha(255);
				paint.setColor(possiblePointColor);
				for (ResultPoint point : currentPossible) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							- topOffset + point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setAlpha(127);
				paint.setColor(possiblePointColor);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top
							- topOffset + point.getY(), 3.0f, paint);
				}
			}

			// Request another update at the animation interval, but only
			// repaint the framing rect,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top
					- topOffset, frame.right, frame.bottom - topOffset);
		}
	}

	/**
	 * Milliseconds between reposted redraws; at 5 px per draw, the line moves at most about 500 px
	 * per second.
	 */
	private static final long ANIMATION_DELAY = 10L; // 增大可以减慢速度

}
