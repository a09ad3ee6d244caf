/*
 * Listens for the next layout pass of the given FrameLayout, then detaches itself. If the ad bar
 * came out taller than 60dp, it copies the bar's pixel height onto the empty spacer and asks the
 * spacer to lay out again.
 */
package com.fenvaro.note2.backup.ui.backup

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.widget.FrameLayout

// Grows the bottom placeholder to match the ad layout once it has been laid out taller than 60dp
class BackupActivityInitViewClosure(
    private val layout: FrameLayout,
    private val activity: BackupActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first so the check runs only once, even though the requestLayout
        // call below starts another layout pass.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The 60dp threshold is converted with the system display metrics. At density 2.75 it is
        // 165px, so a 200px ad bar resizes the spacer and a 150px bar leaves it unchanged.
        if (activity.dataBinding.adBottomLayout.height >
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                60f,
                Resources.getSystem().displayMetrics
            )
        ) {
            activity.dataBinding.adBottomEmptyLayout.layoutParams.height =
                activity.dataBinding.adBottomLayout.height
            activity.dataBinding.adBottomEmptyLayout.requestLayout()
        }
    }
}
