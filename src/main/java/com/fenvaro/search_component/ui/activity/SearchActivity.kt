/*
 * Hosts the note search screen. It reads a scope code from the launch intent, sets a matching hint
 * on the search box and puts one of two fragments in container_layout under the tag
 * "fragment_search". Text from SearchView goes through searchAction and is posted on EventBus as
 * an UpdateSearchEvent tagged with searchTag. An UpdateNotesEvent re-posts the current text, so
 * subscribers search again after notes change. initListener registers on the bus and release
 * unregisters, and nearly every method depends on dataBinding being non-null.
 */
package com.fenvaro.search_component.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentTransaction

import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.createFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyFirstCollapsibleBanner
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.note2.search.R
import com.fenvaro.note2.search.databinding.ActivityNoteSearchBinding
import com.fenvaro.search_component.bus.UpdateSearchEvent
import com.fenvaro.search_component.data.enums.Search
import com.fenvaro.search_component.ui.fragment.note.NoteSearchFragment
import com.fenvaro.search_component.ui.fragment.notecontent.NoteContentFragment
import com.fenvaro.search_component.weight.SearchView
import com.fenvaro.strings4note2.R.string

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseAppCompatActivity<ActivityNoteSearchBinding>(), View.OnClickListener,
    SearchView.OnSearchListener {
    /**
     * 当前搜索框的搜索类型，确定在哪个页面进行搜索
     */
    var searchTag = Search.ALL.search
        /**
         * Only this class writes the field; outside code goes through setSearchType, so the hint
         * is updated in the same step.
         */
        private set

    companion object {
        /**
         * pageSource should be a Search code; a missing extra falls back to ALL (0) in
         * getSearchType.
         */
        fun start(context: Context, pageSource: Int) {
            val intent = Intent(context, SearchActivity::class.java).apply {
                // This key must match the one read in getSearchType.
                putExtra("search_page_source", pageSource)
            }
            context.startActivity(intent)
        }

    }

    override fun getLayoutResId() = R.layout.activity_note_search

    /**
     * ALL gets NoteSearchFragment; every other code, including unknown ones, gets
     * NoteContentFragment.
     */
    override fun initView() {
        searchTag = getSearchType()
        //更新SearchEditText上得setHint，区分在笔记所有地方进行搜索
        updateSearchEditTextTint(searchTag)

        // Skips the add when a fragment with this tag already exists, so a fragment the manager
        // restored after recreation is not stacked twice.
        val fragment = supportFragmentManager.findFragmentByTag("fragment_search")
        if (fragment == null) {
            if (searchTag == Search.ALL.search) {
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.container_layout,
                        NoteSearchFragment(), "fragment_search"
                    )
                    .commit()
            } else {
                //在指定类型的笔记中进行搜索
                supportFragmentManager.beginTransaction()
                    .add(
                        R.id.container_layout,
                        NoteContentFragment(),
                        "fragment_search"
                    )
                    .commit()
            }
        }
        // The banner is destroyed again in release.
        createFirstCollapsibleBanner(lifecycle, dataBinding!!.adBottomLayout)
    }


    override fun initListener() {
        super.initListener()
        // EventBus throws if the same subscriber registers twice, so this relies on initListener
        // running once per instance.
        EventBus.getDefault().register(this)
        dataBinding!!.backIv.setOnClickListener(this)
        dataBinding!!.searchLayout.setOnSearchListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //向上
            R.id.back_iv -> {
                // Resets the scope to the launch value before going back, dropping any change made
                // by setSearchType.
                searchTag = getSearchType()
                KeyboardUtils.hideKeyBoard(this)
                onBackPressed()
            }

        }
    }

    override fun release() {
        super.release()
        EventBus.getDefault().unregister(this)
        destroyFirstCollapsibleBanner(dataBinding!!.adBottomLayout)
    }

    /**
     * After the default back handling, the hint always returns to the ALL text, even when the
     * launch scope was narrower; searchTag is not touched here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //恢复成开始进入app时候的搜索
        updateSearchEditTextTint(Search.ALL.search)
    }

    /**
     * In ALL scope, the first query swaps to the results fragment. Later queries reuse it because
     * of its tag. Empty text goes back and refocuses the box. For example, typing "a" then
     * clearing it shows results for "a", then pops back to NoteSearchFragment.
     */
    override fun searchAction(searchContent: String) {
        if (searchTag == Search.ALL.search) {
            searchNoteView()
            if (searchContent.isEmpty()) {
                searchTag = Search.ALL.search
                onBackPressed()
                // The delay lets the back navigation settle before focus is asked for again.
                dataBinding!!.searchLayout.postDelayed({
                    dataBinding!!.searchLayout.requestFocus()
                }, 300)
            }
        }
        // Posted for every scope and every text, including empty, so subscribers must handle an
        // empty query.
        EventBus.getDefault().post(UpdateSearchEvent(searchTag, searchContent))
    }

    /**
     * MAIN thread mode lets this read the search box text on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotesEvent(event: UpdateNotesEvent) {
        EventBus.getDefault().post(UpdateSearchEvent(searchTag, dataBinding!!.searchLayout.getText()))
    }

    /**
     * 更新搜索框Hint
     * @param searchType 当前搜索类型
     */
    fun updateSearchEditTextTint(searchType: Int) {
        // Codes outside 0–6 match no branch and leave the current hint as it is.
        when (searchType) {
            Search.ALL.search -> {
                dataBinding!!.searchLayout.setEditHint(
                    String.format(
                        string.search_hint.toResString(),
                        string.fenvaro_all.toResString()
                    )
                )
            }
            Search.CHECKLIST.search -> {
                dataBinding!!.searchLayout.setEditHint(
                    String.format(
                        string.search_hint.toResString(),
                        string.fenvaro_note_checklist.toResString()
                    )
                )
            }
            Search.REMIND.search -> {
                dataBinding!!.searchLayout.setEditHint(
                    String.format(
                        string.search_hint.toResString(),
                        string.fenvaro_note_reminders.toResString()
                    )
                )
            }
            Search.CATEGORY.search -> {
                // When no category is set, the earlier hint stays; the same holds for label below.
                if (Search.category != null) {
                    dataBinding!!.searchLayout.setEditHint(
                        String.format(
                            string.search_hint.toResString(),
                            Search.category!!.name
                        )
                    )
                }
            }
            Search.LABEL.search -> {
                if (Search.label != null) {
                    dataBinding!!.searchLayout.setEditHint(
                        String.format(
                            string.search_hint.toResString(),
                            Search.label!!.name
                        )
                    )
                }
            }

            Search.VIDEO_PIC.search -> {
                dataBinding!!.searchLayout.setEditHint(
                    String.format(
                        string.search_hint.toResString(),
                        string.video_picture_draw.toResString()
                    )
                )
            }

            Search.AUDIO.search -> {
                dataBinding!!.searchLayout.setEditHint(
                    String.format(
                        string.search_hint.toResString(),
                        string.fenvaro_mime_type_audio.toResString()
                    )
                )
            }
        }
    }

    /**
     * Keeps searchTag and the hint in step; the launch intent is not changed.
     */
    fun setSearchType(type: Search) {
        searchTag = type.search
        updateSearchEditTextTint(searchTag)
    }


    /**
     * Reads the intent extra on each call, so it always returns the launch scope, not the one set
     * by setSearchType.
     */
    fun getSearchType(): Int {
        return intent.getIntExtra("search_page_source", Search.ALL.search)
    }

    /**
     * 搜索笔记
     */
    fun searchNoteView() {
        // The tag lookup makes repeated queries reuse one results fragment instead of replacing it
        // on every search.
        val fragment = supportFragmentManager.findFragmentByTag("fragment_show_note")
        if (fragment == null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.container_layout, NoteContentFragment(),
                "fragment_show_note"
            )
                .commit()
            transaction.addToBackStack(null)
        }
    }


    /**
     * Exposes the bound SearchView; this fails if dataBinding is null at call time.
     */
    fun getSearchLayout(): SearchView {
        return dataBinding!!.searchLayout
    }


}
