/*
 * A one-argument function object that accepts a possibly null list and does nothing, shared as
 * INSTANCE.
 */
package app.codes

import kotlin.jvm.internal.Lambda

class ListIgnoringLambda : Lambda<Unit>(1), Function1<List<*>?, Unit> {
        override fun invoke(it: List<*>?) { }
        companion object {
                @JvmField
                val INSTANCE: ListIgnoringLambda = ListIgnoringLambda()
        }
}
