package com.fenvaro.note2.common.helper

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.widget.Toast
import com.fenvaro.strings4note2.R

/**
 * Some useful static Intent helper methods.
 */
class IntentHelper {
    companion object {
        // 启动能处理该intent的应用，否则提示
        @JvmStatic
        fun startActivity(context: Context?, intent: Intent?): Boolean {
            // Starts the activity only when both arguments are non-null and at least one activity
            // resolves the intent.
            if (intent?.let { it1 -> context?.let { it2 -> isAvailable(it2, it1, null) } } == true) {
                context?.startActivity(intent)
                return true
            }
            // A toast is shown only for a non-null intent that nothing can handle, and only when a
            // context exists.
            if (intent != null) {
                context?.let { Toast.makeText(it,R.string.fenvaro_note_no_app_to_handle_intent,Toast.LENGTH_SHORT).show() }
            }
            return false
        }


        /**
         * Check if an activity for the intent is available on the device.
         *
         * @param ctx       The context to use
         * @param intent    The intent to check
         * @param features  Any required PackageManager features
         * @return True If the intent is available.
         */
        fun isAvailable(ctx: Context, intent: Intent, features: Array<String>?): Boolean {
            //检索与给定意图相匹配的所有活动，并为它们返回相应的ResolveInfo对象
            var avail = getCompatiblePackages(ctx, intent)?.isNotEmpty() ?: false
            // Every listed system feature must be present as well as a matching activity.
            if (features != null) {
                for (name in features) {
                    avail = avail && ctx.packageManager.hasSystemFeature(name)
                }
            }
            return avail
        }

        private fun getCompatiblePackages(ctx: Context, intent: Intent): List<ResolveInfo>? {
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
            // startActivity can reach.
            return ctx.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }

        /**
         * A private method used to generate note-based Intents
         */
        private fun getNoteIntent(context: Context, action:String, id:Long):Intent{
            val noteIntent = Intent(action)
            // The receiving screen reads the note id from the "note_id" extra.
            noteIntent.putExtra("note_id", id)
            return noteIntent
        }

        /**
         * A method to return the note-based PendingIntent
         */
        fun getNotePendingIntent(context: Context, action: String, id: Long): PendingIntent {
            // The note id, cast to Int, is the request code, so each note keeps its own
            // PendingIntent and later calls for the same id update its extras; ids above the Int
            // range are truncated and can collide.
            return PendingIntent.getActivity(context, id.toInt(), getNoteIntent(context, action, id), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }


    }
}
