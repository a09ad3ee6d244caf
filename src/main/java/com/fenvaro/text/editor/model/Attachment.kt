/*
 * Lists the kinds of attachment: images, audio, video, other files, recordings and graffiti.
 */
package com.fenvaro.text.editor.model

enum class Attachment {
    IMAGE,
    AUDIO,
    VIDEO,
    OTHER_FILE,
    AUDIO_RECORD,
    GRAFFITI,
}
