package com.drarano.unify.ui.activity

import app.device2.DeviceManager
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.uaprepository.Repository
import io.reactivex.rxjava3.core.Flowable
import callback.StorageCallback
import com.drarano.unify.model.UiDevice

/*
 * A member of SharedDeviceViewModel that nothing in the app calls: a storage info request through
 * DeviceManager.requestStorageInfo and a StorageCallback, neither of which the tree has. It stays
 * out of the build; it reads the view model's devManager. So does readAccountInfoWith, uncalled, whose
 * DeviceListTransform kind 8 nothing else tells.
 */
internal abstract class SharedDeviceViewModelOtherVersion {
    abstract val devManager: DeviceManager
    abstract val repository: Repository

    fun requestStorage(device: UiDevice, callback: ((Any?) -> Unit)?) {
        val mac = device.mac
        val uid = device.uid
        val idx = device.idx
        devManager.requestStorageInfo(mac, uid, idx, StorageCallback(0, callback))
    }

    fun readAccountInfoWith(list: List<*>): Flowable<*> {
        return repository.readAccountInfo().flatMap(DeviceListTransform(list, 8))
    }
}
