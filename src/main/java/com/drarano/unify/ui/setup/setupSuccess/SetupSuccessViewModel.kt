/*
 * Holds state for a setup success screen: a Repository it keeps without calling, a device list,
 * two tracked live values, the device and an isLoaded flag that starts true.
 */
package com.drarano.unify.ui.setup.setupSuccess

import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import java.util.ArrayList

class SetupSuccessViewModel(
    private val successRepository: Repository,
) :
    BaseViewModel() {
    val deviceList: ArrayList<Any> = arrayListOf()
    val loadState = ValueTrackingLiveData<Any>()
    val saveState = ValueTrackingLiveData<Any>()
    var successDevice: UiDevice? = null
    var isLoaded: Boolean = true
}
