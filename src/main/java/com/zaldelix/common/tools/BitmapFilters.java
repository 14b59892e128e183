package com.zaldelix.common.tools;

import android.graphics.Bitmap;

/**
 * Image filters.
 */
public class BitmapFilters {

    /**
     * Box blur with the given horizontal and vertical radius, repeated iterations times (which
     * approaches a Gaussian blur). Returns a new bitmap; null in, null out.
     */
    public static Bitmap getBlurBitmap(Bitmap src, int hRadius, int vRadius, int iterations) {
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        src.getPixels(a, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            blur(a, b, w, h, hRadius);
            blur(b, a, h, w, vRadius);
        }
        return Bitmap.createBitmap(a, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs each row of in (width x height) and writes it transposed into out. */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + clamp(i, width)];
                sa += p >>> 24; sr += (p >> 16) & 0xff; sg += (p >> 8) & 0xff; sb += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[row + clamp(x + radius + 1, width)];
                int del = in[row + clamp(x - radius, width)];
                sa += (add >>> 24) - (del >>> 24);
                sr += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                sb += (add & 0xff) - (del & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
