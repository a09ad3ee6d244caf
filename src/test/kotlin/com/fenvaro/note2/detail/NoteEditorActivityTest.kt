/*
 * Covers NoteEditorActivity and its RichEditorText, an editor separate from the detail screen. It
 * tests opening and saving a stored note, keeping the info dialog across recreation, and four
 * editing rules on the text view itself. Three of the tests first create the named initializer by
 * reflection and call create on it. Stored notes come from addNote; where the body must be read
 * from disk, a JSON file is also written with JsonParser to the note's save path. Polling here
 * uses the shared idleFor and waitFor, not DetailTestSupport's helpers.
 */
package com.fenvaro.note2.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.detail.ui.activity.NoteEditorActivity
import com.fenvaro.note2.detail.weight.dialog.OpenDetailInfoDialog
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.waitFor
import com.fenvaro.strings4note2.R as StringsR
import com.fenvaro.text.editor.parser.JsonParser
import com.fenvaro.text.editor.v2.span.character.BoldSpan
import com.fenvaro.text.editor.v2.span.media.AttachmentSpan
import com.fenvaro.text.editor.v2.style.SpanAttributes
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.weight.EditorAttachmentView
import com.fenvaro.text.editor.weight.RichEditorText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The other editor, started directly: it shows a stored note and saves an edit when left. */
@RunWith(RobolectricTestRunner::class)
class NoteEditorActivityTest {

    @Test
    fun opensAStoredNoteAndSavesAnEditWhenLeft() {
        // What androidx.startup runs at start: the VIP state the title's focus handler reads.
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(ApplicationProvider.getApplicationContext())
        val note = addNote("Groceries") { content = "milk" }
        // The body is written as JSON at the note's save path, the same file the final check reads
        // back for the edited text.
        File(NoteConfig.getNoteSavePath(note.noteId)).apply {
            parentFile?.mkdirs()
            writeText(JsonParser.toGson(SpannableStringBuilder("milk"))!!)
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), NoteEditorActivity::class.java)
            .putExtra("note_id", note.noteId)
        val controller = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup()
        val activity = controller.get()
        val editor = activity.binding.richEditorText
        waitFor { activity.binding.titleEt.text.toString() == "Groceries" && editor.text.toString().contains("milk") }

        editor.setSelection(editor.length())
        editor.text!!.insert(editor.length(), " and bread")
        // Back finishes the activity. The save that follows is checked in both the row and the
        // JSON file.
        activity.binding.backLayout.performClick()
        idleFor(100)
        assertTrue(activity.isFinishing)
        // The lifecycle is run down to destroy before the test polls for the stored content.
        controller.pause().stop().destroy()

