/*
 * Lets the user pick a text scale. FontResizeView reports each change to fontScaleChange, which
 * records it and resizes the two preview texts, and it reads its starting value from
 * currentFontScale, which returns App.fontSize. Tapping OK stores the chosen scale and ends the
 * process, or just goes back if no scale was reported. The bottom banner is created in initView
 * and torn down in release, which also unregisters the scale listener.
 */
package com.fenvaro.note2.ui.activity.fontsize

import android.util.TypedValue
import android.view.View
import com.fenvaro.note2.R
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.databinding.ActivityFontSizeBinding
import com.fenvaro.note2.weight.FontResizeView
import kotlin.system.exitProcess

class FontSizeActivity : BaseAppCompatActivity<ActivityFontSizeBinding>(),
    FontResizeView.FontScaleListener, View.OnClickListener {
    /**
     * Stays 0f until the view reports a scale, and onClick treats 0f as "nothing chosen".
     */
    private var currentFontScale: Float = 0f

    override fun getLayoutResId(): Int {
        return R.layout.activity_font_size
    }

    override fun initView() {
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        // Clears the flag each time the screen initializes, so it only reads true after an OK that
        // ended the process.
        App.sharedPreferences.edit().putBoolean("isUpdateFontSize", false).apply()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.okIv.setOnClickListener(this)
        dataBinding.fontScaleView.registerFontScale(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_iv -> {
                if (currentFontScale != 0f) {
                    // commit writes synchronously, so the flag reaches storage before exitProcess
                    // stops the process; apply could still be pending at that point.
                    App.sharedPreferences.edit().putBoolean("isUpdateFontSize", true).commit()
                    App.fontSize = currentFontScale
                    exitProcess(0)
                } else {
                    onBackPressed()
                }

            }
        }
    }

    override fun release() {
        dataBinding.fontScaleView.registerFontScale(null)
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        super.release()
    }

    override fun fontScaleChange(currentFontScale: Float) {
        this.currentFontScale = currentFontScale
        // The preview base size is 16sp, so a scale of 1.25 shows text at 16 × 1.25 = 20sp.
        dataBinding.fontScaleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * currentFontScale)
        dataBinding.fontScaleHintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * currentFontScale)
    }

    override fun currentFontScale(): Float {
        return App.fontSize
    }
}
