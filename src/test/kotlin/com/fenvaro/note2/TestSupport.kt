package com.fenvaro.note2

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import java.time.Duration
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper until [done] holds, so the app's background work can land. */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Writes a note through the app's DAO; ids are unique, as the editor's are. */
fun addNote(title: String, edit: NoteEntity.() -> Unit = {}): NoteEntity {
    val now = System.currentTimeMillis()
    val note = NoteEntity(noteId = System.nanoTime(), title = title, creationTime = now, lastUpdatedTime = now)
    note.edit()
    DatabaseManager.getInstance().noteDao.insert(note)
    return note
}

/** The main screens that [startMain] started in this test. */
private val startedMains = mutableListOf<ActivityController<MainActivity>>()

fun startMain(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { startedMains += it }.get()

/**
 * Ends, after each test, the main screens it started. Their lists take note changes in from a background thread;
 * ended, they take none, so no such update lands in the next test's set-up.
 */
class EndStartedMainScreens : ExternalResource() {
    override fun after() {
        startedMains.forEach { it.close() }
        startedMains.clear()
    }
}

/** Opens a drawer page the way a tap does and returns its fragment. */
fun MainActivity.openPage(itemId: Int, tag: String): BaseNoteFragment<*> {
    binding.navigationView.getHeaderView(0).findViewById<View>(itemId).performClick()
    idleFor(300)
    return supportFragmentManager.findFragmentByTag(tag) as BaseNoteFragment<*>
}

fun MainActivity.page(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

/** The titles the page lists; the empty state, and a page whose first load is still on the way, list none. */
fun BaseNoteFragment<*>.listedTitles(): List<String> =
    if (getNoteListView().adapter == null) emptyList() else getNoteListView().bindingAdapter.models.orEmpty().filterIsInstance<Note>()
        .filter { it.noteId != 0L }.map { it.title }

fun BaseNoteFragment<*>.showsEmptyState(): Boolean =
    getNoteListView().adapter?.let { it.itemCount == 1 && it.getItemViewType(0) == R.layout.item_note_empty } == true
