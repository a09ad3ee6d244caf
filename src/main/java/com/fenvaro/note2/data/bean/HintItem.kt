/*
 * Holds one hint entry, which can carry a type, a category or a label along with display text, a
 * string resource id and a selection flag. id sits outside the primary constructor, so only the
 * secondary constructor or a later assignment sets it. equals and hashCode both include id and
 * isSelected, so toggling selection changes the hash of an item kept in a hash-based collection.
 */
package com.fenvaro.note2.data.bean

import com.fenvaro.note2.data.enums.HintItemType

class HintItem(
    var hintItemType: HintItemType? = null,
    var category: Category? = null,
    var label: Label? = null,
    var resTextId: Int = 0,
    var text: String = "",
    var isSelected: Boolean = false
) {

    var id: Long = 0L

    /**
     * A read-only alias of text.
     */
    val name: String
        get() = text

    /**
     * Builds an item with only its text and id set, leaving type, category, label and resTextId at
     * their defaults.
     */
    constructor(id: Long, name: String) : this(text = name) {
        this.id = id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HintItem) return false

        if (id != other.id) return false
        if (hintItemType != other.hintItemType) return false
        if (category != other.category) return false
        if (label != other.label) return false
        if (resTextId != other.resTextId) return false
        if (text != other.text) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hintItemType?.hashCode() ?: 0
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + resTextId
        result = 31 * result + text.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        // id is left out, so two items that differ only by id print the same.
        return "HintItem(hintItemType=$hintItemType, category=$category, label=$label, resTextId=$resTextId, text=$text, isSelected=$isSelected)"
    }

}
