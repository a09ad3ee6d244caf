package com.fenvaro.note2.backup

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.database.DatabaseManager as DoodleDatabase
import com.fenvaro.note2.NoteApplication
import com.fenvaro.note2.addNote
import com.fenvaro.note2.backup.bus.NotifyCloudBackupProgress
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.backup.service.CloudBackupService
import com.fenvaro.note2.backup.ui.backup.BackupActivity
import com.fenvaro.note2.backup.weight.dialog.BackupProgressDialog
import com.fenvaro.note2.backup.weight.dialog.CloudBackupNotesSelectedDialog
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.detail.DetailTestSupport
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.lists.answerTipDialog
import com.fenvaro.note2.lists.freshEventBus
import com.fenvaro.note2.lists.quickAction
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.GoogleDrivePresenterGetFilesClosure
import com.fenvaro.tools.drive.google.GoogleSignInStandIn
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.fenvaro.tools.drive.server.DriveServer
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The repository is a process-wide singleton; a test starts it afresh on its own Application, as a
 * new process would.
 */
internal fun freshBackupRepository(app: NoteApplication): BackupRepository =
    BackupRepository(app).also { repository ->
        BackupRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, repository)
    }

/** Collects the cloud backup's progress events as they are posted. */
class ProgressLog {
    val events = CopyOnWriteArrayList<NotifyCloudBackupProgress>()

    @Subscribe
    fun onProgress(event: NotifyCloudBackupProgress) {
        events += event
    }
}

