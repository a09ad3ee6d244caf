/*
 * Runs on any guide view dismissal, whatever its type: it shows the detail screen's bottom ad
 * layout, then calls the activity's stopScrolling.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import android.view.View

import com.fenvaro.tools.guide.DismissListener
import com.fenvaro.tools.guide.GuideViewDismissType

class AdBottomDismissListener(private val activity: NoteDetailActivity) : DismissListener {
    override fun onDismiss(guideViewDismissType: GuideViewDismissType) {
        activity.dataBinding.apply {
            adBottomLayout.visibility = View.VISIBLE
            activity.stopScrolling()
        }
    }

}
