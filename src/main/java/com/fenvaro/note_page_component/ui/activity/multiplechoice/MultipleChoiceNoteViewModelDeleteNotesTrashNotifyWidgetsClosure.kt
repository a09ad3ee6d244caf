/*
 * Suspend function object that only asks AppWidgetUtils to refresh the app widgets; the scope is
 * unused.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils

import kotlinx.coroutines.CoroutineScope

class MultipleChoiceNoteViewModelDeleteNotesTrashNotifyWidgetsClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppWidgetUtils.notifyAppWidgets()
    }
}
