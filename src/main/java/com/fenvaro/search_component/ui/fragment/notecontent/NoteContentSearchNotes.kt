/*
 * Runs a note search chosen by a search-type code, fills in each found note's attachments,
 * category, labels and color data from the database, and posts the outcome on the default EventBus
 * as a search NotesLoadedEvent. The only entry point is searchNotes, a suspend function the caller
 * runs once per query. It picks a query by type, enriches the results note by note, orders them
 * with NoteHelper.repeatOrderNotes and posts them. For the media-type searches each call collects
 * the note ids in a list of its own, so searches running at once share no state. Nothing is
 * returned, and callers receive results only through the event.
 */
package com.fenvaro.search_component.ui.fragment.notecontent

import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.DatabaseHelper
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.search_component.data.enums.Search
import org.greenrobot.eventbus.EventBus

/**
 * searchType is compared against the search codes of the Search entries, and searchContent is
 * passed unchanged to every query.
 */
class NoteContentSearchNotes(
    private val searchType: Int, private val searchContent: String
) {


    suspend fun searchNotes() {
        // Stays null when a category or label search finds no selected category or label, and that
        // case ends in the empty-result event at the bottom.
        var notes: List<Note>? = null
        when (searchType) {
            Search.REMIND.search -> {
                notes = DatabaseHelper.searchRemindNotesByTitle(
                    searchContent
                )
            }

            Search.CHECKLIST.search -> {
                notes = DatabaseHelper.searchChecklistNotesByTitle(
                    searchContent
                )
            }

            Search.VIDEO_PIC.search -> {
                val noteIds = mutableListOf<Long>()
                val attachments = DatabaseManager.getInstance().attachmentDao.getAll().orEmpty()
                for (attachment in attachments) {
                    // An attachment qualifies only when its mineType is exactly image or video.
                    // The contains check keeps each note id at most once in the list, even
                    // when a note has several matching attachments.
                    if ((attachment.mineType == "image" || attachment.mineType == "video")) {
                        if (!noteIds.contains(attachment.noteId)) {
                            noteIds.add(attachment.noteId)
                        }
                    }
                }

                // Each collected id is looked up together with searchContent, and ids whose lookup
                // gives null are dropped by mapNotNull, so the note list can be shorter than the
                // id list. Every sort-type branch makes the same call.
                notes = noteIds.mapNotNull { noteId ->
                    when (NoteHelper.getNoteSortType()) {
                        "alarm" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        "creation" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        "title" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        else -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)
                    }
                }
            }

            Search.AUDIO.search -> {
                // Same id collection as the image and video branch, keyed on an exact audio
                // mineType and feeding a list of this call's own.
                val noteIds = mutableListOf<Long>()
                val attachments = DatabaseManager.getInstance().attachmentDao.getAll().orEmpty()
                for (attachment in attachments) {
                    if ((attachment.mineType == "audio")) {
                        if (!noteIds.contains(attachment.noteId)) {
                            noteIds.add(attachment.noteId)
                        }
                    }
                }
                notes = noteIds.mapNotNull { noteId ->
                    when (NoteHelper.getNoteSortType()) {
                        "alarm" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        "creation" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        "title" -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)

                        else -> DatabaseManager.getInstance().noteDao
                            .searchContentNoteByNoteId(noteId, searchContent)
                    }
                }
            }

            Search.CATEGORY.search -> {
                // When Search.getCategory() gives null, the safe call leaves notes null, so no
                // query runs and an empty list is posted.
                notes = Search.category?.let { category ->
                    DatabaseHelper.searchCategoryNotes(
                        category.id, searchContent
                    )
                }
            }

            Search.LABEL.search -> {
                notes = Search.label?.let { label ->
                    DatabaseHelper.searchLabelNotes(
                        label.name, searchContent
                    )
                }
            }

            else -> {
                // Any code not matched above, including unknown values, falls back to a title
                // search.
                notes = DatabaseHelper.searchNotesByTitle(searchContent)
            }
        }
        // Null and empty results share the empty-list path at the end, and only a non-empty list
        // is enriched.
        if (notes != null && notes.isNotEmpty()) {
            val labels: MutableList<Label> = ArrayList<Label>()
            for (note in notes) {
                val noteAttachments = DatabaseManager.getInstance().attachmentDao
                    .getAttachmentsByNoteId(note.noteId)
                // Each attachment entity is copied field by field into a NoteAttachment, so the
                // note carries bean objects rather than database entities.
                val attachments = ArrayList<NoteAttachment>()
                for (attachment: AttachmentEntity in noteAttachments) {
                    val noteAttachment = NoteAttachment(
                        attachment.id, attachment.noteId, attachment.uriPath,
                        attachment.path, attachment.name,
                        attachment.mineType, attachment.fileSize, attachment.mediaDuration
                    )
                    attachments.add(noteAttachment)
                }
                note.attachments = attachments
                try {
                    // A categoryId of zero or below skips the category lookup, and a null lookup
                    // result leaves note.category as it was.
                    if (note.categoryId > 0) {
                        val c = DatabaseManager.getInstance().categoryDao
                            .getCategoryById(note.categoryId)
                        if (c != null) {
                            note.category = Category(
                                c.id, c.name, c.description, c.updateTime,
                                c.navigationVisible
                            )
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                val labelNotes = DatabaseManager.getInstance().labelNotesDao
                    .getNoteLabels(note.noteId)
                // labels is one buffer reused for every note. It is cleared first and then copied
                // into a new ArrayList, so each note holds its own list and later notes don't
                // alter earlier ones. Label ids with no stored label are skipped.
                labels.clear()
                for (labelNote in labelNotes) {
                    val label = DatabaseManager.getInstance().labelDao
                        .getLabelById(labelNote.labelId)
                    if (label != null) {
                        labels.add(Label(label))
                    }
                }
                note.labels = ArrayList(labels)
                // A colorItemId of 0 skips both color lookups, leaving colorItem and
                // colorItemSource untouched.
                if (note.colorItemId != 0L) {
                    note.colorItem = DatabaseManager.getInstance().colorItemDao
                        .getColorItemByItemId(note.colorItemId)
                    note.colorItemSource = DatabaseManager.getInstance().colorItemSource
                        .getColorItemSourceByColorItemId(note.colorItemId)
                }

            }
            // Ordering happens after enrichment, so it works on the fully filled notes.
            val result: List<Note> = NoteHelper.repeatOrderNotes(notes)
            EventBus.getDefault().post(NotesLoadedEvent(HintDataType.SEARCH, result))
            return
        }
        // Reached for both null and empty results, so every call ends with exactly one search
        // event.
        EventBus.getDefault().post(NotesLoadedEvent(HintDataType.SEARCH, ArrayList<Note>()))
    }

}
