/*
 * Kind 0 builds a new Moshi with the Kotlin reflection adapter factory added last, and any other
 * kind returns Unit. factory is the shared kind 0 instance.
 */
package app.device.ui

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda(arity: Int, private val kind: Int) : Function0<Any>, Lambda<Any>(arity) {
    override fun invoke(): Any = when (kind) {
        0 -> Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        else -> Unit
    }

    companion object {
        val factory = ViewModelFactoryLambda(0, 0)
        val noop = ViewModelFactoryLambda(0, 1)
    }
}
