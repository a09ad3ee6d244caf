/*
 * Hosts the backup screen. initView sets the toolbar title, places a BackupFragment in the
 * container and creates a collapsible bottom banner tied to the activity lifecycle. release
 * destroys that banner before the base cleanup runs. Placement looks up an existing BackupFragment
 * by tag first, so it is reused rather than added again.
 */
package com.fenvaro.note2.backups.ui.activity

import androidx.fragment.app.Fragment
import com.fenvaro.note2.backups.R
import com.fenvaro.note2.backups.databinding.ActivityBackupsBinding
import com.fenvaro.note2.backups.ui.fragment.backup.BackupFragment
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.strings4note2.R as StringR

class BackupsActivity : BaseAppCompatActivity<ActivityBackupsBinding>() {
    companion object {}

    override fun getLayoutResId(): Int {
        return R.layout.activity_backups
    }

    override fun initView() {
        dataBinding.toolbar.title =
            getString(StringR.string.fenvaro_note_settings_backup_restore)
        initFragment()
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun release() {
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        super.release()
    }

    fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = checkFragmentInstance(
            "fragment_backup_tag",
            BackupFragment::class.java
        )
        // A fragment already registered under the tag, as after the activity is recreated, is put
        // back into the container instead of creating a new one.
        if (null != fragment) {
            transaction.replace(
                R.id.container_layout,
                fragment
            )
        } else {
            transaction.replace(
                R.id.container_layout,
                BackupFragment(), "fragment_backup_tag"
            )
        }
        // Lets the commit go through even after state has been saved, at the cost of losing it on
        // restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Gives the fragment under the tag only if its runtime class equals instanceClass exactly. A
     * missing tag or any other class, including a subclass, gives null.
     */
    fun checkFragmentInstance(
        tag: String?,
        instanceClass: Any
    ): Fragment? {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        return if (null == fragment) {
            null
        } else {
            if (instanceClass == fragment.javaClass) {
                fragment
            } else {
                null
            }
        }
    }
}
