/*
 * Shows the eleven 2x2 widget styles in a two-column grid, and onItemClick picks what a tap does
 * from the extras the launching intent carried. A widget id restyles that widget at once.
 * Otherwise a pin request is made for the given note id, or for a note picked first in
 * WidgetNoteSelectorActivity. widgetCreatedReceiver listens for ACTION_WIDGET_CREATED and stores
 * the widget-to-note row when that broadcast comes. The receiver is registered in initListener and
 * removed in release, which also clears the queued note id.
 */
package com.fenvaro.note2.widget.provider.ui.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.base.BaseNoteWidgetProvider2x2
import com.fenvaro.note2.widget.provider.databinding.ActivityWidgetNoteThemeSelectorBinding
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorActivity
import com.fenvaro.note2.widget.provider.ui.adapter.WidgetThemAdapter
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg01
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg02
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg03
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg04
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg05
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg06
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg07
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg08
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg09
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg10
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg11

/**
 * Lists the 2x2 widget styles; position n is the style of NoteWidgetProvider2x2_bg(n + 1). Opened
 * from a widget, the chosen style restyles that widget. Otherwise a widget of the chosen style is
 * pinned to the home screen for the given note, or for a note picked first.
 */
class WidgetNoteThemeActivity : BaseAppCompatActivity<ActivityWidgetNoteThemeSelectorBinding>(),
    BaseAdapter.OnItemClickListener {

    companion object {
        /**
         * The only action widgetCreatedReceiver listens for; initListener registers it with
         * RECEIVER_NOT_EXPORTED.
         */
        private const val ACTION_WIDGET_CREATED =
            "notes.notepad.notebook.color.note.ACTION_WIDGET_CREATED"

        /**
         * Sends no extras, so appWidgetId stays invalid and noteId stays -1, and a tap asks for a
         * note first.
         */
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, WidgetNoteThemeActivity::class.java))
        }

        /**
         * Opens the screen for one note; a tap then pins a widget for that note straight away,
         * provided the id is above 0.
         */
        fun start2x2WidgetThemeSelector(context: Context, noteId: Long) {
            val intent = Intent(context, WidgetNoteThemeActivity::class.java)
            intent.putExtra("note_id", noteId)
            context.startActivity(intent)
        }
    }

    /**
     * Preview drawables in the same order as providers, index 0 being bg01, so the tapped position
     * picks both the preview and the provider.
     */
    private val styles = listOf(
        R.drawable.widget_cover_bg01_2x2, R.drawable.widget_cover_bg02_2x2,
        R.drawable.widget_cover_bg03_2x2, R.drawable.widget_cover_bg04_2x2,
        R.drawable.widget_cover_bg05_2x2, R.drawable.widget_cover_bg06_2x2,
        R.drawable.widget_cover_bg07_2x2, R.drawable.widget_cover_bg08_2x2,
        R.drawable.widget_cover_bg09_2x2, R.drawable.widget_cover_bg10_2x2,
        R.drawable.widget_cover_bg11_2x2
    )

    /**
     * A getter, so the list is built again on each read. Its order must match styles, because
     * requestPinAppWidget indexes it with the tapped position.
     */
    private val providers: List<BaseNoteWidgetProvider2x2>
        get() = listOf(
            NoteWidgetProvider2x2_bg01.instance, NoteWidgetProvider2x2_bg02.getInstance(),
            NoteWidgetProvider2x2_bg03.getInstance(), NoteWidgetProvider2x2_bg04.getInstance(),
            NoteWidgetProvider2x2_bg05.getInstance(), NoteWidgetProvider2x2_bg06.getInstance(),
            NoteWidgetProvider2x2_bg07.getInstance(), NoteWidgetProvider2x2_bg08.getInstance(),
            NoteWidgetProvider2x2_bg09.getInstance(), NoteWidgetProvider2x2_bg10.getInstance(),
            NoteWidgetProvider2x2_bg11.getInstance()
        )

    /**
     * Keeps this value unless the launching intent carries a widget id; it selects the restyle
     * branch in onItemClick.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Becomes -1 when the extra is absent; only a positive id counts in onItemClick.
     */
    private var noteId = -1L

    /**
     * The launcher sends the pin request's broadcast once the widget exists, adding its id; the
     * widget is then bound to the note and drawn.
     */
    private val widgetCreatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val widgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
            )
            val createdNoteId = intent.getLongExtra("action_widget_create_note_id", -1)
            // Both ids must be valid: a missing widget id, or a note id of 0 or below, stores
            // nothing and keeps the screen open.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || createdNoteId <= 0) {
                return
            }
            // Any earlier row for this widget id is deleted first, so the widget stays bound to a
            // single note even if the same id arrives twice.
            DatabaseManager.getInstance().widgetNote.deleteByWidgetId(widgetId.toLong())
            DatabaseManager.getInstance().widgetNote.insert(WidgetNoteEntity(widgetId.toLong(), createdNoteId))
            // Redraws the widgets so the new one shows its note, then closes the screen.
            AppWidgetUtils.notifyAppWidgets()
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_widget_note_theme_selector
    }

    override fun initView() {
        // Tied to the lifecycle here and destroyed again in release.
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        )
        noteId = intent.getLongExtra("note_id", -1)
        // A widget passes its current style, which is checked; -1 checks none.
        val adapter = WidgetThemAdapter(intent.getIntExtra("intent_widget_style", -1))
        adapter.setOnItemClickListener(this)
        // Two columns, so the eleven styles fill six rows and the last row holds one.
        dataBinding.themeListView.layoutManager = GridLayoutManager(this, 2)
        dataBinding.themeListView.adapter = adapter
        adapter.setData(styles)
    }

    override fun initListener() {
        super.initListener()
        // Registered here and unregistered in release, so broadcasts arrive only while this screen
        // exists.
        ContextCompat.registerReceiver(
            this, widgetCreatedReceiver, IntentFilter(ACTION_WIDGET_CREATED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        // A widget id takes priority over a note id: the widget is restyled with the tapped
        // position and the screen closes without a pin request.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppWidgetUtils.notifyAppWidgetsStyle2x2(appWidgetId, position)
            finish()
        } else if (noteId > 0) {
            requestPinAppWidget(position, noteId)
        } else {
            // The picked note's id comes back through the result callback and goes into the same
            // pin request.
            WidgetNoteSelectorActivity.startActivity(this, registerActivityForResult) {
                requestPinAppWidget(position, it)
            }
        }
    }

    /**
     * The note is also queued for the configuration screen, which launchers may open for the new
     * widget; it binds the queued note without asking.
     */
    private fun requestPinAppWidget(position: Int, noteId: Long) {
        SpUtils.setWidgetAddToHomeNoteId(noteId)
        // position comes from the styles grid, so it runs from 0 to 10 and picks the matching
        // provider.
        providers[position].requestPinAppWidget(applicationContext, noteId)
    }

    override fun release() {
        // Undoes initListener. The queued note id is reset to -1 when the screen goes, so it is
        // not left queued.
        unregisterReceiver(widgetCreatedReceiver)
        SpUtils.setWidgetAddToHomeNoteId(-1)
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        super.release()
    }
}
