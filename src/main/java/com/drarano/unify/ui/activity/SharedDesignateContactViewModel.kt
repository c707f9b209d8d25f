package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.DesignatedContact
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared state for designating contacts: the contact being edited, the first (selected) and second
 * (pending) designated contacts, and in editedContacts the designated contacts being edited
 * (UiDevice.RalvaLix), as every screen reads it.
 */
class SharedDesignateContactViewModel(val repository: Repository) : BaseViewModel() {
    val contactList = MutableLiveData<DesignatedContact?>()
    val selectedContacts = MutableLiveData<DesignatedContact?>()
    val pendingContacts = MutableLiveData<DesignatedContact?>()
    /** The designated contact list being edited (at most two are shown). */
    val editedContacts = MutableLiveData<List<DesignatedContact>>()

    /** A listed contact the user tapped to replace or remove. */
    val editContactEvent = MutableLiveData<DesignatedContact?>()

    /** Set when the user chooses to type a contact in by hand instead of picking one. */
    val manualInputRequest = MutableLiveData<Boolean>()

    /** A message the contact screen shows as a toast. */
    val errorMessage = MutableLiveData<String?>()

    /** The designated contact list, under the name the device profile's save check reads it by. */
    val contactState get() = editedContacts

    /** The designated contact list, under the name the device profile's contact callback reads it by. */
    val contacts get() = editedContacts

    /** The first designated contact, under the name the setup pages read it by. */
    val selectedContact get() = selectedContacts

    /** The contact being edited, under the name the setup contact step reads it by. */
    val editingContact get() = contactList
}
