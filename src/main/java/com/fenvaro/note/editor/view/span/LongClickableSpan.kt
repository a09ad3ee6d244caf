/*
 * Empty marker interface for spans that react to long presses.
 */
package com.fenvaro.note.editor.view.span

interface LongClickableSpan {
}
