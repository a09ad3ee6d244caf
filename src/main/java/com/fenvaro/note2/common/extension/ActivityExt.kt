/*
 * Shows a toast on this activity, short duration by default.
 */
package com.fenvaro.note2.common.extension

import android.app.Activity
import android.widget.Toast

fun Activity.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, duration).show()
}
