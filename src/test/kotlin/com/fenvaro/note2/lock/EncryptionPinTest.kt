/*
 * Drives the encryption module's screens directly with Robolectric. It covers setting and
 * confirming a PIN, binding a recovery address, unlocking AppLockActivity, the keypad after a
 * pause, and fingerprint prompts that fail or end with an error. State lives in
 * NotesEncryptionRepository, which the tests either fill through the screens or set directly
 * before opening a screen. The biometric test first turns on the fingerprint feature and
 * BiometricManager in the shadows, then steers each prompt through ShadowBiometricPrompt.
 */
package com.fenvaro.note2.lock

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.detail.ui.activity.NoteEditorActivity
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.waitFor
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.ui.activity.AppLockActivity
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity
import com.fenvaro.notes.encryption.weight.dialog.EncryptionUnlockDialog
import com.fenvaro.text.editor.parser.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** The other version's encryption screens, started directly: a PIN is set and confirmed, a recovery address given, then the PIN unlocks the app lock. */
@RunWith(RobolectricTestRunner::class)
class EncryptionPinTest {

    /**
     * Each digit is looked up at run time as the id number_<digit>_layout, so "1234" clicks
     * number_1_layout through number_4_layout in that order.
     */
    private fun Activity.enterPin(pin: String) = pin.forEach { digit ->
        findViewById<View>(resources.getIdentifier("number_${digit}_layout", "id", packageName)).performClick()
        // A short pause between digits lets each press be handled before the next one.
        idleFor(50)
    }

    @Test
    fun aPinSetAndConfirmedUnlocksTheAppLock() {
        val settings = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.password_unlock_layout).performClick()
        idleFor(300)
        settings.findViewById<View>(R.id.pin_password_layout).performClick()
        idleFor(300)
        settings.enterPin("1234")
        // Entering the same PIN a second time is the confirmation; next_bt must then be enabled.
        settings.enterPin("1234")
        val done = settings.findViewById<View>(R.id.next_bt)
        assertTrue(done.isEnabled)
        done.performClick()
        idleFor(300)
        // No recovery address is bound yet: the email step asks for one twice.
        repeat(2) {
            settings.findViewById<EditText>(R.id.email_et).setText("me@example.com")
            settings.findViewById<View>(R.id.next_bt).performClick()
            idleFor(300)
        }
        assertEquals("me@example.com", NotesEncryptionRepository.bindEmail)
        assertTrue(NotesEncryptionRepository.enablePinUnlock)
        assertTrue(settings.findViewById<View>(R.id.pin_password_layout).isShown)

