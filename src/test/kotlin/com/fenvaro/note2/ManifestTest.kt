/*
 * Checks that AppGuideActivity is declared in the manifest. getActivityInfo throws
 * NameNotFoundException for an undeclared component, so a missing entry fails the test.
 */
package com.fenvaro.note2

import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.ui.activity.AppGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManifestTest {

    @Test
    fun theOnboardingGuideIsDeclared() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        val guide = app.packageManager.getActivityInfo(ComponentName(app, AppGuideActivity::class.java), 0)
        assertEquals(AppGuideActivity::class.java.name, guide.name)
    }
}
