package com.fenvaro.note2.common.permission

/**
 * A Class for representation a denied permission.
 */
data class DeniedPermission(
    val permission: String,
    /**
     * @return true if the permission has been denied permanently otherwise false.
     */
    val isDeniedPermanently: Boolean = false
)
