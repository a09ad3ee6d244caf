/*
 * Shows search results for notes inside SearchActivity and opens the note a user taps. The
 * fragment is subscribed to EventBus from onCreate to onDestroy. On first data load it either runs
 * a search with the search box's current text or asks the view model for default data for the
 * activity's tag. The list fills only when a NotesLoadedEvent of type SEARCH arrives. A tap shows
 * an interstitial, then opens NoteDetailActivity, going through LockActivity first for locked
 * notes.
 */
package com.fenvaro.search_component.ui.fragment.notecontent

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.fenvaro.note2.common.base.old.BaseFragment
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.search.BR
import com.fenvaro.note2.search.R
import com.fenvaro.note2.search.databinding.FragmentNoteSearchContentBinding
import com.fenvaro.search_component.bus.UpdateSearchEvent
import com.fenvaro.search_component.data.enums.Search
import com.fenvaro.search_component.ui.activity.SearchActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoteContentFragment : BaseFragment<FragmentNoteSearchContentBinding, NoteContentViewModel>() {
    override fun initViewModel() = BaseFragment.ViewModelInit(BR.viewModel, NoteContentViewModel::class.java)

    override fun getLayoutResId() = R.layout.fragment_note_search_content

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before super.onCreate, and the matching unregister is in onDestroy,
        // so the subscription covers the fragment's whole lifetime.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun initData() {
        super.initData()
        val activity = requireActivity() as SearchActivity
        // For the ALL tag, the event handler is called directly with the current search-box text.
        // Any other tag loads that tag's default data instead.
        if (activity.searchTag == Search.ALL.search) {
            onUpdateSearchEvent(UpdateSearchEvent(Search.ALL.search, activity.getSearchLayout().getText()))
        } else {
            viewModel.loadDefaultData((requireActivity() as SearchActivity).searchTag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSearchEvent(event: UpdateSearchEvent) {
        // This also handles UpdateSearchEvents posted while the fragment is subscribed, always on
        // the main thread.
        viewModel.searchNotes(event.searchType, event.searchContent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteLoadedEvent(event: NotesLoadedEvent) {
        // NotesLoadedEvents of any other type are ignored, so other loads don't replace the search
        // results.
        if (event.type == HintDataType.SEARCH) {
            setNoteListData(event.noteData)
        }
    }

    private fun setNoteListData(notes: List<Note>) {
        dataBinding.noteListView.setNoteListData(
            notes,
            onItemLongClickCallback = { _, _, _ -> },
            onItemClickCallback = { note ->
                showInterstitialAds(context as Activity) {
                    // A note opens through the lock screen only when it is locked and not new. A
                    // new note opens directly even if it is flagged locked.
                    if (!note.isNewNote && note.isLocked) {
                        // Launch LockActivity for result
                        val intent = Intent(context, LockActivity::class.java).apply {
                            action = "LOCK_STATE_DECODE"
                            putExtra("LOCK_PAGE_NOTE_TITLE", note.title)
                            putExtra("note_id", note.noteId)
                        }
                        registerActivityForResult.launch(intent) { result ->
                            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                                val detailIntent = Intent(context, NoteDetailActivity::class.java).apply {
                                    putExtra("note_id", note.noteId)
                                }
                                startActivity(detailIntent)
                            }
                        }
                    } else {
                        val intent = Intent(context, NoteDetailActivity::class.java).apply {
                            putExtra("note_id", note.noteId)
                        }
                        startActivity(intent)
                    }
                }
            }
        )
    }

}
