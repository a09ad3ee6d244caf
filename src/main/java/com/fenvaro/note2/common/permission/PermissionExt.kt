/*
 * Requests runtime permissions and shows follow-up dialogs when one is denied. Each
 * requestPermissions extension builds a PermissionResult from the caller's block and hands it,
 * with the request code and permissions, to PermissionManager for an activity or fragment host.
 * Each show...Dialog helper builds a TextTipDialog with the shared "not granted" title and a
 * permission-specific message. The dialog's positive button opens this app's system details page
 * via gotoAppSettingsPage, then dismisses the dialog.
 */
package com.fenvaro.note2.common.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.strings4note2.R
import com.fenvaro.tools.dialog.extension.show

/**
 * 申请权限
 */
fun AppCompatActivity.requestPermissions(
    vararg permissions: String,
    requestCode: Int = 1001,
    permissionResult: PermissionResult.() -> Unit
) {
    // The block configures the result before PermissionManager receives it.
    val result = PermissionResult().apply(permissionResult)
    PermissionManager.requestPermissions(
        this,
        requestCode,
        result,
        *permissions
    )
}


fun Fragment.requestPermissions(
    vararg permissions: String,
    requestCode: Int = 1001,
    permissionResult: PermissionResult.() -> Unit
) {
    // Same flow as the activity variant, with the fragment as host.
    val result = PermissionResult().apply(permissionResult)
    PermissionManager.requestPermissions(
        this,
        requestCode,
        result,
        *permissions
    )
}



/**
 * Storage message; the activity passed in is both the dialog host and the context used to launch
 * settings.
 */
fun showStorageDeniedPermissionDialog(activity: AppCompatActivity) {
    TextTipDialog.Builder().build().apply {
        show(activity) {
            setTitleText(toResString(R.string.fenvaro_note_permission_not_granted))
            setContentText(toResString(R.string.fenvaro_note_permission_external_storage))
            setOnPositiveListener {
                // Settings is opened before dismissing, so the dialog closes only after the launch
                // call returns.
                gotoAppSettingsPage(activity);
                dismiss()
            }
        }
    }
}


fun showStorageDeniedPermissionDialog(fragment: Fragment) {
    TextTipDialog.Builder().build().apply {
        show(fragment) {
            setTitleText(toResString(R.string.fenvaro_note_permission_not_granted))
            setContentText(toResString(R.string.fenvaro_note_permission_external_storage))
            setOnPositiveListener {
                gotoAppSettingsPage(requireActivity());
                dismiss()
            }
        }
    }
}


/**
 * 录音
 */
fun showRecordDeniedPermissionDialog(activity: AppCompatActivity) {
    // Built first and captured by name so the lambda can reach the title, message and listener
    // setters explicitly.
    val dialog = TextTipDialog.Builder().build()
    dialog.show(activity) {
        dialog.setTitleText(toResString(R.string.fenvaro_note_permission_not_granted))
        dialog.setContentText(toResString(R.string.fenvaro_note_permission_audio_recording))
        dialog.setOnPositiveListener {
            gotoAppSettingsPage(dialog.requireActivity());
            dialog.dismiss()
        }
    }

}

/**
 * 显示定位权限
 */
fun showLocationDeniedPermissionDialog(activity: AppCompatActivity) {
    // Same pattern as the recording dialog, differing only in the location message.
    val dialog = TextTipDialog.Builder().build()
    dialog.show(activity) {
        dialog.setTitleText(toResString(R.string.fenvaro_note_permission_not_granted))
        dialog.setContentText(toResString(R.string.fenvaro_note_permission_coarse_location))
        dialog.setOnPositiveListener {
            gotoAppSettingsPage(dialog.requireActivity());
            dialog.dismiss()
        }
    }
}


/**
 * 通知权限
 */
fun showNotificationsPermissionDialog(activity: AppCompatActivity) {
    val dialog = TextTipDialog.Builder().build()
    dialog.show(activity) {
        dialog.setTitleText(toResString(R.string.fenvaro_note_permission_not_granted))
        dialog.setContentText(toResString(R.string.fenvaro_note_permission_tip_notification))
        dialog.setOnPositiveListener {
            gotoAppSettingsPage(dialog.requireActivity());
            dialog.dismiss()
        }
    }
}


/**
 * 跳转当前App系统权限设置界面
 */
fun gotoAppSettingsPage(context: Context) {
    val intent = Intent()
    // Needed because the context may be a non-Activity, which cannot start an activity without a
    // new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Application details settings action; the package Uri below selects this app's page.
    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
    //获取当前应用的包名Uri
    intent.data = Uri.fromParts("package", context.packageName, null)
    // Throws ActivityNotFoundException if no installed activity handles this intent.
    context.startActivity(intent)
}


/**
 * 选择图片的权限
 */
fun showPictureDeniedPermissionDialog(activity: AppCompatActivity) {
}
