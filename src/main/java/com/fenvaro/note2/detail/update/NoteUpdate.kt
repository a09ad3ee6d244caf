/*
 * Converts note content saved by the first editor, a JSON array of typed entries, into the list of
 * RichEditorBean items that the second editor reads. v1To2 walks the entries in order. Text,
 * image, video, file and sketch entries are merged into the last RICH_TEXT item, while audio and
 * recorder entries become standalone attachment items that end that run. editorV1InsertText starts
 * a new RICH_TEXT item and editorV1ConvertText appends text and shifted style spans to the current
 * one, so both depend on the list being built front to back. Style ranges and attachment positions
 * are character offsets into the merged text.
 */
package com.fenvaro.note2.detail.update

import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note.editor.view.data.bean.AttachmentSpanBean
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note.editor.view.data.bean.StyleSpanBean
import com.fenvaro.note.editor.view.file.util.getFileNameNoExtension
import com.fenvaro.note2.backup.update.editorV1.model.RichEditContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds no state: each call builds its own list and its own Gson instances, so calls share no
 * data.
 */
object NoteUpdate {

    /**
     * Returns items in the same order as the entries. Content that lacks either marker substring
     * yields an empty list without parsing. Content that has both is parsed with Gson, which
     * throws on malformed JSON. Entries with an unrecognised type add nothing.
     */
    fun v1To2(content: String): List<RichEditorBean> {
        val datas = mutableListOf<RichEditorBean>()

        // The check looks only for raw substrings, so content that names both keys anywhere is
        // parsed, and an empty string returns an empty list.
        if (content.contains("richTextEntity") && content.contains("inlineStyleEntityList")) {
            // The TypeToken keeps the generic element type, so Gson builds RichEditContent objects
            // rather than maps.
            val entities = Gson().fromJson<List<RichEditContent>>(
                content,
                object :
                    TypeToken<List<RichEditContent>>() {}.type
            )
            // index is used only to look one entry ahead when handling text entries.
            entities.forEachIndexed { index, bindJsonEntity ->
                when (bindJsonEntity.type) {
                    "text" -> {
                        // A text entry joins the previous item only when that item is RICH_TEXT.
                        // At the start of the list, or after an audio or recorder item, it opens a
                        // new RICH_TEXT item instead.
                        if (datas.size > 0) {
                            when (datas.last().type) {
                                "RICH_TEXT" -> {
                                    // 最后一项是 RICH_TEXT，将这些数据对应到最后一项 RICH_TEXT 里
                                    val indexNext = index + 1
                                    // isNeedLine becomes true when a following entry exists and is
                                    // not text, for example text followed by image. It stays false
                                    // for the last entry.
                                    var isNeedLine = false
                                    if (indexNext < entities.size) {
                                        val bindJsonEntityNext = entities[indexNext]
                                        if (bindJsonEntityNext.type != "text") {
                                            isNeedLine = true
                                        }
                                    }
                                    // Appends this entry's text and styles to the last RICH_TEXT
                                    // item; the offset rules are in editorV1ConvertText.
                                    editorV1ConvertText(
                                        datas,
                                        bindJsonEntity,
                                        isNeedLine
                                    )
                                }

                                else -> {
                                    // 没有 RICH_TEXT，新增一项 RICH_TEXT
                                    editorV1InsertText(datas, bindJsonEntity)
                                }
                            }
                        } else {
                            // For the first entry, its text becomes the first RICH_TEXT item, and
                            // its styles are not carried over because editorV1InsertText copies
                            // only text.
                            editorV1InsertText(datas, bindJsonEntity)
                        }
                    }

                    else -> {
                        // The entry's type string is reused as the selector. The image, video,
                        // file and sketch cases differ only in the span name they write.
                        val path = bindJsonEntity.type
                        when (path) {
                            "image" -> {
                                // Images are embedded inside the running RICH_TEXT item as an
                                // attachment span rather than added as separate items. If no
                                // RICH_TEXT item is last, a new RICH_TEXT item is started from the
                                // entry's rich text, or an empty string, so later entries have one
                                // to join.
                                if (datas.size > 0 && datas.last().type == "RICH_TEXT") {
                                    // 最后一项是 RICH_TEXT，将这些数据对应到最后一项 RICH_TEXT 里
                                    val richTextBean = datas.last().richTextBean
                                    // If the last RICH_TEXT item has no RichTextBean, this block
                                    // does not run and no span is recorded for the image.
                                    richTextBean?.apply {
                                        // Puts the attachment on its own line: text "abc" becomes
                                        // "abc\n\n". Text that is empty or already ends in a
                                        // newline is left unchanged.
                                        if (text.isNotEmpty() && text.last().toString() != "\n") {
                                            text += "\n\n"
                                        }
                                        // attachmentId falls back to 0 when the entry has no
                                        // attachment or its id is null, while path and name may
                                        // stay null.
                                        val attachmentBean = AttachmentSpanBean().apply {
                                            attachmentId = bindJsonEntity.attachment?.id ?: 0
                                            name = "IMAGE"
                                            filePath = bindJsonEntity.attachment?.path
                                            fileName = bindJsonEntity.attachment?.name
                                            // spanStart is one past the current end. For "abc\n\n"
                                            // (length 5) it is 6, and for empty text it is 1.
                                            spanStart = text.length + 1
                                        }
                                        attachmentSpanList.add(attachmentBean)
                                        // The two trailing newlines keep the attachment's line
                                        // apart from what follows. "abc\n\n" grows to length 7, so
                                        // position 6 falls inside this pair.
                                        text += "\n\n"
                                    }
                                } else {
                                    // 没有 RICH_TEXT，新增一项 RICH_TEXT
                                    editorV1InsertText(datas, bindJsonEntity)
                                }
                                // Unit makes the branch's value explicit; the branches run only
                                // for their side effects.
                                Unit
                            }

                            "video" -> {
                                // Follows the same merge path as image, with the span name VIDEO.
                                if (datas.size > 0 && datas.last().type == "RICH_TEXT") {
                                    // 最后一项是 RICH_TEXT，将这些数据对应到最后一项 RICH_TEXT 里
                                    val richTextBean = datas.last().richTextBean
                                    richTextBean?.apply {
                                        if (text.isNotEmpty() && text.last().toString() != "\n") {
                                            text += "\n\n"
                                        }
                                        val attachmentBean = AttachmentSpanBean().apply {
                                            attachmentId = bindJsonEntity.attachment?.id ?: 0
                                            name = "VIDEO"
                                            filePath = bindJsonEntity.attachment?.path
                                            fileName = bindJsonEntity.attachment?.name
                                            spanStart = text.length + 1
                                        }
                                        attachmentSpanList.add(attachmentBean)
                                        text += "\n\n"
                                    }
                                } else {
                                    // 没有 RICH_TEXT，新增一项 RICH_TEXT
                                    editorV1InsertText(datas, bindJsonEntity)
                                }
                                Unit
                            }

                            "audio" -> {
                                // Audio is never merged into text. It becomes its own
                                // ATTACHMENT_AUDIO item marked OUTSIDE, so a later text entry
                                // starts a new RICH_TEXT item. The id is the attachment id when
                                // present, otherwise the number parsed from getFileNameNoExtension
                                // of the path, otherwise 0. For example, a name of "123" gives 123
                                // and "rec" gives 0.
                                datas.add(
                                    RichEditorBean(
                                        "ATTACHMENT_AUDIO",
                                        attachment = RichEditorAttachmentBean(
                                            "OUTSIDE",
                                            attachmentId = bindJsonEntity.attachment?.id
                                                ?: bindJsonEntity.attachment?.path?.getFileNameNoExtension()
                                                    ?.toLongOrNull() ?: 0,
                                            attachmentType = "AUDIO",
                                            filePath = bindJsonEntity.attachment?.path,
                                            fileName = bindJsonEntity.attachment?.name
                                        )
                                    )
                                )
                            }

                            "recorder" -> {
                                // Works like audio but uses ATTACHMENT_RECORDER and type RECORDER,
                                // with the same id fallback from the path.
                                datas.add(
                                    RichEditorBean(
                                        "ATTACHMENT_RECORDER",
                                        attachment = RichEditorAttachmentBean(
                                            "OUTSIDE",
                                            attachmentId = bindJsonEntity.attachment?.id
                                                ?: bindJsonEntity.attachment?.path?.getFileNameNoExtension()
                                                    ?.toLongOrNull() ?: 0,
                                            attachmentType = "RECORDER",
                                            filePath = bindJsonEntity.attachment?.path,
                                            fileName = bindJsonEntity.attachment?.name
                                        )
                                    )
                                )
                            }

                            "file" -> {
                                // Files merge into the running RICH_TEXT item the same way as
                                // images, with the span name FILE.
                                if (datas.size > 0 && datas.last().type == "RICH_TEXT") {
                                    // 最后一项是 RICH_TEXT，将这些数据对应到最后一项 RICH_TEXT 里
                                    val richTextBean = datas.last().richTextBean
                                    richTextBean?.apply {
                                        if (text.isNotEmpty() && text.last().toString() != "\n") {
                                            text += "\n\n"
                                        }
                                        val attachmentBean = AttachmentSpanBean().apply {
                                            attachmentId = bindJsonEntity.attachment?.id ?: 0
                                            name = "FILE"
                                            filePath = bindJsonEntity.attachment?.path
                                            fileName = bindJsonEntity.attachment?.name
                                            spanStart = text.length + 1
                                        }
                                        attachmentSpanList.add(attachmentBean)
                                        text += "\n\n"
                                    }
                                } else {
                                    // 没有 RICH_TEXT，新增一项 RICH_TEXT
                                    editorV1InsertText(datas, bindJsonEntity)
                                }
                                Unit
                            }

                            "sketch" -> {
                                // Sketches follow the same merge path, with the span name SKETCH.
                                if (datas.size > 0 && datas.last().type == "RICH_TEXT") {
                                    // 最后一项是 RICH_TEXT，将这些数据对应到最后一项 RICH_TEXT 里
                                    val richTextBean = datas.last().richTextBean
                                    richTextBean?.apply {
                                        if (text.isNotEmpty() && text.last().toString() != "\n") {
                                            text += "\n\n"
                                        }
                                        val attachmentBean = AttachmentSpanBean().apply {
                                            attachmentId = bindJsonEntity.attachment?.id ?: 0
                                            name = "SKETCH"
                                            filePath = bindJsonEntity.attachment?.path
                                            fileName = bindJsonEntity.attachment?.name
                                            spanStart = text.length + 1
                                        }
                                        attachmentSpanList.add(attachmentBean)
                                        text += "\n\n"
                                    }
                                } else {
                                    // 没有 RICH_TEXT，新增一项 RICH_TEXT
                                    editorV1InsertText(datas, bindJsonEntity)
                                }
                                Unit
                            }

                            else -> {
                                // Other entry types add nothing and leave the current RICH_TEXT
                                // run open for the next text or image.
                                Unit
                            }
                        }
                    }
                }
            }
        }
        // The returned list may be empty. It is built as a mutable list but returned under the
        // read-only List type.
        return datas
    }

