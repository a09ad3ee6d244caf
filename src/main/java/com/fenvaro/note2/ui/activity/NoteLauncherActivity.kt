/*
 * Acts as a pass-through entry that opens a note by id. With a call-on lock it hands note_id to
 * LockActivity, otherwise it hands it to the MAIN_PAGE action, and it finishes itself in both
 * cases.
 */
package com.fenvaro.note2.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.note2.lock.helper.LockHelper
import com.fenvaro.note2.lock.ui.activity.LockActivity

class NoteLauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0L, which is forwarded unchanged.
        val noteId = intent.getLongExtra("note_id", 0L)
        if (LockHelper.hasCallOnLock()) {
            val intent = Intent(this, LockActivity::class.java).apply {
                action =  "LOCK_STATE_CALL_ON"
                putExtra("LOCK_SOURCE", "LOCK_SOURCE_LAUNCHER")
                putExtra("note_id", noteId)
            }
            startActivity(intent)

        } else {
            val intent = Intent("com.fenvaro.note2.action.MAIN_PAGE")
            intent.putExtra("note_id", noteId)
            startActivity(intent)
        }
        finish()

    }
}
