/*
 * Feeds a QR code holding a card number into MipcaActivityCapture by two routes: a picked image
 * file served through a faked content cursor, and a hand-built camera preview frame. Each route
 * must start BindingCardActivity with the number in its "result" extra. Both routes share the
 * polling helper, which waits because decoding ends off the main thread.
 */
package com.valnefen.view.page.common.zixing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnefen.R;
import com.valnefen.card.view.page.BindingCardActivity;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.utils.zixing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** J19: a card number in a QR code, from a picked image or a camera frame, opens card binding with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

	private static final String CARD_NO = "6222020012345678";
	private MipcaActivityCapture activity;

	@Before
	public void setUp() {
		// the beep sound only has to prepare
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
	}

	/** Gallery path: onActivityResult → ScanImageTask → BitmapLuminanceSource + QRCodeReader. */
	@Test
	public void pickedImageOpensBindingWithNumber() throws Exception {
		File file = new File(activity.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is ignored for PNG, which is lossless, so the bitmap's pixels reach the
			// file unchanged.
			BarcodeUtils.createQrBitmap(CARD_NO).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final String path = file.getPath();
		// a gallery answering with the file path (the media provider here holds no images)
		Uri uri = Uri.parse("content://gallery/images/1");
		// Every query on this URI gets a cursor whose first row exists and whose every column
		// reads as the file path. Whichever column the activity asks for, it receives the PNG's
		// location.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return path; }
			@Override public void close() { }
		});
		activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(uri));
		assertBindingOpenedWith(CARD_NO);
	}

	/** Camera path: a preview frame goes through CaptureActivityHandler's decode thread. */
	@Test
	public void cameraFrameOpensBindingWithNumber() throws Exception {
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		// Iterates over a copy of the callbacks, so a callback that adds or removes holder
		// callbacks cannot break the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 buffer: a full-resolution luminance plane plus half as many chroma bytes. A
		// 640 by 480 preview needs 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		BitMatrix qr = new QRCodeWriter().encode(CARD_NO, BarcodeFormat.QR_CODE, 200, 200);
		// Centres the 200-pixel code; for a 640 by 480 preview, left is 220 and top is 140.
		int left = (size.width - 200) / 2, top = (size.height - 200) / 2;
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (qr.get(x, y)) {
					// Writes only the row-major luminance plane, turning dark modules black on the
					// white fill.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertBindingOpenedWith(CARD_NO);
	}

	private void assertBindingOpenedWith(String cardNo) throws InterruptedException {
		Intent next = null;
		// Polls up to 250 times at 20 ms, about five seconds. Each round idles the main looper, so
		// messages posted from the decode thread run before the started-activity check.
		for (int i = 0; i < 250 && next == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(BindingCardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(cardNo, next.getStringExtra("result"));
	}
}
