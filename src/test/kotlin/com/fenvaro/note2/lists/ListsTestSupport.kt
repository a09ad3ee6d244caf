package com.fenvaro.note2.lists

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.waitFor
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Taps with a pause, as the multi-select screen drops taps closer than 300 ms apart. */
internal fun View.tap() {
    Thread.sleep(350)
    performClick()
    idleFor(300)
}

/** Opens multi-select for the page shown, through the toolbar's "more" popup. */
internal fun MainActivity.openMultiSelect(): MultipleChoiceNoteActivity {
    binding.moreIv.performClick()
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        .findViewById<View>(R.id.more_selected_layout).performClick()
    idleFor(300)
    val intent = shadowOf(this).nextStartedActivity
    return Robolectric.buildActivity(MultipleChoiceNoteActivity::class.java, intent).setup().get()
}

/** Lays the list out and returns the row of the note titled [title]. */
internal fun RecyclerView.rowOf(title: String): View {
    val position = bindingAdapter.models!!.indexOfFirst { (it as? com.fenvaro.note2.data.bean.Note)?.title == title }
    scrollToPosition(position)
    measure(0, 0)
    layout(0, 0, 1000, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Long-presses the row of [title] and taps [actionId] in the quick-action popup. */
internal fun MainActivity.quickAction(page: BaseNoteFragment<*>, title: String, actionId: Int) {
    page.getNoteListView().rowOf(title).findViewById<View>(R.id.click_layout).performLongClick()
    idleFor(500)
    window.decorView.findViewById<View>(actionId).performClick()
    idleFor(500)
}

/**
 * Gives the test a new default EventBus. Robolectric empties the main looper after each test; a
 * background-to-main hand-off still queued then is lost, and the old bus keeps its main poster
 * marked busy, so no later event posted off the main thread would reach a MAIN subscriber.
 */
internal fun freshEventBus() =
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

/**
 * Taps the confirming button of the tip dialog, which the app may open from a background thread; [positive] false taps the
 * other one. The dialog is given no third button, so its card stays hidden rather than showing blank.
 */
internal fun AppCompatActivity.answerTipDialog(positive: Boolean = true) {
    waitFor { supportFragmentManager.fragments.any { it is TextTipDialog && it.positiveLayout != null } }
    val dialog = supportFragmentManager.fragments.filterIsInstance<TextTipDialog>().single()
    check(dialog.neutralLayout!!.visibility == View.GONE) { "a blank third button shows" }
    (if (positive) dialog.positiveLayout else dialog.negativeLayout)!!.performClick()
    idleFor(300)
}


/** Stores a label shown in navigation, and a note linked to it for each of [titles]. */
internal fun addLabel(name: String, vararg titles: String) {
    val label = LabelEntity(System.nanoTime(), name, System.currentTimeMillis(), true)
    DatabaseManager.getInstance().labelDao.insert(label)
    titles.forEach { DatabaseManager.getInstance().labelNotesDao.insert(LabelNotesEntity(labelId = label.id, noteId = addNote(it).noteId)) }
}
