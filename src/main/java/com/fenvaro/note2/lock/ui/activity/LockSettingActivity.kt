/*
 * Shows the app lock settings screen: two switches and two option rows whose state mirrors
 * LockHelper, with each lock change other than turning off the call-on lock handed to LockActivity
 * through an intent action and a request code. updateLayout reads LockHelper on every onResume and
 * after a successful result. While it sets the switches it detaches their listeners, so the
 * refresh itself does not launch LockActivity. A banner is attached to the bottom layout in
 * initView and destroyed in release.
 */
package com.fenvaro.note2.lock.ui.activity

import android.content.Intent
import android.view.View
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.lock.R
import com.fenvaro.note2.lock.databinding.ActivityLockSettingBinding
import com.fenvaro.note2.lock.helper.LockHelper

class LockSettingActivity : BaseAppCompatActivity<ActivityLockSettingBinding>(), View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.activity_lock_setting
    }

    override fun initView() {
        // Paired with destroyAlwaysCollapsibleBanner in release, which runs before the base
        // class's own release.
        lifecycle.createAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
    }

    override fun initListener() {
        super.initListener()
        dataBinding.passwordUpdateLayout.setOnClickListener(this)
        dataBinding.passwordForgetLayout.setOnClickListener(this)
    }

    /**
     * A null view, or an id other than the two rows, falls through without any action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.password_update_layout -> {
                changePassword()
            }
            R.id.password_forget_layout -> {
                forgetPassword()
            }
        }
    }

    override fun onResume() {
        // When the user returns from LockActivity, onResume runs after onActivityResult, so this
        // refresh also resyncs the switches after a cancelled flow.
        super.onResume()
        updateLayout()
    }

    override fun release() {
        dataBinding.adBottomLayout.destroyAlwaysCollapsibleBanner()
        super.release()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results skip the toast and the refresh here, and onResume resyncs
        // the switches afterwards.
        if (resultCode != RESULT_OK) return

        // Request codes: 1 set password, 2 clear password, 3 forgot password, 5 call-on password
        when (requestCode) {
            1 -> {
                updateLayout()
            }
            2 -> {
                toast(com.fenvaro.strings4note2.R.string.lock_clear.toResString())
                updateLayout()
            }
            5 -> {
                updateLayout()
            }
            3 -> {
                updateLayout()
            }
        }


    }

    /**
     * 刷新布局
     */
    private fun updateLayout() {
        // Listeners are detached first so that setting isChecked below does not fire openPassword
        // or clearPassword and start LockActivity again; they are reattached at the end.
        dataBinding.passwordSwitch.setOnCheckedChangeListener(null)
        dataBinding.callOnPasswordSwitch.setOnCheckedChangeListener(null)
        val hasLock = LockHelper.hasLock()
        dataBinding.passwordSwitch.isChecked = LockHelper.hasLock()
        dataBinding.passwordUpdateLayout.visibility = if (hasLock) View.VISIBLE else View.GONE
        // The forget and call-on rows follow the update row, so all three show only while a lock
        // exists; with no lock the main switch is off and all three rows are gone.
        dataBinding.passwordForgetLayout.visibility = if (dataBinding.passwordUpdateLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        dataBinding.callOnPasswordOpenLayout.visibility = if (dataBinding.passwordUpdateLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        val hasCallOnLock = LockHelper.hasCallOnLock()
        dataBinding.callOnPasswordSwitch.isChecked = hasCallOnLock

        dataBinding.passwordSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                openPassword()
            } else {
                clearPassword()
            }
        }
        dataBinding.callOnPasswordSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                openCallOnPassword()
            } else {
                clearCallOnPassword()
            }
        }

    }

    /**
     * 打开密码锁
     */
    fun openPassword() {
        // The action tells LockActivity which flow to run, and request code 1 routes a successful
        // result to a refresh in onActivityResult.
        val intent = Intent(this, LockActivity::class.java).apply {
            action = "LOCK_STATE_ENCRYPT"
        }
        startActivityForResult(intent, 1)
    }

    /**
     * 清除密码
     */
    private fun clearPassword() {
        val intent = Intent(this, LockActivity::class.java).apply {
            action =  "LOCK_STATE_CLOSE_PASSWORD"
        }
        startActivityForResult(intent, 2)
    }

    /**
     * 打开接听密码
     */
    fun openCallOnPassword() {
        val intent = Intent(this, LockActivity::class.java).apply {
            action =  "LOCK_STATE_CALL_ON"
        }
        startActivityForResult(intent, 5)
    }

    /**
     * 清除接听密码
     */
    fun clearCallOnPassword() {
        // Turned off in place through LockHelper, with no LockActivity and no result callback; the
        // switch already shows the off state the user chose.
        LockHelper.closeCallOnPassword()
    }

    /**
     * 修改密码
     */
    fun changePassword() {
        val intent = Intent(this, LockActivity::class.java).apply {
            action = "LOCK_STATE_CHANGE_PASSWORD"
            // Passes a title string under LOCK_PAGE_NOTE_TITLE and uses request code 4 for this
            // flow.
            putExtra("LOCK_PAGE_NOTE_TITLE", resources.getString(com.fenvaro.strings4note2.R.string.fenvaro_note_text_update_pwd))
        }
        startActivityForResult(intent, 4)
    }

    /**
     * 忘记密码
     */
    fun forgetPassword() {
        val intent = Intent(this, LockActivity::class.java).apply {
            action = "LOCK_STATE_FORGET_PASSWORD"
        }
        startActivityForResult(intent, 3)
    }


    companion object {

    }
}
