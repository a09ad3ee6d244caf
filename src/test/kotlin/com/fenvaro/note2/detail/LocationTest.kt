package com.fenvaro.note2.detail

import android.location.Address
import android.location.Location
import android.location.LocationManager
import com.fenvaro.location.LocationGetter
import com.fenvaro.location.OverallLocationObserver
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.weight.dialog.NoteLocationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** Job 29: a located address becomes the note's address tag; the location dialog removes it. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @Test
    fun addressIsTaggedSavedAndRemoved() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        activity.dataBinding.titleEt.setText("Harbour walk")
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.54
            longitude = 9.98
        }
        val address = Address(Locale.UK).apply { setAddressLine(0, "5 Harbour Street") }
        // What LocationGetter hands on once the device and the Geocoder have answered.
        OverallLocationObserver.spreadLocationAddress(LocationGetter.create(location, address))
        idle()
        assertEquals("5 Harbour Street", activity.viewModel.note!!.address)
        assertEquals("53.54", activity.viewModel.note!!.latitude)

        val noteId = activity.viewModel.note!!.noteId
        controller.pause()
        waitUntil { storedNote(noteId)?.address == "5 Harbour Street" }

        activity.showLocationDialog()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NoteLocationDialog>().single()
        dialog.neutralLayout!!.performClick()
        idle()
        assertNull(activity.viewModel.note!!.address)
    }
}
