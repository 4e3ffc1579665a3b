/*
 * Draws a bitmap at the pan and zoom held in a shared ZoomState and redraws whenever that state
 * notifies it as an Observer. Over the image it paints a square crop frame as wide as the view and
 * centred vertically, with shaded bands above and below. cropImage maps that square back into
 * bitmap pixels and renders it into a new RGB_565 bitmap. The aspect quotient is recomputed on
 * layout and on each new image, and cropping only works once a draw has filled mRectDst and the
 * overlay rectangles.
 */
package com.valnefen.view.page.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Displays an image with support for pan and zoom, driven by a ZoomState.
 */
public class CropZoomView extends View implements Observer {

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    /**
     * Reused on every draw; it keeps the last drawn screen area, which cropImage reads.
     */
    private final Rect mRectDst = new Rect();

    private Bitmap mBitmap;
    private ZoomState mZoomState;
    private float mAspectQuotient;
    private Bitmap mFilterBg;// 裁剪边框
    private Bitmap mFilterTotalBg;// 背景图片
    private boolean mNeedshowCropArea;
    private Paint outlinePaint = new Paint();
    private Rect mFileterBgRec;
    private Rect mCropBageRec;
    private Rect mFilterTotalBgRec;
    private Rect mTopRect;
    private Rect mBottomRect;

    public CropZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The quotient is the bitmap aspect ratio divided by the view aspect ratio, e.g. a 2000x1000
     * bitmap in a 1080x1920 view gives 2 / 0.5625 ≈ 3.56; ZoomState uses it to split zoom into x
     * and y.
     */
    private void calculateAspectQuotient() {

        if (mBitmap != null) {
            mAspectQuotient = (((float) mBitmap.getWidth()) / mBitmap
                    .getHeight()) / (((float) getWidth()) / getHeight());
            setOriginalZoom();
        }
    }

    private void drawImage(Canvas canvas) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();

        float panX = mZoomState.getPanX();
        float panY = mZoomState.getPanY();

        // Turns ZoomState's view-relative zoom into screen pixels per bitmap pixel by multiplying
        // by the view size over the bitmap size.
        float zoomX = mZoomState.getZoomX(mAspectQuotient) * canvasWidth / bitmapWidth;
        float zoomY = mZoomState.getZoomY(mAspectQuotient) * canvasHeight / bitmapHeight;

        // 首先确定要显示的部分 cropRegion, 用欧式空间的方式定义的.
        mRectSrc.left = (int) ((bitmapWidth * panX) - (canvasWidth / (2 * zoomX)));
        mRectSrc.top = (int) ((bitmapHeight * panY) - (canvasHeight / (2 * zoomY)));
        mRectSrc.right = (int) (mRectSrc.left + canvasWidth / zoomX);
        mRectSrc.bottom = (int) (mRectSrc.top + canvasHeight / zoomY);

        //改正panX,panY范围
        if (mRectSrc.left >= bitmapWidth) {
            mZoomState.setPanX((bitmapWidth - 1 + canvasWidth / (2 * zoomX))
                    / bitmapWidth);
        }
        if (mRectSrc.right <= 0) {
            mZoomState.setPanX((1 - canvasWidth / zoomX + canvasWidth
                    / (2 * zoomX))
                    / bitmapWidth);
        }
        if (mRectSrc.top >= bitmapHeight) {
            mZoomState.setPanY((bitmapHeight - 1 + canvasHeight / (2 * zoomY))
                    / bitmapHeight);
        }
        if (mRectSrc.bottom <= 0) {
            mZoomState.setPanY((1 - canvasHeight / zoomY + canvasHeight
                    / (2 * zoomY))
                    / bitmapHeight);
        }
        //如果有改正了的话，重新计算
        if ((panX != mZoomState.getPanX() || panY != mZoomState.getPanY())) {
            drawImage(canvas);
        } else {

            // 确定显示到窗口的尺寸
            mRectDst.left = 0;
            mRectDst.top = 0;
            mRectDst.right = getWidth();
            mRectDst.bottom = getHeight();

            // 如果cropRegion溢出到了Bitmap的外面，那么做相应的缩小
            // 注意，缩小的时候，也要相应的缩小mRectDst
            fixOutRect(mRectSrc, mRectDst, bitmapWidth, bitmapHeight, zoomX,
                    zoomY);

            canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);

