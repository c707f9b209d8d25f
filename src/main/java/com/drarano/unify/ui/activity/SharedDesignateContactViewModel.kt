package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared state for designating contacts: full, selected and pending lists plus a status message.
 */
class SharedDesignateContactViewModel(val repository: Repository) : BaseViewModel() {
    /** The contact being edited, a UiDevice.RalvaLix (null when a new one is added). */
    val contactList = MutableLiveData<Any?>()
    val selectedContacts = MutableLiveData<List<Any>>()
    val pendingContacts = MutableLiveData<List<Any>>()
    /** The designated contacts (UiDevice.RalvaLix) as edited on the contact screens. */
    val statusMessage = MutableLiveData<List<Any>>()
}
