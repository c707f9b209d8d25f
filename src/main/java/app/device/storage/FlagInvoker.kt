/*
 * Adapts a Boolean callback to a no-argument action, so a dialog button can pass on a fixed yes or
 * no chosen by variant.
 */
package app.device.storage

class FlagInvoker(
    val innerCallback: (Boolean) -> Unit,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        // Variants 0 and 3 confirm; all others decline.
        when (variant) {
            0 -> innerCallback(true)
            1 -> innerCallback(false)
            2 -> innerCallback(false)
            3 -> innerCallback(true)
            else -> innerCallback(false)
        }
    }
}
