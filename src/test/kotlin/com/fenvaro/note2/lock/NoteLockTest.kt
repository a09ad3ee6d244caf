/*
 * Covers the note password lock in the main app: setting a password with a security question,
 * opening a locked note, changing the password, recovering it by the answer, and closing the lock.
 * lockSettings reaches LockSettingActivity through the drawer and SettingsActivity. openLock
 * clicks a settings row and builds LockActivity from the intent started for a result, and receive
 * hands that activity's result back to the settings screen. Stored values are checked through
 * LockHelper and the note DAO.
 */
package com.fenvaro.note2.lock

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.NoteApplication
import com.fenvaro.note2.R
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.lists.rowOf
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.SettingsActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.lock.ui.activity.LockSettingActivity
import com.fenvaro.note2.lock.ui.fragment.ForgetPasswordFragment
import com.fenvaro.note2.lock.ui.fragment.LockChangeFragment
import com.fenvaro.note2.lock.ui.fragment.LockCloseFragment
import com.fenvaro.note2.lock.ui.fragment.PasswordFragment
import com.fenvaro.strings4note2.R as StringsR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoteLockTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()

    private val app = ApplicationProvider.getApplicationContext<NoteApplication>()
    /**
     * The toast text expected after a wrong or unmatched password, read from the string resources
     * on each use.
     */
    private val mismatch get() = app.getString(StringsR.string.inconsistent_passwords)

    @Test
    fun settingsSetAPasswordAndASecurityQuestion() {
        val settings = lockSettings()
        assertFalse(settings.dataBinding.passwordSwitch.isChecked)
        assertEquals(View.GONE, settings.dataBinding.passwordUpdateLayout.visibility)
        // With no lock set, the switch row asks LockActivity for LOCK_STATE_ENCRYPT; openLock
        // asserts that action.
        val (request, lock) = settings.openLock(settings.dataBinding.passwordSwitch, "LOCK_STATE_ENCRYPT")

        val password = lock.page<PasswordFragment>()
        assertTrue(password.mEncryptPasswordEdit1.transformationMethod is PasswordTransformationMethod)
        password.mEncryptPasswordEdit1.setText("1234")
        password.mEncryptPasswordEdit2.setText("4321")
        password.mEncryptOkBtn.performClick()
        // Unmatched entries give the mismatch toast, and the encrypt form stays on screen.
        assertEquals(mismatch, ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, password.mEncryptLayout.visibility)
        password.mEncryptPasswordEdit2.setText("1234")
        password.mEncryptOkBtn.performClick()

        val question = lock.page<ForgetPasswordFragment>()
        assertEquals(View.VISIBLE, question.mEncryptLayout.visibility)
        question.mEncryptPasswordEdit1.setText("First pet?")
        question.mEncryptPasswordEdit2.setText("Rex")
        question.mEncryptPasswordEdit3.setText("Max")
        question.mEncryptOkBtn.performClick()
        assertEquals(app.getString(StringsR.string.inconsistent_answers), ShadowToast.getTextOfLatestToast())
        // A mismatched answer must leave no lock stored; the password, question and answer are
        // saved only once both answers agree.
        assertFalse(LockHelper.hasLock())
        question.mEncryptPasswordEdit3.setText("Rex")
        question.mEncryptOkBtn.performClick()

        assertEquals("1234", LockHelper.getPassword())
        assertEquals("First pet?", LockHelper.getEncryptTitle())
        assertEquals("Rex", LockHelper.getEncrypt())
        // The lock activity has finished; its result is passed back so the switch and the rows
        // refresh.
        settings.receive(request, lock)
        assertTrue(settings.dataBinding.passwordSwitch.isChecked)
        assertEquals(View.VISIBLE, settings.dataBinding.passwordUpdateLayout.visibility)
        assertEquals(View.VISIBLE, settings.dataBinding.passwordForgetLayout.visibility)
    }

    @Test
    fun aLockedNoteOpensWithTheRightPasswordOnly() {
        // Saves the question, password and answer directly, skipping the settings flow.
        LockHelper.savePassword(app, "First pet?", "1234", "Rex")
        val note = addNote("Diary")
        // The DAO marks the note locked, and getNotesByLock must then include it.
        DatabaseManager.getInstance().noteDao.updateLockedByNoteId(note.noteId, true)
        assertTrue(DatabaseManager.getInstance().noteDao.getNotesByLock().any { it.noteId == note.noteId })

        // A tap on the locked note on the main screen asks for the password first.
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Diary" in notes.listedTitles() }
        // The row's lock layout is clicked; the main screen must then start LockActivity in decode
        // mode.
        notes.getNoteListView().rowOf("Diary").findViewById<View>(R.id.item_note_lock_layout).performClick()
        idleFor(500)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("LOCK_STATE_DECODE", intent.action)
        val lock = Robolectric.buildActivity(LockActivity::class.java, intent).setup().get()
        // The lock screen names the note it guards in its toolbar.
        assertEquals("Diary", lock.dataBinding.toolbar.title)
        val page = lock.page<PasswordFragment>()
        assertEquals(View.VISIBLE, page.mDecodeLayout.visibility)

        page.mDecodePasswordEdit.setText("0000")
        page.mDecodeOkBtn.performClick()
        assertEquals(mismatch, ShadowToast.getTextOfLatestToast())
        assertFalse(lock.isFinishing)
        assertEquals(View.VISIBLE, page.mDecodeLayout.visibility)

        page.mDecodePasswordEdit.setText("1234")
        page.mDecodeOkBtn.performClick()
        // Only the right password finishes the screen, with RESULT_OK and the note's id.
        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        assertEquals(note.noteId, shadowOf(lock).resultIntent.getLongExtra("note_id", 0L))
    }

    @Test
    fun settingsChangeThePasswordAfterTheOldOneIsGiven() {
        LockHelper.savePassword(app, "First pet?", "1234", "Rex")
        val settings = lockSettings()
        val (_, lock) = settings.openLock(settings.dataBinding.passwordUpdateLayout, "LOCK_STATE_CHANGE_PASSWORD")

        val password = lock.page<PasswordFragment>()
        password.mDecodePasswordEdit.setText("0000")
        password.mDecodeOkBtn.performClick()
        assertTrue(lock.supportFragmentManager.fragments.none { it is LockChangeFragment })
        assertEquals(View.VISIBLE, password.mDecodeLayout.visibility)
        password.mDecodePasswordEdit.setText("1234")
        password.mDecodeOkBtn.performClick()

        val change = lock.page<LockChangeFragment>()
        change.mPasswordEdit1.setText("5678")
        change.mPasswordEdit2.setText("5679")
        change.mOkBtn.performClick()
        assertEquals(mismatch, ShadowToast.getTextOfLatestToast())
        // A failed confirmation keeps the stored password at 1234.
        assertEquals("1234", LockHelper.getPassword())
        change.mPasswordEdit2.setText("5678")
        change.mOkBtn.performClick()
        assertEquals("5678", LockHelper.getPassword())
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
    }

    @Test
    fun settingsRecoverAForgottenPasswordWithTheAnswer() {
        LockHelper.savePassword(app, "First pet?", "1234", "Rex")
        val settings = lockSettings()
        val (request, lock) = settings.openLock(settings.dataBinding.passwordForgetLayout, "LOCK_STATE_FORGET_PASSWORD")

        val forget = lock.page<ForgetPasswordFragment>()
        assertEquals(View.VISIBLE, forget.mDecodeLayout.visibility)
        // The forget page shows the saved question, "First pet?", above the answer field.
        assertEquals("First pet?", forget.mDecodeEncryptTitleTv.text.toString())
        forget.mDecodeEncryptEdit.setText("Max")
        forget.mDecodeEncryptOkBtn.performClick()
        assertEquals(mismatch, ShadowToast.getTextOfLatestToast())
        assertTrue(LockHelper.hasLock())

        forget.mDecodeEncryptEdit.setText("Rex")
        forget.mDecodeEncryptOkBtn.performClick()
        // The right answer removes the lock altogether; after the result is passed back, the
        // switch is off.
        assertFalse(LockHelper.hasLock())
        assertEquals(app.getString(StringsR.string.lock_clear), ShadowToast.getTextOfLatestToast())
        settings.receive(request, lock)
        assertFalse(settings.dataBinding.passwordSwitch.isChecked)
    }

    @Test
    fun settingsCloseTheLockWithThePasswordUnlocksTheNotes() {
        LockHelper.savePassword(app, "First pet?", "1234", "Rex")
        // Tables are cleared here so that getNotesByLock can be checked against exactly one locked
        // note.
        DatabaseManager.getInstance().clearAllTables()
        val note = addNote("Locked")
        DatabaseManager.getInstance().noteDao.updateLockedByNoteId(note.noteId, true)
        // Content is set so the test can check that unlocking keeps it.
        DatabaseManager.getInstance().noteDao.updateNoteContent(note.noteId, "kept")
        assertEquals(1, DatabaseManager.getInstance().noteDao.getNotesByLock().size)
        val settings = lockSettings()
        assertTrue(settings.dataBinding.passwordSwitch.isChecked)
        // With a lock set, the same switch row asks for LOCK_STATE_CLOSE_PASSWORD instead.
        val (request, lock) = settings.openLock(settings.dataBinding.passwordSwitch, "LOCK_STATE_CLOSE_PASSWORD")

        val close = lock.page<LockCloseFragment>()
        close.mPasswordEd.setText("0000")
        close.mOkBtn.performClick()
        assertEquals(mismatch, ShadowToast.getTextOfLatestToast())
        assertTrue(LockHelper.hasLock())

        close.mPasswordEd.setText("1234")
        close.mOkBtn.performClick()
        assertFalse(LockHelper.hasLock())
        // No locked note remains after closing, and the note's content is unchanged.
        assertTrue(DatabaseManager.getInstance().noteDao.getNotesByLock().isEmpty())
        assertEquals("kept", DatabaseManager.getInstance().noteDao.getAll().single { it.noteId == note.noteId }.content)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        settings.receive(request, lock)
        assertFalse(settings.dataBinding.passwordSwitch.isChecked)
        assertEquals(View.GONE, settings.dataBinding.passwordUpdateLayout.visibility)
    }

    /** Opens Settings from the main screen's drawer, then its password row. */
    private fun lockSettings(): LockSettingActivity {
        val main = startMain()
        // Settings is reached through the settings image in the drawer header.
        main.binding.navigationView.getHeaderView(0).findViewById<View>(R.id.navigation_settings_bg_iv).performClick()
        idleFor(300)
        val toSettings = shadowOf(app).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, toSettings.component!!.className)
        // Started activities are only recorded, so each step is built from the recorded intent.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, toSettings).setup().get()
        settings.findViewById<View>(R.id.password_layout).performClick()
        idleFor(300)
        val toLock = shadowOf(app).nextStartedActivity
        assertEquals(LockSettingActivity::class.java.name, toLock.component!!.className)
        return Robolectric.buildActivity(LockSettingActivity::class.java, toLock).setup().get()
    }

    /** Taps a settings row and starts the lock screen it asks for. */
    private fun LockSettingActivity.openLock(row: View, action: String): Pair<Intent, LockActivity> {
        row.performClick()
        // nextStartedActivityForResult removes the recorded start; its intent is reused as the
        // request when the result is handed back.
        val request = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(action, request.action)
        return request to Robolectric.buildActivity(LockActivity::class.java, request).setup().get()
    }

    private fun LockSettingActivity.receive(request: Intent, lock: LockActivity) {
        // The lock screen must have finished before its result is delivered.
        assertTrue(lock.isFinishing)
        shadowOf(this).receiveResult(request, shadowOf(lock).resultCode, shadowOf(lock).resultIntent)
    }

    private inline fun <reified F : Fragment> LockActivity.page(): F {
        // Pending fragment transactions from the last click run first; last() takes the newest
        // fragment of that type, so a page shown twice resolves to the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<F>().last()
    }

    private fun addNote(title: String): NoteEntity {
        val now = System.currentTimeMillis()
        // This local addNote writes a NoteEntity straight through the DAO, with its id taken from
        // System.nanoTime() and both times set to now.
        val note = NoteEntity(noteId = System.nanoTime(), title = title, creationTime = now, lastUpdatedTime = now)
        DatabaseManager.getInstance().noteDao.insert(note)
        return note
    }
}
