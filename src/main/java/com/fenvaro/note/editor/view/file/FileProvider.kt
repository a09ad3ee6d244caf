/*
 * Empty subclass of androidx FileProvider, declarable as its own provider.
 */
package com.fenvaro.note.editor.view.file

class FileProvider : androidx.core.content.FileProvider()
