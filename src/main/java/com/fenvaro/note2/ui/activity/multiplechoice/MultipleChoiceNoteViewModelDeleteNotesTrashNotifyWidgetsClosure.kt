/*
 * Notifies the app widgets through AppWidgetUtils.notifyAppWidgets when run as a suspend block;
 * the scope is unused.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import kotlinx.coroutines.CoroutineScope

internal class MultipleChoiceNoteViewModelDeleteNotesTrashNotifyWidgetsClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppWidgetUtils.notifyAppWidgets()
    }
}
