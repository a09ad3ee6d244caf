/*
 * 2x2 provider for background slot 7; getInstance lazily creates the one instance that
 * AppWidgetUtils refreshes and restyles.
 */
package com.fenvaro.note2.widget.provider.widget.widget2x2;

import com.fenvaro.note2.widget.provider.base.BaseNoteWidgetProvider2x2;

public class NoteWidgetProvider2x2_bg08 extends BaseNoteWidgetProvider2x2{

    public static NoteWidgetProvider2x2_bg08 sNoteWidgetProvider_2x2 = null;

    public static NoteWidgetProvider2x2_bg08 getInstance() {
        if (sNoteWidgetProvider_2x2 == null)
            sNoteWidgetProvider_2x2 = new NoteWidgetProvider2x2_bg08();
        return sNoteWidgetProvider_2x2;
    }

    @Override
    public Class getWidgetProviderClass() {
        return getClass();
    }

    @Override
    public int getStylePosition() {
        // Position 7 makes get2x2StylesLayoutRes choose the bg08 layouts, sized by min.
        return 7;
    }
}
