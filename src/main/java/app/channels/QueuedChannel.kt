/*
 * Extends AbstractChannel with a kind switch that matters only for kind 0. For kind 0, a send that
 * no receiver takes is appended to the queue as an AddEventFunction node. On close, such queued
 * nodes go through onUndeliveredElement, while other waiters get onClosed. Any other kind passes
 * offerInternal and resumeWaiters straight to the superclass, and the four buffer properties
 * answer by kind alone.
 */
package app.channels

import app.coroutines.DnsException
import java.util.ArrayList
import kotlinx.coroutines.internal.a_2

/**
 * Channel whose behaviour is selected by [kind]: kind 0 appends sent elements to the queue
 * when no receiver takes them, any other kind leaves everything to [AbstractChannel].
 */
internal class QueuedChannel<E>(
    private val kind: Int,
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {
    /**
     * Both branches return true, so the answer never depends on kind.
     */
    protected override val isBufferAlwaysEmpty: Boolean
        get() = when (kind) {
            0 -> true
            else -> true
        }

    override val isBufferEmpty: Boolean
        get() = when (kind) {
            0 -> true
            else -> true
        }

    /**
     * Kind 0 reports false here and in isBufferFull; any other kind reports true.
     */
    override val isBufferAlwaysFull: Boolean
        get() = when (kind) {
            0 -> false
            else -> true
        }

    override val isBufferFull: Boolean
        get() = when (kind) {
            0 -> false
            else -> true
        }

    public override fun offerInternal(element: E): Any {
        when (kind) {
            0 -> {
                // Retries until the element is handed over, queued, or a closed token is returned.
                while (true) {
                    val result = super.offerInternal(element)
                    when {
                        result === OFFER_SUCCESS -> return OFFER_SUCCESS
                        result === OFFER_FAILED -> {
                            // No receiver took the element: append it to the queue unless a receiver waits at its end
                            val tail = this.tail
                            val node = AddEventFunction(element)
                            var sendResult: Any? = null
                            // Repeats until the node returned by tail.p() is a PendingReceive,
                            // which is kept in sendResult, or until k(node, tail) returns true,
                            // which leaves sendResult null.
                            while (true) {
                                val prev = tail.p()
                                if (prev is PendingReceive<*>) {
                                    sendResult = prev
                                    break
                                }
                                if (prev.k(node, tail)) {
                                    break
                                }
                            }
                            // Null means the node was appended, so the send counts as done.
                            if (sendResult == null) return OFFER_SUCCESS
                            // A waiting PendingReceive that is not a ClosedToken makes the outer
                            // loop offer the element again.
                            if (sendResult is ClosedToken<*>) return sendResult
                            // a receiver is waiting: offer again
                        }
                        result is ClosedToken<*> -> return result
                        else -> error("Invalid offerInternal result $result")
                    }
                }
            }
            else -> return super.offerInternal(element)
        }
    }

    protected override fun resumeWaiters(waiter: Any?, closed: ClosedToken<*>) {
        // Every kind but 0 uses the superclass handling.
        if (kind != 0) return super.resumeWaiters(waiter, closed)
        val waiters = waiter
        var exception: DnsException? = null
        when (waiters) {
            null -> return /* fast path */
            is ArrayList<*> -> {
                // Walks the list from its last index down to 0. Each AddEventFunction's element
                // goes to a_2.a with onUndeliveredElement and the exception so far, and the result
                // replaces that exception; every other waiter gets onClosed(closed).
                for (i in waiters.indices.reversed()) {
                    val resume = waiters[i] as NoOpCallback
                    when (resume) {
                        is AddEventFunction<*> -> exception = onUndeliveredElement?.let { a_2.a(it, resume.element, exception) }
                        else -> resume.onClosed(closed)
                    }
                }
            }
            else -> {
                // A single waiter is handled the same way, starting from no earlier exception.
                run<Unit> {
                    val resume = waiters as NoOpCallback
                    when (resume) {
                        is AddEventFunction<*> -> exception = onUndeliveredElement?.let { a_2.a(it, resume.element, null) }
                        else -> resume.onClosed(closed)
                    }
                }
            }
        }
        // The collected exception is thrown only after every waiter has been visited.
        if (exception != null) throw exception!!
    }
}
