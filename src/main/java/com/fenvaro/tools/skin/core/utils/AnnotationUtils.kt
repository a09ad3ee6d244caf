/*
 * Finds the methods of an object that take one String parameter and carry @SkinStateMonitor,
 * pairing each with that object so it can be invoked later. The entry point starts at the object's
 * runtime class, and a recursive helper climbs the superclass chain.
 */
package com.fenvaro.tools.skin.core.utils

import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import java.lang.reflect.Method

object AnnotationUtils {

    fun findAnnotationMethod(any: Any): ArrayList<SkinStateReceiverMethod> {
        return findRegisterSkinStateMonitorMethods(any, any::class.java)
    }

    // Collects single-String-parameter methods annotated with @SkinStateMonitor, walking up the superclass chain.
    private fun findRegisterSkinStateMonitorMethods(any: Any, clazz: Class<*>): ArrayList<SkinStateReceiverMethod> {
        val result = ArrayList<SkinStateReceiverMethod>()
        for (method in clazz.declaredMethods) {
            val parameterTypes = method.parameterTypes
            // The match is by exact class name, so only java.lang.String parameters qualify.
            if (parameterTypes.size == 1 && parameterTypes[0].name == String::class.java.name) {
                for (annotation in method.annotations) {
                    if (annotation.annotationClass == SkinStateMonitor::class) {
                        result.add(SkinStateReceiverMethod(any, method))
                    }
                }
            }
        }
        // Recursion stops once superclass is null. A method annotated in both a subclass and its
        // superclass yields two entries.
        if (clazz.superclass != null) {
            result.addAll(findRegisterSkinStateMonitorMethods(any, clazz.superclass))
        }
        return result
    }

    /**
     * Both fields are nullable and mutable, so readers must null-check them.
     */
    class SkinStateReceiverMethod(
        var any: Any? = null,
        var method: Method? = null
    )
}
