/*
 * Serves as both the success and the failure listener of a Firebase sign-in task, and type chooses
 * the label reported for the event. On success it casts the result to AuthResult, logs under the
 * AppleLoginUtils tag and passes the result to handleSuccess. On failure it passes a label and the
 * exception to handleFailure.
 */
package app.media;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;

public final class AppleLoginCallback implements OnSuccessListener<Object>, OnFailureListener {

    public final int type;
    public final AppleLoginUtils loginUtils;

    @Override
    public final void onFailure(Exception exc) {
        // Failures are labelled signInWithProvider for type 1, getFromPendingResults for type 3
        // and reAuthWithProvider for any other type.
        switch (this.type) {
            case 1:
                this.loginUtils.handleFailure("signInWithProvider: onFailure", exc);
                return;
            case 3:
                this.loginUtils.handleFailure("getFromPendingResults: onFailure", exc);
                return;
            default:
                this.loginUtils.handleFailure("reAuthWithProvider: onFailure", exc);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        // A result of any other type throws ClassCastException here, before anything is logged.
        AuthResult result = (AuthResult) obj;
        // Type 0 logs signInWithProvider, type 2 logs getFromPendingResults and any other type
        // logs reAuthWithProvider; every branch then hands on the same result.
        switch (this.type) {
            case 0:
                Log.d("AppleLoginUtils", "signInWithProvider: onSuccess.");
                this.loginUtils.handleSuccess(result);
                return;
            case 2:
                Log.d("AppleLoginUtils", "getFromPendingResults: onSuccess.");
                this.loginUtils.handleSuccess(result);
                return;
            default:
                Log.d("AppleLoginUtils", "reAuthWithProvider: onSuccess.");
                this.loginUtils.handleSuccess(result);
                return;
        }
    }

    public AppleLoginCallback(AppleLoginUtils loginUtils, int type) {
        this.type = type;
        this.loginUtils = loginUtils;
    }
}
