/*
 * Posts a high-priority notification for one note. The note's content is shown with emoji tags
 * rendered, and tapping the notification opens the note through a launcher-page PendingIntent. On
 * Android O and later, the notification channel is created on the first call and cached in the
 * companion, so later calls reuse it.
 */
package com.fenvaro.note2.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.SpannableStringBuilder
import androidx.core.app.NotificationCompat
import com.fenvaro.note.editor.view.extension.replaceEmojiTags
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.helper.IntentHelper
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.R as AppR

class NotificationHelper {
    companion object {
        private const val CHANNEL_ID = "Fenvaro_Note2"
        /**
         * This stays null below Android O, so createNotificationChannel runs again on every call
         * there but does nothing.
         */
        private var notificationChannel: NotificationChannel? = null
        
        fun createNotification(note: Note?) {
            if (note == null) return
            
            if (notificationChannel == null) {
                createNotificationChannel()
            }
            
            val context = App.application
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            
            val noteTitle = note.title
            val noteContent = note.content
            
            // Emoji tags are replaced at size 10f in a spannable copy, and that one copy serves as
            // both the collapsed text and the expanded BigTextStyle text.
            val processedContent = SpannableStringBuilder(noteContent)
            replaceEmojiTags(context, processedContent, 10f)
            
            // The intent carries the note id, so a tap leads back to this particular note.
            val pendingIntent = IntentHelper.getNotePendingIntent(
                context, "com.fenvaro.note2.action.LAUNCHER_PAGE", note.noteId
            )
            
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(noteTitle)
                .setContentText(processedContent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(processedContent))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources, R.mipmap.ic_launcher
                    )
                )
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build()
            
            // The tag is the note id and the id is always 0. Posting the same note again replaces
            // its earlier notification, while different notes each keep their own.
            notificationManager.notify(note.noteId.toString(), 0, notification)
        }
        
        private fun createNotificationChannel() {
            // Channels exist only from Android O, so older devices skip creation, and the
            // builder's channel id is not used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val context = App.application
                val name = context.getString(AppR.string.app_name)
                // The description is the same app-name string as the channel name.
                val description = context.getString(AppR.string.app_name)
                notificationChannel = NotificationChannel(
                    CHANNEL_ID,
                    name,
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel?.description = description
                
                val notificationManager = context.getSystemService(
                    NotificationManager::class.java
                )
                // The channel was assigned just above, so the !! cannot fail here.
                notificationManager.createNotificationChannel(notificationChannel!!)
            }
        }
    }
}
