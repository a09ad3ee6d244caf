/*
 * Stamps the current note's last-updated time with the current wall-clock milliseconds.
 */
package com.fenvaro.note2.detail.ui.activity.detail

class NoteTimeUpdater(private val activity: NoteDetailActivity) {
    operator fun invoke() {
        activity.viewModel.note?.lastUpdatedTime = System.currentTimeMillis()
    }
}
