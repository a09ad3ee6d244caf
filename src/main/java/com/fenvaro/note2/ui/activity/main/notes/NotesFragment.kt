/*
 * Shows the all-notes list with a horizontal category bar, a category-edit entry and an
 * auto-backup tip. Categories come from the view model's live data, with an "all" item placed
 * first and selected. Tapping a different category clears the list, cancels the previous load and
 * starts a new one. Bus events from other screens reload categories, recolor the bar, refresh one
 * note or reload the whole list. Skin registration happens in initListener and is undone in
 * onDestroyView, and onSkinStateChange reapplies the bar colors between the two.
 */
package com.fenvaro.note2.ui.activity.main.notes

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.R.id.backup_tips_layout
import com.fenvaro.note2.R.id.hint_edit_layout
import com.fenvaro.note2.R.layout.fragment_notes
import com.fenvaro.note2.backup.ui.backup.BackupActivity
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateHintLayoutEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.list.initNoteListView
import com.fenvaro.note2.common.repository.AppRepository
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.FragmentNotesBinding
import com.fenvaro.note2.ui.activity.manager.ManagerActivity
import com.fenvaro.note2.weight.popup.openNoteMorePopupWindow
import com.fenvaro.note_page_component.bus.UpdateBackupTisShowEvent
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.strings4note2.R.string.fenvaro_all
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotesFragment : BaseNoteFragment<FragmentNotesBinding>(), View.OnClickListener {

    /**
     * Coroutine loading notes for the last tapped category; it is kept so the next tap can cancel
     * it first, and it stays null until the first tap.
     */
    private var hintNotesJob: Job? = null

    override fun getLayoutResId(): Int = fragment_notes

    /**
     * Tag passed to popups opened here; onNotesUpdateEvent skips events carrying it, while
     * onNoteMorePopupEvent acts only on those.
     */
    override fun getPageType(): String = "all_notes"

    override fun getNoteListView(): RecyclerView = binding.noteListView

    /**
     * Builds a new item on each call, with id 0 and the localized "all" label.
     */
    fun allHintItem() =
        HintItem(0L, getString(fenvaro_all))

    override fun initView() {
        binding.apply {
            hintLayout.isVisible = true
            hintLayout.setNormalItemTextColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    R.color.hint_item_text
                )
            )
            hintLayout.setNormalItemBgColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    R.color.hint_item_bg
                )
            )

            hintEditLayout.isVisible = true

            // Shows or hides the backup tip from the stored flag before the list is wired up.
            updateBackupsTipsShow()
            noteListView.initNoteListView(
                onItemLongClickCallback = { v, note, position ->
                    v.openNoteMorePopupWindow(getPageType(), note, position, activityForResult)
                },
                onItemClickCallback = { note ->
                    NotePageHelper.startNoteDetailPage(requireContext(), note, activityForResult)
                },
            )

        }

    }

    override fun initListener() {
        super.initListener()
        SkinManager.register(this)
        // The "all" item is inserted at index 0 of the delivered list and then selected, so every
        // category reload resets the selection to "all".
        viewModel.categoryHintItemsLiveData.observe(viewLifecycleOwner) { items ->
            items.add(0, allHintItem())
            binding.hintLayout.setHintItems(items)
            binding.hintLayout.setSelectedItem(allHintItem())
        }

        binding.hintLayout.setOnHintItemClickListener { item, _ ->
            if (viewModel.hintItemId == item.id) return@setOnHintItemClickListener
            // The list is emptied before loading so notes from the old category are not shown
            // under the new one.
            setNoteListData(emptyList())
            // Cancelling first stops a slower earlier load from writing its results after the new
            // one.
            hintNotesJob?.cancel()
            hintNotesJob = viewLifecycleOwner.lifecycleScope.launch(
                block = NotesFragmentInitListenerLoadHintNotesClosure(this@NotesFragment, item)
            )
        }

        binding.apply {
            backupTipsLayout.setOnClickListener(this@NotesFragment)
            hintEditLayout.setOnClickListener(this@NotesFragment)
        }

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            backup_tips_layout -> {
                AppRepository.getInstance(requireActivity().application).showAutoBackupTips = false
                requireActivity().showInterstitialAds {
                    startActivity(
                        Intent(
                            requireContext(),
                            BackupActivity::class.java
                        )
                    )
                }

                updateBackupsTipsShow()
            }
            hint_edit_layout -> {
                // The category manager opens only from the ad callback, with the category action
                // passed under the "action" key.
                requireActivity().showInterstitialAds {
                    val intent = Intent(requireContext(), ManagerActivity::class.java).apply {
                        putExtra("action", ManagerActivity.ACTION_CATEGORY)
                    }
                    startActivity(intent)
                }

            }
        }
    }

    override fun initData() {
        super.initData()
        viewModel.loadCategoryHintData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initListener, so skin callbacks stop once the view is
        // gone.
        SkinManager.unregister(this)
    }

    /**
     * Opens the same popup as the long-click callback passed to initNoteListView in initView.
     */
    override fun onItemLongClickCallback(view: View, note: Note, position: Int) {
        view.openNoteMorePopupWindow(getPageType(), note, position, activityForResult)
    }

    /**
     * Called by the skin manager while this fragment is registered; it reapplies the two bar
     * colors from the current skin.
     */
    @SkinStateMonitor
    fun onSkinStateChange(skinName: String) {
        binding.hintLayout.setNormalItemTextColor(
            SkinResourcesManager.getColor(
                requireContext(),
                R.color.hint_item_text
            )
        )
        binding.hintLayout.setNormalItemBgColor(
            SkinResourcesManager.getColor(
                requireContext(),
                R.color.hint_item_bg
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBackupTisShowEvent(event: UpdateBackupTisShowEvent) {
        updateBackupsTipsShow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotesCategoriesEvent(event: UpdateHintEvent) {
        viewModel.loadCategoryHintData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHintLayoutEvent(event: UpdateHintLayoutEvent) {
        binding.hintLayout.setNormalItemTextColor(
            SkinResourcesManager.getColor(
                requireContext(),
                R.color.hint_item_text
            )
        )
        binding.hintLayout.setNormalItemBgColor(
            SkinResourcesManager.getColor(
                requireContext(),
                R.color.hint_item_bg
            )
        )
        viewModel.loadCategoryHintData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates tagged with this page's type are ignored here; changes made from this page
        // arrive through onNoteMorePopupEvent instead.
        if (event.noteMorePopupType == getPageType()) return
        // An updateNoteId of -1 means no single note, so the whole list is reloaded; any other id
        // refreshes just that note.
        if (event.updateNoteId != -1L) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNote(event.updateNoteId).collectLatest(
                    NotesFragmentOnNotesUpdateEventRefreshNoteClosure(this@NotesFragment, event)
                )
            }

        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNotes().collectLatest(
                    NotesFragmentOnNotesUpdateEventShowNotesClosure(this@NotesFragment)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        if (event.type == getPageType()) {
            when (event.operatorType) {
                "delete" -> {
                    // The row at the popup's position is removed locally; if that leaves no
                    // models, for example after deleting the only note, the full list is queried
                    // again.
                    binding.noteListView.getBindingAdapter()
                        .removeItem(event.position)
                    if (binding.noteListView.getBindingAdapter().modelCount == 0) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.loadNotes().collectLatest(
                                NotesFragmentOnNoteMorePopupEventShowNotesClosure(this@NotesFragment)
                            )
                        }
                    }
                }
                "update" -> {
                    // Only the edited note is reloaded by its id, and the closure applies the
                    // result using the event's data.
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.loadNote(event.noteId).collectLatest(
                            NotesFragmentOnNoteMorePopupEventRefreshNoteClosure(this@NotesFragment, event)
                        )
                    }

                }
                "add" -> {
                }
            }
        }
    }

    /**
     * Reads the flag anew on each call, so it reflects changes made by the tip tap or by the
     * backup event.
     */
    private fun updateBackupsTipsShow() {
        binding.backupTipsLayout.isVisible = AppRepository.getInstance(requireActivity().application).showAutoBackupTips
    }

}
