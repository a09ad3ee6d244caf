/*
 * Holds one decoded block of an old-format note: its block type, its typed text and, for
 * attachment blocks, the attachment; plain accessors, with every field null until set.
 */
package com.fenvaro.note2.old;

import com.fenvaro.note2.data.bean.NoteAttachment;

public class OldRichTextItem {

    private OldRichTextXml.rich_type type;
    private String editText;
    private NoteAttachment attachment;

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

    @Override
    public String toString() {
        // Prints the prefix RichTextItem, as OldRichTextXml does, so log lines do not tell the two
        // classes apart.
        return "RichTextItem{" +
                "type=" + type +
                ", editText='" + editText + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}
