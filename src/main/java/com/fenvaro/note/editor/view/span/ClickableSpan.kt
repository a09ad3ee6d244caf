/*
 * Marker interface with no members, usable only as a type.
 */
package com.fenvaro.note.editor.view.span

interface ClickableSpan
