/*
 * Handles the contact step's events for RalvaLixFragment, picked by mode: mode 0 stores the first
 * contact of a delivered list, modes 1 and 2 request call and contacts permissions before
 * launching a picker, and any other mode compares a contact with the one being edited. Modes 1 and
 * 2 set pendingPick and copy the selected contact into editingContact before the permission check.
 * A later mode 0 result then triggers a reload, and a later comparison has a contact to match
 * against.
 */
package app.setup3

import com.drarano.unify.model.UiDevice

class ContactSelectListener(private val fragment: app.setup3.RalvaLixFragment, private val mode: Int) : Function1<Any?, Any> {
    override fun invoke(it: Any?): Any {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = it as List<UiDevice.RalvaLix>
                // An empty list leaves the current selection unchanged and skips the reload.
                if (list.isNotEmpty()) {
                    fragment.designateViewModel.selectedContacts.value = list[0]
                    if (fragment.pendingPick) fragment.reload()
                }
                return Unit
            }
            1 -> {
                fragment.pendingPick = true
                fragment.designateViewModel.editingContact.value = fragment.designateViewModel.selectedContacts.value
                // Launcher mode 0 opens the system phone picker once permissions are handled.
                val launcher = ContactPickerLauncher(fragment, 0)
                fragment.checkPermissions(
                    listOf("android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"), 0,
                    retrofit2.ContactPermissionListener(9, launcher, fragment, false)
                )
                return Unit
            }
            2 -> {
                fragment.pendingPick = true
                fragment.designateViewModel.editingContact.value = fragment.designateViewModel.selectedContacts.value
                // Launcher mode 1 shows DesignateContactFragment2 instead of the system picker;
                // the rest matches mode 1 above.
                val launcher = ContactPickerLauncher(fragment, 1)
                fragment.checkPermissions(
                    listOf("android.permission.CALL_PHONE", "android.permission.READ_CONTACTS"), 0,
                    retrofit2.ContactPermissionListener(9, launcher, fragment, false)
                )
                return Unit
            }
            else -> {
                // True when the argument equals the contact being edited. Throws if the argument
                // is not a RalvaLix.
                val contact = it as UiDevice.RalvaLix
                return contact == fragment.designateViewModel.editingContact.value
            }
        }
    }
}

/** The contact step's handlers as RalvaLixFragment names them (0 selects the first listed, 2 opens the typed-in page, 3 matches the contact being edited). */
typealias RalvaLixAction = ContactSelectListener
