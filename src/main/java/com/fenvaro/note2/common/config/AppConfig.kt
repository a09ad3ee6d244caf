/*
 * Holds app-wide settings and subscription helpers. initialize must run first: it stores the
 * Application, which the MMKV directory path reads, and starts MMKV before the first-start flag is
 * read or written. That flag lives in its own MMKV instance under the app's files directory.
 * Subscription state comes from KuxunVipState, either read once or streamed into an activity
 * callback.
 */
package com.fenvaro.note2.common.config

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.common.R
import com.tencent.mmkv.MMKV
import fenvaro.iab.lib.vip.KuxunVipState
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppConfig {

    /**
     * Recomputed on each access, so it throws if read before initialize sets application.
     */
    private val MMKV_APP_CONFIG_INITIALIZE_DIRECTORY_PATH
        get() = application.filesDir.absolutePath + File.separator + "app_config"

    private const val MMKV_APP_CONFIG = "app_config"
    private const val KEY_IS_APP_FIRST_START = "is_app_first_start"

    lateinit var application: Application
        private set

    fun initialize(application: Application) {
        this.application = application
        MMKV.initialize(application)
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reports a first start.
     */
    fun isAppFirstStart(): Boolean = MMKV.mmkvWithID(
        MMKV_APP_CONFIG,
        MMKV_APP_CONFIG_INITIALIZE_DIRECTORY_PATH
    ).decodeBool(KEY_IS_APP_FIRST_START, true)

    fun setAppFirstStart(value: Boolean) {
        MMKV.mmkvWithID(
            MMKV_APP_CONFIG,
            MMKV_APP_CONFIG_INITIALIZE_DIRECTORY_PATH
        ).encode(KEY_IS_APP_FIRST_START, value)
    }

    /**
     * 是否会员
     */
    fun isVipNow(): Boolean {
        return KuxunVipState.get().isVipNow
    }

    /**
     * 打开会员订阅页
     */
    fun openVipBillingActivity(context: Context) {
        KuxunVipBillingActivity.Builder(context)
            .setBackground(R.drawable.platinum_bg)
            .setTitle("")
            .startActivity()
    }

    /**
     * 注册会员监听
     */
    fun registerVipState(activity: AppCompatActivity, result: (isVip: Boolean) -> Unit) {
        activity.lifecycleScope.launch {
            KuxunVipState.get().isVipFlow().collect { isVip ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    withContext(Dispatchers.Main) {
                        result.invoke(isVip)
                    }
                }
            }
        }
    }

    /**
     * 设置会员，仅用于测试用途
     */
    fun testSetVipState(context: Context, isVip: Boolean) {
        // apply writes to disk asynchronously.
        context.getSharedPreferences("KuxunVipApi", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("isVipNow", isVip)
            .apply()
    }
}
