/*
 * Checks whether this app's own process can read a Uri through FileOperator.application, and
 * grants that read permission to its own package when it is denied. Revoking removes the read
 * flag.
 */
package com.fenvaro.note.editor.view.file

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

internal fun giveUriPermission(uri: Uri?): Boolean {
    var isGivePermission = false
    if (uri != null) {
        val checkPermission = FileOperator.application.checkUriPermission(
            uri,
            android.os.Process.myPid(),
            android.os.Process.myUid(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        // A call that has to grant permission still returns false, and a null Uri also returns
        // false.
        when (checkPermission) {
            PackageManager.PERMISSION_DENIED -> {
                FileOperator.application.grantUriPermission(
                    FileOperator.application.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            PackageManager.PERMISSION_GRANTED -> {
                isGivePermission = true
            }
        }
    }
    return isGivePermission
}

internal fun revokeUriPermission(uri: Uri?) {
    FileOperator.application.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
