/*
 * Holds one item element as OldRichTextHelper parses it: the block kind, the attachment id read
 * for attachment items, and the group id read for edit-text and checklist items. The id that a
 * kind doesn't read keeps its default of 0. The type stays null when the type attribute is missing
 * or unrecognised.
 */
package com.fenvaro.note2.backup.update.noteV1.model;

import androidx.annotation.NonNull;

public class OldRichTextXml {
    public enum rich_type {
        type_edit, type_attachment, type_checklist
    }

    public rich_type type;
    public long attachmentId;
    public int groupId;

    public rich_type getType() {
        return type;
    }

    public void setType(rich_type type) {
        this.type = type;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public String toString() {
        return "RichTextItem{" +
                "type=" + type +
                ", attachmentId=" + attachmentId +
                ", groupId=" + groupId +
                '}';
    }

}
