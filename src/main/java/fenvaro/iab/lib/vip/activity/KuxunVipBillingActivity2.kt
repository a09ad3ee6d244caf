/*
 * Works like KuxunVipBillingActivity, but reads the current orientation once in onCreate and uses
 * it twice. It picks the portrait or landscape navigation-bar appearance flag, and it chooses
 * between the portrait and landscape billing fragments. Either fragment gets the launching
 * intent's extras as its arguments.
 */
package fenvaro.iab.lib.vip.activity

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import fenvaro.iab.lib.vip.R

class KuxunVipBillingActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            SystemBarStyle.auto(0, 0),
            SystemBarStyle.auto(0, 0),
        )
        // Only an explicit landscape orientation selects the landscape path. Portrait, square and
        // undefined all take the portrait one.
        val isPortrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars =
                if (isPortrait) resources.getBoolean(R.bool.kuxun_iab_vip_light_nav_portrait)
                else resources.getBoolean(R.bool.kuxun_iab_vip_light_nav_landscape)
        }

        setContentView(R.layout._kuxun_iab_vip_billing)
        if (isPortrait) {
            KuxunVipBillingFragmentP().apply {
                arguments = intent.extras
            }.let {
                supportFragmentManager.beginTransaction().replace(
                    R.id._kuxun_iab_div_content, it
                ).commitAllowingStateLoss()
            }
        } else {
            // Same replace-and-commit as the portrait branch; only the fragment class differs.
            KuxunVipBillingFragmentL().apply {
                arguments = intent.extras
            }.let {
                supportFragmentManager.beginTransaction().replace(
                    R.id._kuxun_iab_div_content, it
                ).commitAllowingStateLoss()
            }
        }
    }
}
