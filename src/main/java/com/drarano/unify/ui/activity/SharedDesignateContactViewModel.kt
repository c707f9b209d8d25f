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
    /**
     * The designated contacts being edited: the contact screens add or replace one here, the
     * setup and device pages read it and clear it (the list they hand on as contacts).
     */
    val statusMessage = MutableLiveData<List<DesignatedContact>>()

    /** The first designated contact, under the name the setup pages read it by. */
    val selectedContact get() = selectedContacts
}
