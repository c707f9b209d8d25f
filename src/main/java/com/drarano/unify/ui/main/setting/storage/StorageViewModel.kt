/*
 * Backs the storage settings screen. Formatting, ejecting and repairing act on the device in
 * selectedDevice through three injected StorageCommand instances, and do nothing while it is null.
 * As a ResponseListener, the view model changes enabledFlag and disabledFlag in onResponse, but
 * only for ConnectionConfig and StorageMountEvent replies whose host equals the selected device's
 * mac. eventHandler is built with this view model and kind 3, and the ids of the messages queued
 * on it come from pollStep.
 */
package com.drarano.unify.ui.main.setting.storage

import app.dispatch.DispatchHandler

import app.device2.ConnectionConfig
import app.device2.DeviceManager
import app.device2.ResponseListener
import app.device2.StorageMountEvent

import androidx.lifecycle.MutableLiveData

import viewmodel.StorageCommand
import viewmodel.StorageInfoReader
import viewmodel.execute

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

import app.media.ValueTrackingLiveData

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class StorageViewModel @Inject constructor(
    private val storageReader: StorageInfoReader,
    private val recordingController: StorageCommand,
    private val formatAction: StorageCommand,
    private val ejectAction: StorageCommand,
    private val devManager: DeviceManager
) :
    BaseViewModel(), ResponseListener {

    val storageStatus = MutableLiveData<Any?>()

    val selectedDevice = MutableLiveData<UiDevice?>()

    val sdCardState = MutableLiveData<Any?>()

    val hddState = MutableLiveData<Any?>()

    val recordingEnabled = MutableLiveData<Any?>()

    val loopRecording = MutableLiveData<Any?>()

    val cameraSetting = MutableLiveData<Any?>()

    val alarmEnabled = MutableLiveData<Any?>()


    val errorMessage = MutableLiveData<Any?>()

    val storageList = MutableLiveData<Any?>()

    val formatResult = MutableLiveData<Any?>()

    val enabledFlag = ValueTrackingLiveData<Boolean>()
    val disabledFlag = ValueTrackingLiveData<Boolean>()

    /**
     * Fixed at 1, and both eventWhat and deviceResultWhat read it, so both ids are always 1.
     */
    private val pollStep = 1
    val eventHandler =
        DispatchHandler(
            this,
            3
        )

    /**
     * The message that an erase or format queues on eventHandler as its 45 s timeout (ActionRunner),
     * the one DispatchHandler kind 3 answers; and the pending-format flag that the timeout clears,
     * which takes the progress overlay away.
     */
    val eventWhat get() = pollStep
    val deviceResultWhat get() = eventWhat
    /**
     * Exposes disabledFlag under a second name, so its observers see every value onResponse writes
     * there.
     */
    val showSpaceManagerLiveEvent get() = disabledFlag

    /**
     * Sends the selected device's mac, uid and idx to formatAction. ejectSdCard and repairStorage
     * work the same way, each with its own command.
     */
    fun formatSdCard() {
        selectedDevice.value?.let {
            formatAction.execute(it.mac, it.uid, it.idx)
        }
    }

    fun ejectSdCard() {
        selectedDevice.value?.let {
            ejectAction.execute(it.mac, it.uid, it.idx)
        }
    }

    fun repairStorage() {
        selectedDevice.value?.let {
            recordingController.execute(it.mac, it.uid, it.idx)
        }
    }

    /**
     * code and isFromDevice are ignored. A reply for another mac, or with any other port, leaves
     * both flags as they were. For example, a StorageMountEvent from the selected mac with port 70
     * sets enabledFlag to true and disabledFlag to false.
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
}