            // 绘制滤镜层
            if (mNeedshowCropArea) {
                // 初始化rect
                if (mCropBageRec == null) {
                    initRect(canvasWidth, canvasHeight);
                }
                canvas.drawBitmap(mFilterBg, mFileterBgRec, mCropBageRec, null);
                canvas.drawBitmap(mFilterTotalBg, mFilterTotalBgRec, mTopRect,
                        null);
                canvas.drawBitmap(mFilterTotalBg, mFilterTotalBgRec,
                        mBottomRect, null);
            }
        }
    }

    /**
     * Clips each source edge to the bitmap and moves the matching destination edge by the clipped
     * amount times the zoom; e.g. left -100 with zoom 2 moves the destination left edge by 200.
     */
    private void fixOutRect(Rect rectSrc, Rect rectDst, int bitmapWidth,
            int bitmapHeight, float zoomX, float zoomY) {
        if (rectSrc.left < 0) {

            rectDst.left += (-rectSrc.left) * zoomX;
            rectSrc.left = 0;
        }

        if (rectSrc.right > bitmapWidth) {
            rectDst.right -= (rectSrc.right - bitmapWidth) * zoomX;
            rectSrc.right = bitmapWidth;
        }

        if (rectSrc.top < 0) {
            rectDst.top += (-rectSrc.top) * zoomY;
            rectSrc.top = 0;
        }

        if (rectSrc.bottom > bitmapHeight) {
            rectDst.bottom -= (rectSrc.bottom - bitmapHeight) * zoomY;
            rectSrc.bottom = bitmapHeight;
        }
    }

    /**
     * The crop square is full width and centred vertically; e.g. in a 1080x1920 view it spans 420
     * to 1500, the top band spans 0 to 420 and the bottom band spans 1500 to 1920.
     */
    private void initRect(int canvasWidth, int canvasHeight) {
        // 设置背景图片大小
        mFileterBgRec = new Rect(0, 0, mFilterBg.getWidth(),
                mFilterBg.getHeight());
        // 设置背景图片大小
        mFilterTotalBgRec = new Rect(0, 0, mFilterTotalBg.getWidth(),
                mFilterTotalBg.getHeight());

        mCropBageRec = new Rect();
        mCropBageRec.left = 0;
        mCropBageRec.top = (canvasHeight - canvasWidth) / 2;
        mCropBageRec.right = canvasWidth;
        mCropBageRec.bottom = (canvasHeight - canvasWidth) / 2 + canvasWidth;

        mTopRect = new Rect();
        mTopRect.left = 0;
        mTopRect.top = 0;
        mTopRect.right = mCropBageRec.right;
        mTopRect.bottom = mCropBageRec.top;

        mBottomRect = new Rect();
        mBottomRect.left = 0;
        mBottomRect.top = mCropBageRec.bottom;
        mBottomRect.right = mCropBageRec.right;
        mBottomRect.bottom = canvasHeight;

    }

    /**
     * The original zoom is the larger of the bitmap-to-view width and height ratios.
     */
    private void setOriginalZoom() {
        if ((mZoomState != null) && (mBitmap != null)) {
            mZoomState.setOriginalZoom(Math.max(
                    ((float) mBitmap.getWidth()) / getWidth(),
                    ((float) mBitmap.getHeight()) / getHeight()));
        }
    }

    public Bitmap cropImage() {

        // Returns null until a draw has run, or when the crop square lies fully above or below the
        // drawn image.
        if (mRectDst.width() <= 0 || mRectDst.height() <= 0
                || mCropBageRec == null
                || mCropBageRec.top > mRectDst.bottom
                || mCropBageRec.bottom < mRectDst.top) {
            return null;
        }

        Rect rectSrc = new Rect();
        Rect rectDst = new Rect();

        // 设置裁剪范围
        int cropWidth = mCropBageRec.width();
        int cropHeight = mCropBageRec.height();

        // 计算实际图片的缩放比例
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();

        float panX = mZoomState.getPanX();
        float panY = mZoomState.getPanY();

        float zoomX = mZoomState.getZoomX(mAspectQuotient) * getWidth() / bitmapWidth;
        float zoomY = mZoomState.getZoomY(mAspectQuotient) * getHeight() / bitmapHeight;

        // region-of-源位图
        rectDst.left = (int) ((bitmapWidth * panX)
                - (getWidth() / (zoomX * 2)) + mCropBageRec.left / zoomX);
        rectDst.top = (int) ((bitmapHeight * panY)
                - (getHeight() / (zoomY * 2)) + mCropBageRec.top / zoomY);
        rectDst.right = (int) (rectDst.left + cropWidth / zoomX);
        rectDst.bottom = (int) (rectDst.top + cropHeight / zoomY);

        rectSrc.left = 0;
        rectSrc.top = 0;
        rectSrc.right = cropWidth;
        rectSrc.bottom = cropHeight;

        // 这一步会确定rectDst是否超出边界
        fixOutRect(rectDst, rectSrc, bitmapWidth, bitmapHeight, zoomX, zoomY);

        // The output is the crop square's screen size, e.g. 1080x1080, with 2 bytes per pixel and
        // no alpha.
        Bitmap croppedImg = Bitmap.createBitmap(cropWidth, cropHeight,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(croppedImg);
        canvas.drawBitmap(mBitmap, rectDst, rectSrc, mPaint);
        return croppedImg;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((mBitmap != null) && (mZoomState != null)) {
            drawImage(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The quotient depends on the view size, so it is recomputed after each layout.
        calculateAspectQuotient();

    }

    public void setFilterBg(Bitmap filterBg, Bitmap filterTotalBg) {
        mFilterBg = filterBg;
        mFilterTotalBg = filterTotalBg;
    }

    public void setImage(Bitmap bitmap) {
        // Any previously held bitmap is recycled before the new one is stored.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmap = bitmap;
        calculateAspectQuotient();
        invalidate();
    }

    public void setNeedShowCropArea(boolean needShowCropArea) {
        mNeedshowCropArea = needShowCropArea;
        // 设置边框及阴影内容
        outlinePaint.setColor(Color.BLACK);
        // An alpha of 80 out of 255 makes the outline paint mostly transparent.
        outlinePaint.setAlpha(80);
    }

    public void setZoomState(ZoomState state) {
        // The old state is detached so that its changes no longer trigger redraws of this view.
        if (mZoomState != null) {
            mZoomState.deleteObserver(this);
        }
        mZoomState = state;
        mZoomState.addObserver(this);
        setOriginalZoom();
        invalidate();
    }

    @Override
    public void update(Observable object, Object data) {
        invalidate();
    }
}
