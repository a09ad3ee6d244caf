/*
 * Builds the two overflow menus for note pages: a PopupWindow dropped from the toolbar with
 * search, multi-select, list/grid toggle, sort and sort-info rows, and an XPopup anchored to one
 * note's view. The toolbar menu reads the stored list layout once to choose its icon and label.
 * Each row except search dismisses the window at once and runs its action 100 ms later through the
 * toolbar's handler: opening a dialog, flipping the stored layout, or posting an EventBus event.
 * The note menu passes its note, position and result launcher to NoteMorePopup.
 */
package com.fenvaro.note_page_component.weight

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible

import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.GotoMultiplePageEvent
import com.fenvaro.note2.common.bus.UpdateNoteLayoutStateEvent
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.weight.dialog.NoteSortDialog
import com.fenvaro.note_page_component.weight.dialog.SortInfoDialog
import com.fenvaro.search_component.data.enums.Search
import com.fenvaro.search_component.ui.activity.SearchActivity
import com.fenvaro.strings4note2.R.string
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.enums.PopupAnimation
import com.google.android.material.appbar.MaterialToolbar

import org.greenrobot.eventbus.EventBus
import androidx.activity.result.ActivityResult
import android.content.Intent

/**
 * Which rows show depends on pageType; currentPagePosition picks the search scope and is carried
 * in the multi-select event.
 */
fun openMorePopupWindow(
    activity: AppCompatActivity,
    toolbar: MaterialToolbar,
    pageType: String,
    currentPagePosition: Int = 0,
    selectedNoteCallback: (() -> Unit)? = null
) {
    val view = LayoutInflater.from(toolbar.context).inflate(R.layout.popup_window_note_more, null)
    val popupWindow =
        PopupWindow(view, getDp(213f), LinearLayout.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable())
        }
    view.measure(0, 0)

    // Search is hidden on order and trashed pages, while the sort row is hidden only on the remind
    // page.
    if (pageType == Constants.MULTIPLE_PAGE_ORDER_TYPE || pageType == Constants.MULTIPLE_PAGE_TRASHED_TYPE) {
        view.findViewById<View>(R.id.more_search_layout).isVisible = false
    }
    view.findViewById<View>(R.id.more_sort_type_layout).isVisible =
        pageType != Constants.MULTIPLE_PAGE_REMIND_TYPE

    // With no stored value the grid layout is assumed. The row offers the other layout, so a
    // linear list shows the grid icon and label.
    var selectLayout = App.sharedPreferences.getInt(
        Constants.NOTE_LIST_LAYOUT_STATE,
        Constants.NOTE_LIST_GRID_LAYOUT
    )
    val isLinear = (selectLayout == Constants.NOTE_LIST_LINEAR_LAYOUT)
    view.findViewById<AppCompatImageView>(R.id.more_item_type_iv)
        .setImageResource(if (isLinear) R.drawable.ic_home_more_grid_night else R.drawable.ic_home_more_list_night)
    view.findViewById<AppCompatTextView>(R.id.more_item_type_tv).text =
        (if (isLinear) string.grid_view else string.list_view).toResString()

    view.findViewById<View>(R.id.more_search_layout).setOnClickListener {
        SearchActivity.start(
            activity, when (currentPagePosition) {
                1 -> Search.CHECKLIST.search
                2 -> Search.REMIND.search
                else -> Search.ALL.search
            }
        )
    }
    view.findViewById<View>(R.id.more_selected_layout).setOnClickListener {
        // Runs after an interstitial ad; a supplied callback replaces the GotoMultiplePageEvent
        // post.
        toolbar.postDelayed({
            activity.showInterstitialAds {
                if (selectedNoteCallback != null) selectedNoteCallback() else EventBus.getDefault()
                    .post(GotoMultiplePageEvent(currentPagePosition, pageType))
            }
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_item_type_layout).setOnClickListener {
        toolbar.postDelayed({
            // Re-reads the preference when the action runs rather than using isLinear, so it flips
            // whatever is stored then: linear becomes grid, anything else becomes linear.
            selectLayout = if (App.sharedPreferences.getInt(
                    Constants.NOTE_LIST_LAYOUT_STATE,
                    Constants.NOTE_LIST_GRID_LAYOUT
                ) == Constants.NOTE_LIST_LINEAR_LAYOUT
            ) Constants.NOTE_LIST_GRID_LAYOUT
            else Constants.NOTE_LIST_LINEAR_LAYOUT
            App.sharedPreferences.edit().putInt(Constants.NOTE_LIST_LAYOUT_STATE, selectLayout)
                .apply()
            // Posted after the new value is queued with apply(), so listeners that read the
            // preference get the new layout.
            EventBus.getDefault().post(UpdateNoteLayoutStateEvent())
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_sort_type_layout).setOnClickListener {
        toolbar.postDelayed({
            NoteSortDialog.Builder().build().show(activity)
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_show_type_layout).setOnClickListener {
        toolbar.postDelayed({
            SortInfoDialog.Builder().build().show(activity)
        }, 100)
        popupWindow.dismiss()
    }

    // Shifted up by 50 dp and aligned to the toolbar's end edge.
    popupWindow.showAsDropDown(toolbar, 0, -getDp(50f), Gravity.END)
}

/**
 * Shows a note's own action menu at its view; NoteMorePopup receives the launcher for activities
 * that return a result.
 */
fun openNoteMorePopupWindow(
    view: View,
    popupType: Int,
    note: Note,
    position: Int,
    registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>
) {
    // Destroyed on dismiss, so each call builds a new 220 dp wide popup centred over the view
    // without a shadow.
    XPopup.Builder(view.context)
        .isDestroyOnDismiss(true)
        .isDarkTheme(false)
        .dismissOnTouchOutside(true)
        .hasShadowBg(false)
        .isCenterHorizontal(true)
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        .atView(view)
        .popupWidth(getDp(220f))
        .asCustom(
            NoteMorePopup(
                view.context,
                popupType,
                note,
                position,
                registerActivityForResult
            )
        )
        .show()
}
