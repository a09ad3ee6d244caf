/*
 * Image view that paints a note or list background from a ColorItemSource whose type selects the
 * style: 1 is a parsed color string, 2 a gradient from NoteColorBgHelper, 3 a tiled bitmap and 4 a
 * stretched bitmap, both loaded through BitmapHelper. bindColor reads the note or list fields as
 * asked. bindColorByToolbar always reads the list fields and reports a color through
 * OnColorCallback. detachColor hides the view and drops its background.
 */
package com.fenvaro.note2.common.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.helper.NoteColorBgHelper;
import com.fenvaro.note2.common.utils.BitmapHelper;
import com.fenvaro.note2.data.bean.ColorItemSource;

public class ColorBackgroundView extends AppCompatImageView {

    public ColorBackgroundView(Context context) {
        this(context,null);
    }

    public ColorBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindColor(ColorItemSource colorItemSource, boolean isNote) {
        setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.note_adapter_item_bg, null));

        // A null source ends the bind here: list items fall back to the item drawable and stay
        // visible, while note views are hidden.
        if (colorItemSource == null) {
            if (!isNote) { //没有颜色信息的时候使用 note 中的背景颜色
                setBackgroundResource(R.drawable.note_adapter_item_bg);
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            return;
        } else {
            setVisibility(VISIBLE);
        }
        int type;
        if (isNote) {
            type = colorItemSource.getItem_note_type();
        } else {
            type = colorItemSource.getItem_list_type();
        }
        // A type outside 1 to 4 leaves the background as it was.
        switch (type) {
            case 1:
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                setBackgroundColor(Color.parseColor(isNote ? colorItemSource.getItem_note_bg() : colorItemSource.getItem_list_bg()));
                break;
            case 2:
                GradientDrawable gradientDrawable = NoteColorBgHelper.parseXmlGradientFile(colorItemSource, isNote);
                // If the helper returns null, the previous background stays.
                if (gradientDrawable != null) {
                    setBackground(gradientDrawable);
                }
                break;
            case 3:
                Bitmap bitmap = BitmapHelper.getColorBg(colorItemSource, isNote);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                // Type 3 repeats the bitmap in both directions; type 4 below keeps the default,
                // which stretches it over the view.
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                setBackground(drawable);
                break;
            case 4:
                Bitmap bitmap2 = BitmapHelper.getColorBg(colorItemSource, isNote);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap2);
                setBackground(bitmapDrawable);
                break;
        }
    }

    /**
     * Returns false when the source is null or a solid color, and true for any other type. The
     * list fields are read even when isNote is true; isNote only decides whether a solid color is
     * painted here.
     */
    public boolean bindColorByToolbar(ColorItemSource colorItemSource, boolean isNote, OnColorCallback callback) {
        setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.note_adapter_item_bg, null));
        if (colorItemSource == null) {
            // Unlike bindColor, a null source changes no visibility and calls no callback.
            setBackgroundResource(R.drawable.note_adapter_item_bg);
            return false;
        } else {
            setVisibility(VISIBLE);
        }
        int type;
        type = colorItemSource.getItem_list_type();
        switch (type) {
            case 1:
                int color = Color.parseColor(colorItemSource.getItem_list_bg());
                // For a note only the callback gets the solid color; the view's background is left
                // alone.
                if (!isNote) {
                    setBackgroundColor(color);
                }
                callback.color(color);
                return false;
            case 2:
                setBackgroundColor(Color.TRANSPARENT);
                int colors = NoteColorBgHelper.parseXmlGradientFileByColor(colorItemSource, false);

                // A zero result from the helper is replaced with white before the callback.
                if (colors != 0) {
                    callback.color(colors);
                } else {
                    callback.color(Color.WHITE);
                }

                return true;
            case 3:
                Bitmap bitmap = BitmapHelper.getColorBg(colorItemSource, false);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                drawable.setDither(true);
                setBackground(drawable);
                callback.color(Color.WHITE);
                return true;
            case 4:
                Bitmap bitmap2 = BitmapHelper.getColorBg(colorItemSource, false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap2);
                // Type 4 sets the stretched bitmap but does not call the callback.
                setBackground(bitmapDrawable);
                return true;

        }
        return true;
    }

    public void detachColor() {
        // The foreground set by the bind methods is kept.
        setVisibility(GONE);
        setBackground(null);
    }

    public interface OnColorCallback {
        void color(int color);
    }
}
