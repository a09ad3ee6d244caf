package com.fenvaro.note2.lists

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.fenvaro.note2.R
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.ui.activity.manager.ManagerActivity
import com.fenvaro.note2.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CategoryManagerTest {

    @Test
    fun addingACategoryRefusesABlankNameAndStoresAGivenOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ManagerActivity::class.java)
            .putExtra(ManagerActivity.INTENT_ACTION, 2)
        val manager = Robolectric.buildActivity(ManagerActivity::class.java, intent).setup().get()
        manager.findViewById<View>(R.id.add_layout).performClick()
        idleFor(300)
        val dialog = manager.supportFragmentManager.findFragmentByTag("EditTextDialog") as DialogFragment
        val root = dialog.dialog!!.window!!.decorView
        val name = root.findViewById<EditText>(R.id.name_et)
        val confirm = root.findViewById<View>(R.id.positive_tv)

        name.setText("   ")
        assertFalse(confirm.isEnabled)

        val title = "Managed ${System.nanoTime()}"
        name.setText(title)
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idleFor(300)
        waitFor { DatabaseManager.getInstance().categoryDao.categoryExist(title) }
    }
}
