/*
 * Holds a solsalixNo string for subclasses to extend; flags is always 0.
 */
package app.automation2

open class SolsalixNoHolder(val solsalixNo: String) {
    val flags = 0
}
