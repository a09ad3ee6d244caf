/*
 * Shows the unlock tip dialog over a bare AppCompatActivity, checks its text and follows its
 * unlock button to the billing screen, which is then built from the started intent. The VIP
 * initializer is created by reflection first so the billing screen has the VIP state it reads. The
 * test ends by pressing purchase and checking that the app is still not VIP.
 */
package com.fenvaro.note2.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.detail.weight.dialog.UnlockNotesBackgroundTipDialog
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.waitFor
import com.fenvaro.tools.dialog.extension.show
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The other editor's tip for a VIP note background: its unlock button leads to the billing screen. */
@RunWith(RobolectricTestRunner::class)
class UnlockBackgroundTipTest {

    @Test
    fun theUnlockButtonOpensTheBillingScreenWhosePurchaseEndsUnpaid() {
        // What androidx.startup runs at start: the VIP state the billing screen reads.
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(ApplicationProvider.getApplicationContext())
        // A plain host activity is enough for the dialog's show extension.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tip = UnlockNotesBackgroundTipDialog().show(host)
        idleFor(100)
        // The tip says what unlocking gives, above its Unlock button.
        assertEquals(host.getString(R.string.words_dialogs_unlock_background_tip),
            tip.requireDialog().findViewById<TextView>(R.id.unlock_tip_tv).text.toString())
        // The click must both dismiss the tip and start the billing screen, which is read from the
        // host's shadow.
        tip.requireDialog().findViewById<View>(R.id.unlock_layout).performClick()
        idleFor(100)
        assertFalse(tip.isAdded)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(KuxunVipBillingActivity::class.java.name, started.component!!.className)

        val billing = Robolectric.buildActivity(KuxunVipBillingActivity::class.java, started).setup().get()
        val offers = billing.findViewById<LinearLayout>(fenvaro.iab.lib.vip.R.id._kuxun_iab_div_offer_list)
        // Purchase is pressed only once the offer list has at least one child.
        waitFor { offers.childCount > 0 }
        billing.findViewById<View>(fenvaro.iab.lib.vip.R.id._kuxun_iab_btn_purchase).performClick()
        // Fifty rounds of 10 ms of looper time plus 10 ms of real sleep give background billing
        // work about half a second.
        repeat(50) { idleFor(10); Thread.sleep(10) }
        // The purchase flow must end without making the app VIP.
        assertFalse(AppConfig.isVipNow())
    }
}
