package com.fenvaro.tools.applifecycle.listener

interface OnLifeCallBackListener {
    /**
     * A process of the app came to the foreground or went to the background; isFirstTime is set
     * on that process's first change.
     */
    fun onProcessForeground(isForeground: Boolean, processName: String, isFirstTime: Boolean)
}
