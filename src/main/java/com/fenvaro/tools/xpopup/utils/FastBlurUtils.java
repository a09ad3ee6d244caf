package com.fenvaro.tools.xpopup.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Snapshots an activity and blurs the snapshot with a box blur on a downscaled copy.
 */
public class FastBlurUtils {
    private static final int SCALE = 8;

    /**
     * The activity's decor view drawn into a new bitmap, or null before it has been laid out.
     */
    public static Bitmap getBitmapByView(Activity activity) {
        if (activity == null) return null;
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A new bitmap, SCALE times smaller than src and blurred with the given radius in pixels of
     * that smaller bitmap; null for a null src. src itself is left unchanged.
     */
    public static Bitmap blurBackground(Context context, Bitmap src, float radius) {
        if (src == null || src.isRecycled()) return null;
        int width = Math.max(1, src.getWidth() / SCALE);
        int height = Math.max(1, src.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
        if (bitmap == src) bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two passes of a box blur, each horizontal then vertical, come close to a gaussian blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        if (!bitmap.isMutable()) bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                pixels[horizontal ? l * width + i : i * width + l] =
                        (a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
