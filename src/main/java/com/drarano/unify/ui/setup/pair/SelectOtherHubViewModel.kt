package com.drarano.unify.ui.setup.pair

import androidx.lifecycle.MutableLiveData
import app.dispatch.DeviceSelection
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA

class SelectOtherHubViewModel constructor(
    action: ReceiverActionsA,
    selectRepository: OneArgActionRef,
) : BaseViewModel() {
    private val selectRepository: (Any?) -> Any? = selectRepository
    val hubList = MutableLiveData<List<DeviceSelection>>()
        /**
         * Empty until a hub is selected. hubList holds the hubs offered.
         */
        var selectedHubName = ""

    /** Goes on with the chosen hub (the select page's next button, RalleNoAction). */
    fun selectRepository(hubName: Any?) = selectRepository.invoke(hubName)
}
