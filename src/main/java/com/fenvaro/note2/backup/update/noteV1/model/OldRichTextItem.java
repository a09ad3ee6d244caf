/*
 * Mutable holder for one legacy rich-text block once its content is resolved: the block kind from
 * OldRichTextXml.rich_type, plus its edit text and attachment. Nothing here checks which of the
 * two is set for a given kind. The fields are public and also have getters and setters.
 */
package com.fenvaro.note2.backup.update.noteV1.model;

import androidx.annotation.NonNull;

import com.fenvaro.note2.data.bean.NoteAttachment;

public class OldRichTextItem {
    public OldRichTextXml.rich_type type;
    public String editText;
    public NoteAttachment attachment;

    public OldRichTextXml.rich_type getType() {
        return type;
    }

    public void setType(OldRichTextXml.rich_type type) {
        this.type = type;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public NoteAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(NoteAttachment attachment) {
        this.attachment = attachment;
    }

    @NonNull
    @Override
    public String toString() {
        // The label reads RichTextItem, the same label OldRichTextXml uses, so log lines from the
        // two differ only in their fields.
        return "RichTextItem{" +
                "type=" + type +
                ", editText='" + editText + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}
