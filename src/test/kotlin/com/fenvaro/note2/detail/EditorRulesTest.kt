/*
 * Checks the rich editor layout on its own, hosted in a plain AppCompatActivity under a bare
 * Application. It covers three rules: styles survive a save to JSON and a read back into a fresh
 * layout, a numbered list counts its lines, and bold toggles off when it is applied twice. Each
 * test builds its layout through newLayout, which waits for the current editor. Saving and reading
 * are suspending calls, so they go through awaitOffMain, which keeps the main looper turning while
 * they switch threads.
 */
package com.fenvaro.note2.detail

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.note.editor.RichEditorLayout
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.span.BoldSpan
import com.fenvaro.note.editor.view.span.ListNumberSpan
import com.fenvaro.note.editor.view.span.TextColorSpan
import com.fenvaro.note2.detail.DetailTestSupport.awaitOffMain
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The editor rules the note jobs rest on: saved JSON read back, list numbering, style toggling. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorRulesTest {

    /**
     * Builds a layout at a fixed 600 by 800 size. The editor appears only after initialize has
     * done its work, so callers must not touch currentEditor before the wait returns.
     */
    private fun newLayout(): RichEditorLayout {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val layout = RichEditorLayout(activity)
        activity.setContentView(layout)
        layout.initialize(activity.application, activity.lifecycle, 600, 800)
        waitUntil { layout.currentEditor != null }
        return layout
    }

    @Test
    fun savedJsonIsReadBackWithItsStyles() {
        val layout = newLayout()
        val editor = layout.currentEditor!!
        editor.setText("Shopping list\nmilk")
        // In "Shopping list\nmilk", 0 to 8 covers "Shopping", and 9 to 13 covers "list", which
        // comes after the space at 8.
        editor.setSelection(0, 8)
        layout.applyStyle(RichStyle.BOLD)
        editor.setSelection(9, 13)
        layout.applyStyle(RichStyle.FONT_COLOR, 0xFFE84026.toInt())
        val json = awaitOffMain { layout.getSaveByJsonText() }

        val copy = newLayout()
        awaitOffMain { copy.read(json) }
        // The read fills the new editor later, so the test waits for the text before it looks at
        // spans.
        waitUntil { copy.currentEditor?.text.toString() == "Shopping list\nmilk" }
        val text = copy.currentEditor!!.text!!
        // single() also fails if the read back produced a second, duplicate bold span.
        val bold = text.getSpans(0, text.length, BoldSpan::class.java).single()
        assertEquals(0, text.getSpanStart(bold))
        assertEquals(8, text.getSpanEnd(bold))
        assertTrue(text.getSpans(9, 13, TextColorSpan::class.java).isNotEmpty())
    }

    @Test
    fun numberedListCountsItsLines() {
        val layout = newLayout()
        val editor = layout.currentEditor!!
        editor.setText("eggs\nflour\nsugar")
        editor.setSelection(0, editor.length())
        layout.applyStyle(RichStyle.LIST_NUMBER)
        // Spans are sorted by start, so the check does not rest on the order in which getSpans
        // returns them.
        val spans = editor.text!!.getSpans(0, editor.length(), ListNumberSpan::class.java)
            .sortedBy { editor.text!!.getSpanStart(it) }
        assertEquals(listOf(1, 2, 3), spans.map { it.number })
    }

    @Test
    fun boldTogglesOnTheSelection() {
        val layout = newLayout()
        val editor = layout.currentEditor!!
        editor.setText("hello world")
        editor.setSelection(0, 5)
        layout.applyStyle(RichStyle.BOLD)
        assertEquals(1, editor.text!!.getSpans(0, 5, BoldSpan::class.java).size)
        // A second BOLD over the same selection removes the span rather than stacking another one.
        layout.applyStyle(RichStyle.BOLD)
        assertEquals(0, editor.text!!.getSpans(0, 5, BoldSpan::class.java).size)
    }
}
