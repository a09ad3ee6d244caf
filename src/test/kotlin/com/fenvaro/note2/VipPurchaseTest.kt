package com.fenvaro.note2

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.config.AppConfig
import fenvaro.iab.lib.core.BillingStandIn
import fenvaro.iab.lib.vip.KuxunVipState
import fenvaro.iab.lib.vip.R
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VipPurchaseTest {

    @After
    fun unpaid() {
        BillingStandIn.paid = false
    }

    @Test
    fun billingScreenListsOffersAndOnlyAPaidPurchaseTurnsVipOn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // What androidx.startup runs at start (the class is internal to the app).
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(app)
        val controller = Robolectric.buildActivity(KuxunVipBillingActivity::class.java).setup()
        val activity = controller.get()
        val offers = activity.findViewById<LinearLayout>(R.id._kuxun_iab_div_offer_list)
        waitUntil { offers.childCount > 0 }

        // Monthly and yearly plans, then the lifetime offer; the yearly one tells its monthly price.
        assertEquals(3, offers.childCount)
        assertEquals(
            listOf("$2.99 / month", "$19.99 / year"),
            offers.children.take(2).map { it.findViewById<TextView>(R.id._kuxun_iab_offer_tv_title).text.toString() }.toList()
        )
        assertEquals("(1.67 / month)", offers.getChildAt(1).findViewById<TextView>(R.id._kuxun_iab_offer_tv_des).text)

        val purchase = activity.findViewById<View>(R.id._kuxun_iab_btn_purchase)
        purchase.performClick()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertFalse(KuxunVipState.get().isVipNow)
        assertFalse(AppConfig.isVipNow())

        BillingStandIn.paid = true
        purchase.performClick()
        waitUntil { KuxunVipState.get().isVipNow }
        assertTrue(AppConfig.isVipNow())
        val activated = activity.findViewById<View>(R.id._kuxun_iab_div_activated)
        waitUntil { activated.visibility == View.VISIBLE }
        controller.pause().stop().destroy()
    }

    @Test
    fun aVipChangeWhileTheFlowsValueIsHandledIsEmittedNext() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        (Class.forName("fenvaro.iab.lib.vip.utils.startup.KuxunVipInitializer")
            .getDeclaredConstructor().newInstance() as Initializer<*>).create(app)
        val seen = runBlocking {
            KuxunVipState.get().isVipFlow().take(2).onEach {
                if (!it) AppConfig.testSetVipState(app, true)
            }.toList()
        }
        assertEquals(listOf(false, true), seen)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
