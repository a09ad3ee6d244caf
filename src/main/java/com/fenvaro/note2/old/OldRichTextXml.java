/*
 * Describes one item of an old note's XML layout file: its block type and either a group id or an
 * attachment id, filled in by OldRichTextHelper.bindRichXml.
 */
package com.fenvaro.note2.old;

public class OldRichTextXml {

    private OldRichTextXml.rich_type type;
    /**
     * Stays 0 unless the item is an attachment.
     */
    private long attachmentId;
    /**
     * Stays 0 for attachment items.
     */
    private int groupId;

    public enum rich_type {
        type_edit,
        type_attachment,
        type_checklist
    }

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

    @Override
    public String toString() {
        return "RichTextItem{" +
                "type=" + type +
                ", attachmentId=" + attachmentId +
                ", groupId=" + groupId +
                '}';
    }
}
