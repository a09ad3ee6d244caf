/*
 * Converts a legacy note into a flat list of RichEditContent rows for the newer editor. It works
 * in two passes. The first reads the note's rich XML entries through OldRichTextHelper.bindRichXml
 * and turns each into an OldRichTextItem: text is taken by groupId from the note content split by
 * OldNoteUtils.getPatternQuote, and attachment rows are loaded from the attachment DAO. The second
 * pass maps each item to editor content, splitting edit text into one row per line. Entries of any
 * other type are dropped in the first pass.
 */
package com.fenvaro.note2.old.helper

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.update.editor.v1.data.RichAttachment
import com.fenvaro.note2.common.update.editor.v1.data.RichEditContent
import com.fenvaro.note2.common.update.editor.v1.data.RichEditType
import com.fenvaro.note2.common.update.editor.v1.data.RichEditorType
import com.fenvaro.note2.common.update.editor.v1.data.RichTextEntity
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.old.OldRichTextItem
import com.fenvaro.note2.old.OldRichTextXml
import com.fenvaro.note2.old.utils.OldNoteUtils

class OldNoteHelper {
    companion object {
        /**
         * 旧版的note实体 -> 新版的note实体
         */
        fun oldNote2NewNoteContentList(note: Note?, isRestore:Boolean = false):List<RichEditContent>{
            val contents = mutableListOf<RichEditContent>()
            if (note == null) return contents
            val oldRichTextItems = mutableListOf<OldRichTextItem>()
            // Each XML entry's groupId is an index into textContents, so both lists come from the
            // same note.
            val xmls = OldRichTextHelper.bindRichXml(note.noteId)
            val textContents = OldNoteUtils.getPatternQuote(note.content)
            for (richTextXml in xmls) {
                val oldRichTextItem = OldRichTextItem()
                oldRichTextItem.type = richTextXml.type
                when (richTextXml.type) {
                    OldRichTextXml.rich_type.type_edit -> {
                        var etContent = ""
                        // A groupId of -1 or an empty split leaves the item's text empty, which
                        // later becomes a single blank row.
                        if (richTextXml.groupId != -1 && textContents.isNotEmpty()) {
                            etContent = getGroupIdText(textContents, richTextXml.groupId)
                        }
                        oldRichTextItem.editText = etContent
                    }
                    OldRichTextXml.rich_type.type_attachment -> {
                        // Both branches copy the same eight attachment fields into a new
                        // NoteAttachment.
                        if (isRestore){
                            val attachment = DatabaseManager.getInstance().attachmentDao.getAttachmentsByAttachmentId(richTextXml.attachmentId)
                            oldRichTextItem.attachment = NoteAttachment(attachment.id, attachment.noteId, attachment.uriPath, attachment.path, attachment.name, attachment.mineType, attachment.fileSize, attachment.mediaDuration)
                        }else{
                            val (id1, noteId1, uriPath1, path1, name1, mineType1, fileSize1, mediaDuration1) = DatabaseManager.getInstance().attachmentDao.getAttachmentsByAttachmentId(richTextXml.attachmentId)
                            oldRichTextItem.attachment = NoteAttachment(id1, noteId1, uriPath1, path1, name1, mineType1, fileSize1, mediaDuration1)
                        }
                    }
                    OldRichTextXml.rich_type.type_checklist -> {
                        var cbContent = ""
                        // There is no emptiness check here; getGroupIdText still returns "" for
                        // any groupId of 0 or more when the list is empty.
                        if (richTextXml.groupId != -1) {
                            cbContent = getGroupIdText(textContents, richTextXml.groupId)
                        }
                        oldRichTextItem.editText = cbContent
                    }
                    else -> continue
                }
                oldRichTextItems.add(oldRichTextItem)
            }
            for (oldRichTextItem in oldRichTextItems) {
                when (oldRichTextItem.type!!) {
                    OldRichTextXml.rich_type.type_edit -> {
                        // Empty edit text still adds one empty NORMAL_TEXT row, so the blank
                        // paragraph is kept.
                        if (oldRichTextItem.editText.isEmpty()){
                            val richTextEntity = RichTextEntity(RichEditType.NORMAL_TEXT.name,"", mutableListOf())
                            contents.add(RichEditContent(RichEditorType.TEXT.typeName, richTextEntity))
                            continue
                        }
                        // The appended newline gives the last line an end index too. For "ab\ncd",
                        // temp is "ab\ncd\n", the list is [2,5], and the rows are "ab" and "cd".
                        // For "ab\n", the list is [2,3], and the rows are "ab" and "".
                        val temp = oldRichTextItem.editText + "\n"
                        val list: ArrayList<Int> = ArrayList()
                        for (element in temp.indices) {
                            if (temp[element] == '\n') {
                                list.add(element)
                            }
                        }
                        list.forEachIndexed { index, i ->
                            val item : String = if (index == 0){
                                temp.substring(0, i)
                            }else{
                                // Each later line starts one character after the previous newline.
                                temp.substring(list[index-1] + 1, i)
                            }
                            val richTextEntity = RichTextEntity(RichEditType.NORMAL_TEXT.name, item, mutableListOf())
                            contents.add(RichEditContent(RichEditorType.TEXT.typeName, richTextEntity))
                        }
                    }
                    OldRichTextXml.rich_type.type_attachment -> {
                        // The uriPath is not carried into RichAttachment; its second argument is
                        // null.
                        val attachmentEntity = RichAttachment(oldRichTextItem.attachment.id, null, oldRichTextItem.attachment.path, oldRichTextItem.attachment.name, oldRichTextItem.attachment.mineType, oldRichTextItem.attachment.fileSize, oldRichTextItem.attachment.mediaDuration)
                        // The content type comes from the attachment's mineType, not from
                        // RichEditorType.TEXT.
                        contents.add(RichEditContent(oldRichTextItem.attachment.mineType, attachment = attachmentEntity))
                    }
                    OldRichTextXml.rich_type.type_checklist -> {
                        // Checklist text stays a single row, without line splitting, and it is
                        // given a null list where edit rows get an empty one.
                        val richTextEntity = RichTextEntity(RichEditType.NORMAL_TEXT.name, oldRichTextItem.editText, null)
                        contents.add(RichEditContent(RichEditorType.TEXT.typeName, richTextEntity))
                    }
                    else -> {

                    }
                }
            }
            return contents
        }
        private fun getGroupIdText(contents: List<String>, groupId: Int): String {
            // An index at or past the end returns "". For example, with three entries, groupId 3
            // gives "".
            return if (groupId >= contents.size) "" else contents[groupId]
        }
    }
}
