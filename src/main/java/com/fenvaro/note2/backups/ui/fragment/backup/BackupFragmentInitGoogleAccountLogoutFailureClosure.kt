package com.fenvaro.note2.backups.ui.fragment.backup

object BackupFragmentInitGoogleAccountLogoutFailureClosure : (Exception) -> Unit {
    // The error is ignored.
    override fun invoke(exception: Exception) {}
}
