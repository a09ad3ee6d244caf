/*
 * Drives the note detail screen under Robolectric to check the attachments its add menu inserts: a
 * sketch saved as a PNG, picked images, a camera photo and a plain file. Each test launches the
 * screen and opens the menu through tap and openAddFileMenu. Then answer plays the other app's
 * part: it takes the intent the editor started, lets the test check or fill it, and hands a result
 * back with receiveResult. attachments() reads the editor's spans back, and touch drives the short
 * and long presses that open or delete them.
 */
package com.fenvaro.note2.media

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.ui.activity.sketch.SketchActivity
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note.editor.view.span.ImageSpan
import com.fenvaro.note.gallery.ui.activity.GalleryActivity
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.FileProviderHelper
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 21, 22 and 24: the "+" menu's sketch, picker and camera insert attachments copied under the
 * note's attachment folder; a tap opens them, a long press deletes them.
 */
@RunWith(RobolectricTestRunner::class)
class AttachmentTest {

    /** The editor copies attachments only while the device's storage is mounted. */
    @Before
    fun mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * Clicks the view with this id anywhere in the window, then idles so the next step sees what
     * the click started.
     */
    private fun Activity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    /**
     * The first tap opens the add menu from the picture icon; [item] is the id of the row to click
     * inside that menu.
     */
    private fun NoteDetailActivity.openAddFileMenu(item: Int) {
        tap(R.id.rich_editor_menu_pic_iv)
        idle(300)
        tap(item)
    }

