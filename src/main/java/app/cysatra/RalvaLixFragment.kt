/*
 * Edits the designated contact list of one device and writes it back before reload. The arguments
 * locate the device, and its stored contacts seed editedContacts; each change to that list is
 * passed to ContactActionHandler. Contacts come from an address book pick (request code 1002) or
 * from raising manualInputRequest. contactList marks the entry that a pick replaces or that
 * removal drops, and it is reset to null after each change. onBeforeReload turns the list into
 * MetaInfo.Contact entries and sends them with updateMetaInfo.
 */
package app.cysatra

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast

import app.binding.RalvaLixBinding
import app.common.ViewProvider
import app.media.DebugLog
import app.media.AppUtils.deepCopyList
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.replaceMatching
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment

import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.MetaInfo
import com.drarano.unify.model.DesignatedContact
import com.drarano.unify.model.UiDevice
import java.io.Serializable
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.main.RalvaLixViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * editedContacts holds the contact list being edited and contactList the single contact chosen for
 * editing, null when adding. Both live in activity-scoped view models.
 */
open class RalvaLixFragment : BaseFragment<RalvaLixBinding>() {

    /**
     * Scoped to this fragment, unlike the two sharedViewModel properties, which Koin shares with
     * the hosting activity.
     */
    val ralvaLixViewModel: RalvaLixViewModel by viewModel()

    private val sharedDeviceViewModel: SharedDeviceViewModel by sharedViewModel()

    val sharedContactViewModel: SharedDesignateContactViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RalvaLixBinding {
        return RalvaLixBinding.inflate(inflater, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only handles a completed pick started by this fragment; a cancelled pick leaves the list
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1002 && data != null) {
            val contactUri = data.data
            if (contactUri != null) {
                val query = context?.contentResolver?.query(contactUri, null, null, null, null)
                if (query != null) {
                    query.moveToFirst()
                    // A row picked from CommonDataKinds.Phone.CONTENT_URI holds the number in
                    // "data1" and the name in "display_name".
                    val contactNumber = query.getString(query.getColumnIndex("data1"))
                    val contactName = query.getString(query.getColumnIndex("display_name"))
                    query.close()
                    val contact = UiDevice.RalvaLix(contactName, contactNumber)
                    // Replace the contact being edited, or add the new one
                    val contacts = (sharedContactViewModel.editedContacts.value?.let { deepCopyList(it.filterIsInstance<Serializable>()).filterIsInstance<DesignatedContact>() } ?: emptyList()).replaceMatching(
                        contact
                    ) { it == sharedContactViewModel.contactList.value }
                    DebugLog.logDebugDefault(1, contacts, null)
                    // Publishing the list triggers the editedContacts observer. Clearing
                    // contactList afterwards means the next pick's predicate compares against null
                    // instead of this entry.
                    sharedContactViewModel.editedContacts.value = contacts
                    sharedContactViewModel.contactList.value = null
                }
            }
        }
    }

    override fun onCreateViewHook() {
        val bundle = arguments
        val macAddress = bundle?.getString("key_mac")
        val uid = bundle?.getInt("key_uid")
        val idx = bundle?.getInt("key_idx")
        // uid and idx are null only when there is no bundle at all, because a missing key reads as
        // 0. The callback copies the found device into deviceLiveData, which setupViews observes.
        sharedDeviceViewModel.findDevice(macAddress, uid, idx) { ralvaLixViewModel.deviceLiveData.value = it.value }
    }

