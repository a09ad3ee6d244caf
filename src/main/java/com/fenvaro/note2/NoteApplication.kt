/*
 * Sets up skinning, theme, backgrounds, encryption, and app and doodle settings when the process
 * starts. It also answers the statistics and promotion layer's questions about ad sources, debug
 * mode, app name, rating parameters and the interstitial interval. In onCreate, the skin
 * configuration is built before the saved skin is loaded. AppConfig also has to start before
 * DoodleConfig.
 */
package com.fenvaro.note2

import androidx.core.util.Pair
import com.fenvaro.note.doodle.config.DoodleConfig
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.config.AppConfig
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.notes.background.NotesBackground
import com.fenvaro.notes.encryption.NotesEncryption
import com.fenvaro.promotion.ads.admob.AdmobAdsSource
import com.fenvaro.promotion.ads.source.IAdsSource
import com.fenvaro.promotion.statistics.IStatisticsConfig
import com.fenvaro.tools.skin.cardview.SkinCardViewFactory
import com.fenvaro.tools.skin.compat.SkinAppCompatViewFactory
import com.fenvaro.tools.skin.constraintlayout.SkinConstraintViewFactory
import com.fenvaro.tools.skin.core.config.SkinConfig
import com.fenvaro.tools.skin.material.SkinMaterialViewFactory

class NoteApplication : App(), IStatisticsConfig {

    override fun onCreate() {
        super.onCreate()
        // Registers view factories for AppCompat, Material, ConstraintLayout and CardView widgets,
        // then initializes skinning for this application.
        SkinConfig.Builder()
            .addInflater(SkinAppCompatViewFactory())
            .addInflater(SkinMaterialViewFactory())
            .addInflater(SkinConstraintViewFactory())
            .addInflater(SkinCardViewFactory())
            .build()
            .initialize(this)
        // Loading the saved skin relies on the SkinConfig that was just initialized.
        ThemeRepository.getInstance(this).loadSkin()

        NoteBackgroundConfig.initialize(this)
        NotesBackground.initialize(this)
        NotesEncryption.initialize(this)
        // Before DoodleConfig: both start MMKV, and the doodle layer's root must be the one kept.
        AppConfig.initialize(this)
        DoodleConfig.initialize(this)
    }

    /**
     * A single AdMob source with the builder's default settings.
     */
    override fun adsSources(): MutableList<IAdsSource> {
        return mutableListOf(
            AdmobAdsSource.newBuilder().build(),
        )
    }

    override fun isDebug(): Boolean {
        return false
    }

    override fun appName(): String {
        return "Notes"
    }

    override fun rateParams(): Pair<String?, String?> {
        // The first value is empty. The second is the support contact address.
        return Pair("", "support@mail.example")
    }

    /**
     * Returns 2 as the interstitial interval for the ads layer.
     */
    override fun interstitialAdsShowInterval(): Int {
        return 2
    }
}
