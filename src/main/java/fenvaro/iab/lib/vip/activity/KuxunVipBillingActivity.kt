/*
 * Hosts the portrait VIP billing fragment in an edge-to-edge window. Callers build the launch
 * intent through Builder, whose title and background extras become the fragment's arguments
 * unchanged. onCreate styles the system bars, inflates the container layout, and only then places
 * the fragment into it.
 */
package fenvaro.iab.lib.vip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import fenvaro.iab.lib.vip.R

class KuxunVipBillingActivity : AppCompatActivity() {
    /**
     * Each setter stores one extra on the same intent and returns the builder, so calls chain and
     * end with startActivity.
     */
    class Builder(private val context: Context) {
        private val intent = Intent(context, KuxunVipBillingActivity::class.java)

        fun setTitle(title: String): Builder {
            intent.putExtra(TITLE, title)
            return this
        }

        fun setBackground(bg: Int): Builder {
            intent.putExtra(BACKGROUND, bg)
            return this
        }


        fun startActivity() {
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            SystemBarStyle.auto(0, 0),
            SystemBarStyle.auto(0, 0),
        )
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).apply {
            // Status bar icons are always drawn for a dark background. Only the navigation bar
            // follows the portrait resource flag.
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars =
                resources.getBoolean(R.bool.kuxun_iab_vip_light_nav_portrait)
        }

        setContentView(R.layout._kuxun_iab_vip_billing)
        KuxunVipBillingFragmentP().apply {
            arguments = intent.extras
        }.let {
            // The replace runs on every onCreate. After recreation, any fragment restored into the
            // container is swapped for a fresh one built from the intent extras.
            supportFragmentManager.beginTransaction().replace(
                R.id._kuxun_iab_div_content, it
            ).commitAllowingStateLoss()
        }
    }
}
