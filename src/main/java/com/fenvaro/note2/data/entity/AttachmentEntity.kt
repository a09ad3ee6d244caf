package com.fenvaro.note2.data.entity

import com.fenvaro.note2.data.bean.NoteAttachment

data class AttachmentEntity constructor(
    var id: Long = 0,  //附件id
    var noteId: Long = 0,   //笔记id
    var uriPath: String = "", //图片文件uri
    var path: String? = "", //图片文件路径
    var name: String = "", //附件名称
    var mineType: String = "", //附件类型
    var fileSize: Long = 0,//文件尺寸
    var mediaDuration: Long = 0,//文件时长
) {
    /**
     * When the attachment was added; the attachment table keeps no column for it.
     */
    var timestamp: Long = 0

    /**
     * Copies every field one to one, with the bean's uri stored as uriPath; the default
     * constructor runs first, so its defaults are always overwritten.
     */
    constructor(noteAttachment: NoteAttachment) : this() {
        id = noteAttachment.id
        noteId = noteAttachment.noteId
        name = noteAttachment.name
        uriPath = noteAttachment.uri
        path = noteAttachment.path
        mineType = noteAttachment.mineType
        fileSize = noteAttachment.fileSize
        mediaDuration = noteAttachment.mediaDuration
    }
}
