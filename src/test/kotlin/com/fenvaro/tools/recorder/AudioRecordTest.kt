/*
 * Drives a RecorderFactory built around an M4aRecorder. Each test starts with a recording already
 * running into record_1.m4a under filesDir/recorder, and the listeners set recorded on stop and
 * cancelled on cancel. Tests then stop, cancel or restart it and check the listener results, the
 * file and isRecording. Cancel's callback arrives through the main looper after a delay, so
 * waitFor advances its clock. The BusyMicrophone shadow makes MediaRecorder.prepare fail on
 * demand.
 */
package com.fenvaro.tools.recorder

import android.app.Application
import android.media.MediaRecorder
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.detail.weight.dialog.AudioRecordDialog
import com.fenvaro.tools.recorder.core.RecorderFactory
import com.fenvaro.tools.recorder.m4a.M4aRecorder
import java.io.File
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/**
 * The other editor's recorder, built as AudioRecordDialog builds it: a recording is
 * written as an .m4a file and handed on when it stops. MediaRecorder's shadow writes no audio.
 */
@RunWith(RobolectricTestRunner::class)
class AudioRecordTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private val folder = File(app.filesDir, "recorder")

    private var recorded: File? = null

    private var cancelled = false

    private lateinit var recorder: RecorderFactory

    @Before
    fun startRecording() {
        // 48 kHz sampling and a 36 ms amplitude update interval. The listener block registers the
        // stop and cancel callbacks before build.
        recorder = RecorderFactory.Builder()
            .setRecorder(M4aRecorder.Builder().apply { samplingRate = 48000 }.build(app))
            .updateRecorderAmplitudeTime(36L)
            .addRecorderListener {
                onRecorderStopListener { recorded = it }
                onRecorderCancelListener { cancelled = true }
            }.build()
        // start creates record_1.m4a in the folder, which the second test checks right away.
        recorder.start(folder.absolutePath, "record_1")
        assertTrue(recorder.isRecording())
    }

    @Test
    fun recordingIsWrittenAsM4aAndHandedOnWhenStopped() {
        // Sleeping 700 ms makes the recording long enough for stop to end it; an immediate stop is
        // refused, as the next test shows.
        Thread.sleep(700)
        recorder.stop()
        assertFalse(recorder.isRecording())
        assertEquals(File(folder, "record_1.m4a"), recorded)
        assertTrue(recorded!!.exists())
    }

    @Test
    fun tooShortStopKeepsRecordingAndCancelDeletesTheFile() {
        val file = File(folder, "record_1.m4a")
        assertTrue(file.exists())
        // Stopped right after start, the recording keeps running and no stop callback fires.
        recorder.stop()
        assertTrue(recorder.isRecording())
        // Cancel is expected to remove the file and fire only the cancel callback.
        recorder.cancel()
        waitFor { cancelled }
        assertFalse(file.exists())
        assertNull(recorded)
        // The sheet turns amplitudes into wave heights: half scale gives 6.25, the top is capped.
        val sheet = AudioRecordDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        assertEquals(6.25f, sheet.getVoiceLevel(16384), 0f)
        // 6000 gives 1.5, and the full 32767 gives the cap of 10.
        assertEquals(1.5f, sheet.getVoiceLevel(6000), 0f)
        assertEquals(10f, sheet.getVoiceLevel(32767), 0f)
    }

    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun aStartOnABusyMicrophoneIsReportedAsFailed() {
        // The recording from setup is cancelled first, so the second start finds the recorder
        // idle.
        recorder.cancel()
        waitFor { cancelled }
        BusyMicrophone.busy = true
        try {
            var started: Boolean? = null
            // The start callback must run before start returns, since started is checked at once.
            recorder.start(folder.absolutePath, "record_2") { started = it }
            assertEquals(false, started)
            assertFalse(recorder.isRecording())
        } finally {
            // busy is static, so it is reset even when an assertion fails, and later tests see the
            // normal shadow.
            BusyMicrophone.busy = false
        }
    }

    /**
     * Gives up after 15 seconds. idleFor moves the main looper's clock forward 20 ms per round, so
     * delayed posts become due.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // The sheet's cancel callback is posted to the main thread with a short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}

/** A microphone held by another app: MediaRecorder's prepare then fails. */
@Implements(MediaRecorder::class)
class BusyMicrophone : ShadowMediaRecorder() {
    /**
     * Throws before preparing while busy is set; otherwise it behaves as ShadowMediaRecorder does.
     */
    @Implementation
    override fun prepare() {
        if (busy) throw IOException("microphone busy")
        super.prepare()
    }

    companion object {
        /**
         * Shared by every shadow instance and every test in the JVM.
         */
        var busy = false
    }
}
