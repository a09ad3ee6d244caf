/*
 * Coroutine body that applies a picked color to the current pen. It reads the stored pen and
 * refreshes the popup's color slider and preview on the main thread. It then saves the new color
 * and reloads the pen into the layout.
 */
package com.fenvaro.note.doodle.weight.popup

import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.weight.DoodleLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DoodlePenMenuPopupWindowOnCreateSaveColorClosure(
    private val doodleLayout: DoodleLayout,
    private val color: Int,
    private val window: DoodlePenMenuPopupWindow
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The pen is read before its color is updated, so the alpha shown comes from the stored
        // pen. A null result leaves the slider's alpha unchanged.
        val doodlePenBean = DatabaseManager.getInstance().penDao.getPen(
            doodleLayout.currentDoodlePen.penId
        )
        // Refresh the color controls on the main thread while the database work stays here
        CoroutineScope(Dispatchers.Main).launch {
            window.alphaColorSeekBar.setColor(color)
            doodlePenBean?.let {
                window.alphaColorSeekBar.setAlpha(it.alpha)
            }
            window.penPreviewView.setPenColor(window.alphaColorSeekBar.getCurrentColor())
        }
        DatabaseManager.getInstance().penDao.updatePenColor(
            doodleLayout.currentDoodlePen.penId,
            color
        )
        doodleLayout.updatePen(doodleLayout.currentDoodlePen)
    }
}
