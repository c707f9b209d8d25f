/*
 * Drives Firebase Auth's Apple provider from the OAuth sign-in fragment and picks one of three
 * paths from the auth state: reauthenticate the signed-in user, attach to a pending sign-in
 * result, or start a new provider sign-in. Each path gives its task a pair of AppleLoginCallback
 * objects on the shared AppleLoginUtils, tagged by path and outcome. Success is delivered on the
 * main thread. The utils' listener is replaced before any path runs.
 */
package app.login

import android.util.Log
import app.adapter.TaggedDelegate
import app.media.AppleLoginCallback
import com.google.android.gms.tasks.TaskExecutors
import app.media.AppleLoginUtils

/**
 * Kind 0 starts, resumes or reauthenticates Sign in with Apple. Kind 1 and every other kind only
 * confirmed the error in another version's view model (AppleLoginActionLibraryParts, kept out).
 */
class AppleLoginAction(val fragment: OauthSignInFragment, val kind: Int) :
    Function0<Unit> {

    override fun invoke() {
        // Only kind 0 has a branch, so any other kind returns without doing anything.
        when (kind) {
            0 -> {
                // Sign in with Apple through Firebase
                val utils = fragment.appleLoginUtils
                val act = fragment.activity
                val listener = TaggedDelegate(fragment, 20)
                // Without an activity the flow only logs: the listener is not replaced and no task
                // starts.
                if (act == null) {
                    Log.e("AppleLoginUtils", "Error, sign in with null activity.")
                } else {
                    utils.listener = listener
                    // The !! throws NullPointerException when the utils hold no auth instance.
                    val auth = utils.auth!!
                    val currentUser = auth.currentUser
                    // A signed-in user takes precedence over a pending result, and a pending
                    // result takes precedence over a fresh sign-in.
                    if (currentUser != null) {
                        Log.d("AppleLoginUtils", "Has sign in user.")
                        val task = currentUser.startActivityForReauthenticateWithProvider(act, utils.createProvider())
                        // Callback tags pair by path: 4 and 5 here, 2 and 3 for a pending result,
                        // and 0 and 1 for a new sign-in, with the even one on success.
                        val onSuccess = AppleLoginCallback(utils, 4)
                        val result = task
                        result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess)
                        result.addOnFailureListener(AppleLoginCallback(utils, 5))
                    } else if (auth.pendingAuthResult != null) {
                        Log.d("AppleLoginUtils", "Has pending sign in results.")
                        val pendingAuthResult = auth.pendingAuthResult
                        // pendingAuthResult is read again, and if it is null by now the error goes
                        // through showError instead.
                        if (pendingAuthResult != null) {
                            val onSuccess = AppleLoginCallback(utils, 2)
                            val result = pendingAuthResult
                            result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess)
                            result.addOnFailureListener(AppleLoginCallback(utils, 3))
                        } else {
                            utils.onError("getFromPendingResults: no pending results.")
                        }
                    } else {
                        Log.d("AppleLoginUtils", "Start sign in process.")
                        val task = auth.startActivityForSignInWithProvider(act, utils.createProvider())
                        val onSuccess = AppleLoginCallback(utils, 0)
                        val result = task
                        result.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess)
                        result.addOnFailureListener(AppleLoginCallback(utils, 1))
                    }
                }
            }
        }
    }
}

/** The provider and the error report, under the names the sign-in steps call them by. */
private fun AppleLoginUtils.createProvider() = createAppleProvider()
private fun AppleLoginUtils.onError(message: String) = showError(message)