    @Test
    fun sketchFromTheAddMenuIsSavedAsPng() {
        val activity = launch(newNoteIntent()).get()
        activity.openAddFileMenu(R.id.drawing_layout)
        // This takes the recorded start off the queue, so a later call sees only activities
        // started after it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SketchActivity::class.java.name, request.intent.component!!.className)

        // The sketch screen is built from the editor's own intent, so it gets the same extras the
        // editor sent.
        val sketch = Robolectric.buildActivity(SketchActivity::class.java, request.intent).setup().get()
        val doodle = sketch.findViewById<DoodleLayout>(com.fenvaro.note.doodle.R.id.doodle_layout)
        // Every event shares downTime down, so DOWN, MOVE and UP form one gesture.
        val down = SystemClock.uptimeMillis()
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 30f, 30f, 0))
        for (i in 1..10) {
            // Step i moves 15 px right and 10 px down, so i = 10 reaches (180, 130), where the UP
            // event also lands.
            doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 30f + i * 15, 30f + i * 10, 0))
        }
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 180f, 130f, 0))
        idle(300)
        sketch.tap(com.fenvaro.note.doodle.R.id.save_iv)
        assertTrue(sketch.isFinishing)
        val result = shadowOf(sketch).resultIntent
        // The saved file's path comes back in the result intent under this key.
        val png = File(result.getStringExtra("bitmapFilePath")!!)
        // A PNG file starts with the byte 0x89 followed by the letters P, N and G, so the first
        // four bytes show the sketch was written as PNG.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            png.readBytes().copyOf(4))
        assertTrue(png.parentFile!!.path.endsWith("attachment" + File.separator + "image"))
    }

    @Test
    fun anEditAfterASketchLeftWithBackIsSaved() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        activity.openAddFileMenu(R.id.drawing_layout)
        val request = shadowOf(activity).nextStartedActivityForResult
        val sketch = Robolectric.buildActivity(SketchActivity::class.java, request.intent).setup().get()
        // Leaves the sketch without drawing anything, so its result may carry no file.
        sketch.tap(com.fenvaro.note.doodle.R.id.back_iv)
        assertTrue(sketch.isFinishing)
        // Delivers the sketch's own result code and intent to the editor, as the system would on
        // return.
        shadowOf(activity).receiveResult(request.intent, shadowOf(sketch).resultCode, shadowOf(sketch).resultIntent)
        idle(300)
        activity.dataBinding.titleEt.setText("After the sketch")
        // Pausing is what gets the note stored; waitUntil polls until the new title shows up
        // there.
        controller.pause()
        waitUntil { storedNote(activity.viewModel.note!!.noteId)?.title == "After the sketch" }
    }

    /** A picture as a picker or camera app hands it over: a content Uri of a file. */
    private fun NoteDetailActivity.picture(name: String, width: Int = 40, height: Int = 30): Uri {
        val file = File(cacheDir, name)
        // Writes a blank 40 by 30 ARGB bitmap as PNG at full quality into the cache folder.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The !! makes the test fail at once if no content Uri could be made for the file.
        return FileProviderHelper.getFileProvider(file)!!
    }

    /** Answers the intent the menu item launched, as the picker or camera does. */
    private fun NoteDetailActivity.answer(item: Int, data: Intent? = null, result: (Intent) -> Unit = {}) {
        openAddFileMenu(item)
        // The request is read before the queue is cleared, so later peeks in the test only see
        // starts caused by the result.
        val request = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).clearNextStartedActivities()
        // The callback runs before the result is delivered, so it can check the request or write
        // the file the request points at, as the camera test does.
        result(request.intent)
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle(500)
    }

    /**
     * Spans without a file path are left out, so only attachment spans are counted.
     */
    private fun NoteDetailActivity.attachments(): List<ImageSpan> =
        editor()!!.text!!.let { text -> text.getSpans(0, text.length, ImageSpan::class.java).filter { it.filePath != null } }

    /**
     * DOWN, a wait of holdMillis, then UP at the same point; the tests use 50 ms as a tap and 800
     * ms as a long press.
     */
    private fun View.touch(x: Float, y: Float, holdMillis: Long) {
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        idle(holdMillis)
        dispatchTouchEvent(MotionEvent.obtain(t, t + holdMillis, MotionEvent.ACTION_UP, x, y, 0))
        idle(300)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedImagesAreCopiedIntoTheNoteUpToTenAndShown() {
        val activity = launch(newNoteIntent()).get()
        // Eleven pictures, one more than the ten a note may take.
        val picked = (1..11).map { activity.picture("pick$it.png") }
        // The first Uri starts the ClipData and the other ten are added as items, so the picker
        // result holds all eleven.
        val clip = ClipData.newRawUri("", picked[0]).apply { picked.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // The check runs on the request, so it confirms the image row asks for content of any
        // image type.
        activity.answer(R.id.image_layout, Intent().apply { clipData = clip }) {
            assertEquals(Intent.ACTION_GET_CONTENT, it.action)
            assertEquals("image/*", it.type)
        }
        // The count has to reach exactly 10 of the 11 handed over.
        waitUntil { activity.attachments().size == 10 }
        val folder = File(activity.filesDir, "attachment" + File.separator + "image")
        // Each copy sits directly in filesDir/attachment/image and exists on disk, not just at its
        // source Uri.
        assertTrue(activity.attachments().all { File(it.filePath!!).parentFile == folder && File(it.filePath!!).exists() })
        // Each picture is drawn at its own size, not squeezed to a point.
        assertTrue(activity.attachments().all { it.drawable.bounds.width() > 1 && it.drawable.bounds.height() > 1 })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNoteTallerThanTheEditorReopensWithItsFileBelowItsTitle() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Trip")
        val clip = ClipData.newRawUri("", activity.picture("tall1.png", 400, 400))
            .apply { addItem(ClipData.Item(activity.picture("tall2.png", 400, 400))) }
        activity.answer(R.id.image_layout, Intent().apply { clipData = clip })
        waitUntil { activity.attachments().size == 2 }
        val source = File(activity.cacheDir, "plan.txt").apply { writeText("plan") }
        activity.answer(R.id.files_layout, Intent().setData(FileProviderHelper.getFileProvider(source)))
        waitUntil { activity.attachments().size == 3 }
        // Destroying the screen lets the note be stored; the title check below waits for that.
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId)?.title == "Trip" }

        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.attachments().size == 3 }
        val body = reopened.dataBinding.richEditorDoodleLayout
        assertTrue(body.height > reopened.dataBinding.doodleScrollView.height)
        // The file attachment must still be drawn with some height after reopening.
        assertTrue(reopened.attachments().single { it.attachmentType == ImageSpan.ATTACHMENT.FILE }.drawable.bounds.height() > 0)
        assertTrue(reopened.dataBinding.titleEt.windowRect()[3] <= body.windowRect()[1])
    }

    @Test
    fun aNoteWithTenAttachmentsTakesNoMore() {
        val note = addNote("Full")
        repeat(10) {
            // Ten rows go straight into the database; ids noteId * 100 + it stay unique for it 0
            // to 9, e.g. note 3 gives 300 to 309.
            DatabaseManager.getInstance().attachmentDao.insert(
                AttachmentEntity(NoteAttachment(note.noteId * 100 + it, note.noteId, "", "/a$it.png", "a$it.png", "image"))
            )
        }
        val activity = launch(openNoteIntent(note.noteId)).get()
        activity.tap(R.id.rich_editor_menu_pic_iv)
        // At the limit the picture icon only shows this toast and starts no other screen.
        assertEquals(activity.getString(R.string.max_attachment), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun cameraPhotoIsInsertedAndOpensInTheGalleryThenIsDeleted() {
        val activity = launch(newNoteIntent()).get()
        // Marks the device as having a camera and registers a camera activity with an
        // ACTION_IMAGE_CAPTURE filter and the default category, so the capture intent resolves.
        shadowOf(activity.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true)
        val camera = android.content.ComponentName("camera", "camera.Camera")
        shadowOf(activity.packageManager).addActivityIfNotPresent(camera)
        shadowOf(activity.packageManager).addIntentFilterForActivity(camera,
            android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val photo = activity.picture("photo.png")
        activity.answer(R.id.camera_layout) { request ->
            // The camera writes the picture where the editor asked.
            val output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            activity.contentResolver.openOutputStream(output)!!.use { out ->
                activity.contentResolver.openInputStream(photo)!!.use { it.copyTo(out) }
            }
        }
        waitUntil { activity.attachments().size == 1 }
        val span = activity.attachments().single()
        // The attachment file must hold exactly the photo's bytes.
        assertArrayEquals(activity.contentResolver.openInputStream(photo)!!.readBytes(), File(span.filePath!!).readBytes())

        val editor = activity.editor()!!
        // The only span sits at the start of the text, so a short press at (1, 1) lands on it.
        editor.touch(1f, 1f, 50)
        // The editor may start the gallery after the touch returns, so the test waits for it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        val uris = gallery.getParcelableArrayListExtra("gallery_uris", Uri::class.java)!!
        // The gallery gets a one-item list holding the file Uri of the copied photo.
        assertEquals(listOf(Uri.fromFile(File(span.filePath!!))), uris)

        // A long press on the same spot asks for deletion in a TextTipDialog.
        editor.touch(1f, 1f, 800)
        // The dialog is found once its positive button view exists; clicking it confirms the
        // deletion.
        waitUntil { activity.supportFragmentManager.fragments.any { it is TextTipDialog && it.positiveLayout != null } }
        activity.supportFragmentManager.fragments.filterIsInstance<TextTipDialog>().single().positiveLayout!!.performClick()
        idle(300)
        assertTrue(activity.attachments().isEmpty())
    }

    @Test
    fun pickedFileOpensInAViewerThroughTheFileProvider() {
        val activity = launch(newNoteIntent()).get()
        val source = File(activity.cacheDir, "plan.txt").apply { writeText("plan") }
        // A file pick comes back as the intent's data Uri, not as ClipData.
        activity.answer(R.id.files_layout, Intent().setData(FileProviderHelper.getFileProvider(source)))
        waitUntil { activity.attachments().size == 1 }
        val span = activity.attachments().single()
        assertEquals(ImageSpan.ATTACHMENT.FILE, span.attachmentType)
        // The copy holds the picked text, so the bytes were copied and not just linked.
        assertEquals("plan", File(span.filePath!!).readText())

        activity.editor()!!.touch(1f, 1f, 50)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The viewer gets a content Uri naming the copied file as its last segment, not a raw file
        // path.
        assertEquals("content", view.data!!.scheme)
        assertEquals(File(span.filePath!!).name, view.data!!.lastPathSegment)
    }
}
