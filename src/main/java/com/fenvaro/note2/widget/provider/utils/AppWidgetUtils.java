/*
 * Static helpers that reach every widget provider through its getInstance singleton. One refreshes
 * all fourteen providers, one passes the same style arguments to the twelve 2x2 providers, and one
 * turns a style position and a size value into a 2x2 layout resource. Style positions 0 to 10
 * match the background variants bg01 to bg11, and the plain 2x2 provider's position of -1 falls
 * through to its default layout. A shared static note id is also kept here.
 */
package com.fenvaro.note2.widget.provider.utils;

import com.fenvaro.note2.widget.provider.R;
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider1x1;
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider4x2;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg01;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg02;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg03;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg04;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg05;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg06;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg07;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg08;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg09;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg10;
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg11;

/**
 * Declared abstract and holding only static members, so it is used without creating an instance.
 */
public abstract class AppWidgetUtils {

    /**
     * 强制刷新所有 AppWidget
     */
    public static void notifyAppWidgets() {
        // Each getInstance call creates its provider on first use, so these calls may be where the
        // instances are first made. The 1x1 and 4x2 providers are refreshed here but are left out
        // of the style update below.
        NoteWidgetProvider1x1.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg01.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg02.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg03.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg04.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg05.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg06.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg07.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg08.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg09.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg10.getInstance().notifyAppWidgets();
        NoteWidgetProvider2x2_bg11.getInstance().notifyAppWidgets();
        NoteWidgetProvider4x2.getInstance().notifyAppWidgets();
    }

    /**
     * Passes the same ts and position unchanged to the plain 2x2 provider and all eleven
     * background variants, so every 2x2 instance receives the same current style.
     */
    public static void notifyAppWidgetsStyle2x2(int ts, int position) {
        NoteWidgetProvider2x2.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg01.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg02.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg03.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg04.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg05.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg06.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg07.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg08.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg09.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg10.getInstance().setCurrentStyle(ts, position);
        NoteWidgetProvider2x2_bg11.getInstance().setCurrentStyle(ts, position);
    }


    /**
     * position picks the background, with position + 1 giving the bg number; any value outside 0
     * to 10 gives the plain 2x2 layout. min then picks the size variant. For example, min 260 and
     * position 3 return layout_widget_2x2_bg04_260, and min 400 and position 9 return
     * layout_widget_2x2_bg10_320. Min 300 with position 4 returns layout_widget_2x2_bg05, because
     * 300 matches no size branch. The branches differ only in the bg number, so each added
     * background needs one more branch with its four layouts.
     */
    public static int get2x2StylesLayoutRes(int min, int position) {
        if (position == 0) {
            // Only exactly 200 and exactly 260 get their own sizes. Every value of 320 or above
            // shares the largest layout, and any other value, such as 150 or 230, gets the unsized
            // layout.
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg01_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg01_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg01_320;
            }
            // Reached when min is below 320 and is neither 200 nor 260.
            return R.layout.layout_widget_2x2_bg01;
        } else if (position == 1) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg02_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg02_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg02_320;
            }
            return R.layout.layout_widget_2x2_bg02;
        } else if (position == 2) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg03_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg03_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg03_320;
            }
            return R.layout.layout_widget_2x2_bg03;
        } else if (position == 3) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg04_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg04_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg04_320;
            }
            return R.layout.layout_widget_2x2_bg04;
        } else if (position == 4) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg05_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg05_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg05_320;
            }
            return R.layout.layout_widget_2x2_bg05;
        } else if (position == 5) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg06_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg06_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg06_320;
            }
            return R.layout.layout_widget_2x2_bg06;
        } else if (position == 6) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg07_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg07_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg07_320;
            }
            return R.layout.layout_widget_2x2_bg07;
        } else if (position == 7) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg08_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg08_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg08_320;
            }
            return R.layout.layout_widget_2x2_bg08;
        } else if (position == 8) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg09_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg09_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg09_320;
            }
            return R.layout.layout_widget_2x2_bg09;
        } else if (position == 9) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg10_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg10_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg10_320;
            }
            return R.layout.layout_widget_2x2_bg10;
        } else if (position == 10) {
            if (min == 200) {
                return R.layout.layout_widget_2x2_bg11_200;
            } else if (min == 260) {
                return R.layout.layout_widget_2x2_bg11_260;
            } else if (min >= 320) {
                return R.layout.layout_widget_2x2_bg11_320;
            }
            return R.layout.layout_widget_2x2_bg11;
        } else {
            // Any position other than 0 to 10, including the -1 of NoteWidgetProvider2x2, ends
            // here, and min is ignored.
            return R.layout.layout_widget_2x2;
        }

    }

    /**
     * Static, so one value is shared across the whole process. It holds 0 until something assigns
     * it.
     */
    public static long createNoteId;
}
