/*
 * On logout success, clears the stored account name, then rebinds the account views on the UI
 * thread.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

class BackupFragmentInitGoogleAccountLogoutSuccessClosure(private val fragment: BackupFragment) : () -> Unit {
    override fun invoke() {
        fragment.mGoogleAccountName = null
        fragment.requireActivity().runOnUiThread { fragment.bindGoogleAccount() }
    }
}
