package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.multizone

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class MultiZoneMotionDetectionViewModel(private val openApi: Repository) : BaseViewModel() {

    /**
     * Starts at false so observers get a value at once, before any load.
     */
    val enabledState = MutableLiveData<Boolean>().apply {
        value = false
    }

    val zoneListState = MutableLiveData<UiDevice>()

    /** The device being edited, as the screen's observers store it; the same LiveData as zoneListState. */
    val device: MutableLiveData<UiDevice> get() = zoneListState

    /** The repository, where the screen reads whether the multi-zone tutorial was read. */
    val preferences: Repository get() = openApi
}
