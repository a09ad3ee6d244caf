/*
 * Enumerates the four editor menu actions: copy, draw, view and delete.
 */
package com.fenvaro.text.editor.model

enum class EditorMenu {
    COPY,
    DRAW,
    VIEW,
    DELETE,
}
