package com.fenvaro.note2.common.helper

import com.fenvaro.note2.data.bean.NoteAttachment

/**
 * Maps an attachment's stored type name to a MIME pattern for intents.
 */
class AttachmentHelper {
    companion object{

         @JvmStatic
         fun getMineType(attachment: NoteAttachment): String {
             return when(attachment.mineType){
                 "image" -> "image/*"
                 "video" -> "video/*"
                 "file" -> "file/*"
                 "audio" -> "audio/*"
                 else -> "*/*"
             }
        }

    }
}
