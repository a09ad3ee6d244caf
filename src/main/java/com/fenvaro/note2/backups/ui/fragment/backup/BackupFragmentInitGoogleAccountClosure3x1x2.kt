package com.fenvaro.note2.backups.ui.fragment.backup

object BackupFragmentInitGoogleAccountClosure3x1x2 : (Exception) -> Unit {
    // The error is ignored.
    override fun invoke(exception: Exception) {}
}
