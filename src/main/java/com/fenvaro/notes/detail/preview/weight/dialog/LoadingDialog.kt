/*
 * A dialog fragment that only supplies the preview loading layout to its base class.
 */
package com.fenvaro.notes.detail.preview.weight.dialog

import com.fenvaro.notes.detail.preview.R
import com.fenvaro.tools.dialog.BaseDialogFragment

class LoadingDialog : BaseDialogFragment() {
    override val layoutResId: Int = R.layout.dialog_detail_preview_loading
}
