/*
 * Coroutine body run when the pen size slider is released. The slider's integer progress, for
 * example 12, is saved as size 12.0 for the current pen, and the layout then reloads that pen.
 */
package com.fenvaro.note.doodle.weight.popup

import android.widget.SeekBar
import com.fenvaro.note.doodle.database.DatabaseManager
import kotlinx.coroutines.CoroutineScope

class DoodlePenMenuPopupWindowOnCreateOnStopTrackingTouchSizeClosure(
    private val window: DoodlePenMenuPopupWindow,
    private val seekBar: SeekBar
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        window.doodleLayout?.let {
            DatabaseManager.getInstance().penDao.updatePenSize(
                it.currentDoodlePen.penId,
                seekBar.progress.toFloat()
            )
            it.updatePen(it.currentDoodlePen)
        }
    }
}
