/*
 * Sets a launch password, starts the launcher and follows its intent into the lock screen. It then
 * types a wrong password and then the right one. The wrong one shows the mismatch toast and starts
 * nothing. The right one starts an intent with the main-page action that resolves to MainActivity.
 */
package com.fenvaro.note2

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.lock.ui.fragment.LockCallOnFragment
import com.fenvaro.note2.ui.activity.LauncherActivity
import com.fenvaro.note2.ui.activity.main.MainActivity
import net.fenvaro.android.xmlparser.PromotionSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchLockTest {

    @Test
    fun aLaunchPasswordSendsTheStartThroughTheLockWhichOpensOnlyForTheRightPassword() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        PromotionSDK.setPrivacyPolicyAccept(app)
        // 2580 is the value the lock accepts later in this test, while 1111 is refused.
        LockHelper.savePassword(app, "", "2580", "")
        // With this on, the launcher's next intent goes to LockActivity with the
        // LOCK_STATE_CALL_ON action, as asserted below.
        LockHelper.openCallOnPassword()

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        idleFor(4_500)
        val toLock = shadowOf(launcher).nextStartedActivity
        assertEquals(LockActivity::class.java.name, toLock.component?.className)
        assertEquals("LOCK_STATE_CALL_ON", toLock.action)

        // The lock is built from the launcher's own intent, so its action picks the call-on page.
        // single() expects exactly one such fragment.
        val lock = Robolectric.buildActivity(LockActivity::class.java, toLock).setup().get()
        val page = lock.supportFragmentManager.fragments.filterIsInstance<LockCallOnFragment>().single()
        // The field asks for the password and masks what is typed.
        assertTrue(!page.mPasswordEdit.hint.isNullOrEmpty() && page.mPasswordEdit.transformationMethod is PasswordTransformationMethod)
        page.mPasswordEdit.setText("1111")
        page.mOkBtn.performClick()
        assertEquals(app.getString(com.fenvaro.strings4note2.R.string.inconsistent_passwords), ShadowToast.getTextOfLatestToast())
        // nextStartedActivity returns null when nothing was started since the last read, so a
        // refused password must start nothing.
        assertNull(shadowOf(lock).nextStartedActivity)

        page.mPasswordEdit.setText("2580")
        page.mOkBtn.performClick()
        val toMain = shadowOf(lock).nextStartedActivity
        assertEquals("com.fenvaro.note2.action.MAIN_PAGE", toMain.action)
        // Resolved through the package manager, so the check holds through the manifest's intent
        // filter whether or not the intent names a class.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(toMain, 0)!!.activityInfo.name)
    }
}
