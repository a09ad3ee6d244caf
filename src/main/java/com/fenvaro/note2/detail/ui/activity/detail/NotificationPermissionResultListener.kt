/*
 * Handles the notification permission request's result, ignoring the request code.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.common.permission.DeniedPermission
import com.fenvaro.note2.common.permission.showNotificationsPermissionDialog

class NotificationPermissionResultListener(private val activity: NoteDetailActivity) :
    Function2<Int, List<DeniedPermission>, Unit> {
    override fun invoke(requestCode: Int, deniedPermissions: List<DeniedPermission>) {
        // Only the first denied permission is checked
        for (it in deniedPermissions) {
            // Permanent denials and an empty list show nothing; otherwise the notifications
            // permission dialog appears.
            if (!it.isDeniedPermanently)  showNotificationsPermissionDialog(activity)
            break
        }
    }
}
