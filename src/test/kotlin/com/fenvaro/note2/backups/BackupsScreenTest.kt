package com.fenvaro.note2.backups

import android.os.Looper
import android.widget.TextView
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.ui.activity.BackupsActivity
import com.fenvaro.note2.backups.ui.fragment.backup.BackupFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older backup screen, started directly: its backup page shows the local backup folder. */
@RunWith(RobolectricTestRunner::class)
class BackupsScreenTest {
    @Test
    fun backupsActivityShowsBackupPage() {
        val activity = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentByTag("fragment_backup_tag")
        assertTrue(page is BackupFragment)
        val path = page!!.requireView().findViewById<TextView>(R.id.fragment_setting_backup_file_path)
        assertTrue(path.text.toString().endsWith(BackupsConfig.BACKUP_FILEPATH))
    }
}
