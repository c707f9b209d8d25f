package com.drarano.unify.ui.main.managemain.main

import app.functions.NoArgFunction
import app.functions.OneArgFunction
import androidx.lifecycle.MutableLiveData
import app.devicemanage.SortListData
import app.viewmodel.NoArgActionRef
import app.viewmodel.UiEventHandler
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.ui.base.BaseViewModel

class ManageMainViewModel(repository: Repository,
                          manager: NoArgActionRef,
                          deviceRepository: UiEventHandler) : BaseViewModel() {
    companion object {
        /**
         * Counts entries whose type equals the camera type value. Other types are skipped, and an
         * empty list gives 0.
         */
        @JvmStatic
        fun countCameras(tempSortListData: List<SortListData>): Int {
            return tempSortListData.count { it.type == DeviceType.CAMERA.value }
        }
    }
    private val manager: NoArgFunction = manager
    private val deviceRepository: OneArgFunction = deviceRepository
    val devicesLiveData = MutableLiveData<Any>()
    /**
     * Sort modes are negative sentinels: all is -1 and by name is -2.
     */
    private val sortAll = -1
    private val sortByName = -2

    private var deviceList = ArrayList<Any>()
}
