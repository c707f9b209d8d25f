/*
 * Returns Unit for every case index, so its instances can be handed out as callbacks that do
 * nothing; the companion keeps two shared instances, both of arity 0.
 */
package app.automation.addaction

import kotlin.jvm.internal.Lambda

// No-op callbacks
class NoOpHandler(arity: Int, private val caseIndex: Int) : Lambda<Any?>(arity), Function0<Any?> {

    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> Unit
            else -> Unit
        }
    }

    companion object {
        val NO_OP_FIRST = NoOpHandler(arity = 0, caseIndex = 0)
        val NO_OP_SECOND = NoOpHandler(arity = 0, caseIndex = 1)
    }
}
