/*
 * Declares a resource holder whose only required operation is clear.
 */
package com.fenvaro.tools.skin.core.resource

interface SkinResources {

    fun clear()

}
