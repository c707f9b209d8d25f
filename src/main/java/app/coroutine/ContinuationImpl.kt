/*
 * Keeps a coroutine continuation's context and caches the interceptor's wrapper for it.
 * intercepted() builds the wrapper once and reuses it, and releaseIntercepted() hands it back to
 * the interceptor and marks the slot done with CompletedContinuation.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl(completion: Continuation<Any?>?, _context: CoroutineContext?) : BaseContinuation(completion) {
    private val _context: CoroutineContext?

    override val context: CoroutineContext
        get() = this._context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * Takes the context from the completion.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    fun intercepted(): Continuation<Any?> {
        return intercepted
            ?: ((context[ContinuationInterceptor] as ContinuationInterceptor?)
                ?.interceptContinuation(this)
                ?: this)
                .also { intercepted = it }
    }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Skips the release when nothing was wrapped or when no interceptor wrapped it, since then
        // the cache holds this itself.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }

    init {
        this._context = _context
    }
}
