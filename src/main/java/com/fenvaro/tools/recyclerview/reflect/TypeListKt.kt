/*
 * Tests whether a runtime object matches a KType; for a TypeList the stored type arguments must
 * also be equal, since erasure hides them otherwise.
 */
@file:JvmName("TypeListKt")

package com.fenvaro.tools.recyclerview.reflect

import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Accepts only an exact class match; javaObjectType maps a primitive classifier such as Int to
 * Integer so boxed values still match.
 */
fun KType.equalInstance(other: Any): Boolean = when (other) {
    is TypeList<*> -> {
        other::class.java == (this.classifier as KClass<*>).javaObjectType && arguments == other.type.arguments
    }
    else -> {
        other::class.java == (this.classifier as KClass<*>).javaObjectType
    }
}

fun KType.isInstance(other: Any): Boolean = when(other) {
    is TypeList<*> -> {
        (this.classifier as KClass<*>).javaObjectType.isInstance(other) && arguments == other.type.arguments
    }
    else -> {
        (this.classifier as KClass<*>).javaObjectType.isInstance(other)
    }
}
