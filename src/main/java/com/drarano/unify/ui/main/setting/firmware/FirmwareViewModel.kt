package com.drarano.unify.ui.main.setting.firmware

import androidx.lifecycle.MutableLiveData
import app.firmware.upgrade.AddEventFilters
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The firmware screen's state, each in its own live data: the device (version), the reminder
 * choice (progress), the auto-upgrade start in minutes after midnight (status) and the
 * auto-upgrade switch (error); the names are kept from the first version.
 */
class FirmwareViewModel(
    val firmwareRepository: () -> Unit
) : BaseViewModel() {
    val versionLiveData = MutableLiveData<UiDevice>()
    val progressLiveData = MutableLiveData<AddEventFilters>()
    val statusLiveData = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<Boolean>()
}
