package com.fenvaro.note2.google_drive.util

import android.content.Intent
import androidx.activity.result.ActivityResult
import com.fenvaro.note2.google_drive.GoogleLoginOutResult
import com.fenvaro.note2.google_drive.GoogleLoginResult
import com.fenvaro.note2.google_drive.config.DriveConfig
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.util.CollectionUtils
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential

abstract class GoogleAccountUtils {
    companion object{
        fun initializeGoogleClient(
            activityLauncher: ActivityResultUtils<Intent, ActivityResult>,
            googleLoginResult: GoogleLoginResult
        ) {
            // Configure sign-in to request the user's ID, email address, and basic profile.
            val signInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestScopes(Scope("https://www.googleapis.com/auth/drive.file")).build()
            val googleSignInClient = GoogleSignIn.getClient(DriveConfig.application, signInOptions)

            activityLauncher.launch(googleSignInClient.signInIntent) {
                handleSignInResult(it, googleLoginResult)
            }
        }

        /**
         * Handles the result of the sign-in activity.
         */
        fun handleSignInResult(
            result: ActivityResult, googleLoginResult: GoogleLoginResult
        ) {
            GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .addOnSuccessListener { account ->
                    val credential = GoogleAccountCredential.usingOAuth2(
                        DriveConfig.application, CollectionUtils.setOf("https://www.googleapis.com/auth/drive.file")
                    )
                    credential.selectedAccount = account.account
                    googleLoginResult.invokeSuccess(account)
                }.addOnFailureListener {
                    googleLoginResult.invokeFailure(it)
                }
        }

        fun googleDriverIntegrate(googleLoginResult: GoogleLoginResult) {
            val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(DriveConfig.application)
            if (googleSignInAccount != null) {
                googleLoginResult.invokeSuccess(googleSignInAccount)

                val credential = GoogleAccountCredential.usingOAuth2(
                    DriveConfig.application, CollectionUtils.listOf("https://www.googleapis.com/auth/drive.file")
                )
                credential.selectedAccount = googleSignInAccount.account
            }else googleLoginResult.invokeFailure(null)

        }

        fun loginOut(googleLoginOutResult: GoogleLoginOutResult) {
            // Configure sign-in to request the user's ID, email address, and basic profile.
            val signInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestScopes(Scope("https://www.googleapis.com/auth/drive.file")).build()
            val googleSignInClient = GoogleSignIn.getClient(DriveConfig.application, signInOptions)
            googleSignInClient.signOut().addOnSuccessListener {
                googleLoginOutResult.invokeSuccess()
            }.addOnFailureListener {
                googleLoginOutResult.invokeFailure(it)
            }
        }
    }
}
