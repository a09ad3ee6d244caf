/*
 * Uses reflection to collect methods that carry SkinStateMonitor and take exactly one String,
 * pairing each method with the given object. The results list the class's own methods first, then
 * each superclass's, stopping when superclass is null.
 */
package com.fenvaro.tool.skin.core.utils

import com.fenvaro.tool.skin.core.annotation.SkinStateMonitor
import java.lang.reflect.Method

object AnnotationUtils {

    fun findAnnotationMethod(any: Any): ArrayList<SkinStateReceiverMethod> {
        return findRegisterSkinStateMonitorMethods(any, any.javaClass)
    }

    //收集带有 SkinStateMonitor 注解且仅有一个 String 参数的方法，包括父类中的方法
    fun findRegisterSkinStateMonitorMethods(
        any: Any?,
        clazz: Class<*>
    ): ArrayList<SkinStateReceiverMethod> {
        val receiverMethodArray = ArrayList<SkinStateReceiverMethod>()

        // declaredMethods includes private methods but not inherited ones, so the recursion adds
        // those; an annotated override and its annotated parent both appear.
        for (method in clazz.declaredMethods) {
            val parameterTypes = method.parameterTypes
            if (parameterTypes.size != 1 || parameterTypes[0].name != "java.lang.String") continue
            for (annotation in method.annotations) {
                if (annotation.annotationClass == SkinStateMonitor::class) {
                    receiverMethodArray.add(SkinStateReceiverMethod(any, method))
                }
            }
        }
        val superClazz = clazz.superclass
        if (null != superClazz) receiverMethodArray.addAll(
            findRegisterSkinStateMonitorMethods(
                any,
                superClazz
            )
        )
        return receiverMethodArray
    }

    /**
     * Holds the target object together with a method found on it.
     */
    class SkinStateReceiverMethod(var any: Any?, var method: Method)
}
