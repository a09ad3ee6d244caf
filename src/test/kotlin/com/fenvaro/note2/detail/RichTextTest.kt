/*
 * Exercises the rich text editor of the note detail screen through its toolbar popups. Each test
 * selects a range in the editor and taps popup buttons by view id through the tap helper. It then
 * closes the screen so the note is saved, reopens it, and compares the BoldSpan, ItalicSpan,
 * TextColorSpan or ListNumberSpan ranges read back with those set before. Offsets in the
 * assertions are counted in the editor text after any split line has been inserted.
 */
package com.fenvaro.note2.detail

import android.text.Editable
import android.view.View
import com.fenvaro.note.editor.view.span.BoldSpan
import com.fenvaro.note.editor.view.span.ItalicSpan
import com.fenvaro.note.editor.view.span.ListNumberSpan
import com.fenvaro.note.editor.view.span.TextColorSpan
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the toolbar's font and colour popups style the selection; the styles come back. */
@RunWith(RobolectricTestRunner::class)
class RichTextTest {

    /**
     * Looks the id up from the window's decor view, so it reaches views anywhere in that window,
     * and idles after the click so its effects have landed before the next step.
     */
    private fun NoteDetailActivity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    @Test
    fun boldAndColourFromTheMenuAreSavedAndRead() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Styled")
        val editor = activity.editor()!!
        editor.setText("hello world")
        editor.setSelection(0, 5)

        // Opens the font popup, bolds the selection, closes it, then picks a colour from the
        // colour popup for the same 0..5 range, "hello".
        activity.tap(R.id.rich_editor_menu_font_size_iv)
        activity.tap(R.id.text_bold_iv)
        activity.tap(R.id.close_iv)
        activity.tap(R.id.rich_editor_menu_font_color_iv)
        activity.tap(R.id.text_color_3_iv)
        assertEquals(1, editor.text!!.getSpans(0, 5, BoldSpan::class.java).size)
        assertTrue(editor.text!!.getSpans(0, 5, TextColorSpan::class.java).isNotEmpty())
        // Destroying the screen saves the note; the wait then polls until the row is stored.
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        val reopened = launch(openNoteIntent(noteId)).get()
        // The reopened editor gets its text only after loading, so the spans are read once the
        // text matches.
        waitUntil { reopened.editor()?.text.toString() == "hello world" }
        val text = reopened.editor()!!.text!!
        assertEquals(1, text.getSpans(0, 5, BoldSpan::class.java).size)
        assertTrue(text.getSpans(0, 5, TextColorSpan::class.java).isNotEmpty())
    }

    @Test
    fun aNumberedListWithALineReopensWithTheSameNumbers() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Steps")
        val editor = activity.editor()!!
        editor.setText("one\ntwo\nthree\nfour")
        editor.setSelection(0, 7)
        // Turns the selected first two lines into a numbered list, then puts the caret at 7, just
        // after "two" in "one\ntwo", and inserts a split line there.
        activity.tap(R.id.rich_editor_menu_paragraph_iv)
        activity.tap(R.id.list_number_iv)
        editor.setSelection(7)
        activity.tap(R.id.split_line_iv)
        // Pairs the trimmed text of each numbered span with its number, in text order;
        // "two[SplitLine]" shows the split line landed inside the second item without renumbering
        // it.
        fun Editable.numbers() = getSpans(0, length, ListNumberSpan::class.java).sortedBy { getSpanStart(it) }
            .map { subSequence(getSpanStart(it), getSpanEnd(it)).trim().toString() to it.number }
        assertEquals(listOf("one" to 1, "two[SplitLine]" to 2), editor.text!!.numbers())
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.editor()?.text.toString() == "one\ntwo[SplitLine]\nthree\nfour" }
        assertEquals(listOf("one" to 1, "two[SplitLine]" to 2), reopened.editor()!!.text!!.numbers())
    }

    @Test
    fun stylesAfterALineStayWhereTheyWereAfterTwoReopens() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Lined")
        val editor = activity.editor()!!
        editor.setText("before\nafter")
        // Caret at 6 is the end of "before", where the split line goes.
        editor.setSelection(6)
        activity.tap(R.id.rich_editor_menu_paragraph_iv)
        activity.tap(R.id.split_line_iv)
        activity.tap(R.id.close_iv)
        // With "[SplitLine]" (11 characters) inserted after "before", the newline sits at 17 and
        // "after" runs from 18 to 23.
        editor.setSelection(18, 23)
        activity.tap(R.id.rich_editor_menu_font_size_iv)
        activity.tap(R.id.text_bold_iv)
        // The font popup is still open, so italic is applied to "before" at 0..6 without reopening
        // it.
        editor.setSelection(0, 6)
        activity.tap(R.id.text_italic_iv)
        activity.tap(R.id.close_iv)
        // Maps each span of the given type to its start and end offsets.
        fun Editable.styled(type: Class<*>) = getSpans(0, length, type).map { getSpanStart(it) to getSpanEnd(it) }
        assertEquals(listOf(18 to 23), editor.text!!.styled(BoldSpan::class.java))
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        // Reopened and left without an edit, then reopened again: bold stays on "after" and
        // italic on "before", not stretched over the line.
        repeat(2) {
            val again = launch(openNoteIntent(noteId))
            waitUntil { again.get().editor()?.text.toString() == "before[SplitLine]\nafter" }
            val text = again.get().editor()!!.text!!
            assertEquals(listOf(18 to 23), text.styled(BoldSpan::class.java))
            assertEquals(listOf(0 to 6), text.styled(ItalicSpan::class.java))
            // Closing again saves the note; the idle gives that save time to finish before the
            // next launch reads the row.
            again.pause().stop().destroy()
            idle(1500)
        }
    }

    @Test
    fun overlappingStylesComeBackWhole() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Overlap")
        val editor = activity.editor()!!
        editor.setText("hello world\nagain")
        editor.setSelection(0, 5)
        activity.tap(R.id.rich_editor_menu_font_size_iv)
        activity.tap(R.id.text_bold_iv)
        // Italic from 3 to 15 starts inside the bold "hello" (0..5) and crosses the newline at 11
        // into "again".
        editor.setSelection(3, 15)
        activity.tap(R.id.text_italic_iv)
        activity.tap(R.id.close_iv)
        // Indices of non-newline characters covered by a span of the given type; newlines are left
        // out so only visible characters count.
        fun Editable.styledAt(type: Class<*>) = indices.filter { this[it] != '\n' && getSpans(it, it + 1, type).isNotEmpty() }
        // For 3 until 15 without 11 that is 3..10 and 12..14, the characters of "lo world" and
        // "aga".
        assertEquals((3 until 15).filter { it != 11 }, editor.text!!.styledAt(ItalicSpan::class.java))
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        // Italic starts inside the bold word and runs over the line: all of it comes back.
        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.editor()?.text.toString() == "hello world\nagain" }
        val text = reopened.editor()!!.text!!
        assertEquals((0 until 5).toList(), text.styledAt(BoldSpan::class.java))
        assertEquals((3 until 15).filter { it != 11 }, text.styledAt(ItalicSpan::class.java))
    }
}