    override fun setupViews() {

        // Start from the contacts stored on the device
        ralvaLixViewModel.deviceLiveData.observeLiveData(this) { deviceLiveData ->
            sharedContactViewModel.editedContacts.value = deviceLiveData?.ralvaLix
        }

        // Disables remove-all for a null or empty list and passes the list, with null turned into
        // empty, to a handler built with code 2.
        sharedContactViewModel.editedContacts.observeLiveData(this) { contacts ->
            viewBinding.removeAllContactsLayout.isEnabled = !contacts.isNullOrEmpty()
            ContactActionHandler(this, 2)(contacts.orEmpty())
        }
        // selectedContacts and pendingContacts each get their own handler instance, built with
        // codes 3 and 4.
        sharedContactViewModel.selectedContacts.observeLiveData(this, ContactActionHandler(this, 3))
        sharedContactViewModel.pendingContacts.observeLiveData(this, ContactActionHandler(this, 4))

        // Adding by hand opens the manual entry page
        sharedContactViewModel.manualInputRequest.observeLiveData(this) { request ->
            if (request == true) {
                // The flag is reset before syncContact, so each raise runs once. A value left true
                // would run again whenever the observer is delivered the current value anew.
                sharedContactViewModel.manualInputRequest.value = false
                ralvaLixViewModel.syncContact()
            }
        }

        // A contact was chosen for editing: offer replacing or removing it
        sharedContactViewModel.editContactEvent.observeLiveData(this) { contact ->
            if (contact != null) {
                sharedContactViewModel.contactList.value = contact
                // Passing true shows the REMOVE row. The picker branch leaves contactList set, so
                // the picked number is matched against this entry.
                showContactDialog(true) { contactActionCode ->
                    when (contactActionCode) {
                        ContactAction.FROM_CONTACT -> startActivityForResult(
                            Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1002
                        )

                        ContactAction.FROM_MANUAL -> sharedContactViewModel.manualInputRequest.value = true

                        ContactAction.REMOVE -> removeContact()
                    }
                }
            }
        }

        sharedContactViewModel.errorMessage.observeLiveData(this) { message ->
            if (!message.isNullOrEmpty()) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            }
        }

        // The selected contact only needs an active observer
        sharedContactViewModel.contactList.observeLiveData(this) { }
    }

    override fun setupListeners() {
        // Clearing contactList first means the picked number is not matched against any entry
        // chosen earlier for editing.
        viewBinding.addFromContactLayout.setDebouncedClick(500L) {
            // Pick a phone number from the address book
            sharedContactViewModel.contactList.value = null
            startActivityForResult(
                Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1002
            )
        }

        // Empties the list, which through the editedContacts observer also disables this button.
        viewBinding.removeAllContactsLayout.setDebouncedClick(500L) {
            sharedContactViewModel.editedContacts.value = emptyList()
            sharedContactViewModel.contactList.value = null
        }

        viewBinding.addManualLayout.setDebouncedClick(500L) {
            // Handle add manually action
            sharedContactViewModel.contactList.value = null
            sharedContactViewModel.manualInputRequest.value = true
        }

        // The page address is the "Designated_Contact" entry of the config's webPages map,
        // formatted into a string.
        val webView = viewBinding.contactYoutubeView as WebView
        setupWebView(
            webView,
            "${sharedContactViewModel.repository.getUAPCfg().webPages["Designated_Contact"]}"
        )
    }

    /**
     * Locks the activity to portrait. Only when a device was loaded does it send its number, uid
     * and idx with the edited contacts as name and phone pairs. A null edited list leaves contacts
     * null.
     */
    override fun onBeforeReload() {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ralvaLixViewModel.deviceLiveData.value?.let { deviceLiveData ->
            sharedDeviceViewModel.run {
                UiMetaInfo(
                    deviceLiveData.solsaLixNo,
                    deviceLiveData.uid,
                    deviceLiveData.idx
                ).apply {
                    contacts = sharedContactViewModel.editedContacts.value?.map { contact ->
                        MetaInfo.Contact(contact.name, contact.phone)
                    }
                }.let { updateMetaInfo(it, null) }
            }
        }
    }

    /**
     * Does nothing when fragmentManager is null. The callback is wrapped so that an action
     * arriving while this fragment is no longer added is ignored.
     */
    fun showContactDialog(removable: Boolean, onSelected: (ContactAction) -> Any?) {
        fragmentManager?.let {
            ContactOptionsDialog().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(
                            "removable", removable
                        )
                    }
            }.apply { this.onSelected = { action -> if (this@RalvaLixFragment.isAdded) onSelected(action) } }.apply { show(it, "") }
        }
    }

    /**
     * Removes the selected contact from the list.
     */
    fun removeContact() {
        // Copies into a new ArrayList before removing, so the LiveData is given a new list
        // instance rather than a changed original. remove drops the first element equal to
        // contactList, and a null list stays null.
        sharedContactViewModel.editedContacts.value = sharedContactViewModel.editedContacts.value?.toCollection(
            ArrayList()
        )?.also { contacts ->
            contacts.remove(
                sharedContactViewModel.contactList.value
            )
        }
        // Ends the edit, so later picks are not matched against the removed entry.
        sharedContactViewModel.contactList.value = null
    }
}
