/*
 * Checks generated resources under a plain Application, so none of the app's own start-up runs. A
 * library layout inflates through its binding under the app theme, and a few ids from the app and
 * its libraries keep fixed values.
 */
package com.fenvaro.note2

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.notes.encryption.databinding.ActivityAppLockBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildResourcesTest {

    @Test
    fun bindingClassInflatesItsLayoutAndFindsItsViews() {
        // The layout's theme attributes need the app theme, so the bare application context is
        // wrapped in it before inflating.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Note2)
        val binding = ActivityAppLockBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.fragment_container_view, binding.fragmentContainerView.id)
        assertNotNull(binding.root.findViewById(R.id.ad_bottom_layout))
    }

    /**
     * Each id is compared as a literal number. Any change in resource merging that shifts one of
     * these ids fails this test.
     */
    @Test
    fun idsKeepTheValuesOfTheFirstCommitsRSources() {
        assertEquals(2131099704, R.color.calendar_bg)
        assertEquals(0x7f010011, net.fenvaro.promotionsdk.R.anim.anim_exit_dialog_enter_switch_image)
        assertEquals(0x7f04044c, com.fenvaro.tools.skin.core.R.attr.skinnable)
        assertEquals(0x7f040402, androidx.recyclerview.R.attr.recyclerViewStyle)
    }
}
