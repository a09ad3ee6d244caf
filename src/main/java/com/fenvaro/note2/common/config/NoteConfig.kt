package com.fenvaro.note2.common.config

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
}
