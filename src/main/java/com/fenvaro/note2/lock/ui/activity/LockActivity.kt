/*
 * Hosts every lock-related page in one container and picks the page from the intent action: forget
 * password, remove password, call-on, or by default the encrypt/decode password page. The
 * password, change, close and call-on fragments all share the tag "fragment_encrypt", so
 * checkFragmentInstance tells them apart by class, while the forget page has its own tag. Back
 * navigation pops the fragment back stack, finishes the activity once the stack is empty, and
 * otherwise refreshes whichever shared-tag fragment is now on top. success and clearPassword end
 * the flow with RESULT_OK. updateNotes unlocks all notes, clears the stored password and
 * broadcasts the change.
 */
package com.fenvaro.note2.lock.ui.activity

import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.fenvaro.note2.common.base.old.BaseAppCompatActivity
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.lock.R
import com.fenvaro.note2.lock.databinding.ActivityLockBinding
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.fragment.ForgetPasswordFragment
import com.fenvaro.note2.lock.ui.fragment.LockCallOnFragment
import com.fenvaro.note2.lock.ui.fragment.LockChangeFragment
import com.fenvaro.note2.lock.ui.fragment.LockCloseFragment
import com.fenvaro.note2.lock.ui.fragment.PasswordFragment
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note2.widget.provider.R as ProviderR
import com.fenvaro.strings4note2.R as StringsR
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class LockActivity : BaseAppCompatActivity<ActivityLockBinding>() {

    /**
     * The intent action chosen here selects the page in initData and is also handed to
     * PasswordFragment and ForgetPasswordFragment through newInstance.
     */
    var mAction: String? = null
    var mPageSource: String? = null
    var mDecodeNoteTitle: String? = null
    /**
     * The last verify flag is kept so onBackPressed can restore the call-on toolbar state after a
     * pop.
     */
    var mVerify = false

    override fun getLayoutResId(): Int = R.layout.activity_lock

    override fun initView() {
        // While the call-on fragment is showing, the toolbar button acts as back and pops the
        // stack. Otherwise it closes the whole activity.
        mToolbar?.setNavigationOnClickListener {
            val callOnFragment = checkFragmentInstance("fragment_encrypt", LockCallOnFragment::class.java)
            if (callOnFragment != null) {
                onBackPressed()
            } else {
                finish()
            }
        }
        // The banner is created here and torn down in release.
        createAlwaysCollapsibleBanner(lifecycle,dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        mAction = intent.action
        mPageSource = intent.getStringExtra("LOCK_SOURCE")
        mDecodeNoteTitle = intent.getStringExtra("LOCK_PAGE_NOTE_TITLE")
        // A missing or unknown action, including LOCK_STATE_ENCRYPT and LOCK_STATE_DECODE, falls
        // through to the encrypt layout.
        when {
            "LOCK_STATE_FORGET_PASSWORD" == mAction -> {
                showForgetPasswordLayout()
            }

            "LOCK_STATE_CLOSE_PASSWORD" == mAction -> {
                showClosePassword()
            }

            "LOCK_STATE_CALL_ON" == mAction -> {
                showCallOnPassword()
            }

            else -> {
                showEncryptLayout()
            }
        }
    }

    override fun release(){
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        super.release()
    }
    
    override fun onBackPressed() {
        // super pops the top fragment first, so the count checked below is the state after the
        // pop.
        super.onBackPressed()
        // Every page was added to the back stack, so zero entries means no page is left to show.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
            return
        }
        // All these fragments share one tag, so at most one of the two class checks below matches.
        var fragment =
            checkFragmentInstance("fragment_encrypt", PasswordFragment::class.java)
        if (fragment is PasswordFragment) {
            fragment.updateLayout()
        }
        fragment =
            checkFragmentInstance("fragment_encrypt", LockCallOnFragment::class.java)
        if (fragment != null) {
            if (fragment is LockCallOnFragment) {
                fragment.updateLayout()
            }
            updateCallOnActionBar(mVerify)
        }
        // The decode page shows no toolbar title after a pop.
        if ("LOCK_STATE_DECODE".equals(mAction, ignoreCase = true)) {
            dataBinding.toolbar.title = ""
        }
    }

    fun updateCallOnActionBar(verify: Boolean) {
        mVerify = verify
        supportActionBar
        // A verified state clears the title. An unverified one shows the enable-access title and
        // the cancel icon.
        if (verify) {
            dataBinding.toolbar.title = ""
        } else {
            dataBinding.toolbar.title = toResString(StringsR.string.enable_access_password)
            dataBinding.toolbar.setNavigationIcon(ProviderR.drawable.ic_top_cancel)
        }
    }

    fun showForgetPasswordLayout() {
        supportActionBar
        dataBinding.toolbar.title = toResString(StringsR.string.fenvaro_note_password_forgot)
        dataBinding.toolbar.setNavigationIcon(ProviderR.drawable.ic_top_cancel)
        // Forget mode passes an empty password, whereas showDecodeFragment passes the password it
        // was given.
        openDecodeFragment("")
    }
    
    fun showDecodeFragment(password: String) {
        dataBinding.toolbar.title = toResString(StringsR.string.fenvaro_note_hidden_apps_settings_set_password)
        openDecodeFragment(password)
    }
    
    fun showChangePasswordFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val hold =
            checkFragmentInstance("fragment_encrypt", LockChangeFragment::class.java)
        // If the shared tag already holds a LockChangeFragment, that instance is reused. Otherwise
        // a new one replaces the container's content under the same tag.
        if (hold != null) {
            transaction.replace(
                R.id.container_layout,
                hold
            )
        } else {
            transaction.replace(
                R.id.container_layout,
                LockChangeFragment(),
                "fragment_encrypt"
            )
        }
        transaction.addToBackStack(null)
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but that transaction
        // may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }
    
    fun openDecodeFragment(password: String?) {
        val decodeFragment =
            supportFragmentManager.findFragmentByTag("fragment_forget_password")
        // The page is added only when none exists under this tag, so repeated calls do not stack
        // duplicate forget pages.
        if (decodeFragment == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.container_layout,
                ForgetPasswordFragment.newInstance(mAction, password),
                "fragment_forget_password"
            )
                .addToBackStack(null)
                .commit()
        }
    }
    
    fun showEncryptLayout() {
        // The encrypt action gets the set-password title. Any other action shows the note title
        // from the intent, which may be null.
        dataBinding.toolbar.title = if ("LOCK_STATE_ENCRYPT" == mAction) {
            toResString(StringsR.string.fenvaro_note_hidden_apps_settings_set_password)
        } else mDecodeNoteTitle
        
        openEncryptFragment()
    }

    fun openEncryptFragment() {
        val encryptFragment =
            supportFragmentManager.findFragmentByTag("fragment_encrypt")
        // This looks up the whole shared tag, so if any fragment already holds "fragment_encrypt",
        // nothing is added.
        if (encryptFragment == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.container_layout,
                PasswordFragment.newInstance(mAction),
                "fragment_encrypt"
            )
                .addToBackStack(null)
                .commit()
        }
    }
    
    fun showClosePassword() {
        supportActionBar
        dataBinding.toolbar.title = toResString(StringsR.string.fenvaro_note_password_remove)
        dataBinding.toolbar.setNavigationIcon(ProviderR.drawable.ic_top_cancel)
    
        val transaction = supportFragmentManager.beginTransaction()
        val hold =
            checkFragmentInstance("fragment_encrypt", LockCloseFragment::class.java)
        // An existing LockCloseFragment is reused. Otherwise a new one is added on top rather than
        // replacing the container.
        if (hold != null) {
            transaction.replace(
                R.id.container_layout,
                hold
            )
        } else {
            transaction.add(
                R.id.container_layout,
                LockCloseFragment(),
                "fragment_encrypt"
            )
        }
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
    
    fun showCallOnPassword() {
        val transaction = supportFragmentManager.beginTransaction()
        val hold =
            checkFragmentInstance("fragment_encrypt", LockCallOnFragment::class.java)
        // This follows the same reuse-or-add rule as showClosePassword, but for
        // LockCallOnFragment.
        if (hold != null) {
            transaction.replace(
                R.id.container_layout,
                hold
            )
        } else {
            transaction.add(
                R.id.container_layout,
                LockCallOnFragment(),
                "fragment_encrypt"
            )
        }
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
    
    /**
     * Returns the fragment only when its runtime class equals instanceClass exactly, so subclasses
     * and a missing tag both give null.
     */
    fun checkFragmentInstance(tag: String?, instanceClass: Any?): Fragment? {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        return if (fragment == null || instanceClass != fragment.javaClass) {
            null
        } else {
            fragment
        }
    }
    
    fun success() {
        setResult(RESULT_OK, intent)
        finish()
    }
    
    fun clearPassword() {
        // When started from the launcher, this opens the main page and finishes without setting a
        // result.
        if (TextUtils.equals(mPageSource, "LOCK_SOURCE_LAUNCHER")) {
            startActivity(Intent("com.fenvaro.note2.action.MAIN_PAGE"))
            finish()
            return
        }
        val intent = intent
        // A note id of 0 means no specific note, so nothing is unlocked. Otherwise the unlock runs
        // on IO and is not awaited before finish.
        val noteId = intent.getLongExtra("note_id", 0L)
        if (noteId != 0L) {
            CoroutineScope(Dispatchers.IO).launch {
                DatabaseManager.getInstance().noteDao.updateLockedByNoteId(noteId, false)
            }
            intent.putExtra("note_id", noteId)
        }
        setResult(RESULT_OK, intent)
        finish()
    }
    
    /**
     * The database reads and writes run on the calling thread, and only the UI steps are posted
     * with runOnUiThread. Each locked note is cleared before the stored password is removed, and
     * then the activity closes through clearPassword.
     */
    fun updateNotes() {
        val entities = DatabaseManager.getInstance().noteDao.getNotesByLock()
        for (entity in entities) {
            DatabaseManager.getInstance().noteDao.updateLockedByNoteId(entity.noteId, false)
        }
        LockHelper.clearPassword()
        runOnUiThread {
            clearPassword()
            toast(toResString(StringsR.string.lock_clear))
        }
        // Listeners and home-screen widgets are told to refresh because every note's lock state
        // has changed.
        EventBus.getDefault().post(
            UpdateNotesEvent()
        )
        AppWidgetUtils.notifyAppWidgets()
    }

    companion object
}
