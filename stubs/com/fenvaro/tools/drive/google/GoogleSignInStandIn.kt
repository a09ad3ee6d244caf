/*
 * Stand-in for Google sign-in (play-services-auth), which needs Google Play services at run time:
 * one Google account that is signed in, or not. Signing in takes the account set here at once,
 * without a sign-in screen, and keeps it in preferences across starts; the Drive client built
 * for it sends no OAuth token.
 */
package com.fenvaro.tools.drive.google

import android.accounts.Account
import android.content.Context
import com.google.api.client.http.HttpRequestInitializer

object GoogleSignInStandIn {
    /**
     * The account that a sign-in picks; null makes every sign-in fail.
     */
    var account: Account? = Account("notes.user@example.com", "com.google")

    private const val PREFERENCES = "google_sign_in_stand_in"
    private const val KEY_ACCOUNT = "signed_in_account"

    fun signIn(context: Context): Account? {
        val signedIn = account ?: return null
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(KEY_ACCOUNT, signedIn.name).apply()
        return signedIn
    }

    fun signOut(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .remove(KEY_ACCOUNT).apply()
    }

    fun getLastSignedInAccount(context: Context): Account? =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString(KEY_ACCOUNT, null)?.let { Account(it, "com.google") }

    /**
     * No token is asked for: the requests go out as they are.
     */
    @Suppress("UNUSED_PARAMETER")
    fun credential(context: Context, scopes: List<String>): HttpRequestInitializer? = null
}