/** Jobs 34 and 35: Google account, cloud backup and cloud restore against the Drive replacement. */
@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()

    private val app = ApplicationProvider.getApplicationContext<NoteApplication>()
    private val repository = freshBackupRepository(app)
    private lateinit var driveDir: File
    private lateinit var server: DriveServer
    private val account = GoogleSignInStandIn.account

    @Before
    fun setUp() {
        // The app's start binds the encryption module's app-lifecycle service; only this test's are run.
        shadowOf(app).clearStartedServices()
        DatabaseManager.getInstance().clearAllTables()
        NoteBackupDatabaseManager.getInstance().run {
            runBlocking { noteCloudBackupFailureDao.deleteAll(); noteCloudBackupSuccessDao.deleteAll() }
        }
        driveDir = Files.createTempDirectory("drive").toFile()
        startDrive()
        repository.autoCloudBackup = false
        // The device is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    @After
    fun tearDown() {
        if (::server.isInitialized) server.stop()
        repository.autoCloudBackup = false
        GoogleSignInStandIn.account = account
    }

    /** Starts the Drive replacement on [driveDir] and points the app's Drive client at it. */
    private fun startDrive() {
        server = DriveServer(driveDir, 0)
        app.getSharedPreferences("google_drive", 0).edit().putString("root_url", server.rootUrl).commit()
    }

    private fun signIn() = GoogleSignInStandIn.signIn(app)

    private fun signOut() = GoogleSignInStandIn.signOut(app)

    // A file that the server deletes while it is listed is skipped.
    private fun driveFiles(): List<JsonObject> = File(driveDir, "metadata").listFiles().orEmpty()
        .mapNotNull { runCatching { JsonParser.parseString(it.readText()).asJsonObject }.getOrNull() }

    private fun driveFolder(name: String): JsonObject? = driveFiles().find { it["name"].asString == name }

    private fun childNames(folder: JsonObject): List<String> = driveFiles()
        .filter { file -> file["parents"].asJsonArray.any { it.asString == folder["id"].asString } }
        .map { it["name"].asString }

    /** Runs the services the screen started, in order, as the system would, until the service stops itself. */
    private fun runStartedServices() {
        val service = Robolectric.buildService(CloudBackupService::class.java).create().get()
        var startId = 0
        waitFor(30_000) {
            shadowOf(app).nextStartedService?.let { service.onStartCommand(it, 0, ++startId) }
            shadowOf(service).isStoppedBySelf
        }
    }

    @Test
    fun signingInOnTheScreenAndBackingUpAllNotesFillsTheDrive() {
        signOut()
        val first = addNote("Groceries")
        val second = addNote("Trip")
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        waitFor { activity.viewModel.accountState.value == false }

        activity.dataBinding.googleAccountLayout.performClick()
        waitFor { activity.viewModel.accountEmailText.value == "notes.user@example.com" }
        val progress = ProgressLog().also { EventBus.getDefault().register(it) }
        activity.dataBinding.cloudBackupLayout.performClick()
        runStartedServices()
        EventBus.getDefault().unregister(progress)
        assertTrue(progress.events.any { it.progress == 1f && "Trip_${second.noteId}" in it.description })

        val device = driveFolder(repository.backupDeviceUUID)!!
        val notes = childNames(device)
        assertEquals(setOf("Groceries_${first.noteId}", "Trip_${second.noteId}"), notes.toSet())
        val noteJson = driveFiles().single { it["name"].asString == "note.json" && it["parents"].toString().contains(driveFolder("Groceries_${first.noteId}")!!["id"].asString) }
        assertTrue(File(driveDir, "content/${noteJson["id"].asString}").readText().contains("Groceries"))
    }

    @Test
    fun withoutAnAccountTheBackupAsksForSignInAndStartsNothing() {
        signOut()
        GoogleSignInStandIn.account = null
        addNote("Groceries")
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        waitFor { activity.viewModel.accountState.value == false }

        activity.dataBinding.cloudBackupLayout.performClick()
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(false, activity.viewModel.isLogin())
        assertTrue(driveFiles().isEmpty())
    }

    @Test
    fun savingANoteWithAutoCloudBackupOnUploadsIt() {
        signIn()
        repository.autoCloudBackup = true
        val controller = DetailTestSupport.launch(DetailTestSupport.newNoteIntent())
        val noteId = controller.get().viewModel.note!!.noteId
        controller.get().dataBinding.titleEt.setText("Packing")
        controller.get().editor()!!.setText("socks")
        controller.pause()

        DetailTestSupport.waitUntil(30_000) {
            driveFolder("Packing_$noteId")?.let { childNames(it).contains("note.json") } == true &&
                runBlocking { NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.getByNoteId(noteId) } != null
        }
    }

    @Test
    fun aFailedUploadIsRetriedAtTheNextStart() {
        signIn()
        repository.autoCloudBackup = true
        val note = addNote("Letters")
        server.stop()
        val failures = NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao
        val controller = DetailTestSupport.launch(DetailTestSupport.openNoteIntent(note.noteId))
        controller.get().dataBinding.titleEt.setText("Letters home")
        controller.pause()
        DetailTestSupport.waitUntil(30_000) { runBlocking { failures.getByNoteId(note.noteId) } != null }
        controller.stop().destroy()
        assertNull(driveFolder("Letters home_${note.noteId}"))

        startDrive()
        startMain()
        waitFor(30_000) { runBlocking { failures.getByNoteId(note.noteId) } == null }
        assertNotNull(driveFolder("Letters home_${note.noteId}"))
    }

    @Test
    fun backingUpANoteWithAPictureAgainKeepsOneCopyOfThePicture() {
        signIn()
        val note = addNote("Beach")
        val picture = File(NoteConfig.getNotesAttachmentDirectoryPath(app, note.noteId), "image/sea.png")
            .apply { parentFile!!.mkdirs(); writeText("png") }
        DatabaseManager.getInstance().attachmentDao.insert(
            AttachmentEntity(id = note.noteId, noteId = note.noteId, path = picture.path, name = picture.name, mineType = "image"))

        runBlocking { repository.cloudBackup(note.noteId) }
        runBlocking { repository.cloudBackup(note.noteId) }
        assertEquals(listOf("sea.png"), childNames(driveFolder("attachments")!!))
    }

    @Test
    fun aDoodleFileWrittenAfterTheFirstBackupIsUploadedByTheNext() {
        signIn()
        val note = addNote("Sketch")
        DoodleDatabase.instance.lineDao.insert(LineEntity(1, note.noteId, 1, "pen", "[]"))
        runBlocking { repository.cloudBackup(note.noteId) }
        assertEquals(emptyList<String>(), childNames(driveFolder("doodle")!!))

        File(app.filesDir, "doodle/doodle-${note.noteId}-lines").apply { parentFile!!.mkdirs(); writeText("lines") }
        runBlocking { repository.cloudBackup(note.noteId) }
        assertEquals(listOf("doodle-${note.noteId}-lines"), childNames(driveFolder("doodle")!!))
    }

    @Test
    fun deletingATrashedNoteForGoodDeletesItsCloudCopyFoundOnALaterPage() {
        signIn()
        repository.autoCloudBackup = true
        // A full page of other binned files comes first, so the note's folder is on the second page.
        server.stop()
        File(driveDir, "metadata").apply { mkdirs() }.let { dir ->
            repeat(100) { File(dir, "other$it.json").writeText(
                "{\"id\":\"other$it\",\"name\":\"other $it\",\"mimeType\":\"text/plain\",\"parents\":[\"root\"],\"trashed\":true,\"createdMillis\":$it}") }
        }
        startDrive()
        val note = addNote("Old list") { isTrash = true }
        runBlocking { repository.cloudBackup(note.noteId) }
        assertEquals(true, driveFolder("Old list_${note.noteId}")?.get("trashed")?.asBoolean)

        val activity = DetailTestSupport.launch(DetailTestSupport.openNoteIntent(note.noteId)).get()
        activity.showMenuMoreDialog()
        DetailTestSupport.idle(500)
        activity.window.decorView.findViewById<View>(com.fenvaro.note2.detail.R.id.trash_layout).performClick()
        DetailTestSupport.idle(500)
        activity.supportFragmentManager.fragments.filterIsInstance<TextTipDialog>().single().positiveLayout!!.performClick()

        DetailTestSupport.waitUntil(30_000) { driveFolder("Old list_${note.noteId}") == null }
        assertNull(DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId))
    }

    @Test
    fun aNoteTrashedFromItsQuickActionsThenDeletedForGoodLeavesNoFolderOnDrive() {
        signIn()
        repository.autoCloudBackup = true
        val note = addNote("Old list")
        runBlocking { repository.cloudBackup(note.noteId) }
        assertNotNull(driveFolder("Old list_${note.noteId}"))

        freshEventBus()
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Old list" in notes.listedTitles() }
        main.quickAction(notes, "Old list", R.id.trash_layout)
        main.answerTipDialog()
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)?.isTrash == true }
        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        waitFor { "Old list" in trash.listedTitles() }
        main.quickAction(trash, "Old list", R.id.trash_layout)
        main.answerTipDialog()

        waitFor(30_000) { driveFolder("Old list_${note.noteId}") == null }
        assertNull(DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId))
    }

    @Test
    fun listingByFolderIdGivesTheFilesInThatFolder() {
        signIn()
        val note = addNote("Groceries")
        runBlocking { repository.cloudBackup(note.noteId) }
        val folder = driveFolder("Groceries_${note.noteId}")!!
        val presenter = GoogleDrivePresenter.Builder().setApplicationName("Notes").build()

        val files = runBlocking {
            GoogleDrivePresenterGetFilesClosure("", "", folder["id"].asString, "", false, presenter, app,
                "files(id, name, mimeType, parents)", "", "", null).invoke(this)
        }
        assertTrue("note.json" in childNames(folder))
        assertEquals(childNames(folder).toSet(), files!!.map { it.name }.toSet())
    }

    /** Taps the row named [name] in the dialog's file list. */
    private fun RecyclerView.tap(name: String) {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 4000)
        val position = bindingAdapter.models!!.indexOfFirst { (it as? GoogleDriveFile)?.name == name }
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.file_layout).performClick()
    }

    private fun RecyclerView.names(): List<String> =
        bindingAdapter.models.orEmpty().filterIsInstance<GoogleDriveFile>().map { it.name }

    @Test
    fun chosenCloudNotesAreListedByDeviceAndDateAndRestoredIntoAnEmptyDatabase() {
        signIn()
        // Written in the editor, so that its body file is saved as the editor saves it.
        val controller = DetailTestSupport.launch(DetailTestSupport.newNoteIntent())
        val kept = controller.get().viewModel.note!!
        controller.get().dataBinding.titleEt.setText("Recipes")
        controller.get().editor()!!.setText("soup")
        controller.pause().stop().destroy()
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(kept.noteId)?.title == "Recipes" && File(NoteConfig.getNoteSavePath(kept.noteId)).exists() }
        val other = addNote("Bills")
        runBlocking { repository.cloudBackup() }
        DatabaseManager.getInstance().clearAllTables()
        File(app.filesDir, "notes").deleteRecursively()

        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        waitFor { activity.viewModel.isLogin() }
        activity.dataBinding.cloudRestoreLayout.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is CloudBackupNotesSelectedDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CloudBackupNotesSelectedDialog>().single()
        val files = dialog.binding!!.cloudFileListView

        // The only device's folder opens at once, listing its backups by date.
        waitFor { repository.backupDeviceUUID in files.names() }
        assertTrue(dialog.binding!!.cloudPathListView.bindingAdapter.footers
            .any { (it as? GoogleDriveFile)?.name == repository.getDeviceName() })
        files.tap(repository.backupDeviceUUID)
        waitFor { files.names().toSet() == setOf("Recipes_${kept.noteId}", "Bills_${other.noteId}") }
        files.tap("Recipes_${kept.noteId}")
        dialog.positiveLayout!!.performClick()

        waitFor(30_000) { DatabaseManager.getInstance().noteDao.getNoteByNoteId(kept.noteId) != null }
        assertEquals("soup", DatabaseManager.getInstance().noteDao.getNoteByNoteId(kept.noteId)!!.content)
        assertNull(DatabaseManager.getInstance().noteDao.getNoteByNoteId(other.noteId))
        // The restored note opens with its text.
        val editor = DetailTestSupport.launch(DetailTestSupport.openNoteIntent(kept.noteId)).get()
        DetailTestSupport.waitUntil { editor.editor()?.text.toString() == "soup" }
    }

    @Test
    fun withNoBackupOnDriveTheRestoreListStopsLoadingAndOffersRefresh() {
        signIn()
        val activity = Robolectric.buildActivity(BackupActivity::class.java).setup().get()
        waitFor { activity.viewModel.isLogin() }
        activity.dataBinding.cloudRestoreLayout.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is CloudBackupNotesSelectedDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<CloudBackupNotesSelectedDialog>().single()

        waitFor { dialog.binding!!.loadingPb.visibility == View.GONE }
        assertEquals(View.VISIBLE, dialog.neutralLayout!!.visibility)
    }

    @Test
    fun theCloudDialogsCloseWhenTheScreenTurns() {
        signIn()
        val controller = Robolectric.buildActivity(BackupActivity::class.java).setup()
        waitFor { controller.get().viewModel.isLogin() }
        controller.get().dataBinding.cloudRestoreLayout.performClick()
        waitFor { controller.get().supportFragmentManager.fragments.any { it is CloudBackupNotesSelectedDialog } }
        // The dialog's restore callback does not outlive the screen, so the turned screen closes it.
        controller.recreate()
        waitFor { controller.get().supportFragmentManager.fragments.none { it is CloudBackupNotesSelectedDialog } }

        // Nor does the progress dialog's link to the backup, which goes on in the service.
        controller.get().dataBinding.cloudBackupLayout.performClick()
        waitFor { controller.get().supportFragmentManager.fragments.any { it is BackupProgressDialog } }
        controller.recreate()
        waitFor { controller.get().supportFragmentManager.fragments.none { it is BackupProgressDialog } }
    }
}
