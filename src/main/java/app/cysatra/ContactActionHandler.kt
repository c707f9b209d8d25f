/*
 * Bundles the contact screen's callbacks into one function object, and the constructor index picks
 * the behaviour. The cases copy a device into the fragment's view model, turn its contact list
 * into at most two visible slots, fill those slots, and open the edit or add dialog. The edit and
 * add cases first store the target contact in sharedContactViewModel.contactList. They then hand
 * showContactDialog a new handler built with the matching dialog-event index (6 to 5, 8 to 7, 10
 * to 9). The final case compares a contact against that stored value.
 */
package app.cysatra

import android.content.Intent
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import app.binding.RalvaLixBinding
import com.drarano.unify.model.UiDevice
import app.media.AppUtils.setViewVisible

/* ================================
   HANDLERS & CALLBACKS
   ================================ */

class ContactActionHandler(
    private val fragment: RalvaLixFragment,
    private val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * p1 is cast to the type each case expects, so a handler must only be invoked with that case's
     * argument type; any other type throws ClassCastException. Most cases return Unit, while the
     * last case returns a Boolean.
     */
    override fun invoke(p1: Any?): Any? {
        return when (caseIndex) {

            // Update model device when LiveData changes
            0 -> {
                // A LiveData that holds no value yet copies null into deviceLiveData.
                val device = (p1 as MutableLiveData<UiDevice>).value
                fragment.ralvaLixViewModel.deviceLiveData.value = device
            }

            // Publish the device's designated contacts
            1 -> {
                val device = p1 as UiDevice
                // A null contact list becomes an empty list, so editedContacts is never set to
                // null from this case.
                val contacts = device.ralvaLix ?: emptyList()
                fragment.sharedContactViewModel.editedContacts.value = contacts
            }

            // Handle UI visibility logic everytime contact list changes
            2 -> {
                val contacts = p1 as List<UiDevice.RalvaLix>
                val binding = (fragment.viewBinding as RalvaLixBinding)

                // At most two contacts are shown. With 0 contacts only the add layout shows. With
                // 1, the first slot and the add layout show and the second slot hides. With 2,
                // both slots show and the add layout hides.
                setViewVisible(binding.firstContactLayout, contacts.size > 0)
                setViewVisible(binding.secondContactLayout, contacts.size > 1)
                setViewVisible(binding.addContactLayout, contacts.size < 2)

                // Each slot's contact is pushed only when the list reaches it, so on a shorter
                // list selectedContacts or pendingContacts keep whatever they held before.
                if (contacts.size > 0)
                    fragment.sharedContactViewModel.selectedContacts.value = contacts[0]

                if (contacts.size > 1)
                    fragment.sharedContactViewModel.pendingContacts.value = contacts[1]
                Unit
            }

            // Apply contact #1 view
            3 -> {
                val contact = p1 as UiDevice.RalvaLix?
                val binding = (fragment.viewBinding as RalvaLixBinding)

                // A null contact leaves the previous name and phone text on screen.
                contact?.let {
                    binding.firstContactName.text = it.name
                    binding.firstContactPhone.text = it.phone
                }
            }

            // Apply contact #2 view
            4 -> {
                val contact = p1 as UiDevice.RalvaLix?
                val binding = (fragment.viewBinding as RalvaLixBinding)

                contact?.let {
                    binding.secondContactName.text = it.name
                    binding.secondContactPhone.text = it.phone
                }
            }

            // Handle dialog events for editing selected contact list
            5 -> {
                when (p1 as ContactAction) {
                    // Opens the system phone-number picker with request code 1002; the fragment's
                    // result handling has to check for that same code to receive the picked entry.
                    ContactAction.FROM_CONTACT -> fragment.startActivityForResult(
                        Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        1002,
                        null
                    )
                    ContactAction.FROM_MANUAL -> fragment.ralvaLixViewModel.syncContact()
                    ContactAction.REMOVE -> fragment.removeContact()
                }
                Unit
            }

            // Edit selected contact list
            6 -> {
                // contactList is set before the dialog opens, so both the dialog and the
                // comparison in the else case see the contact being edited, here the first slot's
                // contact.
                fragment.sharedContactViewModel.contactList.setValue(fragment.sharedContactViewModel.selectedContacts.value)
                // true is passed for both edit flows and false for the add flow in case 10; the
                // handler built with index 5 is the callback given to the dialog.
                fragment.showContactDialog(true, ContactActionHandler(fragment, 5) )
            }

            // Handle dialog events for editing pending contact list
            7 -> {
                when (p1 as ContactAction) {
                    ContactAction.FROM_CONTACT -> fragment.startActivityForResult(
                        Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        1002,
                        null
                    )
                    ContactAction.FROM_MANUAL -> fragment.ralvaLixViewModel.syncContact()
                    ContactAction.REMOVE -> fragment.removeContact()
                }
                Unit
            }

            // Edit pending contact list
            8 -> {
                // Same as case 6 but for the second slot's contact, paired with dialog handler 7.
                fragment.sharedContactViewModel.contactList.setValue(fragment.sharedContactViewModel.pendingContacts.value)
                fragment.showContactDialog(true, ContactActionHandler(fragment, 7))
            }

            // Handle dialog events for adding new contact to selected contact list
            9 -> {
                // Unlike cases 5 and 7, REMOVE does nothing here, matching the add flow that case
                // 10 opens with no stored contact.
                when (p1 as ContactAction) {
                    ContactAction.FROM_CONTACT -> fragment.startActivityForResult(
                        Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        1002,
                        null
                    )
                    ContactAction.FROM_MANUAL -> fragment.ralvaLixViewModel.syncContact()
                    else -> {}
                }
                Unit
            }

            // Add new contact to selected contact list
            10 -> {
                // With contactList null, the else case returns false for every non-null contact.
                fragment.sharedContactViewModel.contactList.setValue(null)
                fragment.showContactDialog(false, ContactActionHandler(fragment, 9))
            }

            // Check whether the contact is the one being edited
            else -> {
                // The comparison uses ==, so it follows RalvaLix's equals; after case 10
                // contactList is null and any contact compares false. Any caseIndex above 10, or
                // negative, lands in this case.
                val contact = p1 as UiDevice.RalvaLix
                contact == fragment.sharedContactViewModel.contactList.value
            }
        }
    }
}
