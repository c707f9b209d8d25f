/*
 * Provides five shared no-argument callbacks, slot0 to slot4, that differ only in kind.
 */
package app.liveview3

import kotlin.jvm.internal.Lambda

class EmptyCallback(arity: Int, val kind: Int) : Lambda<Unit>(arity), Function0<Unit> {
    companion object {
        @JvmField
        val slot0 = EmptyCallback(0, 0)
        @JvmField
        val slot1 = EmptyCallback(0, 1)
        @JvmField
        val slot2 = EmptyCallback(0, 2)
        @JvmField
        val slot3 = EmptyCallback(0, 3)
        @JvmField
        val slot4 = EmptyCallback(0, 4)
    }

    /**
     * Every kind, including any outside 0 to 4, falls into an empty branch, so invoke does
     * nothing.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
            }
            1 -> {
            }
            2 -> {
            }
            3 -> {
            }
            else -> {
            }
        }
    }
}
