/*
 * Holds the fixed, read-only list of NoteEmoji entries behind PlantsCategory.ALL_EMOJIS, where
 * each entry pairs an escaped string with one snake_case name and two integers. The object is set
 * up on first access, so the list is built once and shared by every PlantsCategory instance.
 */
package com.fenvaro.tools.emoji.note.category

import com.fenvaro.tools.emoji.note.NoteEmoji

object PlantsCategoryChunk {
    /**
     * Being internal keeps the list inside the module, so outside callers reach it through
     * PlantsCategory.ALL_EMOJIS. Entries run in ascending order of the integer pair, from 12, 41
     * up to 19, 53, and emojis returns them in this order.
     */
    internal val EMOJIS: List<NoteEmoji> =
        listOf(
            NoteEmoji("\uD83C\uDF31", listOf("seedling"), 12, 41),
            NoteEmoji("\uD83C\uDF32", listOf("evergreen_tree"), 12, 42),
            NoteEmoji("\uD83C\uDF33", listOf("deciduous_tree"), 12, 43),
            NoteEmoji("\uD83C\uDF34", listOf("palm_tree"), 12, 44),
            NoteEmoji("\uD83C\uDF35", listOf("cactus"), 12, 45),
            NoteEmoji("\uD83C\uDF37", listOf("tulip"), 12, 47),
            NoteEmoji("\uD83C\uDF38", listOf("cherry_blossom"), 12, 48),
            NoteEmoji("\uD83C\uDF39", listOf("rose"), 12, 49),
            NoteEmoji("\uD83C\uDF3A", listOf("hibiscus"), 12, 50),
            NoteEmoji("\uD83C\uDF3B", listOf("sunflower"), 12, 51),
            NoteEmoji("\uD83C\uDF3C", listOf("blossom"), 12, 52),
            NoteEmoji("\uD83C\uDF3E", listOf("ear_of_rice"), 12, 54),
            NoteEmoji("\uD83C\uDF3F", listOf("herb"), 12, 55),
            NoteEmoji("\uD83C\uDF40", listOf("four_leaf_clover"), 12, 56),
            NoteEmoji("\uD83C\uDF41", listOf("maple_leaf"), 12, 57),
            NoteEmoji("\uD83C\uDF42", listOf("fallen_leaf"), 12, 58),
            NoteEmoji("\uD83C\uDF43", listOf("leaves"), 12, 59),
            NoteEmoji("\uD83C\uDF84", listOf("christmas_tree"), 14, 2),
            NoteEmoji("\uD83C\uDF8B", listOf("tanabata_tree"), 14, 14),
            NoteEmoji("\uD83E\uDEB4", listOf("potted_plant"), 19, 46),
            NoteEmoji("\uD83E\uDEB5", listOf("wood"), 19, 47),
            NoteEmoji("\uD83E\uDEB8", listOf("coral"), 19, 50),
            NoteEmoji("\uD83E\uDEB9", listOf("empty_nest"), 19, 51),
            NoteEmoji("\uD83E\uDEBB", listOf("hyacinth"), 19, 53),
        )
}
