/*
 * Holds the fixed, read-only list of NoteEmoji entries behind WeatherCategory.ALL_EMOJIS. The list
 * is built once, when the object is first accessed, and shared by every WeatherCategory instance.
 * Entries run in ascending order of the integer pair, from 12, 11 to 12, 35. The first sixteen
 * take four arguments, and the rest add a fifth, a one-item list of child entries.
 */
package com.fenvaro.tools.emoji.note.category

import com.fenvaro.tools.emoji.note.NoteEmoji

object WeatherCategoryChunk {
    /**
     * Being internal keeps the list inside the module, so changes here reach callers only through
     * WeatherCategory.ALL_EMOJIS. Some entries carry two names, as at 12, 14, so one string has
     * both attached. Because it is a read-only List, it offers no add or remove, and new entries
     * go into this literal.
     */
    internal val EMOJIS: List<NoteEmoji> =
        listOf(
            NoteEmoji("\uD83C\uDF11", listOf("new_moon"), 12, 11),
            NoteEmoji("\uD83C\uDF12", listOf("waxing_crescent_moon"), 12, 12),
            NoteEmoji("\uD83C\uDF13", listOf("first_quarter_moon"), 12, 13),
            NoteEmoji("\uD83C\uDF14", listOf("moon", "waxing_gibbous_moon"), 12, 14),
            NoteEmoji("\uD83C\uDF15", listOf("full_moon"), 12, 15),
            NoteEmoji("\uD83C\uDF16", listOf("waning_gibbous_moon"), 12, 16),
            NoteEmoji("\uD83C\uDF17", listOf("last_quarter_moon"), 12, 17),
            NoteEmoji("\uD83C\uDF18", listOf("waning_crescent_moon"), 12, 18),
            NoteEmoji("\uD83C\uDF19", listOf("crescent_moon"), 12, 19),
            NoteEmoji("\uD83C\uDF1A", listOf("new_moon_with_face"), 12, 20),
            NoteEmoji("\uD83C\uDF1B", listOf("first_quarter_moon_with_face"), 12, 21),
            NoteEmoji("\uD83C\uDF1C", listOf("last_quarter_moon_with_face"), 12, 22),
            NoteEmoji("\uD83C\uDF1D", listOf("full_moon_with_face"), 12, 23),
            NoteEmoji("\uD83C\uDF1E", listOf("sun_with_face"), 12, 24),
            NoteEmoji("\uD83C\uDF1F", listOf("star2"), 12, 25),
            NoteEmoji("\uD83C\uDF20", listOf("stars"), 12, 26),
            NoteEmoji(
                "\uD83C\uDF21",
                listOf("thermometer"),
                12, 27,
                listOf(NoteEmoji("\uD83C\uDF21\uFE0F", emptyList(), 12, 27))
            ),
            NoteEmoji(
                "\uD83C\uDF24",
                listOf("mostly_sunny", "sun_small_cloud"),
                12, 28,
                listOf(NoteEmoji("\uD83C\uDF24\uFE0F", emptyList(), 12, 28))
            ),
            NoteEmoji(
                "\uD83C\uDF26",
                listOf("partly_sunny_rain", "sun_behind_rain_cloud"),
                12, 30,
                listOf(NoteEmoji("\uD83C\uDF26\uFE0F", emptyList(), 12, 30))
            ),
            NoteEmoji(
                "\uD83C\uDF27",
                listOf("rain_cloud"),
                12, 31,
                listOf(NoteEmoji("\uD83C\uDF27\uFE0F", emptyList(), 12, 31))
            ),
            NoteEmoji(
                "\uD83C\uDF28",
                listOf("snow_cloud"),
                12, 32,
                listOf(NoteEmoji("\uD83C\uDF28\uFE0F", emptyList(), 12, 32))
            ),
            NoteEmoji(
                "\uD83C\uDF29",
                listOf("lightning", "lightning_cloud"),
                12, 33,
                listOf(NoteEmoji("\uD83C\uDF29\uFE0F", emptyList(), 12, 33))
            ),
            NoteEmoji(
                "\uD83C\uDF2A",
                listOf("tornado", "tornado_cloud"),
                12, 34,
                listOf(NoteEmoji("\uD83C\uDF2A\uFE0F", emptyList(), 12, 34))
            ),
            NoteEmoji(
                "\uD83C\uDF2B",
                listOf("fog"),
                12, 35,
                listOf(NoteEmoji("\uD83C\uDF2B\uFE0F", emptyList(), 12, 35))
            ),
        )
}
