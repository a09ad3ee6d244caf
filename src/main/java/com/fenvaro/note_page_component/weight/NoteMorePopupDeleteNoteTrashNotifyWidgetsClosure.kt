/*
 * Suspend callback that asks AppWidgetUtils to notify the app widgets. The scope argument is
 * ignored.
 */
package com.fenvaro.note_page_component.weight

import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import kotlinx.coroutines.CoroutineScope

class NoteMorePopupDeleteNoteTrashNotifyWidgetsClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppWidgetUtils.notifyAppWidgets()
    }
}
