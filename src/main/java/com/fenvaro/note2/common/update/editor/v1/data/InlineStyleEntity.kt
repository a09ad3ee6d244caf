/*
 * Holds one inline style record: a required type string plus optional attributes that stay null
 * unless set.
 */
package com.fenvaro.note2.common.update.editor.v1.data

/**
 * As a data class, equality and copy() compare and copy every property.
 */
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
