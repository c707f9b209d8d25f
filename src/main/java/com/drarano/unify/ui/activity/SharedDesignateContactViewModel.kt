package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.DesignatedContact
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared state for designating contacts: the contact being edited, the first (selected) and second
 * (pending) designated contacts, plus a status message.
 */
class SharedDesignateContactViewModel(val repository: Repository) : BaseViewModel() {
    val contactList = MutableLiveData<DesignatedContact?>()
    val selectedContacts = MutableLiveData<DesignatedContact?>()
    val pendingContacts = MutableLiveData<DesignatedContact?>()
    /** The designated contact list being edited (at most two are shown). */
    val statusMessage = MutableLiveData<List<DesignatedContact>>()

    /** A listed contact the user tapped to replace or remove. */
    val editContactEvent = MutableLiveData<DesignatedContact?>()

    /** Set when the user chooses to type a contact in by hand instead of picking one. */
    val manualInputRequest = MutableLiveData<Boolean>()

    /** A message the contact screen shows as a toast. */
    val errorMessage = MutableLiveData<String?>()

    /** The first designated contact, under the name the setup pages read it by. */
    val selectedContact get() = selectedContacts
}
