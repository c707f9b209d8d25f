/*
 * Three handlers for EditRalvaLixFragment, chosen by type. Type 0 fills the name and phone inputs
 * from a contact and does nothing on null. Type 1 reloads the fragment. Any other type returns
 * whether the given contact equals contactList's current value.
 */
package app.setup3

import com.drarano.unify.model.UiDevice

class DesignateContactLambda(
    private val fragment: EditRalvaLixFragment,
    private val type: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any = when (type) {
        0 -> {
            val contact = p1 as UiDevice.RalvaLix?
            val binding = fragment.viewBinding
            if (contact != null) {
                binding.nameInput.setText(contact.name)
                binding.phoneInput.setText(contact.phone)
            }
            Unit
        }
        1 -> {
            fragment.reload()
            Unit
        }
        else -> {
            val contact = p1 as UiDevice.RalvaLix
            contact == fragment.viewModel.contactList.value
        }
    }
}
