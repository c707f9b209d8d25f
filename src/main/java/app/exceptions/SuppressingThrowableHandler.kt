/*
 * Records the exception as suppressed on the cause; subclasses cannot change this.
 */
package app.exceptions

import app.errors2.SuppressionHelper

open class SuppressingThrowableHandler: SuppressionHelper() {
    final override fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
