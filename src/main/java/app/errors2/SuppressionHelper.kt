package app.errors2

import Fa.b_2
import Fa.e_2

open class SuppressionHelper {
    open fun newSuppressionHandler(): e_2 = b_2()

    /**
     * Exceptions thrown by addSuppressed itself arrive wrapped in InvocationTargetException, as
     * Method.invoke does.
     */
    open fun addSuppressedSafely(
        cause: Throwable,
        exception: Throwable
    ) {
        // Only call if we have the method available, no-op otherwise
        SuppressionSupport.addSuppressedMethod?.let { addSuppressed ->
            addSuppressed.invoke(cause, exception)
        }
    }
}
