package com.fenvaro.note2.media

import android.Manifest
import android.app.Application
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.weight.recorder.RecorderIngLayout
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.lists.answerTipDialog
import com.fenvaro.tools.recorder.WavRecorderPresenter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Job 23: the editor's record button records into a new audio attachment of the note; its stop
 * turns the recorder into a player of that file. Robolectric's MediaRecorder and MediaPlayer stand
 * for the device.
 */
@RunWith(RobolectricTestRunner::class)
class RecorderTest {

    private val players = mutableListOf<MediaPlayer>()

    @After
    fun dropListener() {
        ShadowMediaPlayer.setCreateListener(null)
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun recordingIsInsertedSavedAndPlayedBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        activity.dataBinding.titleEt.setText("Voice")
        activity.editor()!!.setText("a line")
        val editor = activity.dataBinding.richEditorDoodleLayout.richEditorLayout

        activity.tapView(R.id.rich_editor_menu_record_iv)
        val recorder = editor.viewsOf<RecorderIngLayout>().single()
        fun attachments() = editor.viewsOf<View>().mapNotNull { it.tag as? RichEditorAttachmentBean }
        val file = File(attachments().single().filePath!!)
        assertTrue(file.name.endsWith(".m4a") && file.parentFile!!.name == "audio")
        waitUntil { editor.isRecording && recorder.getRecorderTime() >= 700 }
        // While it records, the toolbar's recorder button starts no second clip.
        activity.tapView(R.id.rich_editor_menu_record_iv)
        assertEquals(1, attachments().size)

        // The recording's own stop button ends it.
        recorder.findViewById<View>(R.id.recorder_stop_iv).performClick()
        waitUntil { !editor.isRecording }
        assertTrue(file.isFile && editor.viewsOf<RecorderIngLayout>().isEmpty())
        val playIcon = editor.findViewById<View>(R.id.fragment_attachment_recorder_adapter_play_icon)

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(2000, 0))
        playIcon.performClick()
        val player = players.single { shadowOf(it).dataSource == DataSource.toDataSource(file.path) }
        // The device reports the prepared file after the player's listeners are set.
        shadowOf(player).invokePreparedListener()
        waitUntil { player.isPlaying }

        // Once the note is saved with the clip, "Delete" under it and leaving the note remove its file.
        controller.pause()
        waitUntil { activity.viewModel.note!!.attachments.isNotEmpty() }
        controller.resume()
        editor.findViewById<View>(R.id.close_layout).performClick()
        activity.answerTipDialog()
        controller.pause()
        waitUntil { !file.exists() }
    }

    @Test
    fun wavRecordingKeepsEveryReadByteAfterItsHeader() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone gives three reads of 100 bytes, then nothing more.
        var reads = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(5)
                if (++reads > 3) return 0
                audioData.fill(7, offsetInBytes, offsetInBytes + 100)
                return 100
            }
        })
        val folder = File(app.filesDir, "wav")
        val recorder = WavRecorderPresenter.Builder().setSaveFolderPath(folder.path).setSaveFileName("clip").setChannels(1).build()
        recorder.startRecording(app, null)
        waitUntil { recorder.totalRecordTime >= 700 }
        recorder.stopRecording(null)
        val file = File(folder, "clip.wav")
        // The header is written once the writing loop ends, before the main thread hears of the stop.
        val end = System.currentTimeMillis() + 15_000
        while (String(file.readBytes().take(4).toByteArray()) != "RIFF" && System.currentTimeMillis() < end) Thread.sleep(20)

        val bytes = file.readBytes()
        val header = java.nio.ByteBuffer.wrap(bytes, 0, 44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        assertEquals(344, bytes.size)
        assertEquals(336, header.getInt(4))
        assertEquals(300, header.getInt(40))
        assertTrue(bytes.drop(44).all { it == 7.toByte() })
    }
}
