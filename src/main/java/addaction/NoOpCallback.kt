/*
 * A callback that does nothing for any kind, shared through two ready-made instances.
 */
package addaction

class NoOpCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    companion object {
        val NOOP_ONE = NoOpCallback(1)
        val NOOP_ZERO = NoOpCallback(0)
    }
}
