/*
 * Forwards a widget tap to the main page and then closes itself without animation. It copies the
 * note id and widget id extras onto an implicit MAIN_PAGE action intent.
 */
package com.fenvaro.note2.widget.provider.ui.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fenvaro.promotion.ads.helper.AdsHelper

class WidgetInterceptActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs before any of the base activity's creation
        // work.
        AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
        super.onCreate(savedInstanceState)
        // Both extras default to 0 when absent, and that 0 is forwarded unchanged to the main
        // page.
        val noteId = intent.getLongExtra("note_id", 0)
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        val intent = Intent("com.fenvaro.note2.action.MAIN_PAGE")
        intent.putExtra("note_id", noteId)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        startActivity(intent)
        // Zero animation resources stop this short-lived activity from visibly flashing before
        // finish().
        overridePendingTransition(0, 0)
        finish()
    }

}
