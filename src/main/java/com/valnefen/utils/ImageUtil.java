/*
 * Decodes bitmaps from resources or byte arrays, scales, greys and crops them, and encodes them as
 * JPEG bytes. The resource, byte-array and thumbnail helpers catch OutOfMemoryError and log it. On
 * that error they return null, except the thumbnail helper, which returns its input; getGrayBitmap
 * and the two JPEG encoders do not catch it. The encoders take a recycle flag that frees the input
 * bitmap once encoding is done.
 */
package com.valnefen.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /**
     * One shared options object set up in the static block; RGB_565 uses 2 bytes per pixel instead
     * of 4 for ARGB_8888. A caller that changes its fields changes them for every other user.
     */
    public static final BitmapFactory.Options DEFAULT_OPTIONS = new BitmapFactory.Options();

    static {
        DEFAULT_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        DEFAULT_OPTIONS.inPurgeable = true;
    }

    /**
     * Doubles a power-of-two sample size while halving both sides keeps each side at least the
     * target, and stops once either side reaches or drops below it. Example: 1000x800 to 200x200
     * halves to 500x400 (size 2), then 250x200 (size 4), then stops because 200 <= 200, returning
     * 4. A zero or negative target returns 1.
     */
    private static int computeSampleSize(int imgWidth, int imgHeight, int destW, int destH) {
        int sampleSize = 1;
        if ((destW > 0) && (destH > 0)) {
            while (true) {
                if ((imgWidth <= destW) || (imgHeight <= destH))
                    break;
                imgWidth >>= 1;
                imgHeight >>= 1;
                if ((imgWidth < destW) || (imgHeight < destH))
                    break;
                sampleSize <<= 1;
            }
        }
        return Integer.valueOf(sampleSize);
    }

    /**
     * 根据资源ID获取比率为1的Bitmap
     */
    public static Bitmap getBitmapFromResources(Resources rs, int resId) {
        if (rs == null) {
            LogUtil.warn("ImageUtil", "[getBitmapFromResources]resources is NULL.");
            return null;
        }
        try {
            return BitmapFactory.decodeResource(rs, resId);
        } catch (OutOfMemoryError e) {
            LogUtil.error("ImageUtil", "[getBitmapFromResources]OutOfMemoryError!");
        }
        return null;
    }

    /**
     * 根据资源id、目标宽度和高度获取合适比率的bitmap
     */
    public static Bitmap getScaledBitmapFromResources(Resources rs, int resId, int destW, int destH) {
        if (rs == null) {
            LogUtil.warn("ImageUtil", "[getBitmapFromResources]resources is NULL.");
            return null;
        }

        Bitmap img = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(rs, resId, opts);

        // This must be reset, or the second decode would again return only bounds and give a null
        // bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, destW, destH);
        LogUtil.error("ImageUtil", "inSampleSize = " + opts.inSampleSize);
        LogUtil.error("ImageUtil", "outHeight = " + opts.outHeight + "; outWidth = " + opts.outWidth);
        LogUtil.error("ImageUtil", "destH = " + destH + "; destW = " + destW);
        try {
            img = BitmapFactory.decodeResource(rs, resId, opts);

            if (img != null) LogUtil.error("ImageUtil", "h = " + img.getHeight() + "; w = " + img.getWidth());
        } catch (OutOfMemoryError e) {
            LogUtil.error("ImageUtil", "[getBitmapFromResources]OutOfMemoryError!");
        }
        return img;
    }

    /**
     * 将原图按照长宽比缩放至指定尺寸的缩略图片,并返回bitmap;内存不足时返回原图
     */
    public static Bitmap getThumbnail(Bitmap b, int destSize) {
        // img starts as the source, so an OutOfMemoryError while scaling returns the original
        // bitmap unchanged.
        Bitmap img = b;
        try {
            int w = b.getWidth();
            int h = b.getHeight();
            // 按原有比例缩放
            if (w >= h) {
                // The longer side becomes destSize and the other is scaled with integer division:
                // 400x300 at destSize 100 gives 100x75. A side that rounds down to 0, as for
                // 1000x5, makes createScaledBitmap throw IllegalArgumentException, which is not
                // caught here.
                img = Bitmap.createScaledBitmap(b, destSize, destSize * h / w, true);
            } else
                img = Bitmap.createScaledBitmap(b, destSize * w / h, destSize, true);
        } catch (OutOfMemoryError e) {
            LogUtil.error("ImageUtil", "error, OOM in getThumbnailToBitmap...");
        }
        return img;
    }

    /**
     * 根据byte[]获取RGB_565格式的bitmap
     */
    public static Bitmap getBitmapFromBytes(byte[] path, int destW, int destH) {
        if (path == null) {
            LogUtil.warn("ImageUtil", "[getBitmapFromBytes]data is NULL!");
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bytes are decoded at full size in RGB_565; destW and destH play no part in the
        // decode.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try {
            return BitmapFactory.decodeByteArray(path, 0, path.length, opts);
        } catch (OutOfMemoryError e) {
            LogUtil.error("ImageUtil", "[getBitmapFromBytes]OutOfMemoryError!");
        }
        return null;
    }

    /**
     * 压缩图片质量为32k以内，重置成jpeg格式，并返回Byte[]
     */
    public static byte[] compressToJpegBytes(Bitmap bitmap, boolean recycle) {
        byte[] byteArray;
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down from 100 by 10 until the JPEG is at most 32768 bytes or quality reaches 0. reset() makes
        // each attempt start from an empty buffer.
        while (baos.toByteArray().length > 1024 * 32 && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // Recycling waits until every compression attempt is done, because each attempt reads the
        // bitmap again.
        if (recycle) {
            bitmap.recycle();
        }

        // If quality reaches 0 and the output is still over 32768 bytes, that last, oversized
        // encoding is returned.
        byteArray = baos.toByteArray();
        try {
            baos.close();
            LogUtil.error("ImageUtil", "error, arrayOfByte..." + byteArray.length);
        } catch (Exception e) {
            LogUtil.error("ImageUtil", "error, compressImage..." + e.toString());
        }
        return byteArray;
    }

    /**
     * Decodes the resource at full size and draws it through a zero-saturation colour matrix into
     * a new ARGB_8888 bitmap of the same size. A resource that fails to decode leaves bm null, so
     * getWidth throws NullPointerException.
     */
    public static Bitmap getGrayBitmap(Resources rs, int resId) {
        // 先获得原图
        Bitmap bm = BitmapFactory.decodeResource(rs, resId);

        // 创建一个相同尺寸的可变的位图区，用于绘制调色后的图片
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0); // 设置饱和度

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bm, 0, 0, paint);
        return bitmap;
    }

    /**
     * bitmap转换成正方形的byte[]
     */
    public static byte[] bitmapToSquareBytes(Bitmap srcBit, boolean recycle) {
        byte[] byteArray;
        int width;
        int height;

        // 得到新位图的宽，高
        if (srcBit.getHeight() > srcBit.getWidth()) {
            width = srcBit.getWidth();
            height = srcBit.getWidth();
        } else {
            width = srcBit.getHeight();
            height = srcBit.getHeight();
        }

        Bitmap newBit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBit);
        // Source and destination rects are equal and start at 0,0, so the top-left square is
        // copied without scaling and the rest of the longer side is cut off.
        Rect srcR = new Rect(0, 0, width, height);
        Rect destR = new Rect(0, 0, width, height);
        canvas.drawBitmap(srcBit, srcR, destR, null);

        if (recycle) {
            srcBit.recycle();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded at quality 100 with no size limit. newBit is recycled afterwards because only
        // the bytes are returned.
        newBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        newBit.recycle();

        byteArray = baos.toByteArray();
        try {
            baos.close();
            LogUtil.error("ImageUtil", "error, arrayOfByte..." + byteArray.length);
        } catch (Exception e) {
            LogUtil.error("ImageUtil", "error, bmpToByteArray..." + e.toString());
        }
        return byteArray;
    }
}
