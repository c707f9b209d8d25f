/*
 * A function object that does nothing; its two instances, ZERO and ONE, differ only in kind.
 */
package ui.recovery.wifi

class EmptyAction private constructor(private val kind: Int) : () -> Unit {
    override fun invoke() {
    }

    companion object {
        @JvmField val ZERO = EmptyAction(kind = 0)
        @JvmField val ONE  = EmptyAction(kind = 1)
    }
}
