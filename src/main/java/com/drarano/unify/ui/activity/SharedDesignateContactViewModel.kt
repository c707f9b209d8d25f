package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Shared state for designating contacts: full, selected and pending lists, and in statusMessage
 * the designated contacts being edited (UiDevice.RalvaLix), as every screen reads it.
 */
class SharedDesignateContactViewModel(val repository: Repository) : BaseViewModel() {
    val contactList = MutableLiveData<List<Any>>()
    val selectedContacts = MutableLiveData<List<Any>>()
    val pendingContacts = MutableLiveData<List<Any>>()
    val statusMessage = MutableLiveData<List<Any>>()
}
