/*
 * Builds share intents for the app, for a note's text and attachments, or for attachments alone,
 * and shows them through a chooser. Attachment streams come from
 * FileProviderHelper.getShareableUri. Each attachment's mineType maps to a wildcard MIME type, and
 * a multi-attachment share collapses these into one intent type. Every note share except
 * shareNoteText catches launch exceptions and prints them.
 */
package com.fenvaro.note2.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.helper.FileProviderHelper
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.strings4note2.R

object ShareUtils {
    fun shareApp() {
        val msg = "https://play.google.com/store/apps/details?id=com.example.notes"
        val intent = Intent()
        intent.apply {
            action = Intent.ACTION_SEND
            // Needed because the activity is started from the application context rather than an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra(Intent.EXTRA_TEXT, msg)
            type = "text/plain"
        }
        App.application.startActivity(intent)
    }

    fun shareNote(context: Context, note: Note?) {
        if (note == null) return
        val separator = System.getProperty("line.separator")
        // The shared text is the title, the system line separator, then the content; it goes out
        // as EXTRA_TEXT on every branch below.
        val content = note.title + separator + note.content
        val intent = Intent()
        val attachments = note.attachments
        if (attachments.isNullOrEmpty()) {
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
        } else {
            if (attachments.size == 1) {
                intent.action = Intent.ACTION_SEND
                val attachment = attachments[0]
                val uri = FileProviderHelper.getShareableUri(attachment)
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                }
                val mimeType: String = when (attachment.mineType) {
                    "file" -> "*/*"
                    "image" -> "image/*"
                    "audio" -> "audio/*"
                    "video" -> "video/*"
                    else -> "*/*"
                }
                intent.type = mimeType
            } else if (attachments.size > 1) {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                val uris = ArrayList<Uri?>()
                val map = HashMap<String, Boolean>()
                for (attachment in attachments) {
                    // This writes the derived path back into the note's attachment object, so the
                    // caller's Note is changed by sharing.
                    if (attachment.path.isNullOrEmpty()) {
                        attachment.path = Uri.parse(attachment.uri).path
                    }
                    log { "shareNote: note.attachments -> ${note.attachments}" }
                    log { "shareNote: FileProviderHelper.getShareableUri(attachment) -> ${FileProviderHelper.getShareableUri(attachment)}" }

                    // A null URI is skipped, so the stream list contains no nulls.
                    FileProviderHelper.getShareableUri(attachment)?.let { uris.add(it) }
                    val mimeType: String = when (attachment.mineType) {
                        "file" -> "*/*"
                        "image" -> "image/*"
                        "audio" -> "audio/*"
                        "video" -> "video/*"
                        else -> "*/*"
                    }
                    map[mimeType] = true
                }
                if (map.size > 1) {
                    intent.type = "*/*"
                } else {
                    val mimeType = map.keys.toTypedArray()[0]
                    intent.type = mimeType
                }
                // Read permission on the stream URIs is granted only in the multi-attachment
                // branch.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, note.title)
        intent.putExtra(Intent.EXTRA_TEXT, content)
        try {
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.fenvaro_note_share)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareNoteAttachment(context: Context, note: Note?) {
        if (note == null) return
        // A null or empty attachment list returns without sharing.
        if (note.attachments.isNullOrEmpty()) return
        val intent = Intent()
        // The non-empty check above means the else branch always has two or more attachments.
        if (note.attachments!!.size == 1) {
            intent.action = Intent.ACTION_SEND
            val attachment = note.attachments!![0]
            val uri = FileProviderHelper.getShareableUri(attachment)
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            val mimeType: String = when (attachment.mineType) {
                "file" -> "*/*"
                "image" -> "image/*"
                "audio" -> "audio/*"
                "video" -> "video/*"
                else -> "*/*"
            }
            intent.type = mimeType
        } else {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            val uris = ArrayList<Uri?>()
            val map = HashMap<String, Boolean>()
            for (attachment in note.attachments!!) {
                // As in shareNote, a missing path is filled from the uri's path component, which
                // mutates the note's attachment.
                if (attachment.path.isNullOrEmpty()) {
                    attachment.path = Uri.parse(attachment.uri).path
                }
                log { "shareNote: note.attachments -> ${note.attachments}" }
                log { "shareNote: FileProviderHelper.getShareableUri(attachment) -> ${FileProviderHelper.getShareableUri(attachment)}" }
                FileProviderHelper.getShareableUri(attachment)?.let { uris.add(it) }
                val mimeType: String = when (attachment.mineType) {
                    "file" -> "*/*"
                    "image" -> "image/*"
                    "audio" -> "audio/*"
                    "video" -> "video/*"
                    else -> "*/*"
                }
                map[mimeType] = true
            }
            if (map.size > 1) {
                intent.type = "*/*"
            } else {
                val mimeType = map.keys.toTypedArray()[0]
                intent.type = mimeType
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        try {
            context.startActivity(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.fenvaro_note_share)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareNoteText(context: Context, note: Note?) {
        if (note == null) return
        val separator = System.getProperty("line.separator")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, note.title)
        intent.putExtra(Intent.EXTRA_TEXT, note.title + separator + note.content)
        // Unlike the other note shares, this launch is not wrapped in try, so any exception
        // reaches the caller.
        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.fenvaro_note_share)
            )
        )
    }

    /**
     * 分享逻辑
     */
    fun shareNote(context: Context, notes: List<Note>) {
        // Each note opens its own chooser, in list order, through the single-note shareNote.
        if (notes.isEmpty()) return
        notes.forEach { note ->
            shareNote(context, note)
        }
    }
}
