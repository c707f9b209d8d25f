/*
 * A c_2 that also keeps its G_2 and returns it from d().
 */
package app.binding

import Hb.C_2
import Hb.G_2

class d_2(
    type: G_2,
    b: Int,
    a: Boolean
) : c_2(type, b, a) {
    val d: G_2 = type

    override fun d(): C_2 = d
}
