/*
 * Coroutine body run when a color change finishes, and it acts only while the current pen is the
 * line brush. It saves the chosen alpha for that pen in the database and then reloads the pen into
 * the layout.
 */
package com.fenvaro.note.doodle.weight.popup

import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope

class DoodlePenMenuPopupWindowOnCreateOnColorChangeCompletedClosure(
    private val window: DoodlePenMenuPopupWindow,
    private val alpha: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        window.doodleLayout?.let { layout ->
            if (layout.currentDoodlePen == DoodlePen.LINE_BRUSH) {
                DatabaseManager.getInstance().penDao.updatePenAlpha(
                    layout.currentDoodlePen.penId,
                    alpha
                )
                // The reload comes after the write, so the layout picks up the new alpha.
                layout.updatePen(layout.currentDoodlePen)
            }
        }
    }
}
