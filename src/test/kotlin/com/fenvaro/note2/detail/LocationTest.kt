/*
 * Drives location tagging on the note detail screen with Robolectric. A shadow Geocoder answers
 * every lookup with one fixed address, the screen's shadow LocationManager supplies a GPS fix on
 * demand, and permissions are granted through the shadow application. The first test tags, saves,
 * shows and deletes the address. The second taps Location twice before a late fix arrives and
 * still expects the tag. The third shows that the location dialog on a stored note's screen is
 * gone after the activity is recreated, while the note keeps its address.
 */
package com.fenvaro.note2.detail

import android.Manifest
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.addNote
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.weight.dialog.NoteLocationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device's geocoder: every place is at one address. */
@Implements(Geocoder::class)
class HarbourGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.UK).apply { setAddressLine(0, "5 Harbour Street") })
}

/** Job 29: Location in the more menu tags the note with the device's address; the location dialog removes it. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {

    /**
     * Opens the more menu, then clicks its location row, which is looked up from the window's
     * decor view. It idles 500 ms after each click so the menu's delayed posts have run.
     */
    private fun NoteDetailActivity.tapLocationInMoreMenu() {
        findViewById<View>(R.id.more_layout).performClick()
        idle(500)
        window.decorView.findViewById<View>(R.id.location_layout).performClick()
        idle(500)
    }

    @Test
    @Config(shadows = [HarbourGeocoder::class])
    fun locationFromTheMoreMenuIsTaggedShownAndRemoved() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Both location permissions are granted before launch, so the screen's location request
        // needs no permission prompt in the test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        // The device has a GPS fix to give; the screen asks its own location manager.
        val locationManager = activity.getSystemService(LocationManager::class.java)
        // Location and the GPS provider are both switched on for the same manager that the later
        // simulateLocation feeds.
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A title gives the new note content, so pausing stores it; an empty new note is not
        // stored.
        activity.dataBinding.titleEt.setText("Harbour walk")
        activity.tapLocationInMoreMenu()
        // The fix is simulated only after the tap, by which time the screen has asked for updates.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.54
            longitude = 9.98
        })
        waitUntil { activity.findViewById<TextView>(R.id.total_address_layout_tv)?.text?.toString() == "5 Harbour Street" }
        // The note keeps latitude as text, so it is compared with the string form of the simulated
        // fix's latitude.
        assertEquals("53.54", activity.viewModel.note!!.latitude)
        // Once the address is in, the device's location updates stop.
        waitUntil { shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty() }
        val noteId = activity.viewModel.note!!.noteId
        // Pausing triggers the save, which is checked by polling the stored row's address.
        controller.pause()
        waitUntil { storedNote(noteId)?.address == "5 Harbour Street" }

        // With an address, the same menu row opens the location dialog, whose delete removes it.
        controller.resume()
        activity.tapLocationInMoreMenu()
        // single() also checks that the tap added exactly one location dialog.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<NoteLocationDialog>().single()
        // The check needs the dialog content only to end with the address, whatever text comes
        // before it.
        assertTrue(dialog.containerView!!.findViewById<TextView>(R.id.detail_location_dialog_content).text.endsWith("5 Harbour Street"))
        // The neutral button is the dialog's delete. Afterwards the note's address is null and the
        // address row is gone from the layout, so findViewById returns null.
        dialog.neutralLayout!!.performClick()
        idle()
        assertNull(activity.viewModel.note!!.address)
        assertNull(activity.findViewById<TextView>(R.id.total_address_layout_tv))
    }

    @Test
    @Config(shadows = [HarbourGeocoder::class])
    fun locationTappedAgainWhileTheFirstLookupWaitsIsStillTagged() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = launch(newNoteIntent()).get()
        val locationManager = activity.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.dataBinding.titleEt.setText("Harbour walk")
        activity.tapLocationInMoreMenu()
        // No fix comes for ten seconds, so the user taps Location again; the fix comes eleven
        // seconds later, within the second lookup's own time.
        idle(10_000)
        // The fix arrives 21 s of looper time after the first tap but only 11 s after the second.
        // The address row must still show, so a pending lookup has to take this late fix.
        activity.tapLocationInMoreMenu()
        idle(11_000)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.54
            longitude = 9.98
        })
        waitUntil { activity.findViewById<TextView>(R.id.total_address_layout_tv)?.text?.toString() == "5 Harbour Street" }
    }

    @Test
    fun theLocationDialogClosesWhenTheScreenTurns() {
        // The stored note already has an address, so the location row opens the dialog instead of
        // starting a lookup.
        val noteId = addNote("Harbour walk") { address = "5 Harbour Street" }.noteId
        val controller = launch(openNoteIntent(noteId))
        controller.get().tapLocationInMoreMenu()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<NoteLocationDialog>().size)
        // The dialog's delete and refresh do not outlive the screen, so the turned screen closes it.
        controller.recreate()
        idle(500)
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is NoteLocationDialog })
        // The new activity loads the note again, so the wait polls its view model until the
        // address is back.
        waitUntil { controller.get().viewModel.note?.address == "5 Harbour Street" }
    }
}
