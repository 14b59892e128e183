package com.zaldelix.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap decoding, scaling, rotating and cutting.
 */
public class BitmapTools {

    /** Decodes a drawable resource; null for id 0 or a resource that is not a bitmap. */
    public static Bitmap decodeResource(Context context, int resId) {
        if (resId == 0) return null;
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Plain decode options: full size, ARGB_8888. */
    public static BitmapFactory.Options getBitmapOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Decode options for the image file at path with a power-of-two sample size, so that the
     * result is no larger than needed for width x height. A side given as 0 is not limited.
     */
    public static BitmapFactory.Options setBitmapOption(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /** Largest power of two that keeps the image at least reqW x reqH (0 = no limit). */
    static int sampleSize(int w, int h, int reqW, int reqH) {
        int sample = 1;
        if (w <= 0 || h <= 0 || (reqW <= 0 && reqH <= 0)) return sample;
        while ((reqW <= 0 || w / (sample * 2) >= reqW) && (reqH <= 0 || h / (sample * 2) >= reqH)) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Scales the bitmap to exactly width x height. */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The width x height area at (x, y), kept inside the bitmap. */
    public static Bitmap cutBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null) return null;
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        width = Math.max(1, Math.min(width, bitmap.getWidth() - x));
        height = Math.max(1, Math.min(height, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
