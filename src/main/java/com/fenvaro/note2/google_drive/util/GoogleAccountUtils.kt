/*
 * Runs the Google sign-in, silent reconnect and sign-out steps for Drive and reports each outcome
 * through GoogleLoginResult or GoogleLoginOutResult callbacks. initializeGoogleClient and
 * googleDriverIntegrate get their account from GoogleSignInStandIn and wrap it as a
 * GoogleSignInAccount. handleSignInResult reads the account from a sign-in activity result
 * instead. Every path takes its context from DriveConfig.application, which must be set before any
 * of them runs.
 */
package com.fenvaro.note2.google_drive.util

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.fenvaro.note2.google_drive.GoogleLoginOutResult
import com.fenvaro.note2.google_drive.GoogleLoginResult
import com.fenvaro.note2.google_drive.config.DriveConfig
import com.fenvaro.tools.drive.google.GoogleSignInStandIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.util.CollectionUtils
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential

abstract class GoogleAccountUtils {
    companion object{
        fun initializeGoogleClient(
            activityLauncher: ActivityResultUtils<Intent, ActivityResult>,
            googleLoginResult: GoogleLoginResult
        ) {
            // Google sign-in needs Play services: the stand-in signs its account in without a screen.
            val account = GoogleSignInStandIn.signIn(DriveConfig.application)
            // A null account is reported as a failure with no exception.
            if (account != null) googleLoginResult.invokeSuccess(GoogleSignInAccount.fromAccount(account))
            else googleLoginResult.invokeFailure(null)
        }

        /**
         * Handles the result of the sign-in activity.
         */
        fun handleSignInResult(
            result: ActivityResult, googleLoginResult: GoogleLoginResult
        ) {
            // The credential requests the drive.file scope, which limits access to files the app
            // opened or created.
            GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .addOnSuccessListener { account ->
                    val credential = GoogleAccountCredential.usingOAuth2(
                        DriveConfig.application, CollectionUtils.setOf("https://www.googleapis.com/auth/drive.file")
                    )
                    credential.selectedAccount = account.account
                    googleLoginResult.invokeSuccess(account)
                }.addOnFailureListener {
                    // Forwards the task's exception, whereas the other sign-in paths report
                    // failure with null.
                    googleLoginResult.invokeFailure(it)
                }
        }

        fun googleDriverIntegrate(googleLoginResult: GoogleLoginResult) {
            // Reconnects without UI using the last signed-in account; if none is found, failure is
            // reported with a null cause.
            val googleSignInAccount = GoogleSignInStandIn.getLastSignedInAccount(DriveConfig.application)
                ?.let { GoogleSignInAccount.fromAccount(it) }
            if (googleSignInAccount != null) {
                googleLoginResult.invokeSuccess(googleSignInAccount)

                val credential = GoogleAccountCredential.usingOAuth2(
                    DriveConfig.application, CollectionUtils.listOf("https://www.googleapis.com/auth/drive.file")
                )
                credential.selectedAccount = googleSignInAccount.account
            }else googleLoginResult.invokeFailure(null)

        }

        fun loginOut(googleLoginOutResult: GoogleLoginOutResult) {
            GoogleSignInStandIn.signOut(DriveConfig.application)
            // Success is reported as soon as signOut returns; there is no failure path.
            googleLoginOutResult.invokeSuccess()
        }
    }
}
