/*
 * Builds the launcher, checks that its terms text is filled, then clicks the one clickable span in
 * it and checks that the privacy page starts.
 */
package com.fenvaro.note2

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.fenvaro.note2.ui.activity.LauncherActivity
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.promotionsdk.R.id
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun showsTheTermsWhosePrivacyLinkOpensThePrivacyPage() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val terms = launcher.findViewById<TextView>(id.term_of_service_content_text_view)
        assertTrue(terms.text.isNotBlank())

        // single() fails if the terms carry no link or more than one.
        val link = (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single()
        link.onClick(terms)
        assertEquals(PrivacyActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
    }
}
