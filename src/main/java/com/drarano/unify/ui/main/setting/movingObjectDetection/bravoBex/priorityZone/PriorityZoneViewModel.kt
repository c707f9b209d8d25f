package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.Setting.IvaElectricFence.Mode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class PriorityZoneViewModel(private val openApi: Repository) : BaseViewModel() {

    val zoneState = MutableLiveData<UiDevice?>()

    /**
     * The fence's direction (any way, enter, leave); starts unset, so observers hear nothing until
     * one is posted.
     */
    val currentMode = MutableLiveData<Mode>()

    /** The repository, where the screen reads whether the priority zone tutorial was read. */
    val repository: Repository get() = openApi

}
