/*
 * Drives BackupsActivity under Robolectric and checks its backup page, which each test finds by
 * the tag fragment_backup_tag. The tests cover the folder path label, signing in and backing up to
 * a DriveServer that keeps its files in a temp folder, the account dialog across recreate, and
 * restoring an older archive picked through the activity-result flow. Every test idles the main
 * looper after setup, so the page's view exists before views are looked up. The tests that reach
 * the account make the active network report internet capability before the screen starts. They
 * also reset the sign-in state in finally, so a failed assertion does not leave the next test
 * signed in.
 */
package com.fenvaro.note2.backups

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.dialog.TextDialog
import com.fenvaro.note2.NoteApplication
import com.fenvaro.note2.addNote
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.ui.activity.BackupsActivity
import com.fenvaro.note2.backups.ui.fragment.backup.BackupFragment
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.lists.addLabel
import com.fenvaro.note2.waitFor
import com.fenvaro.tools.drive.google.GoogleSignInStandIn
import com.fenvaro.tools.drive.server.DriveServer
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The older backup screen, started directly: its backup page shows the local backup folder and backs up to Drive. */
@RunWith(RobolectricTestRunner::class)
class BackupsScreenTest {
    @Test
    fun backupsActivityShowsBackupPage() {
        val activity = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        // Runs work posted during setup; the page is looked up only after this.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentByTag("fragment_backup_tag")
        assertTrue(page is BackupFragment)
        val path = page!!.requireView().findViewById<TextView>(R.id.fragment_setting_backup_file_path)
        // Only the tail of the shown path is fixed by BackupsConfig.BACKUP_FILEPATH, so the check
        // is endsWith.
        assertTrue(path.text.toString().endsWith(BackupsConfig.BACKUP_FILEPATH))
    }

    @Test
    fun signingInAndBackingUpToTheCloudFromTheBackupPage() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        // Starts signed out, so the click on the account row is what produces the signed-in label
        // that waitFor expects.
        GoogleSignInStandIn.signOut(app)
        val note = addNote("Groceries")
        val driveDir = Files.createTempDirectory("drive").toFile()
        // The server keeps uploaded files under driveDir, which the assertions below read
        // directly.
        val server = DriveServer(driveDir, 0)
        // commit writes synchronously, so root_url points at the server before the activity is
        // built.
        app.getSharedPreferences("google_drive", 0).edit().putString("root_url", server.rootUrl).commit()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network is given the INTERNET capability.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        try {
            val activity = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val page = activity.supportFragmentManager.findFragmentByTag("fragment_backup_tag") as BackupFragment
            page.requireView().findViewById<View>(R.id.google_account_layout).performClick()
            waitFor { page.requireView().findViewById<TextView>(R.id.google_account_state_tv).text == "notes.user@example.com" }

            page.requireView().findViewById<View>(R.id.cloud_backup_layout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The cloud backup click must open exactly one TextDialog in the page's child
            // fragments; single() fails on none or several. Its OK button starts the upload.
            val confirm = page.childFragmentManager.fragments.filterIsInstance<TextDialog>().single()
            confirm.requireDialog().findViewById<View>(com.fenvaro.note.dialog.R.id.dialog_ok_bt).performClick()
            // The server keeps one JSON file per Drive file in metadata. Files that do not parse
            // are skipped through runCatching, so a file caught mid-write does not fail the poll.
            val metadata = File(driveDir, "metadata")
            fun driveFiles() = metadata.listFiles().orEmpty()
                .mapNotNull { runCatching { JsonParser.parseString(it.readText()).asJsonObject }.getOrNull() }
            // The wait ends only when a .Notes file's metadata has a size, that is, once its
            // content has been stored.
            waitFor(30_000) { driveFiles().any { it["name"].asString.endsWith(".Notes") && it.has("size") } }
            val folder = driveFiles().single { it["name"].asString == "Notes" }
            val backup = driveFiles().single { it["name"].asString.endsWith(".Notes") }
            // The backup's only parent must be the Notes folder's id.
            assertEquals(folder["id"], backup["parents"].asJsonArray.single())
            // Content is stored under content/ by file id. The entry for the note's JSON must hold
            // its title.
            ZipFile(File(driveDir, "content/${backup["id"].asString}")).use { zip ->
                val entry = zip.entries().toList().single { it.name.endsWith("notes/${note.noteId}.json") }
                assertTrue(zip.getInputStream(entry).reader().readText().contains("Groceries"))
            }
        } finally {
            // Stops the server and signs out even when an assertion has failed.
            server.stop()
            GoogleSignInStandIn.signOut(app)
        }
    }

