/*
 * Supplies a ViewPager2 with four fixed pages by position, building each page from a static
 * accessor on its fragment class. onDestroy sets the static fragment fields of all four classes to
 * null; it is not an adapter callback, so the owner must call it.
 */
package com.fenvaro.note2.ui.activity.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.fenvaro.note_page_component.ui.fragment.checklist.ChecklistFragment
import com.fenvaro.note_page_component.ui.fragment.list.ListFragment
import com.fenvaro.note_page_component.ui.fragment.note.NoteFragment
import com.fenvaro.note_page_component.ui.fragment.remind.RemindFragment

class MainPageViewAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(
        fragmentManager, lifecycle
    ) {
    companion object {
        const val PAGE_NOTE = 0
        const val PAGE_UNCHECK = 1
        const val PAGE_REMIND = 2
        const val PAGE_LIST = 3
        /**
         * Must equal the number of page indices, because getItemCount returns it and positions run
         * from 0 to PAGE_COUNT - 1.
         */
        const val PAGE_COUNT = 4
    }

    override fun getItemCount(): Int {
        return PAGE_COUNT
    }

    override fun createFragment(position: Int): Fragment {
        // PAGE_NOTE has no branch of its own; position 0, like any unmatched value, goes to else.
        return when (position) {
            PAGE_UNCHECK ->
                ChecklistFragment.getInstance()
            PAGE_REMIND ->
                RemindFragment.getInstance()
            PAGE_LIST ->
                ListFragment.instance
            else ->
                NoteFragment.getInstance()
        }
    }

    fun onDestroy() {
        NoteFragment.sNoteFragment = null
        ListFragment.sListFragment = null
        RemindFragment.sRemindFragment = null
        ChecklistFragment.sChecklistFragment = null
    }
}
