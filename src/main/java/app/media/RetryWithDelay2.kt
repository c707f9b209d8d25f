/*
 * Turns a stream of errors into the stream that drives resubscription. Each error is flat-mapped
 * through a MultiCallback built with this instance, which shares attemptCount.
 */
package app.media

import app.geofence.MultiCallback
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class RetryWithDelay2(
    val maxAttempts: Int,
    val delayMillis: Long,
) : Function<Observable<Throwable>, Observable<*>> {
    var attemptCount = 0

    override fun apply(attempts: Observable<Throwable>): Observable<*> {
        return attempts.flatMap { MultiCallback(this, 7).apply(it) as ObservableSource<*> }
    }
}
