/*
 * Turns text into Android bitmaps: a QR code requested at 300x300, a Code 128 barcode at a
 * caller-given size, or a Code 128 barcode requested at 500x200. Each method encodes through
 * BarcodeWriter into a BitMatrix and copies it into an ARGB pixel array. Set modules become opaque
 * black and the rest stay 0, which is fully transparent. A caught encoding exception makes the
 * method return null.
 */
package com.valnefen.utils.zixing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.valnefen.utils.LogUtil;

import java.util.Hashtable;

public class BarcodeUtils {

	public static Bitmap createQrBitmap(String content) {
		Bitmap scannerBitmap = null;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// The UTF-8 character set hint lets non-ASCII content be encoded in the QR code.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); 
		BitMatrix result;
		try {
			result = new BarcodeWriter().encode(content,
					BarcodeFormat.QR_CODE, 300, 300, hints);
			// The bitmap takes its size from the returned matrix rather than from the requested
			// 300x300.
			int w = result.getWidth();
			int h = result.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (result.get(x, y)) {
						// Pixels are stored row by row. Example: with w = 300, module (5, 2) lands
						// at index 2 * 300 + 5 = 605.
						pixels[y * w + x] = 0xff000000;
					}
				}
			}
			scannerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			scannerBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			LogUtil.error("ZXUtils", "create2DCode: " + e.toString());
		}
		return scannerBitmap;
	}

	public static Bitmap createBarcodeBitmap(String content, int w, int h) {
		Bitmap scannerBitmap = null;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		BitMatrix result;
		try {
			result = new BarcodeWriter().encode(content,
					BarcodeFormat.CODE_128, w, h);
			// w and h are overwritten with the matrix size, so the returned bitmap can differ from
			// the size the caller asked for.
			w = result.getWidth();
			h = result.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (result.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					}
				}
			}
			scannerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			scannerBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			LogUtil.error("ZXUtils", "create2DCode: " + e.toString());
		}
		return scannerBitmap;
	}

	public static Bitmap createWideBarcodeBitmap(String content) {

		Bitmap scannerBitmap = null;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		BitMatrix result;
		try {
			int w = 500;
			int h = 200;
			result = new BarcodeWriter().encode(content,
					BarcodeFormat.CODE_128, w, h);
			// The actual matrix size replaces the requested 500x200 before the pixel array is
			// allocated.
			w = result.getWidth();
			h = result.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (result.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					}
				}
			}
			scannerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			scannerBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			LogUtil.error("ZXUtils", "create2DCode: " + e.toString());
		} catch (Exception e) {
			LogUtil.error("ZXUtils", "create2DCode: " + e.toString());
		}
		return scannerBitmap;
	}
}
