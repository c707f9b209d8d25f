/*
 * Holds an optional no-argument action, and its string form shows the wrapped lambda.
 */
package app.automation2

data class ActionHolder(val action : (()->Unit)?) {
    override fun toString() = "ImageButton(action=$action)"
}
