package app.device.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 creates a new instance on each call. Other kinds return Unit.
 */
class ViewModelFactoryLambda(arity: Int, private val kind: Int) : Function0<Any>, Lambda<Any>(arity) {
    override fun invoke(): Any = when (kind) {
        0 -> L9.I(E7.c_2(1))
        else -> Unit
    }

    companion object {
        val factory = ViewModelFactoryLambda(0, 0)
        val noop = ViewModelFactoryLambda(0, 1)
    }
}
