/*
 * Holds limit and usage as untyped LiveData, a device that must be assigned before use, and
 * integer bounds that start at 0.
 */
package com.drarano.unify.ui.main.setting.powerUsageLimit

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class PowerUsageLimitViewModel: BaseViewModel() {
    val limitLiveData = MutableLiveData<Any>()
    val usageLiveData = MutableLiveData<Any>()
    lateinit var uiDevice: UiDevice
    var minLimit = 0
    var maxLimit = 0
}
