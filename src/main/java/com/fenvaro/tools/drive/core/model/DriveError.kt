/*
 * Kinds of failure reported through OnGlobalErrorEventListener.
 */
package com.fenvaro.tools.drive.core.model

enum class DriveError {
    /**
     * UserRecoverableAuthException 需要的异常处理
     */
    USER_RECOVERABLE_AUTH,

    /**
     * Google 用户授权失败
     */
    GOOGLE_AUTH,

    /**
     * 其他错误
     */
    OTHER,

}
