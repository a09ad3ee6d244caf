/*
 * Gathers the character styles overlapping one paragraph into a sorted set. The set goes to
 * RichEditorHelper.convertCharacterText, which appends the saved beans to the caller's list.
 */
package com.fenvaro.note.editor.view.helper

import android.text.style.CharacterStyle
import com.fenvaro.note.editor.view.data.Paragraph
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope

class RichEditorHelperSaveCharacterSpansClosure(
    private val spanned: ClonedSpannableString,
    private val paragraph: Paragraph,
    private val characterSpanList: MutableList<Any>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The set judges duplicates by this comparator alone. Two spans of the same class over the
        // same range compare equal, so only one is kept. Positions are read from spanned, so they
        // must stay fixed while the set is in use.
        val characterSortedSet = TreeSet<CharacterStyle> { characterStyle, characterStyle2 ->
            compareCharacterStyles(spanned, characterStyle, characterStyle2)
        }
        characterSortedSet.addAll(spanned.getSpans(paragraph.start, paragraph.end, CharacterStyle::class.java))
        RichEditorHelper.convertCharacterText(spanned,
            paragraph.start,
            paragraph.end,
            characterSortedSet,
            characterSpanList)
    }
}

// Orders spans by start, then longer spans first, then by class name
private fun compareCharacterStyles(
    clonedSpannableString: ClonedSpannableString,
    characterStyle: CharacterStyle,
    characterStyle2: CharacterStyle
): Int {
    val start1 = clonedSpannableString.getSpanStart(characterStyle)
    val start2 = clonedSpannableString.getSpanStart(characterStyle2)
    if (start1 != start2) {
        return start1.compareTo(start2)
    }

    val end1 = clonedSpannableString.getSpanEnd(characterStyle)
    val end2 = clonedSpannableString.getSpanEnd(characterStyle2)
    if (end1 != end2) {
        // The reversed order puts the longer span first: at a shared start of 2, a span ending at
        // 8 sorts before one ending at 5.
        return end2.compareTo(end1)
    }

    return characterStyle.javaClass.name.compareTo(characterStyle2.javaClass.name)
}
