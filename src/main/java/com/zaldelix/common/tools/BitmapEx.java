package com.zaldelix.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * The encoded bytes of an image, serializable so it can be kept in disk caches, decoded on
 * demand at full or reduced size.
 */
public class BitmapEx implements Serializable {
    private static final long serialVersionUID = 1L;
    private final byte[] mData;

    /** A null stream gives an empty image whose bitmaps are null. */
    public BitmapEx(ByteArrayOutputStream out) {
        mData = out == null ? null : out.toByteArray();
    }

    public Bitmap getBitmap() {
        return getBitmap(0, 0);
    }

    /** Decoded with a power-of-two sample size no larger than needed for width x height (0 = any). */
    public Bitmap getBitmap(int width, int height) {
        if (mData == null || mData.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 || height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(mData, 0, mData.length, options);
            options.inSampleSize = BitmapTools.sampleSize(options.outWidth, options.outHeight, width, height);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(mData, 0, mData.length, options);
    }

    public Bitmap getBitmap(int width) {
        return getBitmap(width, 0);
    }

    public Bitmap getBitmap2(int height) {
        return getBitmap(0, height);
    }
}
