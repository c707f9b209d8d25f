/*
 * RxJava retryWhen handler: each upstream error either waits retryDelayMillis on the computation
 * scheduler and resubscribes, or passes on as final.
 */
package com.drarano.uaprepository.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.uaprepository.model.OpenApiException
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Long
) :
    Function<Observable<Throwable>, Observable<*>> {
    /**
     * Kept per instance, so chains sharing one instance share the count.
     */
    private var retryCount = 0

    override fun apply(attempts: Observable<Throwable>): Observable<*> {
        return attempts.flatMap {
            if ( it is OpenApiException ) {
                // When isErrorNeedLogout() is true the error passes on at once without counting;
                // otherwise, with maxRetries 3, the first two errors retry and the third is final.
                if ((it.isErrorNeedLogout()) || (++retryCount >= maxRetries)) {
                    Observable.error<Any>(it)
                } else Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            } else {
                if (++retryCount >= maxRetries) {
                    Observable.error<Any>(it)
                } else Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            }
        }
    }
}
