/*
 * Defines one fixed table of emoji entries for a single category, held in the EMOJIS list, which
 * other code in the same module reads. Each top-level NoteEmoji pairs an escaped emoji string with
 * one or more lookup names and an x/y pair. Most entries also carry an alternates list of further
 * NoteEmoji variants, which have no names of their own. Nothing here computes, mutates or
 * validates the data, so any rule about uniqueness, ordering or coordinate ranges must hold by
 * hand in the literals below. Callers see the entries in exactly the order they are written.
 */
package com.fenvaro.tools.emoji.note.category

import com.fenvaro.tools.emoji.note.NoteEmoji

/**
 * A Kotlin object, so the table is built once, when the object is first accessed, and that one
 * list is shared by every reader. There is no other state and no required call order. Reading
 * EMOJIS is the only way in. Because the object is public but the list is internal, code outside
 * the module can name GesturesCategoryChunk but cannot reach its entries.
 */
object GesturesCategoryChunk {
    /**
     * Built with listOf, so the declared type is a read-only List, and the entries keep their
     * written order rather than being sorted by name or by x/y. For example, the muscle entry at
     * (16, 27) sits between an entry at x 15 and one at x 5. Only top-level entries have
     * shortNames; every alternate passes an empty list, so a search over names alone matches only
     * parents. Alternates usually sit next to their parent: ear is at (2, 5) and its variants run
     * (2, 4), then (2, 6) through (2, 9). They need not share the parent's x, since thumbsup at
     * (2, 61) has variants at (2, 60) and then (15, 0) to (15, 3).
     */
    internal val EMOJIS: List<NoteEmoji> = listOf(
        NoteEmoji(
            emoji = "\uD83D\uDC40",
            shortNames = listOf(
                "eyes",
            ),
            x = 2,
            y = 1,
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC41",
            shortNames = listOf(
                "eye",
            ),
            x = 2,
            y = 3,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC41\uFE0F",
                    shortNames = listOf(),
                    x = 2,
                    y = 3,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC42",
            shortNames = listOf(
                "ear",
            ),
            x = 2,
            y = 5,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC42\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 4,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC42\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 6,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC42\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 7,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC42\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 8,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC42\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 9,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC43",
            shortNames = listOf(
                "nose",
            ),
            x = 2,
            y = 11,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC43\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 10,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC43\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 12,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC43\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 13,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC43\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 14,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC43\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 15,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC44",
            shortNames = listOf(
                "lips",
            ),
            x = 2,
            y = 16,
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC45",
            shortNames = listOf(
                "tongue",
            ),
            x = 2,
            y = 17,
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC46",
            shortNames = listOf(
                "point_up_2",
            ),
            x = 2,
            y = 19,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC46\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 18,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC46\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 20,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC46\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 21,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC46\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 22,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC46\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 23,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC47",
            shortNames = listOf(
                "point_down",
            ),
            x = 2,
            y = 25,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC47\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 24,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC47\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 26,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC47\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 27,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC47\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 28,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC47\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 29,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC48",
            shortNames = listOf(
                "point_left",
            ),
            x = 2,
            y = 31,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC48\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 30,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC48\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 32,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC48\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 33,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC48\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 34,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC48\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 35,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC49",
            shortNames = listOf(
                "point_right",
            ),
            x = 2,
            y = 37,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC49\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 36,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC49\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 38,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC49\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 39,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC49\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 40,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC49\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 41,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4A",
            shortNames = listOf(
                "facepunch",
                "punch",
            ),
            x = 2,
            y = 43,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4A\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 42,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4A\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 44,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4A\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 45,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4A\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 46,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4A\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 47,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4B",
            shortNames = listOf(
                "wave",
            ),
            x = 2,
            y = 49,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4B\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 48,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4B\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 50,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4B\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 51,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4B\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 52,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4B\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 53,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4C",
            shortNames = listOf(
                "ok_hand",
            ),
            x = 2,
            y = 55,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4C\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 54,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4C\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 2,
                    y = 56,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4C\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 2,
                    y = 57,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4C\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 2,
                    y = 58,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4C\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 2,
                    y = 59,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4D",
            shortNames = listOf(
                "thumbsup",
                "+1",
            ),
            x = 2,
            y = 61,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4D\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 2,
                    y = 60,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4D\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 15,
                    y = 0,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4D\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 15,
                    y = 1,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4D\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 15,
                    y = 2,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4D\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 15,
                    y = 3,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4E",
            shortNames = listOf(
                "thumbsdown",
                "-1",
            ),
            x = 15,
            y = 5,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4E\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 15,
                    y = 4,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4E\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 15,
                    y = 6,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4E\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 15,
                    y = 7,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4E\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 15,
                    y = 8,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4E\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 15,
                    y = 9,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC4F",
            shortNames = listOf(
                "clap",
            ),
            x = 15,
            y = 11,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC4F\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 15,
                    y = 10,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4F\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 15,
                    y = 12,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4F\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 15,
                    y = 13,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4F\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 15,
                    y = 14,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC4F\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 15,
                    y = 15,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDC50",
            shortNames = listOf(
                "open_hands",
            ),
            x = 15,
            y = 17,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDC50\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 15,
                    y = 16,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC50\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 15,
                    y = 18,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC50\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 15,
                    y = 19,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC50\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 15,
                    y = 20,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDC50\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 15,
                    y = 21,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDCAA",
            shortNames = listOf(
                "muscle",
            ),
            x = 16,
            y = 27,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDCAA\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 16,
                    y = 26,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDCAA\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 16,
                    y = 28,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDCAA\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 16,
                    y = 29,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDCAA\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 16,
                    y = 30,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDCAA\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 16,
                    y = 31,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDD90\uFE0F",
            shortNames = listOf(
                "raised_hand_with_fingers_splayed",
            ),
            x = 5,
            y = 3,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDD90\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 5,
                    y = 2,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD90\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 5,
                    y = 4,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD90\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 5,
                    y = 5,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD90\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 5,
                    y = 6,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD90\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 5,
                    y = 7,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDD95",
            shortNames = listOf(
                "middle_finger",
                "reversed_hand_with_middle_finger_extended",
            ),
            x = 5,
            y = 9,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDD95\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 5,
                    y = 8,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD95\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 5,
                    y = 10,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD95\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 5,
                    y = 11,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD95\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 5,
                    y = 12,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD95\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 5,
                    y = 13,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDD96",
            shortNames = listOf(
                "spock-hand",
            ),
            x = 5,
            y = 15,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDD96\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 5,
                    y = 14,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD96\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 5,
                    y = 16,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD96\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 5,
                    y = 17,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD96\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 5,
                    y = 18,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDD96\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 5,
                    y = 19,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDE4C",
            shortNames = listOf(
                "raised_hands",
            ),
            x = 17,
            y = 10,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDE4C\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 17,
                    y = 9,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4C\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 17,
                    y = 11,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4C\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 17,
                    y = 12,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4C\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 17,
                    y = 13,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4C\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 17,
                    y = 14,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83D\uDE4F",
            shortNames = listOf(
                "pray",
            ),
            x = 17,
            y = 52,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83D\uDE4F\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 17,
                    y = 51,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4F\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 17,
                    y = 53,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4F\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 17,
                    y = 54,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4F\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 17,
                    y = 55,
                ),
                NoteEmoji(
                    emoji = "\uD83D\uDE4F\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 17,
                    y = 56,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD0C",
            shortNames = listOf(
                "pinched_fingers",
            ),
            x = 7,
            y = 24,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD0C\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 7,
                    y = 23,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0C\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 7,
                    y = 25,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0C\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 7,
                    y = 26,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0C\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 7,
                    y = 27,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0C\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 7,
                    y = 28,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD0F",
            shortNames = listOf(
                "pinching_hand",
            ),
            x = 7,
            y = 32,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD0F\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 7,
                    y = 31,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0F\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 7,
                    y = 33,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0F\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 7,
                    y = 34,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0F\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 7,
                    y = 35,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD0F\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 7,
                    y = 36,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD18",
            shortNames = listOf(
                "the_horns",
                "sign_of_the_horns",
            ),
            x = 7,
            y = 46,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD18\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 7,
                    y = 45,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD18\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 7,
                    y = 47,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD18\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 7,
                    y = 48,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD18\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 7,
                    y = 49,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD18\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 7,
                    y = 50,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD19",
            shortNames = listOf(
                "call_me_hand",
            ),
            x = 7,
            y = 52,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD19\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 7,
                    y = 51,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD19\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 7,
                    y = 53,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD19\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 7,
                    y = 54,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD19\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 7,
                    y = 55,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD19\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 7,
                    y = 56,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1A",
            shortNames = listOf(
                "raised_back_of_hand",
            ),
            x = 7,
            y = 58,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1A\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 7,
                    y = 57,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1A\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 7,
                    y = 59,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1A\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 7,
                    y = 60,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1A\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 7,
                    y = 61,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1A\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 0,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1B",
            shortNames = listOf(
                "left-facing_fist",
            ),
            x = 8,
            y = 2,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1B\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 1,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1B\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 3,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1B\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 4,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1B\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 5,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1B\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 6,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1C",
            shortNames = listOf(
                "right-facing_fist",
            ),
            x = 8,
            y = 8,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1C\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 7,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1C\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 9,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1C\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 10,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1C\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 11,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1C\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 12,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1D",
            shortNames = listOf(
                "handshake",
            ),
            x = 8,
            y = 14,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1D\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 13,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1D\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 15,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1D\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 16,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1D\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 17,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1D\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 18,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFB\u200D\uD83E\uDEF2\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 19,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFB\u200D\uD83E\uDEF2\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 20,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFB\u200D\uD83E\uDEF2\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 21,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFB\u200D\uD83E\uDEF2\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 22,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFC\u200D\uD83E\uDEF2\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 23,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFC\u200D\uD83E\uDEF2\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 24,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFC\u200D\uD83E\uDEF2\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 25,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFC\u200D\uD83E\uDEF2\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 26,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFD\u200D\uD83E\uDEF2\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 27,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFD\u200D\uD83E\uDEF2\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 28,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFD\u200D\uD83E\uDEF2\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 29,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFD\u200D\uD83E\uDEF2\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 30,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFE\u200D\uD83E\uDEF2\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 31,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFE\u200D\uD83E\uDEF2\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 32,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFE\u200D\uD83E\uDEF2\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 33,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFE\u200D\uD83E\uDEF2\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 34,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFF\u200D\uD83E\uDEF2\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 35,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFF\u200D\uD83E\uDEF2\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 36,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFF\u200D\uD83E\uDEF2\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 37,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDEF1\uD83C\uDFFF\u200D\uD83E\uDEF2\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 38,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1E",
            shortNames = listOf(
                "crossed_fingers",
                "hand_with_index_and_middle_fingers_crossed",
            ),
            x = 8,
            y = 40,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1E\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 39,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1E\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 41,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1E\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 42,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1E\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 43,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1E\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 44,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD1F",
            shortNames = listOf(
                "i_love_you_hand_sign",
            ),
            x = 8,
            y = 46,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD1F\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 8,
                    y = 45,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1F\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 8,
                    y = 47,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1F\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 8,
                    y = 48,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1F\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 8,
                    y = 49,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD1F\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 8,
                    y = 50,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\uD83E\uDD32",
            shortNames = listOf(
                "palms_up_together",
            ),
            x = 9,
            y = 35,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\uD83E\uDD32\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 9,
                    y = 34,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD32\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 9,
                    y = 36,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD32\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 9,
                    y = 37,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD32\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 9,
                    y = 38,
                ),
                NoteEmoji(
                    emoji = "\uD83E\uDD32\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 9,
                    y = 39,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\u270B",
            shortNames = listOf(
                "hand",
                "raised_hand",
            ),
            x = 18,
            y = 1,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\u270B\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 18,
                    y = 0,
                ),
                NoteEmoji(
                    emoji = "\u270B\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 18,
                    y = 2,
                ),
                NoteEmoji(
                    emoji = "\u270B\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 18,
                    y = 3,
                ),
                NoteEmoji(
                    emoji = "\u270B\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 18,
                    y = 4,
                ),
                NoteEmoji(
                    emoji = "\u270B\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 18,
                    y = 5,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\u270C\uFE0F",
            shortNames = listOf(
                "v",
            ),
            x = 18,
            y = 7,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\u270C\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 18,
                    y = 6,
                ),
                NoteEmoji(
                    emoji = "\u270C\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 18,
                    y = 8,
                ),
                NoteEmoji(
                    emoji = "\u270C\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 18,
                    y = 9,
                ),
                NoteEmoji(
                    emoji = "\u270C\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 18,
                    y = 10,
                ),
                NoteEmoji(
                    emoji = "\u270C\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 18,
                    y = 11,
                ),
            ),
        ),
        NoteEmoji(
            emoji = "\u270D\uFE0F",
            shortNames = listOf(
                "writing_hand",
            ),
            x = 18,
            y = 13,
            alternates = listOf(
                NoteEmoji(
                    emoji = "\u270D\uD83C\uDFFB",
                    shortNames = listOf(),
                    x = 18,
                    y = 12,
                ),
                NoteEmoji(
                    emoji = "\u270D\uD83C\uDFFC",
                    shortNames = listOf(),
                    x = 18,
                    y = 14,
                ),
                NoteEmoji(
                    emoji = "\u270D\uD83C\uDFFD",
                    shortNames = listOf(),
                    x = 18,
                    y = 15,
                ),
                NoteEmoji(
                    emoji = "\u270D\uD83C\uDFFE",
                    shortNames = listOf(),
                    x = 18,
                    y = 16,
                ),
                NoteEmoji(
                    emoji = "\u270D\uD83C\uDFFF",
                    shortNames = listOf(),
                    x = 18,
                    y = 17,
                ),
            ),
        ),
    )
}
