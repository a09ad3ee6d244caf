/*
 * Pairs a picture reference with the scale type used to show it.
 */
package com.fenvaro.notes.background.model

data class BackgroundSourcePicture(
    val picture: String,
    val scaleType: String
)