    /**
     * Appends a new RICH_TEXT item holding only the entry's plain text, or an empty string when
     * the entry has no rich text. The entry's inline styles and attachment are not copied. v1To2
     * calls this whenever the list is empty or its last item is not RICH_TEXT.
     */
    fun editorV1InsertText(datas: MutableList<RichEditorBean>, bindJsonEntity: RichEditContent) {
        datas.add(
            RichEditorBean(
                "RICH_TEXT",
                richTextBean = RichTextBean(bindJsonEntity.richTextEntity?.text ?: "")
            )
        )
    }

    /**
     * Merges one text entry into the last item of datas. datas.last() throws on an empty list, so
     * callers only reach this when a RICH_TEXT item is last. If that item has no RichTextBean,
     * nothing changes.
     */
    fun editorV1ConvertText(
        datas: MutableList<RichEditorBean>,
        bindJsonEntity: RichEditContent,
        isNeedLine: Boolean
    ) {
        val richTextBean = datas.last().richTextBean
        richTextBean?.apply {
            // entityText is used only to validate style ranges. An entry without rich text gives
            // "", so no style passes the check.
            val entityText = bindJsonEntity.richTextEntity?.text ?: ""
            // Styles that compare equal are kept once. Each remaining style is re-read through a
            // Gson JSON tree into InlineStyle, so only tag, start and end are taken. A missing
            // list gives no styles.
            val inlineStyleList =
                bindJsonEntity.richTextEntity?.inlineStyleEntityList?.distinct()?.map { Gson().fromJson(Gson().toJsonTree(it), InlineStyle::class.java) } ?: arrayListOf()
            // Offsets use text.length from before this entry's text is appended below, which is
            // why the loop runs first. Moving the append above the loop would shift every span by
            // the entry's length plus one.
            inlineStyleList.forEach { styleEntity ->
                styleEntity.apply {
                    // Tags outside the listed set are dropped, and each kept tag adds exactly one
                    // StyleSpanBean.
                    when (tag) {
                        "b" -> { // 加粗
                            // A style is kept only when both start and end are valid indices of
                            // this entity's text. Offsets are shifted past the current text and
                            // the newline before the append: with 10 characters, start 2 and
                            // end 5 become 13 and 16.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.BOLD.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end
                                    )
                                )
                            }
                        }

                        "i" -> { // 倾斜
                            // Italic uses the same range check and offset shift as bold.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.ITALIC.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end
                                    )
                                )
                            }
                        }

                        "u" -> { // 下划线
                            // Underline uses the same check and shift.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.UNDERLINE.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end
                                    )
                                )
                            }
                        }

                        "s" -> { // 删除线
                            // Strike-through uses the same check and shift.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.STRIKE_THROUGH.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end
                                    )
                                )
                            }
                        }

                        "my_red" -> { // 颜色
                            // Colour tags become COLOR spans whose fourth argument is the fixed
                            // hex colour string for that tag. The range check and shift match
                            // bold.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.COLOR.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end,
                                        "#f16568"
                                    )
                                )
                            }
                        }

                        "my_orange" -> { // 颜色
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.COLOR.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end,
                                        "#f8b65c"
                                    )
                                )
                            }
                        }

                        "my_green" -> { // 颜色
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.COLOR.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end,
                                        "#6bbfa8"
                                    )
                                )
                            }
                        }

                        "my_blue" -> { // 颜色
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.COLOR.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end,
                                        "#699cd8"
                                    )
                                )
                            }
                        }

                        "my_purple" -> { // 颜色
                            // Purple is the last colour tag handled; any other my_ tag falls
                            // through and adds no span.
                            if (start in entityText.indices && end in entityText.indices) {
                                styleSpanBeanList.add(
                                    StyleSpanBean(
                                        StyleSpanBean.Style.COLOR.value,
                                        text.length + 1 + start,
                                        text.length + 1 + end,
                                        "#a385c0"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // The newline joins this entry's text after the existing text, which matches the +1 in
            // the span offsets. "abc" plus "de" becomes "abc\nde", and "d" lands at 4 = 3 + 1 + 0.
            text += "\n" + bindJsonEntity.richTextEntity?.text
        }
    }

    /**
     * One inline style of the first editor's text: the style tag ("b", "i", "u", "s" or a colour
     * such as "my_red") and the range it covers.
     */
    private data class InlineStyle(val tag: String? = null, val start: Int = 0, val end: Int = 0)
}
