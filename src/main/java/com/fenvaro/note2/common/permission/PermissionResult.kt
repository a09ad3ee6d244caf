package com.fenvaro.note2.common.permission

/**
 * What to do once the asked permissions are all granted, or some are denied. Both get the request
 * code; onDenied also the denied permissions.
 */
class PermissionResult {
    private var granted: ((requestCode: Int) -> Unit)? = null
    private var denied: ((requestCode: Int, deniedPermissions: MutableList<DeniedPermission>) -> Unit)? = null

    fun onGranted(block: (requestCode: Int) -> Unit) {
        granted = block
    }

    fun onDenied(block: (requestCode: Int, deniedPermissions: MutableList<DeniedPermission>) -> Unit) {
        denied = block
    }

    internal fun invokeGranted(requestCode: Int) {
        granted?.invoke(requestCode)
    }

    internal fun invokeDenied(requestCode: Int, deniedPermissions: MutableList<DeniedPermission>) {
        denied?.invoke(requestCode, deniedPermissions)
    }
}
