/*
 * Runs the crop screen: it reads an image path from the "image_path" intent extra, decodes the
 * file downsampled to fit the screen, and shows it in a CropZoomView under a square crop overlay.
 * One ZoomState instance is given to both the view and the touch listener, so gestures change pan
 * and zoom and the view redraws from that shared state. On save, the part of the image under the
 * square is rendered, compressed to JPEG and written into the app image directory under the source
 * file name. The bytes and the new path are then returned as the "pic_bytes" and "pic_path" result
 * extras. onCreate must set the content view and read the path before initView runs.
 */
package com.valnefen.view.page.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.AppStoragePaths;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.FileUtils;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 用来对选取的图片进行裁剪的类
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Tag used for log lines and also passed to countPageTime as the page name.
     */
    private static final String TAG = "CropImageActivity";

    /**
     * Held weakly because the view keeps the strong reference; onDestroy uses it only to recycle
     * the bitmap if it is still reachable.
     */
    private Reference<Bitmap> mBitmapRef;
    private CropZoomView mCropZoomView;
    /**
     * The same instance is handed to mCropZoomView and mCropZoomViewOnTouchListener, so pan and
     * zoom changes from touch reach the drawing code.
     */
    private ZoomState mZoomState;
    private CropZoomViewOnTouchListener mCropZoomViewOnTouchListener;
    private boolean mIsVisible = true;

    private Button save;
    private Button cancel;

    private String imgPath;// 选取图片的路径
    private String fileName;// 选取图片的文件名
    private String saveImgPath;// 裁剪后的图片路径

    /**
     * zoomIn and zoomOut do nothing unless this is true.
     */
    private boolean mImageLoadStatus;//图片加载结果 true：成功  false：失败

    /**
     * 裁剪图片
     */
    private void crop() {
        // cropImage returns null if nothing has been drawn yet, the overlay is not initialised, or
        // the crop square does not overlap the image; in that case nothing is saved and the page
        // stays open.
        Bitmap bitmap = mCropZoomView.cropImage();
        if (bitmap != null) {
            // The buffer is sized to the raw 4-bytes-per-pixel size so it rarely has to grow, e.g.
            // 1080x1080 gives 4,665,600 bytes.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(bitmap.getWidth() *bitmap.getHeight()*4);// 初始化桶的大小          
            try {
                // 将图片压缩为jpeg
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                // The cropped bitmap is a new one made by cropImage, not the displayed image, so
                // it can be recycled once its JPEG bytes exist.
                if (!bitmap.isRecycled()) {
                    // 回收
                    bitmap.recycle();
                }            
                byte[] buf = outStream.toByteArray();
                outStream.flush();
                outStream.close();

                // On success saveImage sets the result and closes the page.
                saveImage(buf);
            } catch (Exception ex) {
                // Failures are only logged, and the page stays open so the user can try again.
                LogUtil.error(TAG, "crop()发生异常:" + ex.toString());
            }
        }

    }

    /**
     * 根据路径解析并获取Bitmap
     * @param imagePath
     * @return
     * @throws Exception 解析图片失败时
     */
    private Bitmap getBitmapFromPath(String imagePath) throws Exception {

        // 根据png格式图片的请求内存大小，进行缩放
        // 图片的显示以图片大小为准,而不是以容器的大小为准
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode reads only the dimensions into outWidth and outHeight, so no pixel
        // memory is allocated for a large file.
        opt.inJustDecodeBounds = true;// 不读取图片像素，返回的bitmap为空
        BitmapFactory.decodeFile(imagePath, opt);

        // 获取原始图片大小
        int imgWidth = opt.outWidth;
        int imgHeight = opt.outHeight;
        // 获取屏幕宽度
        int screenWidth = dm.widthPixels;
        // 获取屏幕高度
        int screenHeight = dm.heightPixels;
        LogUtil.debug(TAG, "screenWidth:" + screenWidth + ",screenHeight:"
                + screenHeight);
        LogUtil.debug(TAG, "imgWidth:" + imgWidth + ",imgHeight:" + imgHeight);
        // 获取缩放ratio
        int inSampleSize = 1;// 默认不缩放
        // The sample size doubles until the halved size fits the screen, keeping it a power of
        // two; e.g. 4000x3000 on a 1080x1920 screen goes to 2000x1500, then 1000x750, so
        // inSampleSize is 4.
        while (imgWidth > screenWidth || imgHeight > screenHeight) {
            imgWidth >>= 1;
            imgHeight >>= 1;
            inSampleSize <<= 1;
        }

        opt.inSampleSize = inSampleSize;
        opt.inJustDecodeBounds = false;
        LogUtil.debug(TAG, "getBitmap(),inSampleSize:" + inSampleSize);
        // The second decode loads the pixels at that sample size; the caller treats a null result
        // as a load failure.
        return BitmapFactory.decodeFile(imagePath, opt);
    }

    /**
     * 得到适合当前屏幕的Bitmap
     * 
     * @param imageId
     *            资源id
     * @return 适合当前屏幕的Bitmap
     */
    private Bitmap getBitmapFromRes(int imageId) {
        // 根据png格式图片的请求内存大小，进行缩放
        // 图片的显示以图片大小为准,而不是以容器的大小为准
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽度
        int screenWidth = dm.widthPixels;
        // 获取屏幕高度
        int screenHeight = dm.heightPixels;
        // Scaling is delegated to ImageUtil with the screen size as the bound, unlike
        // getBitmapFromPath, which computes its own sample size.
        return ImageUtil.getScaledBitmapFromResources(getResources(), imageId,
                screenWidth, screenHeight);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Touches reach this activity's onTouch, which forwards them to
        // mCropZoomViewOnTouchListener once an image is loaded.
        mCropZoomView = (CropZoomView) findViewById(R.id.cropZoomView);
        mCropZoomView.setOnTouchListener(this);
        // 设置需要现实裁剪区域
        mCropZoomView.setNeedShowCropArea(true);
        // 设置需要显示的背景图片
        Bitmap bitmap = ImageUtil.getBitmapFromResources(getResources(),
                R.drawable.bg_crop_filter);
        // Both overlays are required: the first is drawn over the square crop area, and the second
        // over the bands above and below it.
        Bitmap bitmap2 = ImageUtil.getBitmapFromResources(getResources(),
                R.drawable.bg_crop_filter_total);
        // 如果图片无法打开，则提示打开失败，并关闭当前页面。
        if (bitmap == null || bitmap2 == null) {
            showToast(getString(R.string.open_pic_failed), Toast.LENGTH_SHORT);
            this.finish();
        }
        mCropZoomView.setFilterBg(bitmap, bitmap2);

        // 注册控件click事件
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // 加载图片，如果图片无法打开，则提示打开失败，并关闭当前页面。
        if (!loadImageFromPath(imgPath)) {
            showToast(getString(R.string.open_pic_failed), Toast.LENGTH_SHORT);
            this.finish();
        }

    }

    /**
     * Returns false for a null or empty path, a decode exception or a null bitmap; on success it
     * puts the bitmap and a new centred ZoomState into the view and the listener.
     */
    private boolean loadImageFromPath(String imagePath) {
        boolean loadStatus = false;
        if ("".equals(imagePath) || imagePath == null) {
            LogUtil.debug(TAG, "图片路径为空,加载图片失败...");
            return loadStatus;
        }

        Bitmap bitmap;
        try {
            bitmap = getBitmapFromPath(imagePath);
            if (bitmap == null) {
                return loadStatus;
            }
        } catch (Exception ex) {
            return loadStatus;
        }
        LogUtil.debug(TAG, "Get bitmap from path, bitmap width = "
                + bitmap.getWidth() + "; height = " + bitmap.getHeight()
                + "; density = " + bitmap.getDensity());
        mBitmapRef = new WeakReference<Bitmap>(bitmap);
        mCropZoomView.setImage(bitmap);
        // A pan of 0.5 on both axes puts the centre of the visible region at the bitmap centre,
        // because CropZoomView takes bitmapWidth * panX as the centre x.
        mZoomState = new ZoomState();
        mZoomState.setPanX(0.5f);// x轴起始坐标！
        mZoomState.setPanY(0.5f);// y轴起始坐标！
        mZoomState.setZoom(1f);// 设置初始缩放为1
        mCropZoomView.setZoomState(mZoomState);
        // Until this listener exists, onTouch only toggles mIsVisible when a finger is lifted.
        mCropZoomViewOnTouchListener = new CropZoomViewOnTouchListener();
        mCropZoomViewOnTouchListener.setZoomState(mZoomState);
        mCropZoomView.setVisibility(View.VISIBLE);
        loadStatus = true;
        LogUtil.debug(TAG, "loadImage()中加载图片成功...");
        return loadStatus;

    }
    /**
     * Does the same wiring as loadImageFromPath, but decodes from a resource and starts at zoom
     * 1.1 instead of 1.
     */
    private boolean loadImageFromResource(int picId) {
        boolean loadStatus = false;
        Bitmap bitmap = getBitmapFromRes(picId);
        if (bitmap != null) {
            mBitmapRef = new WeakReference<Bitmap>(bitmap);
            mCropZoomView.setImage(bitmap);
            mZoomState = new ZoomState();
            mZoomState.setPanX(0.5f);
            mZoomState.setPanY(0.5f);
            mZoomState.setZoom(1.1f);// 设置初始缩放为1.1
            mCropZoomView.setZoomState(mZoomState);
            mCropZoomViewOnTouchListener = new CropZoomViewOnTouchListener();
            mCropZoomViewOnTouchListener.setZoomState(mZoomState);
            mCropZoomView.setVisibility(View.VISIBLE);
            loadStatus = true;
            LogUtil.debug(TAG, "loadImage()中加载图片成功...");
        }
        return loadStatus;        
    }
    /**
     * 将裁剪的头像图片保存
     * @param buf 裁剪后头像图片字节数组
     */
    private void saveImage(byte[] buf) {
        // An empty imgPath also means fileName was never set, so stopping here avoids building a
        // path from null.
        if (StringUtils.isEmpty(imgPath)) {
            LogUtil.error(TAG, "saveImage failed. imgPath ="+imgPath);
            return;
        }
        // 使用裁剪后的图片名称，来保存裁剪后的图片。
        String newPath = AppStoragePaths.getInstance(this).getImagePath("");
        if (StringUtils.isEmpty(newPath)) {
            LogUtil.error(TAG, "saveImage failed. newPath="+newPath);
            return;
        }
        saveImgPath = newPath + fileName;

        // Writes the bytes first, then returns both the bytes and the path to the caller as result
        // extras.
        writeFileToDir(buf, saveImgPath);
        //将保存结果返回
        Intent intent = new Intent();
        intent.putExtra("pic_bytes", buf);
        intent.putExtra("pic_path", saveImgPath);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /** 把字节流写入到文件中 */
    public static String writeFileToDir(byte[] data, String filePath) {
        // Returns null only for an empty path; otherwise it returns filePath, and write errors are
        // only logged.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.error(TAG, "in method createFile, filePath is null");
            return null;
        }
        // Any existing file at the path is deleted first, so the new crop replaces it.
        if (FileUtils.fileExists(new File(filePath))) {
            FileUtils.deleteFile(filePath);
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(filePath));
            bos = new BufferedOutputStream(fos);
            bos.write(data, 0, data.length);
            bos.flush();
        } catch (Exception e) {
            LogUtil.error(TAG, "Failed to write File in directory:" + e.getMessage());
        } finally {
            // Closing in finally releases the file handle whether or not the write succeeded.
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {
                LogUtil.error(TAG, "Failed to write File in directory:" + e.getMessage());
            }
        }
        return filePath;
    }

    /**
     * 放大图片
     */
    private void zoomIn() {

        // Each call adds 0.25, e.g. 1.0 becomes 1.25; notifyObservers is how CropZoomView,
        // registered as an observer in setZoomState, is told to redraw.
        if (mImageLoadStatus && mZoomState != null) {
            // 放大比例 为:0.25
            float f = mZoomState.getZoom() + 0.25f;
            mZoomState.setZoom(f);
            mZoomState.notifyObservers();
        }

    }

    /**
     * 缩小图片
     */
    private void zoomOut() {
        if (mImageLoadStatus && mZoomState != null) {
            // 缩小比例 为:0.25
            float f = mZoomState.getZoom() - 0.25f;
            // Non-positive zoom is refused, so from 1.0 the smallest reachable value is 0.25.
            if (f > 0) {
                mZoomState.setZoom(f);
                mZoomState.notifyObservers();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap cannot start two crops or two finishes.
        if (FastClickChecker.isFastClick()) {
            // 防止快速点击事件
            return;
        }
        switch (v.getId()) {
            case R.id.cancel:
                // The tapped button is highlighted and the other one dimmed before the action
                // runs.
                cancel.setBackgroundColor(Color.parseColor("#00a9d5"));
                cancel.setTextColor(Color.parseColor("#ffffff"));
                save.setBackgroundColor(Color.parseColor("#1b1b1b"));
                save.setTextColor(Color.parseColor("#a2a3a8"));
                // Closes the page without calling setResult.
                this.finish();
                break;
            case R.id.save:
                save.setBackgroundColor(Color.parseColor("#00a9d5"));
                save.setTextColor(Color.parseColor("#ffffff"));
                cancel.setBackgroundColor(Color.parseColor("#1b1b1b"));
                cancel.setTextColor(Color.parseColor("#a2a3a8"));
                crop();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.crop_image);

        imgPath = this.getIntent().getStringExtra("image_path");
        if (!StringUtils.isEmpty(imgPath)) {
            // fileName is the text after the last '/', e.g. "dir/a.jpg" gives "a.jpg"; it stays
            // null when the path is empty.
            fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
        }
        // initView must run after setContentView and after imgPath is read.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmapRef != null) {
            Bitmap bitmap = mBitmapRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                // 尝试回收Bitmap
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // startTime and startDate come from BaseActivity and are set in onResume, so the time
        // counted is how long the page was in the foreground.
        countPageTime(startTime, TAG, startDate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With no listener, each finger lift toggles mIsVisible; with a listener, it toggles only
        // when the listener does not consume the event. Returning true keeps the rest of each
        // gesture coming to this view.
        if ((mCropZoomViewOnTouchListener == null && event.getAction() == MotionEvent.ACTION_UP)
                || (mCropZoomViewOnTouchListener != null && !mCropZoomViewOnTouchListener
                        .onTouch(v, event))) {
            mIsVisible = !mIsVisible;
        }
        return true;
    }
}
