/*
 * Bundles small callbacks for unrelated view models and screens into one class. The accept and
 * onFailure methods switch on classCode, while apply ignores it and always treats its holder as a
 * RetryWithDelay2. As a Consumer it writes results or errors into LiveData or listeners, and as an
 * OnFailureListener it tells the scene page that loading failed. The private extension properties
 * at the top rename the members these branches read.
 */
package app.geofence

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.automation2.ErrorMessage
import app.automation2.StatusListener
import app.media.PlayerController
import app.media.RetryWithDelay2
import scene.SceneFragment
import com.drarano.unify.ui.scene.main.SceneFragmentViewModel
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.AuthViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import com.drarano.unify.ui.automation.addAutomation.event.AddEventViewModel
import com.drarano.unify.ui.automation.edit.addAction.MeltaNoAddActionViewModel
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.TimeUnit

/** The names this callback reads: the timer view model's tick count, and the scene page's view model and its step for a failed location settings check (the geofencing page, which resolves it). */
private val DraviLixViewModel.tickCount get() = tickLiveData
private val SceneFragment.viewModel get() = getSceneFragmentViewModel()
private val SceneFragmentViewModel.onLoadFailed get() = firstAction

// Shared callback; classCode selects which of the bundled behaviours runs.
@Suppress("UNCHECKED_CAST")
class MultiCallback(val callback: Any, val classCode: Int) : Consumer<Any>, OnFailureListener,
    Function<Any, Any> {

    /**
     * Decides whether to retry a failure. Server code 14 is never retried. Otherwise attemptCount
     * is incremented before the comparison, so with maxAttempts 3 the first two failures get a
     * delayed timer and the third returns the error.
     */
    override fun apply(o: Any): Any {
        val t = this.callback
        // Kind 7 is the one the app builds this function with (RetryWithDelay2).
        val throwable = o as Throwable
        val retry = t as RetryWithDelay2
        return if (throwable is OpenApiException && throwable.serverCode == 14) {
            Observable.error<Any>(throwable)
        } else if (++retry.attemptCount < retry.maxAttempts) {
            // The timer fires once after delayMillis on the computation scheduler.
            Observable.timer(retry.delayMillis.toLong(), TimeUnit.MILLISECONDS, Schedulers.computation())
        } else {
            Observable.error<Any>(throwable)
        }
    }

    override fun accept(o: Any) {
        if (classCode == 2) {
            val it = callback as AuthViewModel
            // The error type comes from the view model, and only the message text is built here.
            val errorText = "Oauth API error code = ${(o as Throwable).message}"
            it.errorMessage.value = ErrorMessage(it.errorType, errorText)
        } else if (classCode == 1) {
            ((callback as SceneDetailViewModel).detailLoading as MutableLiveData<Any?>).value = o as List<*>
        } else if (classCode == 3) {
            val exception = o as Throwable
            // The error is logged before the listener is dismissed.
            exception.log()
            (callback as StatusListener).onDismiss()
        } else if (classCode == 5) {
            // Positions are reported only while polling is on. Milliseconds are cut to whole
            // seconds, so 4500 becomes 4.
            if ((callback as PlayerController).progressPolling) {
                callback.playbackListener.onPositionChanged(callback.player.currentPosition / 1000L)
            }
        } else if (classCode == 8) {
            val it = o as List<*>
            val callBack = callback as AddActionViewModel
            (callBack.actions as MutableLiveData<Any?>).value = it
        } else if (classCode == 9) {
            val it = o as List<*>
            val callBack = callback as AddEventViewModel
            (callBack.events as MutableLiveData<Any?>).value = it
        } else if (classCode == 11) {
            ((callback as MeltaNoAddActionViewModel).actionItems as MutableLiveData<Any?>).value = o as List<*>
        } else {
            val counter = (callback as DraviLixViewModel).tickCount
            counter.value = (counter.value!! as Number).toInt() + 1
        }
    }

    /**
     * The exception and classCode are ignored, so every failure runs the same step.
     */
    override fun onFailure(e: Exception) {
        (callback as SceneFragment).viewModel.onLoadFailed.invoke()
    }
}
