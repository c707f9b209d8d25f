/*
 * Implements a Function0 whose invoke does nothing for any variant, and exposes four shared
 * instances for variants 0 to 3 that can be passed wherever an empty callback is needed.
 */
package app.onvif.password

class NoOpCallback(private val variant: Int) : Function0<Unit> {

    override fun invoke(): Unit = when (variant) {
        0 -> {}
        1 -> {}
        2 -> {}
        else -> {}
    }

    companion object {
        @JvmField
        val ZERO = NoOpCallback(0)

        @JvmField
        val ONE = NoOpCallback(1)

        @JvmField
        val TWO = NoOpCallback(2)

        @JvmField
        val THREE = NoOpCallback(3)
    }
}
