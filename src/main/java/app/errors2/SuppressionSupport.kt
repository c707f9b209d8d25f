/*
 * Finds the reflective handle for Throwable.addSuppressed(Throwable) once, when the companion is
 * initialized, so callers can invoke it when found and skip it when the field is null.
 */
package app.errors2

import java.lang.reflect.Method

abstract class SuppressionSupport {
    companion object {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            var addSuppressed: Method? = null
            for (method in methods) {
                // Matches on the name plus a single Throwable parameter; the break keeps the first
                // match.
                if (method.name == "addSuppressed" &&
                    method.parameterTypes.size == 1 &&
                    method.parameterTypes[0] == Throwable::class.java) {
                    addSuppressed = method
                    break
                }
            }
            addSuppressedMethod = addSuppressed

            // Looks up getSuppressed as well; the result is not kept
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
