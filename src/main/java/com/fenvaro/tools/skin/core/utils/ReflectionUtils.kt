/*
 * Finds a class's field by name, either declared on the class or public including inherited, and
 * writes values into fields, printing the stack trace and going on when the lookup or write fails.
 */
package com.fenvaro.tools.skin.core.utils

import java.lang.reflect.Field

object ReflectionUtils {
    fun findField(clazz: Class<*>, declared: Boolean, fieldName: String): Field? {
        return try {
            if (declared) clazz.getDeclaredField(fieldName) else clazz.getField(fieldName)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        }
    }

    fun setFieldValue(field: Field, obj: Any?, value: Any?) {
        // Access checks are turned off first so that private fields can be written too.
        field.isAccessible = true
        try {
            field.set(obj, value)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
