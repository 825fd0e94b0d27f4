/*
 * Holds static helpers that scale, crop and serialize Android bitmaps. Some return JPEG bytes and
 * some return raw pixel copies. The JPEG path first caps the long side at 1024 pixels through the
 * private uniform scaler.
 */
package cn.welvarex.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class LFBitmapUtils {

    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        Bitmap resizedBitmap = getScaledBitmap(bitmap, 1024);
        LogDebug.d("resizedBitmap width:" + resizedBitmap.getWidth() + ";height:" + resizedBitmap.getHeight());
        // The raw pixel byte count is only the stream's starting capacity; the JPEG at quality 50
        // is normally much smaller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(resizedBitmap.getByteCount());
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        return baos.toByteArray();
    }

    public static byte[] getByteArrayByBitmap(Bitmap bitmap) {
        // Copies raw pixels in the bitmap's own config layout, with no width, height or header, so
        // the reader must know these separately.
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        return buf.array();
    }

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    private static Bitmap getScaledBitmap(Bitmap bitmap, int longSideMaxLength) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSideLength = width >= height ? width : height;
        if (longSideLength <= longSideMaxLength) {
            // The input instance itself is returned when no scaling is needed, so callers cannot
            // assume they get a new bitmap.
            return bitmap;
        }
        // Example: 4000x3000 with a limit of 1024 gives s = 0.256, which yields 1024x768.
        float s = ((float) longSideMaxLength) / longSideLength;
        // createa matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(s, s);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return resizedBitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int percent) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Takes a centered crop; for example, w = 1000 and percent = 60 gives x = 200 and width
        // 600. Percent must be 1 to 100, or the size or offset becomes invalid for createBitmap.
        return Bitmap.createBitmap(bitmap, (int)(w * (0.5 - percent * 0.5 / 100)), (int)(h * (0.5 - percent * 0.5 / 100)), w * percent / 100, h * percent / 100);
    }

}
