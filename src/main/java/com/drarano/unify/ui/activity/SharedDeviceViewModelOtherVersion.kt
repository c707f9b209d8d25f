package com.drarano.unify.ui.activity

import app.device2.DeviceManager
import callback.StorageCallback
import com.drarano.unify.model.UiDevice

/*
 * A member of SharedDeviceViewModel that nothing in the app calls: a storage info request through
 * DeviceManager.requestStorageInfo and a StorageCallback, neither of which the tree has. It stays
 * out of the build; it reads the view model's devManager.
 */
internal abstract class SharedDeviceViewModelOtherVersion {
    abstract val devManager: DeviceManager

    fun requestStorage(device: UiDevice, callback: ((Any?) -> Unit)?) {
        val mac = device.mac
        val uid = device.uid
        val idx = device.idx
        devManager.requestStorageInfo(mac, uid, idx, StorageCallback(0, callback))
    }
}
