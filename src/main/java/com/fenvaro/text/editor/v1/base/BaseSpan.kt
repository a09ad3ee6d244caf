/*
 * Lets each span type expose its style value through one untyped getter.
 */
package com.fenvaro.text.editor.v1.base

interface BaseSpan {
    fun getValue(): Any
}
