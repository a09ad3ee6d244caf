/*
 * Shared activity base that applies an app-wide font scale, binds a data-binding layout, and keeps
 * status and navigation bar colours in step with the current skin. The font scale is set in
 * getResources and, above API N, also in attachBaseContext. onCreate configures the bars, binds
 * the layout and then calls the init hooks in a fixed order. initListener registers the activity
 * with SkinManager, onDestroy unregisters it, and onSkinStateChange reapplies the bars and passes
 * the skin name to a subclass hook.
 */
package com.fenvaro.note2.common.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.extension.isDarkMode
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import com.gyf.immersionbar.ImmersionBar

abstract class BaseAppCompatActivity<V : ViewDataBinding>(private val layoutResId: Int) :
    AppCompatActivity() {

    lateinit var binding: V

    /**
     * Overwrites fontScale on every call, so each resource lookup from this activity uses
     * App.getFontSize() whatever the system setting is; on API N and below this is the only place
     * the scale is applied.
     */
    override fun getResources(): Resources {
        val res: Resources = super.getResources()
        val configuration: Configuration = res.configuration
        configuration.fontScale = App.getFontSize()
        res.updateConfiguration(configuration, res.displayMetrics)
        return res
    }

    override fun attachBaseContext(newBase: Context?) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            // newBase!! throws if null is passed on this branch.
            val newOverride = newBase!!.resources.configuration
            newOverride.fontScale = App.getFontSize()
            val context = newBase.createConfigurationContext(newOverride)
            super.attachBaseContext(context)
        } else {
            super.attachBaseContext(newBase)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val themeRepository = ThemeRepository.getInstance(this)
        val theme = themeRepository.currentTheme
        // A currentTheme of -1 is the only value that reloads the skin here; any other value
        // leaves it unchanged.
        if (theme == -1) {
            themeRepository.loadSkin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bars are configured before the layout is bound, and binding is assigned before
        // initView, initListener and initData run, so subclasses may use it in any of those hooks.
        initStatusBar()
        binding = DataBindingUtil.setContentView(this, layoutResId)
        binding.lifecycleOwner = this
        initView()
        initListener()
        initData()
    }

    open fun initData() {}

    open fun initView() {}

    /**
     * A skin name other than "default" or "night" leaves the bars as they were.
     */
    open fun initStatusBar(skinName: String = SkinManager.getCurrentSkin()) {
        if (skinName == "default") {
            refreshStatusBar(
                statusBarColor = R.color.main_status_bar_color,
                statusBarDarkFont = true,
                navigationBarColor = R.color.main_navigation_bar_color,
                navigationBarDarkIcon = true
            )
        } else if (skinName == "night") {
            refreshStatusBar(
                statusBarColor = R.color.main_status_bar_color_night,
                statusBarDarkFont = false,
                navigationBarColor = R.color.main_navigation_bar_color_night,
                navigationBarDarkIcon = false
            )
        }
    }

    open fun refreshStatusBar(
        // 1: light theme, 2: dark theme, otherwise follow the system
        isDarkTheme: Boolean = when (ThemeRepository.getInstance(this).currentTheme) {
            1 -> false
            2 -> true
            else -> isDarkMode(this)
        },
        statusBarColor: Int = R.color.main_status_bar_color,
        statusBarDarkFont: Boolean = isDarkTheme,
        navigationBarColor: Int = R.color.main_navigation_bar_color,
        navigationBarDarkIcon: Boolean = statusBarDarkFont
    ) {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(statusBarColor)
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarColor(navigationBarColor)
            .navigationBarDarkIcon(navigationBarDarkIcon)
            .init()
    }

    /**
     * SkinManager registration happens only here, so an override that skips super stops skin
     * changes from reaching onSkinStateChange.
     */
    open fun initListener() {
        SkinManager.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.unregister(this)
    }

    @SkinStateMonitor
    fun onSkinStateChange(skinName: String) {
        initStatusBar(skinName)
        // isDarkTheme is true only for the skin name "night".
        onSkinStateChangeListener(skinName, skinName == "night")
    }

    open fun onSkinStateChangeListener(skinName: String, isDarkTheme: Boolean) {

    }
}
