package com.fenvaro.tools.recyclerview.annotain

/**
 * How an item animates in when it is bound.
 */
enum class AnimationType {
    // Fades in from transparent
    ALPHA
}
