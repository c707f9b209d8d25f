package app.media

import P9.d_2
import U9.f_2
import app.geofence.MultiCallback

/**
 * maxAttempts and delayMillis are fixed, while attemptCount changes on this instance.
 */
class RetryWithDelay2(
    val maxAttempts: Int,
    val delayMillis: Long,
) : f_2<d_2<out Any>, d_2<out Any>> {
    var attemptCount = 0

    override fun apply(attempts: d_2<out Any>): d_2<out Any> {
        return attempts.h(MultiCallback(this, 7))
    }
}