        // The expected content is the original "milk" followed by the inserted " and bread".
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)?.content == "milk and bread" }
        // The save ends by reloading the note; the update event it posts to the main thread runs
        // before the test ends, so no event is left half delivered for the next test.
        waitFor { activity.viewModel.oldNote?.content == "milk and bread" }
        idleFor(100)
        // The title is left as it was stored, since only the body was edited.
        assertEquals("Groceries", DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)!!.title)
        assertTrue(File(NoteConfig.getNoteSavePath(note.noteId)).readText().contains("milk and bread"))
    }

    @Test
    fun theInfoDialogKeepsTheNotesFiguresWhenTheScreenTurns() {
        val note = addNote("Groceries") { content = "milk" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), NoteEditorActivity::class.java)
            .putExtra("note_id", note.noteId)
        val controller = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup()
        // The test waits for currentNote to load before it opens the menu and its info row.
        waitFor { controller.get().viewModel.currentNote != null }
        controller.get().binding.moreLayout.performClick()
        idleFor(500)
        controller.get().window.decorView.findViewById<View>(R.id.info_layout).performClick()
        waitFor { controller.get().supportFragmentManager.fragments.any { it is OpenDetailInfoDialog } }
        // Recreation rebuilds the activity. single() then shows that exactly one info dialog is
        // present afterwards.
        controller.recreate()
        idleFor(500)
        val info = controller.get().supportFragmentManager.fragments.filterIsInstance<OpenDetailInfoDialog>().single()
        val text = { id: Int -> info.containerView!!.findViewById<TextView>(id).text.toString() }
        // The update time is formatted with the same TimeUtils call, so the check does not depend
        // on a fixed text.
        assertTrue(text(R.id.info_update_time_tv).endsWith(TimeUtils.format_YYYY_MM_DD_HH_MM(note.lastUpdatedTime)))
        // "milk" is 4 characters, put into the same string resource that the dialog is read
        // against.
        assertEquals(info.getString(StringsR.string.fenvaro_note_info_characters, 4), text(R.id.info_content_count_tv))
    }

    /**
     * A bare RichEditorText inside a plain AppCompatActivity, for rules that do not need the note
     * screen.
     */
    private fun newEditor(text: String): RichEditorText {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val editor = RichEditorText(activity)
        activity.setContentView(editor)
        editor.setText(text)
        return editor
    }

    @Test
    fun checklistOnTheLastLineKeepsThatLineWhole() {
        val editor = newEditor("buy milk")
        // Offset 4 in "buy milk" sits between "buy " and "milk". Toggling a task there must not
        // split the line: the text has to start with the whole "buy milk" followed by a newline.
        editor.setSelection(4)
        // What the toolbar's checklist tool runs (NoteEditorActivity.onEditorToolClick).
        editor.toggleListTask()
        assertTrue(editor.text.toString().startsWith("buy milk\n"))
    }

    @Test
    fun backspaceAfterATypedCharacterNextToAnAttachmentDeletesThatCharacter() {
        val editor = newEditor(Constants.IMG_STRING + "x")
        // This AttachmentSpan is never drawn. Its view getter throws, so the test fails if the
        // delete path asks for the view.
        val attachment = object : AttachmentSpan(editor, null, 10, 10, 0, SpanAttributes()) {
            override val editorAttachmentView: EditorAttachmentView get() = error("not drawn")
            override val viewTopMargin = 0F
        }
        editor.text!!.setSpan(attachment, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The span covers offsets 0 to 1, and the caret at 2 sits after the typed x.
        editor.setSelection(2)
        editor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        // Backspace removes only the x, leaving the attachment's placeholder text.
        assertEquals(Constants.IMG_STRING, editor.text.toString())
    }

    @Test
    fun pastingOnlySpacesPutsThemAtTheCaret() {
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(ApplicationProvider.getApplicationContext())
        val intent = Intent(ApplicationProvider.getApplicationContext(), NoteEditorActivity::class.java)
        val activity = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup().get()
        val editor = activity.binding.richEditorText
        editor.setText("milk")
        editor.requestFocus()
        editor.setSelection(4)
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "  "))
        // Paste goes through the context-menu action. The clipboard's two spaces must land at the
        // caret after "milk".
        editor.onTextContextMenuItem(android.R.id.paste)
        assertTrue(editor.text.toString().startsWith("milk  "))
    }

    @Test
    fun boldOverTextPartlyBoldMakesTheWholeSelectionBold() {
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(ApplicationProvider.getApplicationContext())
        val intent = Intent(ApplicationProvider.getApplicationContext(), NoteEditorActivity::class.java)
        val activity = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup().get()
        val editor = activity.binding.richEditorText
        fun tap(id: Int) = activity.window.decorView.findViewById<View>(id).performClick().also { idleFor(500) }
        editor.setText("hello world")
        editor.requestFocus()
        // The font style tool opens the panel holding the bold button, which is then found from
        // the decor view.
        tap(R.id.font_style_iv)
        editor.setSelection(0, 5)
        tap(R.id.text_bold_iv)
        // In "hello world", 0 to 5 is "hello", now bold, and 3 to 8 is "lo wo", which is part bold
        // and part plain. Bold must then cover the whole second selection rather than toggle off
        // its bold part.
        editor.setSelection(3, 8)
        tap(R.id.text_bold_iv)
        // Checking each one-character range catches a gap even when the bold ends up split over
        // several spans.
        assertTrue((0 until 8).all { editor.text!!.getSpans(it, it + 1, BoldSpan::class.java).isNotEmpty() })
    }
}
