package com.drarano.uaprepository.utils

import io.reactivex.rxjava3.core.Observable
import U9.f_2
import com.drarano.uaprepository.model.OpenApiException
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val maxRetries: Int,
    private val retryDelayMillis: Long
) :
    f_2<Observable<Throwable>, Observable<*>> {
    private var retryCount = 0

    override fun apply(attempts: Observable<Throwable>): Observable<*> {
        return attempts.h {
            if ( it is OpenApiException ) {
                // Errors flagged as needing logout fail at once, without a retry.
                if ((it.isErrorNeedLogout) || (++retryCount >= maxRetries)) {
                    d_2.f(it)
                } else d_2.q(retryDelayMillis, TimeUnit.MILLISECONDS, ma.f_2.b)
            } else {
                // With maxRetries 3, the third failure is passed on, which gives two delayed
                // retries.
                if (++retryCount >= maxRetries) {
                    d_2.f(it)
                } else d_2.q(retryDelayMillis, TimeUnit.MILLISECONDS, ma.f_2.b)
            }
        }
    }
}
