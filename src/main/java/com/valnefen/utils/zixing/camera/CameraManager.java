package com.valnefen.utils.zixing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开相机并显示预览，按屏幕大小算出取景框，把预览帧交给解码线程。
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private final FramePreviewCallback previewCallback = new FramePreviewCallback();
	private Camera camera;
	/**
	 * 预览帧的宽高，按相机传感器的方向（一般是横的）。
	 */
	private Point previewSize;
	private Rect framingRect;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机，把预览显示在 holder 上并开始预览。竖屏时预览画面转 90 度。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back-facing camera");
			}
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = parameters.getPreviewSize();
		previewSize = new Point(size.width, size.height);
		if (isPortrait()) {
			camera.setDisplayOrientation(90);
		}
		camera.startPreview();
	}

	/**
	 * 停止预览并释放相机。扫描界面 onPause 时只调用这个方法，所以相机也在这里交还。
	 */
	public void stopPreview() {
		previewCallback.handler = null;
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 要一帧预览：帧到了以 message 发给 handler，obj 是 YUV 数据，arg1/arg2 是宽高。
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null) {
			previewCallback.handler = handler;
			previewCallback.message = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 取景框（屏幕坐标）：屏幕宽的 3/4，居中，高不超过宽。
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels * 3 / 4;
			int height = Math.min(width, metrics.heightPixels * 3 / 4);
			int left = (metrics.widthPixels - width) / 2;
			int top = (metrics.heightPixels - height) / 2;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		return framingRect;
	}

	/**
	 * 把一帧预览数据裁成取景框里的部分。竖屏时先把帧的亮度部分顺时针转 90 度，和屏幕方向一致。
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		if (isPortrait() && width > height) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Rect frame = getFramingRect();
		int left = frame.left * width / metrics.widthPixels;
		int top = frame.top * height / metrics.heightPixels;
		int frameWidth = frame.width() * width / metrics.widthPixels;
		int frameHeight = frame.height() * height / metrics.heightPixels;
		return new PlanarYUVLuminanceSource(data, width, height, left, top,
				frameWidth, frameHeight, false);
	}

	private boolean isPortrait() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels > metrics.widthPixels;
	}

	/**
	 * 单次预览回调：把这一帧交给请求它的 handler。
	 */
	private final class FramePreviewCallback implements Camera.PreviewCallback {
		Handler handler;
		int message;

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (handler != null) {
				handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
				handler = null;
			}
		}
	}
}
