/*
 * Holds the manager and deviceRepository callbacks, an untyped devicesLiveData and two negative
 * sort codes, plus a static helper that counts the camera entries in a SortListData list.
 */
package com.drarano.unify.ui.main.managemain.main

import androidx.lifecycle.MutableLiveData
import app.devicemanage.SortListData
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class ManageMainViewModel(repository: Repository,
                          manager: () -> Unit,
                          deviceRepository: (UiDevice) -> Unit) : BaseViewModel() {
    companion object {
        @JvmStatic
        fun countCameras(sortListData: List<SortListData>): Int {
            // Compares each entry's type with DeviceType.CAMERA.value, so types camera, other,
            // camera give 2 and an empty list gives 0.
            return sortListData.count { it.type == DeviceType.CAMERA.value }
        }
    }
    val manager: () -> Unit = manager
    val deviceRepository: (UiDevice) -> Unit = deviceRepository
    val devicesLiveData = MutableLiveData<Any>()
    val sortAll = -1
    val sortByName = -2

    private var deviceList = ArrayList<Any>()
}
