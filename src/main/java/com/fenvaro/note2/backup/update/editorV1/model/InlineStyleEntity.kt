/*
 * Holds one inline style span for the editor backup model: a required type string, then optional
 * position and formatting values, each null when unset.
 */
package com.fenvaro.note2.backup.update.editorV1.model

data class InlineStyleEntity(
    var inlineType: String,
    var offset: Int? = null,
    var length: Int? = null,
    var textSize: Int? = null,
    var textColor: Int? = null,
    var textBackgroundColor: Int? = null,
    var alignment: String? = null,
    var listIsCheck: Boolean? = null,
    var listIndex: Int? = null,
    var splitLineType: String? = null,
    var splitLineSize: Int? = null,
    var indentation: Int? = null,
)
