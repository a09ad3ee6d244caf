package com.fenvaro.note2.common.config

import android.content.Context
import com.fenvaro.note2.common.App
import java.io.File

object NoteConfig {

    /**
     * Each note gets its own JSON file under filesDir/notes, named by its id, for example 42 gives
     * notes/42.json.
     */
    fun getNoteSavePath(noteId: Long): String {
        return App.application.filesDir.absolutePath + File.separator + "notes" + File.separator + "$noteId.json"
    }

    /**
     * The folder of one note, filesDir/notes/<noteId>, which holds its files.
     */
    fun getNoteDirectionPath(context: Context, noteId: Long): String {
        return context.filesDir.absolutePath + File.separator + "notes" + File.separator + noteId
    }

    /**
     * The note's attachment folder inside its note folder, with one subfolder per attachment type.
     */
    fun getNotesAttachmentDirectoryPath(context: Context, noteId: Long): String {
        return getNoteDirectionPath(context, noteId) + File.separator + "attachment"
    }
}
