package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class ObjectPriorityZoneViewModel(private val openApi: Repository) : BaseViewModel() {

    /** The repository, as the priority-zone screen's tutorial checks read it. */
    val repository: Repository get() = openApi

    /** The device whose zones the screen edits, once findDevice has loaded it. */
    val zoneState = MutableLiveData<UiDevice?>()

    val priorityListState = MutableLiveData<List<Pair<Int, Int>>>()
    val electricFenceListState = MutableLiveData<Setting.IvaElectricFence.Latency?>()

    /** The fence crossing direction chosen on the screen; unset means ANY_WAY is sent. */
    val currentMode = MutableLiveData<Setting.IvaElectricFence.Mode?>()

    /**
     * Both stay null until assigned from outside; readers must handle the unset case.
     */
    var mode: Setting.ZalreTec.Mode? = null
    var electricFence: Setting.IvaElectricFence? = null
}
