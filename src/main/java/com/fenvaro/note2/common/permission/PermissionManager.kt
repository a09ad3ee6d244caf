/*
 * Runs a runtime permission request for an activity or a fragment and reports the outcome to a
 * PermissionResult. Both public entry points call request, which drops the permissions already
 * held. If none remain it reports granted at once; otherwise it adds a viewless PermissionFragment
 * carrying the request code, the callback and only the missing permissions. That fragment launches
 * the system dialog in onCreate, builds the denied list from the answers, removes itself and then
 * calls back.
 */
package com.fenvaro.note2.common.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Asks for runtime permissions and reports to a PermissionResult: granted at once when all are
 * held already, else after the system dialog.
 */
object PermissionManager {
    private const val FRAGMENT_TAG = "permission_manager_fragment"

    fun requestPermissions(
        activity: FragmentActivity,
        requestCode: Int,
        permissionResult: PermissionResult,
        vararg permissions: String
    ) {
        request(activity, activity.supportFragmentManager, requestCode, permissionResult, permissions)
    }

    fun requestPermissions(
        fragment: Fragment,
        requestCode: Int,
        permissionResult: PermissionResult,
        vararg permissions: String
    ) {
        // The child fragment manager ties the helper fragment to this fragment's lifecycle rather
        // than the activity's.
        request(fragment.requireContext(), fragment.childFragmentManager, requestCode, permissionResult, permissions)
    }

    private fun request(
        context: Context,
        fragmentManager: FragmentManager,
        requestCode: Int,
        permissionResult: PermissionResult,
        permissions: Array<out String>
    ) {
        // Example: asking for CAMERA and RECORD_AUDIO while CAMERA is already held leaves only
        // RECORD_AUDIO for the dialog; an empty vararg leaves nothing missing, so granted is
        // reported at once.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            permissionResult.invokeGranted(requestCode)
            return
        }
        val fragment = PermissionFragment()
        fragment.requestCode = requestCode
        fragment.permissionResult = permissionResult
        fragment.permissions = missing.toTypedArray()
        // These fields must be set before the add, because onCreate reads them.
        // commitAllowingStateLoss lets the add go through even after the host has saved its state.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    /**
     * Asks for the permissions once it is added, reports, and removes itself.
     */
    class PermissionFragment : Fragment() {
        /**
         * These fields are plain members and are not saved, so a recreated fragment has them back
         * at their defaults; onCreate checks for that.
         */
        internal var requestCode = 0
        internal var permissionResult: PermissionResult? = null
        internal var permissions: Array<String> = emptyArray()

        /**
         * The launcher is registered during construction, because registerForActivityResult must
         * be called before the fragment is created.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            val result = permissionResult
            // A permission counts as denied whether the grants map lacks it or holds false.
            val denied = permissions.filter { grants[it] != true }.map {
                // Without a rationale to show, the system will not ask again.
                DeniedPermission(it, !shouldShowRequestPermissionRationale(it))
            }.toMutableList()
            // The fragment is removed before the callback runs, whether the result is granted or
            // denied.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // When permissionResult is null, neither callback is invoked.
            if (denied.isEmpty()) result?.invokeGranted(requestCode) else result?.invokeDenied(requestCode, denied)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment restored after the process died has no one to report to.
            if (permissionResult == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            launcher.launch(permissions)
        }
    }
}
