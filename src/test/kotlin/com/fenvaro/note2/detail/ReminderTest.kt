/*
 * Drives the note detail screen under Robolectric to check reminders end to end. A first launch
 * creates a titled note and is torn down so the note is stored. A second launch opens that note
 * and confirms the reminder dialog, then the test reads back the stored alert time, the alarm the
 * shadow AlarmManager holds and the note DAO's reminder query. The captured alarm intent is then
 * handed straight to AlarmReceiver while a listener collects notification events from the default
 * EventBus. A second test checks that the reminder dialog does not survive a recreated activity.
 */
package com.fenvaro.note2.detail

import android.app.AlarmManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.bus.CreateNotificationEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import com.fenvaro.note2.detail.weight.dialog.DetailRemindDialog
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Job 28: the reminder dialog sets an alarm to AlarmReceiver, which fires the notification event. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    /**
     * Collects the note id of each CreateNotificationEvent it receives; an event with no note adds
     * nothing, so an empty list means no event carried a note.
     */
    class NotificationListener {
        val notes = mutableListOf<Long>()

        @Subscribe
        fun onCreateNotificationEvent(event: CreateNotificationEvent) {
            event.note?.let { notes.add(it.noteId) }
        }
    }

    @Test
    fun reminderIsScheduledStoredListedAndFired() {
        val first = launch(newNoteIntent())
        val noteId = first.get().viewModel.note!!.noteId
        first.get().dataBinding.titleEt.setText("Dentist")
        // Tearing the first screen down is what saves the note; waitUntil then polls the database
        // until the row exists.
        first.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        // Grants exact-alarm permission on the shadow before the reminder is confirmed, so the
        // scheduling step sees it allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = launch(openNoteIntent(noteId)).get()
        activity.showMenuRemindDialog()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DetailRemindDialog>().single()
        dialog.mRootViewBinding.positiveTv.performClick()
        // The alert time counts as set only once it lies in the future; the 0 default keeps the
        // wait going while the row has no time yet.
        waitUntil { (storedNote(noteId)?.alertTime ?: 0L) > System.currentTimeMillis() }

        val context = ApplicationProvider.getApplicationContext<Context>()
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The alarm must trigger exactly at the stored alert time, and its PendingIntent must
        // target AlarmReceiver.
        assertEquals(storedNote(noteId)!!.alertTime, alarm.triggerAtTime)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, fired.component?.className)
        val reminders = runBlocking { DatabaseManager.getInstance().noteDao.getAllRemindNotesSortCreateTime() }
        assertTrue(reminders!!.any { it.noteId == noteId })

        val listener = NotificationListener()
        EventBus.getDefault().register(listener)
        // Delivers the alarm's saved intent to the receiver directly, as the system would when the
        // alarm goes off; the listener is unregistered right after so it does not carry into other
        // tests.
        AlarmReceiver().onReceive(context, fired)
        EventBus.getDefault().unregister(listener)
        assertEquals(listOf(noteId), listener.notes)
        // After firing, exactly one event for this note was posted and the note's stored alert
        // time is back to 0.
        assertEquals(0L, storedNote(noteId)!!.alertTime)
    }

    @Test
    fun theReminderDialogClosesWhenTheScreenTurns() {
        val controller = launch(openNoteIntent(addNote("Dentist").noteId))
        controller.get().showMenuRemindDialog()
        idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<DetailRemindDialog>().size)
        // The dialog's note and callbacks do not outlive the screen, so the turned screen closes it.
        controller.recreate()
        // Gives the recreated screen time to settle before its fragments are checked.
        idle(500)
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is DetailRemindDialog })
    }
}
