/*
 * Converts a note stored in the old rich-text layout into a flat list of RichEditContent entries
 * for the newer editor. The first pass walks the note's layout items from
 * OldRichTextHelper.bindRichXml and builds an OldRichTextItem for each one. Text items take their
 * string from the line list that OldNoteUtils.getPatternQuote returns for the note content,
 * indexed by groupId. Attachment items are filled from the attachment row loaded by attachmentId.
 * The second pass turns each item into one or more entries in layout order.
 */
package com.fenvaro.note2.backup.update.noteV1.helper

import com.fenvaro.note2.backup.update.editorV1.model.RichAttachment
import com.fenvaro.note2.backup.update.editorV1.model.RichEditContent
import com.fenvaro.note2.backup.update.editorV1.model.RichEditType
import com.fenvaro.note2.backup.update.editorV1.model.RichEditorType
import com.fenvaro.note2.backup.update.editorV1.model.RichTextEntity
import com.fenvaro.note2.backup.update.noteV1.model.OldRichTextItem
import com.fenvaro.note2.backup.update.noteV1.model.OldRichTextXml
import com.fenvaro.note2.backup.update.noteV1.utils.OldNoteUtils
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment

abstract class OldNoteHelper {


    companion object{

        /**
         * A null note returns an empty list. Otherwise the output keeps the order of the layout
         * items, and items of unknown type add nothing.
         */
        fun oldNote2NewNoteContentList(note: Note?,isPrivate:Boolean): MutableList<RichEditContent> {
            val mList = mutableListOf<RichEditContent>()
            if (null==note){
                return mList
            }
            val xmlList = mutableListOf<OldRichTextItem>()
           val list  = OldRichTextHelper.bindRichXml(note.noteId)
            // The layout items refer to positions in this list through their groupId, so its order
            // must match the stored content.
            val lineList = OldNoteUtils.getPatternQuote(note.content)
            list.forEach {
                val item = OldRichTextItem()
                item.type = it.type
                when(it.type) {
                    OldRichTextXml.rich_type.type_edit -> {
                        // A groupId of -1 means the item has no text. An empty line list also
                        // gives "", because the check runs before getGroupIdText is called.
                        val text = if (it.groupId == -1||lineList!!.isEmpty()) "" else getGroupIdText(lineList, it.groupId)
                        item.editText = text
                    }
                    OldRichTextXml.rich_type.type_attachment -> {
                        if (isPrivate) {
                            // Loads the stored attachment row for the item's attachmentId and
                            // copies its fields into a NoteAttachment that carries the noteId.
                            val attachments =
                                DatabaseManager.getInstance().attachmentDao
                                    .getAttachmentsByAttachmentId(it.attachmentId)

                            item.attachment = NoteAttachment(
                                id = attachments.id,
                                noteId = attachments.noteId,
                                uri = attachments.uriPath,
                                path = attachments.path,
                                name = attachments.name,
                                mineType = attachments.mineType,
                                fileSize = attachments.fileSize,
                                mediaDuration = attachments.mediaDuration
                            )
                        }else{
                            val attachments =
                                DatabaseManager.getInstance().attachmentDao
                                    .getAttachmentsByAttachmentId(it.attachmentId)
                            // The destructuring is positional, so it depends on the component
                            // order of the row's type: id, noteId, uriPath, path, name, mineType,
                            // fileSize, mediaDuration. If that order changes, values would land in
                            // the wrong fields without any compile error while the types still
                            // match.
                            val(id,nid,uriPath,path,name,
                                mineType,fileSize,mediaDuration)=attachments
                            item.attachment = NoteAttachment(
                                id=id,
                                noteId=nid,
                                uri=uriPath,
                                path=path,
                                name=name,
                                mineType=mineType,
                                fileSize=fileSize,
                                mediaDuration=mediaDuration
                            )
                        }


                    }
                    OldRichTextXml.rich_type.type_checklist -> {
                        val text = if (it.groupId == -1) "" else getGroupIdText(lineList!!, it.groupId)
                        item.editText = text
                    }
                    // Items of unknown type are skipped
                    else -> return@forEach
                }
                xmlList.add(item)
            }
            xmlList.forEach {
                // The type is non-null here because the first pass copied it and only added items
                // of the three known types.
                when(it.type!!) {
                    OldRichTextXml.rich_type.type_edit -> {
                        // Empty edit text still produces exactly one NORMAL_TEXT entry with empty
                        // text.
                        if (it.editText!!.isEmpty()){
                            mList.add(RichEditContent(
                                RichEditorType.TEXT.typeName,
                                RichTextEntity(
                                RichEditType.NORMAL_TEXT.toString(), "", mutableListOf<String>()
                            ),null))
                        }else{
                            // Adding a trailing newline gives every line, including the last, a
                            // terminating position. For example, "a\nb" becomes "a\nb\n", the
                            // positions are [1, 3], and the lines are "a" and "b".
                            val text = "${it.editText}\n"
                            val position: MutableList<Int> = mutableListOf()
                            for (i in 0 until text.length) {
                                if (text[i] == '\n') {
                                    position.add(i)
                                }
                            }
                            // Each line is the text from just after the previous newline up to
                            // this one. Consecutive newlines therefore yield empty entries, so
                            // "a\n\nb" gives "a", "", "b".
                            for ((index, value) in position.withIndex()) {
                                val singleLine = if (index == 0) {
                                    text.substring(0, value)
                                } else {
                                    text.substring(position[index - 1] + 1, value)
                                }
                                mList.add(RichEditContent(
                                    RichEditorType.TEXT.typeName,
                                    RichTextEntity(
                                        RichEditType.NORMAL_TEXT.toString(),
                                        singleLine,
                                        mutableListOf<String>()
                                    ),null))
                            }
                        }
                    }
                    OldRichTextXml.rich_type.type_attachment -> {
                        // The uri is set to null here; only the path, id, name, mime type, size
                        // and duration are carried into the new attachment.
                        val noteAttachment = RichAttachment(
                            it.attachment!!.id,
                            null,
                            it.attachment!!.path,
                            it.attachment!!.name,
                            it.attachment!!.mineType,
                            it.attachment!!.fileSize,
                            it.attachment!!.mediaDuration)
                        // For attachments, the entry's type is the attachment's mineType string
                        // rather than a RichEditorType name, and the text entity is null.
                        mList.add(RichEditContent(
                            it.attachment!!.mineType,
                           null,noteAttachment))
                    }
                    // A checklist item becomes a single plain text entry without splitting lines,
                    // with an empty style list, whose key marks the converted content as this format.
                    OldRichTextXml.rich_type.type_checklist -> {
                        // editText is non-null here because the first pass always assigned it for
                        // checklist items.
                        mList.add(RichEditContent(
                            RichEditorType.TEXT.typeName,
                            RichTextEntity(
                                RichEditType.NORMAL_TEXT.toString(),
                                it.editText!!,
                               mutableListOf<String>()
                            ),null))
                    }
                }
            }
            return mList
        }

        /**
         * Returns the line at groupId, or "" when groupId is at or past the end of the list. For
         * example, with 3 lines, groupId 3 gives "". Callers filter out the -1 no-text case before
         * calling.
         */
        fun getGroupIdText(lineList:MutableList<String>,groupId:Int):String{
            return   if (groupId >= lineList.size) "" else lineList[groupId]
        }
    }
}
