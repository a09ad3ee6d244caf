package com.fenvaro.note2.lock

import androidx.test.core.app.ApplicationProvider
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.notes.encryption.network.Retrofit
import com.fenvaro.notes.encryption.repository.NotesEncryptionRepository
import com.fenvaro.notes.encryption.server.EmailCaptchaServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionEmailRecoveryTest {

    @Test
    fun theMailedCodeVerifiesTheAddressAndAWrongOneIsRefused() = runBlocking {
        val server = EmailCaptchaServer(0)
        try {
            Retrofit.baseUrl = server.baseUrl
            NotesEncryption.initialize(ApplicationProvider.getApplicationContext())
            assertTrue(NotesEncryptionRepository.sendVerifyCode("me@example.com")!!.isSuccessful)
            val mail = server.outbox.single()
            assertEquals("me@example.com", mail.email)
            assertFalse(NotesEncryptionRepository.validateEmailCaptcha("me@example.com", if (mail.code == "0000") "0001" else "0000"))
            assertTrue(NotesEncryptionRepository.validateEmailCaptcha("me@example.com", mail.code))
        } finally {
            server.stop()
        }
    }
}
