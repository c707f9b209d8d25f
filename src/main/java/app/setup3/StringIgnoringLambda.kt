/*
 * Supplies a String callback that ignores its argument and returns Unit.
 */
package app.setup3

import kotlin.jvm.internal.Lambda

class StringIgnoringLambda(arity: Int): Lambda<Unit>(arity), Function1<String, Unit> {
    override fun invoke(p1: String) {

    }
}
