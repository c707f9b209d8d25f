/*
 * Defers one lookup: invoking it casts the owner's stored object to h_2 and passes caller, source,
 * both indices and filter to its listener. It returns qa.g.H0 applied to that iterable.
 */
package app.callbacks

import Db.h_2
import Db.r_2
import Db.u_2
import lb.Z_2

class ResultListLambda(
    val owner: r_2,
    val caller: u_2,
    val source: rb.a_2,
    val startIndex: Int,
    val endIndex: Int,
    val filter: Z_2,
) : Function0<Any> {

    override fun invoke(): Any {
        // A stored object of another type throws ClassCastException here.
        val cache = owner.a.t as h_2
        val listener = cache.e
        return qa.g.H0(
            listener.r(
                caller,
                source,
                startIndex,
                endIndex,
                filter,
            ) as Iterable<*>,
        )
    }
}
