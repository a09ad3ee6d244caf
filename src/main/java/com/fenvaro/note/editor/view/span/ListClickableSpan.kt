/*
 * Empty marker interface for list spans that react to taps.
 */
package com.fenvaro.note.editor.view.span

interface ListClickableSpan {
}
