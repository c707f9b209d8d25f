/*
 * A continuation that also acts as a two-argument function; when it has no completion, toString
 * renders it as a lambda signature.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class LambdaContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion), FunctionBase<Any?> {

    override val arity: Int = 2

    override fun toString(): String {
        return if (this.completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
