/*
 * An ArrayList that also stores a KType, so its full generic type stays readable at runtime.
 */
package com.fenvaro.tools.recyclerview.reflect

import kotlin.reflect.KType

class TypeList<T> : ArrayList<T> {

    val type: KType

    constructor(type: KType) : super() {
        this.type = type
    }

    constructor(type: KType, c: MutableCollection<out T>) : super(c) {
        this.type = type
    }

}
