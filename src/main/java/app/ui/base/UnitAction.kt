/*
 * Wraps a no-argument action with an index; invoke runs it.
 */
package app.ui.base

import kotlin.jvm.internal.Lambda

class UnitAction(
    val index: Int,
    val action: () -> Unit
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() = action()
}