    @Test
    fun theAccountDialogClosesWhenTheScreenTurns() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Signed in before launch, so the page shows the account and a click on its row opens a
        // TextDialog.
        GoogleSignInStandIn.signIn(app)
        try {
            // The controller is kept so the same activity can be recreated.
            val controller = Robolectric.buildActivity(BackupsActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val page = controller.get().supportFragmentManager.findFragmentByTag("fragment_backup_tag") as BackupFragment
            waitFor { page.requireView().findViewById<TextView>(R.id.google_account_state_tv).text == "notes.user@example.com" }
            page.requireView().findViewById<View>(R.id.google_account_layout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, page.childFragmentManager.fragments.filterIsInstance<TextDialog>().size)
            // The dialog's sign-out does not outlive the screen, so the turned screen closes it.
            controller.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            // The page is fetched again from the recreated activity, because the earlier reference
            // belongs to the destroyed one.
            val turned = controller.get().supportFragmentManager.findFragmentByTag("fragment_backup_tag") as BackupFragment
            assertTrue(turned.childFragmentManager.fragments.none { it is TextDialog })
        } finally {
            GoogleSignInStandIn.signOut(app)
        }
    }

    @Test
    fun restoringAFirstVersionBackupLinksItsNoteToTheLabelOfTheSameName() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        addLabel("Receipts")
        // The archive's label has id 9, while this label has its own id. The link checked at the
        // end must use receipts.id, so the restore has to match the label by name.
        val receipts = DatabaseManager.getInstance().labelDao.getLabelByName("Receipts")!!
        // A backup of the first version: its notes as JSON beside their rich_text layouts; its label had id 9.
        val creation = 1_500_000_000_000L
        val bytes = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry("Notes_backup/"))
                zip.putNextEntry(ZipEntry("Notes_backup/rich_text/"))
                // Entries are opened without closeEntry; ZipOutputStream.putNextEntry closes the
                // previous entry itself.
                zip.putNextEntry(ZipEntry("Notes_backup/rich_text/$creation.xml"))
                zip.write("""<items><item type="edit_text" attribute_group_id="0"/></items>""".toByteArray())
                zip.putNextEntry(ZipEntry("Notes_backup/$creation.json"))
                zip.write("""{"creation":$creation,"lastModification":$creation,"title":"Trip","content":"Book the train",
                    "labelsList":[{"id":9,"name":"Receipts","lastUpdate":1,"navigationVisible":true}]}""".toByteArray())
            }
        }.toByteArray()
        val picked = Uri.parse("content://picked/old.Notes")
        // Registered so the URI returned by the picker can be opened by the restore.
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(bytes))

        val activity = Robolectric.buildActivity(BackupsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentByTag("fragment_backup_tag") as BackupFragment
        page.requireView().findViewById<View>(R.id.local_restore_layout).performClick()
        // The restore click starts an activity for result. Its intent is answered with RESULT_OK
        // and the picked URI, as a document picker would answer it.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))

        // The restore runs in the background, so the test waits for the note whose id is the
        // archive's creation value.
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(creation) != null }
        assertTrue(DatabaseManager.getInstance().labelNotesDao.isNoteLabelExist(receipts.id, creation))
    }
}
