package com.drarano.unify.ui.setup.pair

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA

class SelectOtherHubViewModel constructor(
    action: ReceiverActionsA,
    selectRepository: OneArgActionRef,
) : BaseViewModel() {
    private val selectRepository: (Any?) -> Any? = selectRepository
    val hubList = MutableLiveData<Any>()
        /**
         * Empty until a hub is selected. hubList holds untyped values.
         */
        var selectedHubName = ""
}
