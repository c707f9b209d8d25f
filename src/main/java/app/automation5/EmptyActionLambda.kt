/*
 * Supplies do-nothing callbacks: each mode's body is empty, so the three shared instances differ
 * only in the mode they hold.
 */
package app.automation5

class EmptyActionLambda(private val mode: Int) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }

    companion object {
        val noOpFirst = EmptyActionLambda(0)
        val noOpSecond = EmptyActionLambda(1)
        val noOpThird = EmptyActionLambda(2)
    }
}
