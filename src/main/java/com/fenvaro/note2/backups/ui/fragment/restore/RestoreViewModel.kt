/*
 * Restores a backup file chosen in RestoreFragment. It copies the file into the private backup
 * folder on the IO dispatcher, then runs BackupsHelper.restoreFormFile on its name, posting
 * progress to restoreProgress and the result to restoreState.
 */
package com.fenvaro.note2.backups.ui.fragment.restore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.helper.BackupsHelper
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RestoreViewModel : BaseViewModel() {
    val restoreState = MutableLiveData<Boolean>()
    val restoreProgress = MutableLiveData<Int>()
    fun localRestore(file: File?) {
        // A null or missing file returns without posting anything, so an open progress dialog is
        // not closed by this call.
        if (file == null || !file.exists()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                org.apache.commons.io.FileUtils.copyFile(
                    file,
                    File(
                        BackupsConfig.PRIVATE_BACKUP_FILE_PATH,
                        file.name
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                // A failed copy posts false and ends the coroutine, so the restore never runs on
                // that file.
                this@RestoreViewModel.restoreState.postValue(false)
                return@launch
            }
            val restoreFile = File(
                BackupsConfig.PRIVATE_BACKUP_FILE_PATH,
                file.name
            )
            val restoreState = BackupsHelper.restoreFormFile(restoreFile.name) {
                restoreProgress.postValue(it)
            }
            // The local val restoreState shadows the LiveData, so the qualifier is needed to reach
            // the property.
            this@RestoreViewModel.restoreState.postValue(restoreState)
            // This runs after every restore that reaches it, successful or not, with an empty
            // callback.
            NoteColorHelper.checkForUpdateColorServer {}
        }

    }
}
