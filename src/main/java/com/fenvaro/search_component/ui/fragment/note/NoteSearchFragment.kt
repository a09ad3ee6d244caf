/*
 * Shows the note search start screen: four fixed buttons pick a search type, and category and
 * label tag rows are built from database results. On data init the view model queries categories
 * and labels on a background thread and posts them on the event bus. The fragment receives them on
 * the main thread and adds one tag view per navigation-visible entry. Every button or tag click
 * hides the keyboard, sets the search type on the hosting SearchActivity and asks it to show
 * results, so the fragment must be hosted by SearchActivity. The category and label headers
 * collapse and expand their tag rows with a height animation.
 */
package com.fenvaro.search_component.ui.fragment.note

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View

import com.fenvaro.note2.common.base.old.BaseFragment
import com.fenvaro.note2.common.bus.CategoriesLoadedEvent
import com.fenvaro.note2.common.bus.LabelsLoadedEvent
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.common.weight.CategoryTagLayout
import com.fenvaro.note2.common.weight.LabelTagLayout
import com.fenvaro.note2.search.BR
import com.fenvaro.note2.search.R
import com.fenvaro.note2.search.databinding.FragmentNoteSearchBinding
import com.fenvaro.search_component.data.enums.Search
import com.fenvaro.search_component.ui.activity.SearchActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoteSearchFragment : BaseFragment<FragmentNoteSearchBinding, NoteSearchViewModel>(),
    View.OnClickListener {
    /**
     * Full heights of the tag rows, taken from the measured height on the first toggle and reused
     * as the expanded end of every later animation; 0 means not yet captured.
     */
    var labelLayoutHeight = 0
    var categoryLayoutHeight = 0
    /**
     * True while the row is expanded; each header click flips it after starting the animation, so
     * the next click runs the opposite way.
     */
    var categoryLayoutStatus = true
    var labelLayoutStatus = true

    override fun initViewModel(): ViewModelInit<NoteSearchViewModel> {
        return ViewModelInit(BR.viewModel, NoteSearchViewModel::class.java)
    }

    override fun initView() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_note_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so the bus delivers the loaded-data
        // events only while the fragment exists.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        viewModel.getAllCategories()
        viewModel.getAllLabels()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.searchRemindersLayout.setOnClickListener(this)
        dataBinding.searchChecklistLayout.setOnClickListener(this)
        dataBinding.searchVideoLayout.setOnClickListener(this)
        dataBinding.searchAudioLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.search_reminders_layout -> {
                // The same steps run for each of the four search buttons; only the Search type
                // differs. The casts throw if the hosting activity is not a SearchActivity.
                KeyboardUtils.hideKeyBoard(requireActivity())
                (requireActivity() as SearchActivity).setSearchType(Search.REMIND)
                (activity as SearchActivity).searchNoteView()
            }
            R.id.search_checklist_layout -> {
                KeyboardUtils.hideKeyBoard(requireActivity())
                (requireActivity() as SearchActivity).setSearchType(Search.CHECKLIST)
                (activity as SearchActivity).searchNoteView()
            }
            R.id.search_video_layout -> {
                KeyboardUtils.hideKeyBoard(requireActivity())
                (requireActivity() as SearchActivity).setSearchType(Search.VIDEO_PIC)
                (activity as SearchActivity).searchNoteView()
            }
            R.id.search_audio_layout -> {
                KeyboardUtils.hideKeyBoard(requireActivity())
                (requireActivity() as SearchActivity).setSearchType(Search.AUDIO)
                (activity as SearchActivity).searchNoteView()
            }
            R.id.category_layout -> {
                // The height is read once, while the row still has its natural size; after a
                // collapse the height is 0, so measuring again would lose the real value. Example:
                // a row measured at 300 px animates 300 to 0 on the first click and 0 to 300 on
                // the second.
                if (categoryLayoutHeight == 0) {
                    categoryLayoutHeight = dataBinding.categoryFlexbox.measuredHeight
                }
                val anim: ValueAnimator =
                    if (categoryLayoutStatus) ValueAnimator.ofInt(categoryLayoutHeight, 0) else ValueAnimator.ofInt(
                        0,
                        categoryLayoutHeight
                    )
                anim.duration = 200.toLong()
                anim.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    // Changing the layout param alone does not resize the view; requestLayout
                    // makes each animated value take effect.
                    dataBinding.categoryFlexbox.layoutParams.height = value
                    dataBinding.categoryFlexbox.requestLayout()
                }
                anim.start()
                // The arrow is flipped at once, not animated, to match the direction the row is
                // moving.
                dataBinding.categoryLayoutIv.rotation = if (categoryLayoutStatus) 180f else 0f
                categoryLayoutStatus = categoryLayoutStatus != true
            }
            R.id.label_layout -> {
                // Same collapse and expand logic as the category row, using the label row's own
                // cached height and status.
                if (labelLayoutHeight == 0) {
                    labelLayoutHeight = dataBinding.labelFlexbox.measuredHeight
                }
                val anim: ValueAnimator =
                    if (labelLayoutStatus) ValueAnimator.ofInt(labelLayoutHeight, 0) else ValueAnimator.ofInt(
                        0,
                        labelLayoutHeight
                    )
                anim.duration = 200.toLong()
                anim.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    dataBinding.labelFlexbox.layoutParams.height = value
                    dataBinding.labelFlexbox.requestLayout()
                }
                anim.start()
                dataBinding.labelLayoutIv.rotation = if (labelLayoutStatus) 180f else 0f
                labelLayoutStatus = labelLayoutStatus != true
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread even though the view model posts from an IO coroutine, so touching
     * views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCategoriesLoadedEvent(event: CategoriesLoadedEvent) {
        // Only source type 1, the value the view model uses for categories, is handled; any other
        // event of this type is ignored.
        if (event.sourceType == 1) {
            // With no categories both the header and the tag row are hidden, and the header gets
            // no click listener.
            if (event.categories.isEmpty()) {
                dataBinding.categoryLayout.visibility = View.GONE
                dataBinding.categoryFlexboxLayout.visibility = View.GONE
            } else {
                dataBinding.categoryLayout.visibility = View.VISIBLE
                dataBinding.categoryFlexboxLayout.visibility = View.VISIBLE
                dataBinding.categoryLayout.setOnClickListener(this)
                // Entries whose isNavigationVisible is false are skipped, but the tag keeps the
                // index in the full list, so visible tags can have gaps such as 0, 2. Each event
                // appends views without removing existing ones.
                for ((i, category) in event.categories.withIndex()) {
                    if (category.isNavigationVisible) {
                        val categoryTagLayout = CategoryTagLayout(requireContext()).apply {
                            tag = i
                            registerCategory(category)
                            setOnClickListener {
                                // The chosen category goes into the shared Search object before
                                // the search type is set, so it is in place when the search view
                                // runs.
                                Search.category = category
                                KeyboardUtils.hideKeyBoard(requireActivity())
                                (requireActivity() as SearchActivity).setSearchType(Search.CATEGORY)
                                (requireActivity() as SearchActivity).searchNoteView()
                            }
                        }
                        dataBinding.categoryFlexbox.addView(categoryTagLayout)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabelsLoadedEvent(event: LabelsLoadedEvent) {
        // Mirrors the category handler for labels, keyed on source type 2.
        if (event.sourceType == 2) {
            if (event.labels.isEmpty()) {
                dataBinding.labelLayout.visibility = View.GONE
                dataBinding.labelFlexboxLayout.visibility = View.GONE
            } else {
                dataBinding.labelLayout.visibility = View.VISIBLE
                dataBinding.labelFlexboxLayout.visibility = View.VISIBLE
                dataBinding.labelLayout.setOnClickListener(this)
                for ((i, label) in event.labels.withIndex()) {
                    if (label.isNavigationVisible) {
                        val labelTagLayout = LabelTagLayout(requireContext()).apply {
                            tag = i
                            registerLabel(label)
                            setOnClickListener {
                                Search.label = label
                                KeyboardUtils.hideKeyBoard(requireActivity())
                                (requireActivity() as SearchActivity).setSearchType(Search.LABEL)
                                (requireActivity() as SearchActivity).searchNoteView()
                            }
                        }
                        dataBinding.labelFlexbox.addView(labelTagLayout)
                    }
                }
            }
        }
    }
}
