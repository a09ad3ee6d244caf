/*
 * Checks that the manifest's application, as Robolectric creates it, sets up its globals. It
 * registers itself with App and with the background and doodle configs, takes the font scale,
 * starts on the default skin and, in time, has an emoji provider.
 */
package com.fenvaro.note2

import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.doodle.config.DoodleConfig
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.skin.core.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplicationStartTest {

    @Test
    fun theManifestsApplicationSetsUpPrefsEmojiSkinBackgroundAndDoodle() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        assertSame(app, App.getApplication())
        assertEquals(app.resources.configuration.fontScale, App.getFontSize())
        assertEquals("default", SkinManager.getCurrentSkin())
        assertSame(app, NoteBackgroundConfig.application)
        assertSame(app, DoodleConfig.application)
        // The emoji provider becomes available later. runCatching turns the call into a poll that
        // waits until it stops throwing.
        waitFor { runCatching { EmojiManager.emojiProvider() }.isSuccess }
    }
}
