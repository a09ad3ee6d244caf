/*
 * Reads a color theme item's XML description file and turns it into either a GradientDrawable or a
 * single color int. Both methods resolve the file as item_id/background-name under the current
 * source directory, then fall back to the old directory. Both walk the file with an XmlPullParser
 * and treat a missing file, a null item or a parse or I/O failure as "no result": null in one
 * method, 0 in the other.
 */
package com.fenvaro.note2.common.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Xml;

import com.fenvaro.note2.common.config.ColorConfig;
import com.fenvaro.note2.data.bean.ColorItemSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoteColorBgHelper {

    /**
     * Builds the drawable from four optional tags: corner_radius, orientation, colors and
     * gradient_type. A tag that is absent leaves the GradientDrawable default in place.
     */
    public static GradientDrawable parseXmlGradientFile(ColorItemSource data, boolean isNoteBg) {
        if (data == null) {
            return null;
        }
        // isNoteBg chooses between the note background name and the list background name. For
        // example, item_id 7 with note bg "n1" gives "7/n1".
        String dirName = data.getItem_id() + File.separator + (isNoteBg ? data.getItem_note_bg() : data.getItem_list_bg());
        File target = new File(ColorConfig.INSTANCE.getPRIVATE_COLOR_ITEM_SOURCE_FILE_PATH(), dirName);
        if (!target.exists()) {
            target = new File(ColorConfig.INSTANCE.getPRIVATE_COLOR_ITEM_SOURCE_FILE_PATH_OLD(), dirName);
            if (!target.exists()) {
                return null;
            }
        }
        final GradientDrawable bgDrawable = new GradientDrawable();
        try (FileInputStream inputStream = new FileInputStream(target)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            // Only START_TAG events are handled. nextText reads the element's text and moves the
            // parser to the end tag, and next() then continues from there.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String xmlTag = parser.getName();
                        switch (xmlTag) {
                            case "corner_radius":
                                String radiusStr = parser.nextText();
                                // A non-numeric value throws NumberFormatException. That exception
                                // is not caught below, so it reaches the caller.
                                float radius = Float.parseFloat(radiusStr);
                                bgDrawable.setCornerRadius(radius);
                                break;
                            case "orientation":
                                String orientationStr = parser.nextText();
                                // An empty orientation value falls back to TOP_BOTTOM.
                                if (TextUtils.isEmpty(orientationStr)) {
                                    bgDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                                } else {
                                    int orientationInt = Integer.parseInt(orientationStr);
                                    GradientDrawable.Orientation orientation;
                                    // Codes 0 to 7 map to the eight directions, for example 2
                                    // gives RIGHT_LEFT and 6 gives LEFT_RIGHT. Any other number
                                    // maps to TOP_BOTTOM.
                                    switch (orientationInt) {
                                        case 1:
                                            orientation = GradientDrawable.Orientation.TR_BL;
                                            break;
                                        case 2:
                                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                                            break;
                                        case 3:
                                            orientation = GradientDrawable.Orientation.BR_TL;
                                            break;
                                        case 4:
                                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                                            break;
                                        case 5:
                                            orientation = GradientDrawable.Orientation.BL_TR;
                                            break;
                                        case 6:
                                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                                            break;
                                        case 7:
                                            orientation = GradientDrawable.Orientation.TL_BR;
                                            break;
                                        case 0:
                                        default:
                                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                                            break;
                                    }
                                    bgDrawable.setOrientation(orientation);
                                }
                                break;
                            case "colors":
                                String colors = parser.nextText();
                                // Pattern.quote is needed because a bare "|" is regex alternation
                                // and would split between every character. For example,
                                // "#FFFFFF|#000000" gives two colors. An unparsable entry makes
                                // Color.parseColor throw IllegalArgumentException.
                                String[] colorArr = colors.split(Pattern.quote("|"));
                                int[] colorIntArr = new int[colorArr.length];
                                for (int i = 0; i < colorArr.length; i++) {
                                    colorIntArr[i] = Color.parseColor(colorArr[i]);
                                }
                                bgDrawable.setColors(colorIntArr);
                                break;
                            case "gradient_type":
                                String gradientTypeStr = parser.nextText();
                                // The number is passed straight to setGradientType, where
                                // GradientDrawable uses 0 for linear, 1 for radial and 2 for
                                // sweep.
                                int gradientType = Integer.parseInt(gradientTypeStr);
                                bgDrawable.setGradientType(gradientType);
                                break;
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // The partly built drawable is discarded on parse or I/O errors.
            return null;
        }
        return bgDrawable;
    }

    /**
     * Returns only the first color of the colors tag, or 0 when there is no item, no file, no
     * colors tag or a parse error. Since 0 is also transparent black, callers cannot tell a
     * missing color from a transparent one.
     */
    public static int parseXmlGradientFileByColor(ColorItemSource data, boolean isNoteBg) {
        if (data == null) {
            return 0;
        }
        String dirName = data.getItem_id() + File.separator + (isNoteBg ? data.getItem_note_bg() : data.getItem_list_bg());
        File target = new File(ColorConfig.INSTANCE.getPRIVATE_COLOR_ITEM_SOURCE_FILE_PATH(), dirName);
        if (!target.exists()) {
            target = new File(ColorConfig.INSTANCE.getPRIVATE_COLOR_ITEM_SOURCE_FILE_PATH_OLD(), dirName);
            if (!target.exists()) {
                return 0;
            }
        }
        // The array stays empty unless a colors tag is read.
        int[] colorIntArr = new int[0];
        try (FileInputStream inputStream = new FileInputStream(target)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String xmlTag = parser.getName();
                        // If the file has more than one colors tag, the last one read replaces the
                        // earlier ones.
                        if ("colors".equals(xmlTag)) {
                            String colors = parser.nextText();
                            String[] colorArr = colors.split(Pattern.quote("|"));
                            colorIntArr = new int[colorArr.length];
                            for (int i = 0; i < colorArr.length; i++) {
                                colorIntArr[i] = Color.parseColor(colorArr[i]);
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            return 0;
        }
        // no "colors" tag in the file
        if (colorIntArr.length == 0) {
            return 0;
        }
        // For example, "#FF0000|#00FF00" returns 0xFFFF0000.
        return colorIntArr[0];
    }
}
