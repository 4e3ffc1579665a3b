package com.valnefen.utils.zixing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valnefen.utils.zixing.camera.CameraManager;
import com.valnefen.utils.zixing.view.ViewfinderResultPointCallback;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描界面的消息处理：预览帧交给解码线程，解出的结果回到界面线程交给
 * MipcaActivityCapture.handleDecode；没解出来就再要一帧。
 */
public final class CaptureActivityHandler extends Handler {

	static final int DECODE = 1; // 解码线程：解一帧
	static final int DECODE_SUCCEEDED = 2; // 界面线程：解码成功
	static final int DECODE_FAILED = 3; // 界面线程：这一帧没有条码
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	/**
	 * 调用方没指定格式时识别的格式：一维条码和二维码。
	 */
	private static final BarcodeFormat[] DEFAULT_FORMATS = { BarcodeFormat.UPC_A,
			BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
			BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE };

	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running;

	public CaptureActivityHandler(MipcaActivityCapture activity,
			Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(DEFAULT_FORMATS));
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, reader);
		running = true;
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		// quitSynchronously 之后到的消息不再处理
		if (!running) {
			return;
		}
		switch (message.what) {
		case DECODE_SUCCEEDED:
			running = false;
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 停止解码线程，等它退出，并丢掉还没处理的结果。
	 */
	public void quitSynchronously() {
		running = false;
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * 解码线程上的 handler：把一帧 YUV 数据解成条码结果。
	 */
	private static final class DecodeHandler extends Handler {
		private final Handler captureHandler;
		private final MultiFormatReader reader;

		DecodeHandler(Looper looper, Handler captureHandler, MultiFormatReader reader) {
			super(looper);
			this.captureHandler = captureHandler;
			this.reader = reader;
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what != DECODE) {
				return;
			}
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(
					(byte[]) message.obj, message.arg1, message.arg2);
			Result result = null;
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// 这一帧没有条码
			} finally {
				reader.reset();
			}
			if (result == null) {
				Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
				return;
			}
			Message success = Message.obtain(captureHandler, DECODE_SUCCEEDED, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
					source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888));
			success.setData(bundle);
			success.sendToTarget();
		}
	}
}
