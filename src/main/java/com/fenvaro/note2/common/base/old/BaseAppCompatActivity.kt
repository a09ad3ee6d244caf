/*
 * Base activity that lays out a fixed start-up order for its subclasses, applies the app-wide font
 * scale and colours the status and navigation bars to match the current skin. onCreate registers
 * the result helper and then runs the hooks in this order: status bar, data binding, toolbar,
 * view, data, listeners. A skin change passes through onSkinStateChange into initStatusBar and
 * then onSkinStateChangeListener. onDestroy undoes the skin registration, calls release and
 * unbinds the layout.
 */
package com.fenvaro.note2.common.base.old

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.extension.isDarkMode
import com.fenvaro.note2.common.repository.ThemeRepository
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import com.gyf.immersionbar.ImmersionBar

/**
 * 基类 Activity
 *
 * <p>
 *     封装 Activity 生命周期，初始化流程
 * </p>
 *
 * <p>
 *     封装背景换肤
 * </p>
 *
 * @see BaseActivity
 */
abstract class BaseAppCompatActivity<V : ViewDataBinding> : AppCompatActivity() {
    //xml 绑定的布局文件对象
    lateinit var dataBinding: V

    /**
     * Filled by initToolbar and cleared in onDestroy, so it is null when the layout has no
     * R.id.toolbar or after destruction.
     */
    var mToolbar: Toolbar? = null
        set(value) {
            field = value
        }

    /**
     * Assigned at the start of onCreate, before any init hook runs, so subclass hooks can use it.
     */
    lateinit var registerActivityForResult: ActivityResultUtils<Intent, ActivityResult>


    abstract fun getLayoutResId(): Int

    /**
     * Writes App.fontSize into the configuration on every call, so any resource lookup uses the
     * app's font scale and not the system one.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        config.fontScale = App.fontSize
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun attachBaseContext(newBase: Context?) {
        // Only above API N is the base context swapped for one built from a configuration with
        // App.fontSize; older versions rely on getResources alone. On these versions a null
        // newBase throws at the !! check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)  {
            val overrideConfiguration = newBase!!.resources.configuration
            overrideConfiguration.fontScale = App.fontSize
            super.attachBaseContext(newBase.createConfigurationContext(overrideConfiguration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val themeRepository = ThemeRepository.getInstance(this)
        // Only a theme that follows the system needs its skin reloaded when the configuration
        // changes; a fixed day or night choice keeps its skin.
        if (themeRepository.currentTheme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            themeRepository.loadSkin()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerActivityForResult =
            ActivityResultUtils.registerActivityForResult(this@BaseAppCompatActivity)
        val mark = System.currentTimeMillis()
        initStatusBar()
        initDataBinding()
        "onCreate time -> ${System.currentTimeMillis() - mark}"
        initToolbar()
        initView()
        initData()
        initListener()
    }

    /**
     * Only the names "default" and "night" change the bars; any other skin name leaves them as
     * they are.
     */
    open fun initStatusBar(skinName: String = SkinManager.getCurrentSkin()) {
        if (skinName == "default") {
            refreshStatusBar(statusBarColor = R.color.main_status_bar_color, statusBarDarkFont = true,
                navigationBarColor = R.color.main_navigation_bar_color, navigationBarDarkIcon = true)
        } else if (skinName == "night") {
            refreshStatusBar(statusBarColor = R.color.main_status_bar_color_night, statusBarDarkFont = false,
                navigationBarColor = R.color.main_navigation_bar_color_night, navigationBarDarkIcon = false)
        }
    }

    abstract fun initView()

    open fun initData() {

    }

    open fun initListener() {
        // Subclasses that override this must call super, or the activity is never registered with
        // SkinManager.
        SkinManager.register(this)
    }

    fun initDataBinding() {
        dataBinding = DataBindingUtil.setContentView(this, getLayoutResId())
        // Setting the activity as lifecycle owner lets LiveData in binding expressions update the
        // views and stop with the activity.
        dataBinding.lifecycleOwner = this
    }

    open fun initToolbar() {
        mToolbar = findViewById(R.id.toolbar)
        setToolbar(mToolbar)
    }

    /**
     * 释放
     */
    open fun release() {}

    open fun onSkinStateChangeListener(skinName: String, isDarkTheme: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.unregister(this)
        release()
        if (mToolbar != null) {
            mToolbar = null
        }
        // This requires initDataBinding to have run; an unset lateinit dataBinding throws here.
        dataBinding.unbind()
    }

    @SkinStateMonitor
    fun onSkinStateChange(skinName: String) {
        initStatusBar(skinName)
        // isDarkTheme is true only when the skin name is exactly "night".
        onSkinStateChangeListener(skinName, skinName == "night")
    }

    /**
     * Defaults are evaluated left to right, and later ones depend on earlier ones. For example,
     * with no arguments under MODE_NIGHT_YES, isDarkTheme is true, so statusBarDarkFont is true
     * and navigationBarDarkIcon is true. MODE_NIGHT_NO gives false for all three, and any other
     * mode asks isDarkMode.
     */
    open fun refreshStatusBar(isDarkTheme: Boolean = ThemeRepository.getInstance(this).currentTheme.let {
        when(it) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                false
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                true
            }
            else -> {
                isDarkMode(this)
            }
        }
    },
                            statusBarColor: Int = R.color.main_status_bar_color,
                            statusBarDarkFont: Boolean = isDarkTheme,
                            navigationBarColor: Int = R.color.main_navigation_bar_color,
                            navigationBarDarkIcon: Boolean = statusBarDarkFont) {
        ImmersionBar.with(this)
            .apply { fitsSystemWindows(true) }
            .statusBarColor(statusBarColor)
            .statusBarDarkFont(statusBarDarkFont)
            .navigationBarColor(navigationBarColor)
            .navigationBarDarkIcon(navigationBarDarkIcon)
            .init()
    }

    /**
     * 设置 Toolbar
     */
    open fun setToolbar(toolbar: Toolbar?) {
        if (toolbar != null) {
            setSupportActionBar(
                 toolbar)
        }
        supportActionBar?.run {
            setSupportActionBar(toolbar)
        }
        // The toolbar's navigation button behaves like the back key.
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Toast
     */
    open fun toast(msg: String) {
        // Posting to the UI thread lets callers on background threads show a toast.
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }


}
