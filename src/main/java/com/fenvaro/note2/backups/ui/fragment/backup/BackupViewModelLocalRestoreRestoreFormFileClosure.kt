/*
 * Forwards each restore progress value it receives to the view model's restoreProgress.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

class BackupViewModelLocalRestoreRestoreFormFileClosure(private val viewModel: BackupViewModel) : (Int) -> Unit {

    override fun invoke(progress: Int) {
        viewModel.restoreProgress.postValue(progress)
    }
}
