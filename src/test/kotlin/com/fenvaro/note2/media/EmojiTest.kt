/*
 * Robolectric tests that put emojis into a new note, one by tapping the editor's emoji panel and
 * one by pasting, and then check the spans in the editor and the text that gets saved. An emoji's
 * name is its first shortcode in square brackets, taken from category 0 of EmojiManager's
 * provider. Each test reads the note id first, then pauses, stops and destroys the controller so
 * that the note is saved. It then polls storedNote by that id until the saved content holds the
 * name. The paste test also reopens the saved note and checks the order of its spans.
 */
package com.fenvaro.note2.media

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiSpan
import com.fenvaro.tools.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: the editor's emoji button opens the emoji panel; a tap on an emoji puts it in the note. */
@RunWith(RobolectricTestRunner::class)
class EmojiTest {

    @Test
    fun tappedEmojiIsInsertedIntoTheNoteText() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        // The id is read while the activity is alive because storedNote looks the saved row up by
        // it after the screen is destroyed.
        val noteId = activity.viewModel.note!!.noteId
        // The title is checked after saving, which shows that the rest of the note was stored
        // along with the emoji.
        activity.dataBinding.titleEt.setText("Mood")
        activity.tapView(R.id.rich_editor_menu_emoji_bg_iv)
        idle(300)

        // The panel's pages are fragments of the editor screen, one a category.
        val categories = EmojiManager.emojiProvider().categories
        // The page is matched by class name and by its "position" argument. single fails the test
        // if no page, or more than one page, has position 0, which is the first category.
        val page = activity.supportFragmentManager.fragments.single {
            it.javaClass.simpleName == "EmojisFragment" && it.requireArguments().getInt("position") == 0
        }
        // The tabs sit outside the page's own view, so they are searched for from its root view.
        // Their count must equal the number of categories.
        val tabs = page.requireView().rootView.viewsOf<TabLayout>().single()
        assertEquals(categories.size, tabs.childCount)
        val grid = page.requireView().findViewById<RecyclerView>(R.id.emoji_list_view)
        // The grid lays out its items later, so the test waits for at least two children because
        // child 1 is tapped next.
        waitUntil { grid.childCount > 1 }
        // Child 1 is expected to be emojis[1] of category 0, which is the emoji the expected name
        // below is built from.
        grid.getChildAt(1).findViewById<View>(R.id.item_emoji_layout).performClick()
        idle(100)

        // For example, if that emoji's first shortcode were "smile", the expected name would be
        // "[smile]".
        val name = "[" + categories[0].emojis[1].shortcodes.first() + "]"
        val text = activity.editor()!!.editableText
        // Exactly one EmojiSpan must exist, and it must carry that name. Any extra or missing span
        // changes the list.
        assertEquals(listOf(name), text.getSpans(0, text.length, EmojiSpan::class.java).map { it.emojiName })
        controller.pause().stop().destroy()
        // The chain is null until the row is saved, and == true turns that null into false so the
        // wait keeps polling.
        waitUntil { storedNote(noteId)?.content?.contains(name) == true }
        assertEquals("Mood", storedNote(noteId)!!.title)
    }

    @Test
    fun aPastedEmojiBeforeAnotherKeepsItsPlaceInTheSavedNote() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Mood")
        val emojis = EmojiManager.emojiProvider().categories[0].emojis
        // Two different emojis are used, so that their places in the saved text can be told apart.
        val first = "[" + emojis[1].shortcodes.first() + "]"
        val pasted = "[" + emojis[2].shortcodes.first() + "]"
        val editor = activity.editor()!!
        editor.setText("Day $first")
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("text", pasted))
        // The caret is moved to the start so that the paste goes in before "Day".
        editor.setSelection(0)
        // The paste goes through the text view's context-menu path, which reads the primary clip
        // set above.
        editor.onTextContextMenuItem(android.R.id.paste)
        idle(100)
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId)?.content?.contains(first) == true }
        // The saved content must read the pasted name, then "Day ", then the first name; with
        // names [b] and [a] that is "[b]Day [a]".
        assertTrue(storedNote(noteId)!!.content.contains(pasted + "Day " + first))

        // The pasted emoji came second but stands first; each name stays on its own emoji.
        val reopened = launch(openNoteIntent(noteId)).get()
        // Each emoji is shown as the one escaped character, so the text matches only once both
        // names have become emojis again.
        waitUntil { reopened.editor()?.text.toString() == "\u25CFDay \u25CF" }
        val text = reopened.editor()!!.editableText
        // getSpans gives no promise about order, so the spans are sorted by their start before
        // their names are compared.
        assertEquals(listOf(pasted, first), text.getSpans(0, text.length, EmojiSpan::class.java).sortedBy { text.getSpanStart(it) }.map { it.emojiName })
    }
}
