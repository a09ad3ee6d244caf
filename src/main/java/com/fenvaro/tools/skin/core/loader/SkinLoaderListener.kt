/*
 * Callbacks for a skin load's start, success, failure with message, and finish.
 */
package com.fenvaro.tools.skin.core.loader

interface SkinLoaderListener {

    fun onLoaderStart()

    fun onLoadedSuccess()

    fun onLoadedFailure(errMsg: String?)

    fun onLoadedFinish()
}
