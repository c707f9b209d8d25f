package appearance

import android.util.Log
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import login.DurationPickerBinding

/**
 * The end of the monitoring service's phone sign-in (ViewClickLambda kind 12, the verify button):
 * the outcome goes to the helper's view model as signInResult, which the phone screen observes,
 * and the Firebase session is closed again, since only the phone number's check is wanted. kind 6
 * is the only one the app builds.
 */
class CompletionListener(private val helper: DurationPickerBinding, private val kind: Int) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        val model = helper.sharedViewModel as SharedWelbenorViewModel?
        if (task.isSuccessful) {
            Log.d("PhoneLoginUtils", "signInWithCredential success")
            model?.signInResult?.value = true
        } else {
            task.exception?.let { Log.d("PhoneLoginUtils", "signInWithCredential ${it::class.java.simpleName} = ${it.message}") }
            model?.signInResult?.value = false
        }
        helper.firebaseAuth.signOut()
    }
}
