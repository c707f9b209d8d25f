/*
 * Backs the storage status screen. When a ConnectionConfig or StorageMountEvent reply for the
 * selected device's mac carries one of the listed ports, onResponse sets enabledFlag and
 * disabledFlag. toStorageItems turns a mixed settings list into StorageInfo rows, keeping only SD
 * cards and hard disk volumes. Unlike StorageViewModel, it takes its DeviceManager through a plain
 * constructor without a Hilt annotation.
 */
package com.drarano.unify.ui.main.setting.storage.status

import storage.status.StorageInfo

import app.device2.ConnectionConfig
import app.device2.DeviceManager
import app.device2.ResponseListener
import app.device2.StorageMountEvent

import android.os.CountDownTimer

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

import app.media.ValueTrackingLiveData

class StorageStatusViewModel(private val devManager: DeviceManager) : BaseViewModel(),
    ResponseListener {

    val storageStatus = MutableLiveData<List<StorageInfo>?>()

    val selectedDevice = MutableLiveData<UiDevice?>()

    val formatStatus = MutableLiveData<Any?>()

    /**
     * Only stored here; this class never starts or cancels the timer.
     */
    var refreshTimer: CountDownTimer? = null

    /** devManager under the name the status screen registers this view model with. */
    val deviceManager get() = devManager

    val enabledFlag = ValueTrackingLiveData<Boolean>()
    val disabledFlag = ValueTrackingLiveData<Boolean>()

    /**
     * Follows the same rules as StorageViewModel.onResponse. Ports 39 and 70 set enabledFlag to
     * true, and 45 and 76 set it to false. In all four cases disabledFlag becomes false, and an
     * unmatched host or port changes nothing.
     */
    override fun onResponse(code: Int, response: Any?, isFromDevice: Boolean) {
        when (response) {
            is ConnectionConfig -> {
                if (response.host == selectedDevice.value?.mac) {
                    when (response.port) {
                        39 -> {
                            enabledFlag.value = true
                            disabledFlag.value = false
                        }

                        45 -> {
                            enabledFlag.value = false
                            disabledFlag.value = false
                        }
                    }
                }
            }

            is StorageMountEvent -> {
                if (response.host == selectedDevice.value?.mac) {
                    when (response.port) {
                        70 -> {
                            enabledFlag.value = true
                            disabledFlag.value = false
                        }

                        76 -> {
                            enabledFlag.value = false
                            disabledFlag.value = false
                        }
                    }
                }
            }
        }
    }


    /** The companion's conversion, as the status screen calls it on the view model. */
    fun toStorageItems(data: List<Any?>): List<StorageInfo> = Companion.toStorageItems(data)

    companion object {
        fun toStorageItems(data: List<Any?>): List<StorageInfo> {
            val result = mutableListOf<StorageInfo>()

            // An empty list returns at once. Otherwise each item is checked by type, so nulls and
            // other settings are skipped; for example, [SDCard, Volume with id 2, null] gives two
            // rows.
            if (data.isEmpty()) {
                return emptyList()
            }
            for (item: Any? in data) {
                // SD card rows get id 0 from '0'.digitToInt() and a blank name. Volume rows keep
                // the id and name they already carry.
                if (item is Setting.SDCard) {
                    result.add(
                        StorageInfo(
                            '0'.digitToInt(),
                            item.status,
                            item.total,
                            item.free,
                            ""
                        )
                    )
                } else if (item is Setting.HardDiskDrive.Volume) {
                    result.add(
                        StorageInfo(
                            item.id,
                            item.status,
                            item.total,
                            item.free,
                            item.name
                        )
                    )
                }
            }
            return result
        }
    }


}
