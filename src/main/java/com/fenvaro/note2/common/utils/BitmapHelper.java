/*
 * Turns color data into bitmaps. getColorBg decodes a background image file from the private color
 * folder, and the other two helpers render a solid color or a Drawable into a new ARGB_8888 bitmap
 * of the given size.
 */
package com.fenvaro.note2.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.fenvaro.note2.common.config.ColorConfig;
import com.fenvaro.note2.data.bean.ColorItemSource;

import java.io.File;

/**
 * Bitmap 工具类
 */
public class BitmapHelper {
    public static Bitmap getColorBg(ColorItemSource colorItemSource, boolean isNote) {
        if (colorItemSource == null) {
            return null;
        }
        colorItemSource.getItem_list_type();
        // The path is the private color folder, then the item id folder, then the note or list
        // background file name; decodeFile returns null if the file can't be decoded.
        return BitmapFactory.decodeFile(ColorConfig.INSTANCE.getPRIVATE_COLOR_ITEM_SOURCE_FILE_PATH()
                + File.separator + colorItemSource.getItem_id() + File.separator + (isNote ? colorItemSource.getItem_note_bg() : colorItemSource.getItem_list_bg()));
    }

    public static Bitmap colorToBitmap(int bitmapWidth, int bitmapHeight, int color) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    /**
     * Drawable to Bitmap
     */
    public static Bitmap convertToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds stretches the drawable to fill w by h, and the passed drawable keeps these
        // bounds afterwards.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
