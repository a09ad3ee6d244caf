/*
 * Checks that the paged main screen's adapter, hosted in a bare ViewPager2 inside PagerHost, puts
 * one NoteFragment on screen whose list shows unarchived notes only. Before each test the database
 * and event bus are reset. Notes are added before the activity is built, and the @After hook
 * destroys the adapter's pages through host.
 */
package com.fenvaro.note2.lists

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.getItems
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.ui.activity.main.adapter.MainPageViewAdapter
import com.fenvaro.note2.waitFor
import com.fenvaro.note_page_component.ui.fragment.note.NoteFragment
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldMainPageTest {

    /** Hosts the old paged main screen's pages the way its adapter is made to: in a ViewPager2. */
    class PagerHost : AppCompatActivity() {
        /**
         * Set in onCreate, so it exists once setup() has run; dropPages reads it after each test.
         */
        lateinit var pages: MainPageViewAdapter
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            pages = MainPageViewAdapter(supportFragmentManager, lifecycle)
            setContentView(ViewPager2(this).apply { adapter = pages })
        }
    }

    @Before
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    private lateinit var host: PagerHost

    /** The pages are process-wide singletons; the old screen dropped them through its adapter. */
    @After
    fun dropPages() = host.pages.onDestroy()

    @Test
    fun theNotesPageListsTheNotes() {
        addNote("Legacy list")
        addNote("Hidden old") { isArchived = true }
        host = Robolectric.buildActivity(PagerHost::class.java).setup().get()
        idleFor(300)
        // single() fails if the pager created no NoteFragment or more than one.
        val list = host.supportFragmentManager.fragments.filterIsInstance<NoteFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.note_list_view)

        // Only Note models count, so rows of other kinds are ignored; the archived note must not
        // be in the list.
        waitFor { list.getItems().orEmpty().filterIsInstance<Note>().map { it.title } == listOf("Legacy list") }
    }
}
