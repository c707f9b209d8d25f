package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class PriorityZoneViewModel(private val openApi: Repository) : BaseViewModel() {

    val zoneState = MutableLiveData<Any>()

    /**
     * Starts unset; observers hear nothing until a list is posted.
     */
    val priorityListState = MutableLiveData<List<Pair<Int, Int>>>()

}
