/*
 * Process-wide map from a class to its single registered service instance.
 */
package com.fenvaro.notes.encryption.loader

object EncryptionServiceLocator {
    //Store service dependencies, keyed by class
    val services = mutableMapOf<Class<*>, Any>()
    fun register(service: Any?, clazz: Class<*>) {
        // A null service throws here, and registering the same class again replaces the old entry.
        services[clazz] = service!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(clazz: Class<T>): T? {
        return services[clazz] as T?
    }
}
