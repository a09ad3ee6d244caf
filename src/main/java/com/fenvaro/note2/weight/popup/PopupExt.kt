/*
 * Two popup helpers for note screens. The first builds a toolbar "more" menu from a layout and
 * hides entries according to the page type. It labels the list/grid toggle from a stored
 * preference, and each entry closes the menu before its action runs 100 ms later through the
 * toolbar's message queue. The second anchors an XPopup to the receiver view and hosts a
 * NoteMorePopup for one note.
 */
package com.fenvaro.note2.weight.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.note.editor.view.extension.getDp
import com.fenvaro.note2.R
import com.fenvaro.note2.bus.OpenMultiplePageEvent
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.NotifyNoteListLayoutEvent
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note_page_component.weight.dialog.NoteSortDialog
import com.fenvaro.note_page_component.weight.dialog.SortInfoDialog
import com.fenvaro.search_component.ui.activity.SearchActivity
import com.fenvaro.strings4note2.R.string
import com.fenvaro.tools.xpopup.XPopup
import com.fenvaro.tools.xpopup.enums.PopupAnimation
import com.google.android.material.appbar.MaterialToolbar
import org.greenrobot.eventbus.EventBus
import androidx.activity.result.ActivityResult
import android.content.Intent

/**
 * The pageType strings "none", "trash", "reminder" and "checklist" change which entries show and
 * which search scope opens; a non-null function replaces the multi-select event.
 */
fun openNotePageMorePopupWindow(
    activity: AppCompatActivity,
    toolbar: MaterialToolbar,
    pageType: String,
    function: (() -> Unit)? = null
) {
    val view = LayoutInflater.from(toolbar.context)
        .inflate(R.layout.popup_window_note_more, null)
    val popupWindow = PopupWindow(view, getDp(213f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    // An empty background drawable is what lets a focusable PopupWindow close on outside touches
    // across platform versions.
    popupWindow.setBackgroundDrawable(ColorDrawable())
    view.measure(0, 0)
    if (pageType == "none" || pageType == "trash") {
        view.findViewById<View>(R.id.more_search_layout).visibility = View.GONE
    }
    view.findViewById<View>(R.id.more_sort_type_layout).visibility =
        if (pageType == "reminder") View.GONE else View.VISIBLE
    // The preference defaults to grid when unset, and the toggle offers the other layout: if the
    // stored value is linear, it shows the grid icon and the "grid view" label.
    var isLinearLayout =
        App.sharedPreferences.getInt(
            Constants.NOTE_LIST_LAYOUT_STATE,
            Constants.NOTE_LIST_GRID_LAYOUT
        ) == Constants.NOTE_LIST_LINEAR_LAYOUT
    view.findViewById<AppCompatImageView>(R.id.more_item_type_iv)
        .setImageResource(if (isLinearLayout) R.drawable.ic_home_more_grid_night else R.drawable.ic_home_more_list_night)
    view.findViewById<AppCompatTextView>(R.id.more_item_type_tv)
        .text =
        if (isLinearLayout) string.grid_view.toResString() else string.list_view.toResString()
    // "checklist" maps to CHECKLIST and "reminder" to REMIND; every other page type, including any
    // unknown string, searches ALL.
    view.findViewById<View>(R.id.more_search_layout).setOnClickListener {
        SearchActivity.start(
            activity, when (pageType) {
                "checklist" -> {
                    com.fenvaro.search_component.data.enums.Search.CHECKLIST
                }
                "reminder" -> {
                    com.fenvaro.search_component.data.enums.Search.REMIND
                }
                else -> {
                    com.fenvaro.search_component.data.enums.Search.ALL
                }
            }.search
        )
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_selected_layout).setOnClickListener {
        // The popup is dismissed right away, and the posted action runs 100 ms afterwards, once
        // the interstitial callback fires.
        toolbar.postDelayed({
            activity.showInterstitialAds {
                // A caller-supplied function takes precedence, so OpenMultiplePageEvent is posted
                // only when none was passed.
                if (function != null) {
                    function.invoke()
                } else {
                    EventBus.getDefault().post(OpenMultiplePageEvent(pageType))
                }
            }
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_item_type_layout).setOnClickListener {
        toolbar.postDelayed({
            // The state is read again here rather than reusing isLinearLayout, so the flip follows
            // the preference at click time. For example, a stored grid value is written back as
            // linear.
            val state =
                App.sharedPreferences.getInt(
                    Constants.NOTE_LIST_LAYOUT_STATE,
                    Constants.NOTE_LIST_GRID_LAYOUT
                )
            App.sharedPreferences.edit().putInt(
                Constants.NOTE_LIST_LAYOUT_STATE,
                if (state == Constants.NOTE_LIST_LINEAR_LAYOUT) Constants.NOTE_LIST_GRID_LAYOUT
                else Constants.NOTE_LIST_LINEAR_LAYOUT
            ).apply()
            // Posted after apply(), whose in-memory update is immediate, so subscribers that
            // reread the preference see the new layout.
            EventBus.getDefault().post(NotifyNoteListLayoutEvent())
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_sort_type_layout).setOnClickListener {
        toolbar.postDelayed({
            NoteSortDialog.Builder()
                .build()
                .show(activity)
        }, 100)
        popupWindow.dismiss()
    }
    view.findViewById<View>(R.id.more_show_type_layout).setOnClickListener {
        toolbar.postDelayed({
            SortInfoDialog.Builder()
                .build()
                .show(activity)
        }, 100)
        popupWindow.dismiss()
    }
    // The negative 50 dp y offset lifts the menu over the toolbar, aligned to its end edge.
    popupWindow.showAsDropDown(toolbar, 0, -getDp(50f), Gravity.END)
}


fun View.openNoteMorePopupWindow(
    popupType: String,
    note: Note,
    index: Int,
    registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>
) {
    // The popup is destroyed on dismiss, so each call builds a fresh 220 dp NoteMorePopup, centred
    // horizontally on this view with no shadow backdrop.
    XPopup.Builder(context)
        .isDestroyOnDismiss(true)
        .isDarkTheme(false)
        .dismissOnTouchOutside(true)
        .hasShadowBg(false)
        .isCenterHorizontal(true)
        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
        .atView(this)
        .popupWidth(getDp(220f))
        .asCustom(
            NoteMorePopup(
                context,
                popupType,
                note,
                index,
                registerActivityForResult
            )
        )
        .show()
}
