/*
 * A do-nothing action whose private constructor leaves EMPTY and EMPTY_ALT as its only instances.
 */
package app.promotion

class NoOpAction private constructor() : () -> Unit {
    override fun invoke() {}
    companion object {
        val EMPTY = NoOpAction()
        val EMPTY_ALT = NoOpAction()
    }
}
