/*
 * Context helpers that resolve the Application and build an ad test-device id. The id is the MD5
 * of ANDROID_ID in uppercase hex, but only when the application implements IAdsConfig and reports
 * debug mode. Otherwise the id is an empty string.
 */
package com.fenvaro.promotion.ads

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.fenvaro.promotion.ads.callback.IAdsConfig
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal val Context.application: Application?
	get() = applicationContext as? Application?

@JvmName("findApplication")
fun Context.getApplication(): Application? = application

internal fun Context.getTestDeviceId(): String {
	application?.let {
		if (it is IAdsConfig && it.isDebug()) {
			return md5(
				Settings.Secure.getString(
					contentResolver, Settings.Secure.ANDROID_ID
				)
			).uppercase()
		}
	}
	return ""
}

internal fun md5(str: String): String {
	try {
		val digest = MessageDigest.getInstance("MD5")
		digest.update(str.toByteArray())
		val messageDigest = digest.digest()
		val hexString = StringBuilder()
		for (aMessageDigest in messageDigest) {
			// Masking with 0xFF turns the signed byte into 0..255, and short results are padded to
			// two digits. For example, byte -1 gives "ff" and byte 10 gives "0a".
			var hexFormatMd5 = Integer.toHexString(0xFF and aMessageDigest.toInt())
			while (hexFormatMd5.length < 2) hexFormatMd5 = "0$hexFormatMd5"
			hexString.append(hexFormatMd5)
		}
		return hexString.toString()
	} catch (e: NoSuchAlgorithmException) {
		e.printStackTrace()
	}
	// This line is reached only when MD5 is unavailable, so callers get an empty string.
	return ""
}
