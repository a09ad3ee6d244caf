/*
 * Pairs a copied item's id with its type string.
 */
package com.fenvaro.note.doodle.data.entity

data class CopyItemEntity(
    var copyItemId: Long,
    var copyItemType: String
)
