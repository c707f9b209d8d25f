/*
 * Fills the fragment's name and phone fields from a contact delivered as Any?. Only mode 0 does
 * anything.
 */
package ui.contact

import com.drarano.unify.model.UiDevice

class DesignateContactLambda(private val fragment: DesignateContactFragment, private val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // The cast accepts null, which then skips the fill. Any other type throws
                // ClassCastException.
                val contact: UiDevice.RalvaLix? = p1 as UiDevice.RalvaLix?
                with(fragment.viewBinding) {
                    contact?.let { uiDevice ->
                        nameInput.setText(uiDevice.name)
                        phoneInput.setText(uiDevice.phone)
                    }
                }
            }
        }
    }
}