        // The lock screen shows the app's icon, which Robolectric's package manager holds only when given.
        shadowOf(settings.packageManager).setApplicationIcon(settings.packageName, ColorDrawable(Color.GRAY))
        val intent = Intent(ApplicationProvider.getApplicationContext(), AppLockActivity::class.java)
            .putExtra("open_source", "open_source_other")
        // windowFocusChanged(true) gives the lock screen window focus after setup, as on a device.
        val lock = Robolectric.buildActivity(AppLockActivity::class.java, intent).setup().windowFocusChanged(true).get()
        idleFor(300)
        lock.enterPin("4321")
        idleFor(300)
        // A wrong PIN leaves the lock open; the 1,000 ms wait lets the wrong-PIN tip pass before
        // the right PIN is typed.
        assertFalse(lock.isFinishing)
        idleFor(1_000)
        lock.enterPin("1234")
        idleFor(300)
        assertTrue(lock.isFinishing)
        // The repository's password still holds the PIN set earlier in this test.
        assertEquals("1234", NotesEncryptionRepository.password)
    }

    @Test
    fun aPauseDuringTheWrongPinTipLeavesTheKeypadTakingTheCurrentPin() {
        // A PIN, PIN unlock and a bound address are put straight into the repository, so the
        // settings screen opens as if a PIN had already been set.
        NotesEncryptionRepository.password = "1234"
        NotesEncryptionRepository.enablePinUnlock = true
        NotesEncryptionRepository.bindEmail = "me@example.com"
        // The controller is kept so that the activity can be paused and resumed partway through.
        val controller = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup()
        val settings = controller.get()
        settings.findViewById<View>(R.id.password_unlock_layout).performClick()
        idleFor(300)
        settings.findViewById<View>(R.id.change_password_layout).performClick()
        idleFor(300)
        settings.enterPin("4321")
        // Left within the second the wrong-PIN tip shows, then back.
        controller.pause().resume()
        idleFor(1_000)
        settings.enterPin("1234")
        // The tip must move on to asking for a new PIN, which shows that the keypad took 1234 as
        // the current one.
        assertEquals(settings.getString(R.string.fenvaro_notes_enter_new_password_tip),
            settings.findViewById<TextView>(R.id.set_number_tip_title_tv).text.toString())
    }

    @Test
    fun aMisreadFingerprintLeavesThePromptOpenAndOnlyItsEndFallsBackToThePin() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Fingerprint hardware and a BiometricManager that can authenticate are faked, so the app
        // offers the prompt.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        NotesEncryptionRepository.password = "1234"
        NotesEncryptionRepository.enablePinUnlock = true
        NotesEncryptionRepository.enableFingerprintUnlock = true
        // The unlock dialog is looked up with its class name as the fragment tag.
        fun FragmentManager.unlockDialog() = findFragmentByTag(EncryptionUnlockDialog::class.java.name)

        // The other editor's "encrypt" item asks for the fingerprint: a misread keeps the prompt,
        // and the next good read locks the note without any PIN dialog.
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(app)
        val note = addNote("Diary") { content = "kept" }
        // The note's body is written to its save path as the parsed JSON of the text, so the
        // editor has content to load.
        File(NoteConfig.getNoteSavePath(note.noteId)).apply {
            parentFile?.mkdirs()
            writeText(JsonParser.toGson(SpannableStringBuilder("kept"))!!)
        }
        val editor = Robolectric.buildActivity(NoteEditorActivity::class.java,
            Intent(app, NoteEditorActivity::class.java).putExtra("note_id", note.noteId)).setup().get()
        // Waiting for the loaded title makes sure the editor's note is set before the menu is
        // used.
        waitFor { editor.viewModel.currentNote?.title == "Diary" }
        editor.binding.moreLayout.performClick()
        idleFor(500)
        editor.window.decorView.findViewById<View>(com.fenvaro.note2.detail.R.id.encrypt_layout).performClick()
        idleFor(500)
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idleFor(500)
        assertNull(editor.supportFragmentManager.unlockDialog())
        assertFalse(editor.viewModel.currentNote!!.isLocked)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idleFor(500)
        assertTrue(editor.viewModel.currentNote!!.isLocked)
        assertNull(editor.supportFragmentManager.unlockDialog())

        // The encryption page: a misread opens nothing; the prompt ending opens the PIN dialog.
        val host = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup().get()
        // The encryption page is opened from a settings activity that serves only as a host.
        NotesEncryption.openEncryptionPage(host)
        idleFor(500)
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idleFor(500)
        assertNull(host.supportFragmentManager.unlockDialog())
        assertNull(shadowOf(host).nextStartedActivity)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        idleFor(500)
        assertNotNull(host.supportFragmentManager.unlockDialog())

        // The same from a page inside a screen: no cancel and no dialog until the prompt ends.
        val page = Fragment()
        val other = Robolectric.buildActivity(EncryptionSettingsActivity::class.java).setup().get()
        // A bare Fragment is added to another host with commitNow, so it is attached before
        // encrypt uses it and its childFragmentManager.
        other.supportFragmentManager.beginTransaction().add(page, "page").commitNow()
        // Counts calls to cancelUnlock; the count must stay 0 through two misreads and the
        // lockout.
        var cancelled = 0
        NotesEncryption.encrypt(page, cancelUnlock = { cancelled++ }) {}
        idleFor(500)
        repeat(2) {
            ShadowBiometricPrompt.failCurrentSessionOnce()
            idleFor(500)
        }
        assertNull(page.childFragmentManager.unlockDialog())
        assertEquals(0, cancelled)
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        idleFor(500)
        // The PIN dialog is looked for in the page's own child fragment manager.
        assertNotNull(page.childFragmentManager.unlockDialog())
        assertEquals(0, cancelled)
    }
}
