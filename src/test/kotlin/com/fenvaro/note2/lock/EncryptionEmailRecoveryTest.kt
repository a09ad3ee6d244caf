/*
 * Checks the email step of the encryption module in two ways. The first goes through its
 * repository, against a local EmailCaptchaServer that records the mails it sends. The second goes
 * through the verify-code dialog of SendVerifyEmailActivity, with Robolectric's frame clock
 * paused. The first test points Retrofit at the server before it initializes the module, and it
 * stops the server in finally so that a failed assertion leaves no server running.
 */
package com.fenvaro.note2.lock

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.idleFor
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.network.Retrofit
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.server.EmailCaptchaServer
import com.fenvaro.notes.encryption.ui.activity.SendVerifyEmailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EncryptionEmailRecoveryTest {

    @Test
    fun theMailedCodeVerifiesTheAddressAndAWrongOneIsRefused() = runBlocking {
        val server = EmailCaptchaServer(0)
        try {
            Retrofit.baseUrl = server.baseUrl
            NotesEncryption.initialize(ApplicationProvider.getApplicationContext())
            assertTrue(NotesEncryptionRepository.sendVerifyCode("me@example.com")!!.isSuccessful)
            // single() also asserts that exactly one mail was sent for the one request.
            val mail = server.outbox.single()
            assertEquals("me@example.com", mail.email)
            // The wrong code is one that differs from the mailed code: "0001" when the mail holds
            // "0000", otherwise "0000".
            assertFalse(NotesEncryptionRepository.validateEmailCaptcha("me@example.com", if (mail.code == "0000") "0001" else "0000"))
            assertTrue(NotesEncryptionRepository.validateEmailCaptcha("me@example.com", mail.code))
        } finally {
            server.stop()
        }
    }

    @Test
    fun theVerifyButtonKeepsItsCaptionWhenTappedAgainWhileItGrowsBack() {
        // Animations then run on the clock, as on a device, instead of ending at once.
        ShadowChoreographer.setPaused(true)
        val intent = Intent(ApplicationProvider.getApplicationContext(), SendVerifyEmailActivity::class.java)
            .putExtra("intent_key_page_type", "page_type_reset_password")
        val activity = Robolectric.buildActivity(SendVerifyEmailActivity::class.java, intent).setup().get()
        idleFor(300)
        activity.findViewById<View>(R.id.get_verify_code_tv).performClick()
        idleFor(300)
        val dialog = ShadowDialog.getLatestDialog()
        val confirm = dialog.findViewById<TextView>(R.id.confirm_bt)
        val caption = confirm.text.toString()
        // "1" is never a code: the button spins for a second, shows a cross for a second, then grows back.
        dialog.findViewById<EditText>(R.id.verify_et).setText("1")
        confirm.performClick()
        // 2,100 ms covers the spin and cross phases of about a second each, which leaves the
        // button in the middle of growing back.
        idleFor(2_100)
        // Tapped again while it still grows back.
        dialog.findViewById<EditText>(R.id.verify_et).setText("1")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idleFor(3_000)
        // After 3,000 more ms every animation has ended, and the caption read before the first tap
        // must be back.
        assertEquals(caption, confirm.text.toString())
    }
}
