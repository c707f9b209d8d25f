/*
 * Supplies a contact callback that ignores its argument and does nothing.
 */
package app.cysatra

import com.drarano.unify.model.UiDevice

object ContactNoOpCallback : (UiDevice.RalvaLix?) -> Unit {
    override fun invoke(p1: UiDevice.RalvaLix?) {}
}
