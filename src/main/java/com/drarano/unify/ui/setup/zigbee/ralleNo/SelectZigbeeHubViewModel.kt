package com.drarano.unify.ui.setup.zigbee.ralleNo

import androidx.lifecycle.MutableLiveData

import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA

import ralleno.ui.SelectZigbeeHubItem
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Hub selection screen. accountRepository is a constructor parameter only and is never stored.
 */
class SelectZigbeeHubViewModel(
    accountRepository: ReceiverActionsA,
    private val hubRepository: OneArgActionRef,
) : BaseViewModel() {

    /**
     * Holds no list until a value is posted.
     */
    val hubsLiveData = MutableLiveData<List<SelectZigbeeHubItem>>()
    var searchQuery = ""

    /** Goes on with the chosen hub: the setup coordinator's Zigbee preset page for the searched model */
    fun refresh(query: String) = hubRepository(query)
}
