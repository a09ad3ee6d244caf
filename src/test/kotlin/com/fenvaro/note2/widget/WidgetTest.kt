/*
 * Drives the note widgets end to end. Each test creates widgets through the shadow
 * AppWidgetManager, fills the database through its DAOs, redraws with
 * AppWidgetUtils.notifyAppWidgets, then reads the inflated views or clicks them and checks the
 * intent that was started. The shadow keeps one inflated view per widget id, and view() and text()
 * search that view, so every read must come after the redraw it depends on. Started activities and
 * broadcasts queue on the application shadow in start order. ListRemoteViewsFactory.hintItem is
 * set on the class, so the list tests set it themselves.
 */
package com.fenvaro.note2.widget

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.data.enums.HintItemType
import com.fenvaro.note2.widget.provider.R
import com.fenvaro.note2.widget.provider.factory.ListRemoteViewsFactory
import com.fenvaro.note2.widget.provider.service.ListWidgetService
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorActivity
import com.fenvaro.note2.widget.provider.ui.activity.noteselector.WidgetNoteSelectorViewModel
import com.fenvaro.note2.widget.provider.ui.activity.notetype.WidgetNoteType4x2Activity
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider1x1
import com.fenvaro.note2.widget.provider.widget.NoteWidgetProvider4x2
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg03
import com.fenvaro.note2.widget.provider.widget.widget2x2.NoteWidgetProvider2x2_bg05
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Widgets through their providers, with Robolectric's AppWidgetManager as the home screen. The
 * configuration and theme screens are data-bound activities; notes are bound here by the
 * selector's own view model and refresh, as its result() does.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    /**
     * The application context, its AppWidgetManager and that manager's Robolectric shadow. The
     * shadow plays the home screen: it creates widgets and holds the view last drawn for each id.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val manager = AppWidgetManager.getInstance(app)
    private val host = shadowOf(manager)

    /** The app's database outlives a test in this JVM: each test starts from empty tables. */
    @Before
    fun emptyDatabase() = DatabaseManager.getInstance().clearAllTables()

    /**
     * Inserts a note with the given id, title and content. The edit lambda runs on the entity
     * before the insert, which is how tests set categoryId or isLocked.
     */
    private fun note(id: Long, title: String, content: String, edit: NoteEntity.() -> Unit = {}) =
        DatabaseManager.getInstance().noteDao.insert(
            NoteEntity(noteId = id, title = title, content = content).apply(edit)
        )

    /**
     * Links a widget to a note through the selector view model, then redraws all widgets. The
     * redraw must follow the insert, or the widget would still show its earlier content.
     */
    private fun bind(widgetId: Int, noteId: Long) {
        WidgetNoteSelectorViewModel().insertWidgetNote(widgetId, noteId)
        AppWidgetUtils.notifyAppWidgets()
    }

    /**
     * Looks the view up in what the host currently shows for the widget, so it reflects the latest
     * redraw. findViewById gives null for an id the layout lacks, which then fails against the
     * non-null return type.
     */
    private fun view(widgetId: Int, viewId: Int): View = host.getViewFor(widgetId).findViewById(viewId)

    /**
     * Reads a view's text as a String. The cast throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    private fun text(widgetId: Int, viewId: Int) = (view(widgetId, viewId) as TextView).text.toString()

    @Test
    fun singleNoteWidgetsShowTheBoundNoteInTheirStyleFollowItsEditsAndOpenIt() {
        note(101, "Groceries", "milk")
        note(102, "Trip", "passport")
        // Each createWidget call inflates the given layout for its provider and returns a new
        // widget id, so small and large are distinct widgets that are drawn separately.
        val small = host.createWidget(NoteWidgetProvider1x1::class.java, R.layout.layout_widget_1x1)
        val large = host.createWidget(NoteWidgetProvider2x2_bg03::class.java, R.layout.layout_widget_2x2_bg03)
        bind(small, 101)
        bind(large, 102)

        assertEquals("Groceries", text(small, R.id.widget_title_text))
        assertEquals("milk", text(small, R.id.widget_content_text))
        assertEquals("Trip", text(large, R.id.widget_title_text))
        // The bg03 style is drawn as a GradientDrawable background on the widget's root view, and
        // its fill is compared as a packed ARGB int.
        val style = host.getViewFor(large).background as GradientDrawable
        assertEquals(0xFF9B51E0.toInt(), style.color!!.defaultColor)

        // Changing the note directly in the DAO redraws nothing here; only the following
        // notifyAppWidgets brings the new content onto the widget.
        DatabaseManager.getInstance().noteDao.updateNoteContent(102, "passport, tickets")
        AppWidgetUtils.notifyAppWidgets()
        assertEquals("passport, tickets", text(large, R.id.widget_content_text))

        // Each widget opens its own note, also when all were drawn in one pass.
        for ((widgetId, target, noteId) in listOf(
            Triple(small, R.id.widget_x_layout, 101L), Triple(large, R.id.content_text_layout, 102L)
        )) {
            // nextStartedActivity removes the intent it returns, so each iteration reads only the
            // activity its own click started. Using -1 as the default makes a missing note_id fail
            // the check.
            view(widgetId, target).performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals("com.fenvaro.note2.action.LAUNCHER_PAGE", opened.action)
            assertEquals(noteId, opened.getLongExtra("note_id", -1))
        }
    }

    @Test
    fun listWidgetListsTheChosenCategoryAddsAndOpensNotes() {
        // Only note 201 is put in category 7, so the factory for that category is expected to
        // yield exactly one row.
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(id = 7, name = "Work"))
        note(201, "Report", "due friday") { categoryId = 7 }
        note(202, "Holiday", "beach")
        val widgetId = host.createWidget(NoteWidgetProvider4x2::class.java, R.layout.layout_widget_4x2)
        // What the type screen's OK stores for a chosen category.
        ListRemoteViewsFactory.hintItem = HintItem(HintItemType.CATEGORY, category = Category(7, "Work"))

        // setupService creates the service, and its factory is asked for this widget's id. Rows
        // are loaded only once onDataSetChanged runs.
        val factory = Robolectric.setupService(ListWidgetService::class.java)
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        factory.onDataSetChanged()
        assertEquals(1, factory.count)
        // The widget's header shows the chosen category's name.
        assertEquals("Work", text(widgetId, R.id.widget_title_tv))
        // The host marks each row as a collection child, which lets its fill-in intent work.
        val rowViews = factory.getViewAt(0)
        // getField(...).getInt(null) reads the static flag value, and addFlags is invoked
        // reflectively on the row's RemoteViews before the row is inflated.
        RemoteViews::class.java.getMethod("addFlags", Int::class.java)
            .invoke(rowViews, RemoteViews::class.java.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null))
        // Inflating the row into a detached FrameLayout parent gives an ordinary view tree whose
        // text can be checked.
        val row = rowViews.apply(app, FrameLayout(app))
        assertEquals("Report", row.findViewById<TextView>(R.id.note_title).text.toString())

        // The add button starts the detail page action.
        view(widgetId, R.id.widget_add_note_iv).performClick()
        assertEquals("com.fenvaro.note2.action.DETAIL_PAGE", shadowOf(app).nextStartedActivity.action)

        // The host shows the rows in the widget's list, whose click template takes the row's note id.
        val list = view(widgetId, R.id.note_list_view) as ListView
        // A one-row adapter that always returns the row inflated above.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = 1
            override fun getItem(position: Int) = row
            override fun getItemId(position: Int) = 0L
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = row
        }
        // Measuring and laying out make the ListView create its child views. Without them
        // getChildAt(0) returns null and no click reaches the row.
        list.measure(0, 0)
        list.layout(0, 0, 400, 400)
        // Clicking position 0 combines the list's click template with the row's fill-in, which is
        // expected to carry note 201.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.fenvaro.note2.action.LAUNCHER_PAGE", opened.action)
        assertEquals(201L, opened.getLongExtra("note_id", -1))
    }

    @Test
    fun listWidgetSetToADeletedCategoryReopensItsSettingsOnAllNotes() {
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(id = 8, name = "Errands"))
        val widgetId = host.createWidget(NoteWidgetProvider4x2::class.java, R.layout.layout_widget_4x2)
        // The shared selection as a fresh start holds it.
        ListRemoteViewsFactory.hintItem = HintItem(HintItemType.ALL_CATEGORY)
        // Both screens open from this same intent, so the second sees whatever the first stored
        // for this widget id.
        val settings = Intent(app, WidgetNoteType4x2Activity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        // setup() takes the activity through create, start and resume. The radio click, then OK,
        // store the choice for this widget.
        val first = Robolectric.buildActivity(WidgetNoteType4x2Activity::class.java, settings).setup().get()
        first.findViewById<View>(R.id.all_category_rb).performClick()
        first.findViewById<View>(R.id.ok_tv).performClick()
        // runBlocking waits for the deletion to finish before the settings screen is opened again.
        runBlocking { DatabaseManager.getInstance().categoryDao.deleteCategoryById(8) }

        val again = Robolectric.buildActivity(WidgetNoteType4x2Activity::class.java, settings).setup().get()
        // After category 8 is deleted, the reopened screen is expected to check the all notes
        // button rather than the choice made before.
        assertTrue(again.findViewById<RadioButton>(R.id.all_notes_rb).isChecked)
    }

    @Test
    fun addToHomeScreenPinsTheStyleChosenInTheThemePickerAndShowsTheNote() {
        note(301, "Trip", "passport")
        // Makes the shadow report pin requests as supported, which the pinning checked below
        // relies on.
        host.setRequestPinAppWidgetSupported(true)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The picker is not built directly. Its start helper is called from a plain activity, and
        // the intent it starts is used to build the picker, so the picker gets exactly the extras
        // the helper sets.
        WidgetNoteThemeActivity.start2x2WidgetThemeSelector(caller, 301)
        val picker = Robolectric.buildActivity(WidgetNoteThemeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Idling runs work posted to the main looper, so the style list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val styles = picker.findViewById<RecyclerView>(R.id.theme_list_view)
        // The picker offers 11 styles.
        assertEquals(11, styles.adapter!!.itemCount)
        // Measure and layout create the view holders; findViewHolderForAdapterPosition returns
        // null for items that have none.
        styles.measure(0, 0); styles.layout(0, 0, 800, 4000)
        // Position 4 is the fifth style, which the test expects to pin a
        // NoteWidgetProvider2x2_bg05 widget.
        styles.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // A second idle lets the work posted by the click run, so the pin and broadcast checked
        // below have happened.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless exactly one widget of that provider exists.
        val widgetId = manager.getAppWidgetIds(ComponentName(app, NoteWidgetProvider2x2_bg05::class.java)).single()
        assertEquals("Trip", text(widgetId, R.id.widget_title_text))
        // last picks the newest broadcast with that action; it must carry both the note id and the
        // new widget id.
        val created = shadowOf(app).broadcastIntents.last { it.action == "notes.notepad.notebook.color.note.ACTION_WIDGET_CREATED" }
        assertEquals(301L, created.getLongExtra("action_widget_create_note_id", -1))
        assertEquals(widgetId, created.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun aLockedNoteShowsOnlyItsLockAndAGoneNoteOffersTheSelector() {
        // Note 401 is stored as locked.
        note(401, "Diary", "secret") { isLocked = true }
        val locked = host.createWidget(NoteWidgetProvider2x2_bg03::class.java, R.layout.layout_widget_2x2_bg03)
        bind(locked, 401)
        // A locked note's own title and content stay hidden: the title reads Notes, the content
        // view is gone and the lock icon is shown.
        assertEquals("Notes", text(locked, R.id.widget_title_text))
        assertEquals(View.GONE, view(locked, R.id.widget_content_text).visibility)
        assertEquals(View.VISIBLE, view(locked, R.id.widget_lock).visibility)

        val gone = host.createWidget(NoteWidgetProvider1x1::class.java, R.layout.layout_widget_1x1)
        // Note 402 is never inserted, so this widget points at a missing note.
        bind(gone, 402)
        assertEquals(
            app.getString(com.fenvaro.strings4note2.R.string.fenvaro_note_deleted),
            text(gone, R.id.widget_content_text)
        )
        // Tapping a widget whose note is missing opens the note selector for that widget instead
        // of the note.
        view(gone, R.id.widget_x_layout).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WidgetNoteSelectorActivity::class.java.name, opened.component!!.className)
        assertEquals(gone, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun styleAndSizeBucketPickTheLayout() {
        // Size and style index together choose the layout. For style 3, 260 picks the _260 variant
        // and 230 the base bg04 layout. Style 10 with 400 picks bg11_320, and style -1 falls back
        // to the plain 2x2 layout.
        assertEquals(R.layout.layout_widget_2x2_bg04_260, AppWidgetUtils.get2x2StylesLayoutRes(260, 3))
        assertEquals(R.layout.layout_widget_2x2_bg04, AppWidgetUtils.get2x2StylesLayoutRes(230, 3))
        assertEquals(R.layout.layout_widget_2x2_bg11_320, AppWidgetUtils.get2x2StylesLayoutRes(400, 10))
        assertEquals(R.layout.layout_widget_2x2, AppWidgetUtils.get2x2StylesLayoutRes(140, -1))
    }
}
