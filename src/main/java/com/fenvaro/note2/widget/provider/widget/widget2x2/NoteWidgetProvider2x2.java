/*
 * Plain 2x2 widget provider whose lazily created shared instance is refreshed and restyled by
 * AppWidgetUtils.
 */
package com.fenvaro.note2.widget.provider.widget.widget2x2;

import com.fenvaro.note2.widget.provider.base.BaseNoteWidgetProvider2x2;

public class NoteWidgetProvider2x2 extends BaseNoteWidgetProvider2x2 {

    public static NoteWidgetProvider2x2 sNoteWidgetProvider_2x2 = null;

    public static NoteWidgetProvider2x2 getInstance() {
        if (sNoteWidgetProvider_2x2 == null)
            sNoteWidgetProvider_2x2 = new NoteWidgetProvider2x2();
        return sNoteWidgetProvider_2x2;
    }

    @Override
    public Class getWidgetProviderClass() {
        // getClass returns the runtime class, so a subclass would report itself here.
        return getClass();
    }

    @Override
    public int getStylePosition() {
        // -1 matches no background branch in get2x2StylesLayoutRes, which therefore gives
        // layout_widget_2x2.
        return -1;
    }
}
