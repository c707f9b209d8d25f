/*
 * Wraps a G_2 delegate and, through J, rebuilds a replacement type so that each part Y_2.g flags
 * becomes its z0_3(false) copy wrapped in a new h_2. D0, A0_3 and y0 return new wrappers around
 * the updated delegate. z0_3(true) drops the wrapper, and z0_3(false) keeps it.
 */
package app.binding

import Hb.C_2
import Hb.G_2
import Hb.Y_2
import Hb.a0_2
import Hb.w_2

class h_2(
    val delegate: G_2
) : Hb.m_2(), Hb.k_2 {

    override fun B0(): G_2 = delegate

    override fun D0(newDelegate: G_2): Hb.m_2 = h_2(newDelegate)

    override fun A0_3(newAnnotations: Sa.h_2): h_2 {
        return h_2(delegate.A0_3(newAnnotations))
    }

    override fun J(replacement: C_2): a0_2 {
        val origin = replacement.n0()

        // A type that neither check flags comes back unchanged; one flagged only by Y_2.f still
        // goes through z0_3(false) but is not wrapped.
        if (!Y_2.g(origin) && !Y_2.f(origin)) {
            return origin
        }
        return when (origin) {
            is G_2 -> {
                val notNullType = origin.z0_3(false)
                if (Y_2.g(origin)) h_2(notNullType) else notNullType
            }

            is w_2 -> {
                // Each bound is handled on its own: both get z0_3(false), but only a bound that
                // Y_2.g flags is wrapped.
                val lower = origin.t
                val lowerNotNull = lower.z0_3(false)
                val newLower = if (Y_2.g(lower)) h_2(lowerNotNull) else lowerNotNull
                val upper = origin.u
                val upperNotNull = upper.z0_3(false)
                // The rebuilt pair is passed on together with Hb.c_2.e taken from the original
                // origin.
                Hb.c_2.A(
                    Hb.d_2.i(newLower, if (Y_2.g(upper)) h_2(upperNotNull) else upperNotNull),
                    Hb.c_2.e(origin)
                )
            }

            else -> error("Incorrect type: $origin")
        }
    }

    override fun b(): Boolean = true

    override fun k0(): Boolean = false

    override fun y0(newAnnotations: Sa.h_2): a0_2 = A0_3(newAnnotations)

    override fun z0_3(newNullability: Boolean): G_2 =
        if (newNullability) delegate.z0_3(true) else this
}
