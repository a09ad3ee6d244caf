/*
 * Drives ManagerActivity, which opens on labels for action 1 and on categories for action 2. The
 * tests cover row counts, the delete warning, the add dialog's name check and the list adapter's
 * animated updates. Rows are found by laying out the list by hand and matching each row's name,
 * and the label adapter is reached by casting the list's adapter. Two tests recreate the activity
 * to check that its add and delete dialogs are gone afterwards. The database is cleared and the
 * event bus renewed before each test.
 */
package com.fenvaro.note2.lists

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.ui.activity.manager.ManagerActivity
import com.fenvaro.note2.ui.activity.manager.adapter.ManagerAdapter
import com.fenvaro.note2.ui.activity.manager.list.ListActivity
import com.fenvaro.note2.waitFor
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryManagerTest {

    @Before
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    /** Opens the manager of labels (1) or categories (2). */
    private fun openManager(action: Int): ManagerActivity {
        // The manager reads its mode from the INTENT_ACTION extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ManagerActivity::class.java)
            .putExtra(ManagerActivity.INTENT_ACTION, action)
        return Robolectric.buildActivity(ManagerActivity::class.java, intent).setup().get()
    }

    /** The manager's row showing [name], once the list has loaded. */
    private fun ManagerActivity.row(name: String): View {
        val list = findViewById<RecyclerView>(R.id.manager_list_view)
        var row: View? = null
        // Each poll measures the list and lays it out at 1000 by 4000 pixels, so rows bound since
        // the last try exist as child views.
        waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 4000)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.name_tv)?.text == name }
            row != null
        }
        return row!!
    }

    /** The names the manager's rows show once the screen has drawn the list and its animations have run. */
    private fun ManagerActivity.shownNames(): List<String> {
        val list = findViewById<RecyclerView>(R.id.manager_list_view)
        // After idling, pending item animations are ended, so the rows counted are the ones left
        // once the animations finish.
        idleFor(500)
        list.itemAnimator?.endAnimations()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name_tv).text.toString() }
    }

    /**
     * Unchecked cast: the adapter of the label manager is taken to hold Label items.
     */
    @Suppress("UNCHECKED_CAST")
    private val ManagerActivity.labels get() = findViewById<RecyclerView>(R.id.manager_list_view).adapter as ManagerAdapter<Label>

    @Test
    fun aCategoryRowCountsItsNotesAndDeletingItWarnsOfThem() {
        val trips = System.nanoTime()
        // Ids trips and trips + 1 give two categories, and the three notes below are split 2 and 1
        // between them.
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(trips, "Trips"), CategoryEntity(trips + 1, "Recipes"))
        addNote("Train ticket") { categoryId = trips }
        addNote("Hotel") { categoryId = trips }
        addNote("Soup") { categoryId = trips + 1 }
        val manager = openManager(2)

        // The hint shows the count as a number followed by "notes", with the same word for 1.
        assertEquals("1 notes", manager.row("Recipes").findViewById<TextView>(R.id.hint_tv).text.toString())
        val row = manager.row("Trips")
        assertEquals("2 notes", row.findViewById<TextView>(R.id.hint_tv).text.toString())
        // Deleting a category that has notes opens the text dialog, whose content line must be
        // visible and say that those notes are kept.
        row.findViewById<View>(R.id.delete_iv).performClick()
        idleFor(300)
        val dialog = manager.supportFragmentManager.findFragmentByTag("TextDialog") as DialogFragment
        val warning = dialog.dialog!!.window!!.decorView.findViewById<TextView>(R.id.content_tv)
        assertEquals(View.VISIBLE, warning.visibility)
        assertEquals("The notes in this category will not be deleted.", warning.text.toString())
    }

    @Test
    fun aLabelRowCountsAndListsThatLabelsNotes() {
        addLabel("Work", "Report", "Invoice")
        addLabel("Home", "Pasta")
        val manager = openManager(1)

        assertEquals("2 notes", manager.row("Work").findViewById<TextView>(R.id.hint_tv).text.toString())
        manager.row("Work").findViewById<View>(R.id.item_layout).performClick()
        // Clicking a label row starts ListActivity, built here from the captured intent; it must
        // list exactly that label's two notes.
        val list = Robolectric.buildActivity(ListActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        val notes = list.findViewById<RecyclerView>(R.id.note_list_view)
        waitFor {
            notes.adapter != null &&
                notes.bindingAdapter.models.orEmpty().filterIsInstance<Note>().map { it.title }.toSet() == setOf("Report", "Invoice")
        }
    }

    @Test
    fun addingACategoryRefusesABlankNameAndStoresAGivenOne() {
        // Opens the manager on categories, the same as openManager(2).
        val intent = Intent(RuntimeEnvironment.getApplication(), ManagerActivity::class.java)
            .putExtra(ManagerActivity.INTENT_ACTION, 2)
        val manager = Robolectric.buildActivity(ManagerActivity::class.java, intent).setup().get()
        manager.findViewById<View>(R.id.add_layout).performClick()
        idleFor(300)
        val dialog = manager.supportFragmentManager.findFragmentByTag("EditTextDialog") as DialogFragment
        val root = dialog.dialog!!.window!!.decorView
        val name = root.findViewById<EditText>(R.id.name_et)
        val confirm = root.findViewById<View>(R.id.positive_tv)

        // A name of only spaces keeps the confirm button disabled; real text enables it.
        name.setText("   ")
        assertFalse(confirm.isEnabled)

        val title = "Managed ${System.nanoTime()}"
        name.setText(title)
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idleFor(300)
        // Confirming stores the category, which the DAO then finds by name.
        waitFor { DatabaseManager.getInstance().categoryDao.categoryExist(title) }
    }

    @Test
    fun labelsAddedWithAnimationEachShowAsOneMoreRow() {
        val manager = openManager(1)
        waitFor { manager.findViewById<RecyclerView>(R.id.manager_list_view).adapter != null }

        // Each addItem with animation on must end with exactly one more shown row, in the order
        // the labels were added.
        manager.labels.addItem(Label(System.nanoTime(), "Travel", System.currentTimeMillis(), true), true)
        assertEquals(listOf("Travel"), manager.shownNames())
        manager.labels.addItem(Label(System.nanoTime(), "Trips", System.currentTimeMillis(), true), true)
        assertEquals(listOf("Travel", "Trips"), manager.shownNames())
    }

    @Test
    fun labelsSetWithAnimationShowJustTheNewList() {
        addLabel("Work")
        addLabel("Home")
        addLabel("Travel")
        val manager = openManager(1)
        // Waits until the list has loaded, so getItems returns all three labels.
        manager.row("Travel")
        // toList takes a new list, so the setData calls below do not change the list the results
        // are compared with.
        val all = manager.labels.getItems().toList()

        // Shrinking to one item and growing back, both animated, must each leave just the given
        // list on screen.
        manager.labels.setData(all.take(1), true)
        assertEquals(listOf(all[0].name), manager.shownNames())
        manager.labels.setData(all, true)
        assertEquals(all.map { it.name }, manager.shownNames())
    }

    @Test
    fun theAddAndDeleteDialogsCloseWhenTheScreenTurns() {
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(System.nanoTime(), "Trips"))
        val intent = Intent(RuntimeEnvironment.getApplication(), ManagerActivity::class.java)
            .putExtra(ManagerActivity.INTENT_ACTION, 2)
        val controller = Robolectric.buildActivity(ManagerActivity::class.java, intent).setup()
        // The dialogs' callbacks do not outlive the screen, so the turned screen shows none of them.
        controller.get().findViewById<View>(R.id.add_layout).performClick()
        idleFor(300)
        controller.recreate()
        idleFor(300)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("EditTextDialog"))

        // The same check for the delete dialog, tagged "TextDialog".
        controller.get().row("Trips").findViewById<View>(R.id.delete_iv).performClick()
        idleFor(300)
        controller.recreate()
        idleFor(300)
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("TextDialog"))
        // The row must still be there, so the category was not deleted while its dialog was
        // dropped.
        controller.get().row("Trips")
    }
}
