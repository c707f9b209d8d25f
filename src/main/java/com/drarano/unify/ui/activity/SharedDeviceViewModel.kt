/*
 * Keeps the shared device list in uiDevices. buildUiDevices merges cloud account and device
 * records into one UiDevice per device, unit or repetition, and restoreLocalState carries runtime
 * state over from the items already shown. requestDeviceState asks each device for live settings
 * and status, and connectDevices opens the links to them. Gen 2 devices are reached through
 * DeviceManager connections and gen 1 devices through the tunnel registry. Their replies and
 * pushes return through onResponse, which changes the matching item in place and republishes the
 * list. The subscribed Rx chains run on the io scheduler, deliver on the main thread and sit in
 * disposables, which clearAll disposes while it tears down the manager's queues, connections and
 * session.
 */
package com.drarano.unify.ui.activity

import app.action.ActionType
import android.os.Build
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.collections.AppContext
import app.automation2.DeviceListUpdater as DeviceIdFunction
import app.automation2.SharedDeviceViewModelHandler as DeviceRefreshFunction
import app.automation2.DeviceMacMatcher as EventDeviceFilter
import app.automation2.ViewModelResultHandler as FetchCallback
import app.automation2.DeviceInfoUpdater as MetaInfoFunction
import app.automation2.DeviceListCallback as RefreshCallback
import callback.ResultCallback
import app.automation2.DeviceWidgetHandler as StaticCallback
import app.automation2.TimezoneSetter
import callback.UnitFilter
import app.automation2.SharedDeviceViewModelHandler as ViewModelFunction
import com.drarano.unify.model.CameraModel
import com.drarano.uaprepository.DeviceListTransform
import com.drarano.uaprepository.DurationType
import com.drarano.uaprepository.LiteCfg
import com.drarano.uaprepository.PowerConsumptionData
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getAllDeviceInfo
import com.drarano.uaprepository.getConfigDeviceList
import com.drarano.uaprepository.getDeviceImageBaseUrl
import com.drarano.uaprepository.getDeviceImageTimestamp
import com.drarano.uaprepository.getDeviceInfo
import com.drarano.uaprepository.getDeviceList
import com.drarano.uaprepository.getDeviceParameter
import com.drarano.uaprepository.getLiteConfigDeviceFeatures
import com.drarano.uaprepository.getPowerConsumptionBy
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.isCamera
import com.drarano.uaprepository.isGateway
import com.drarano.uaprepository.isNas
import com.drarano.uaprepository.isNvr
import com.drarano.uaprepository.isOther
import com.drarano.uaprepository.isPlug
import com.drarano.uaprepository.isRouter
import com.drarano.uaprepository.isSensor
import com.drarano.uaprepository.is_support_stream_parse_11x_by_model
import com.drarano.uaprepository.is_support_stream_parse_940l_by_model
import com.drarano.uaprepository.is_support_stream_parse_942_by_model
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceInfoUpdate
import com.drarano.uaprepository.setDeviceInfo
import com.drarano.uaprepository.model.DeviceInfoRequest
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.MetaInfo
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readAccountInfo
import com.drarano.uaprepository.readDcdUrl
import com.drarano.uaprepository.readDeviceInfo
import com.drarano.uaprepository.readDeviceList
import com.drarano.uaprepository.readUserEmail
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Feature
import com.drarano.unify.model.FwUpdateStatus
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.model.setSettingFromDevSetting
import com.drarano.unify.model.setStatusFromDevStatus
import com.drarano.unify.model.toDevice
import com.drarano.unify.model.toFeatureList
import com.drarano.unify.model.updateControlledBy3rdParty
import com.drarano.unify.model.updateSettingFromEvent
import com.drarano.unify.model.updateStatusFromEvent
import com.drarano.unify.ui.base.BaseViewModel
import app.device2.ConnectTask
import app.device2.DeviceManager
import app.geofence.InvokeCallback as CallbackConsumer
import app.device.name.DeviceMacHandler
import app.ui.callbacks.DispatchingCallback
import helper.DeviceStatusHelper
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import app.automation2.DeviceWidgetHandler
import app.automation2.ShortcutDeviceSorter
import app.automation2.DeviceWidgetHandler as ErrorConsumer
import mapping.DeviceIdMappingTable
import app.ralvalix.DeviceMatcher
import app.ui.addscene.LiveDataObserver as DeviceListObserver
import powerconsumption.TimePeriod
import prironia.DispatchLambda
import app.device2.ConnectionState as AutoUpdateEvent
import app.device2.ResponseListener as DevEventListener
import app.device2.ConnectTask as DevManagerTask
import app.device2.SettingEntry as DevRequest
import app.device2.SettingRequest as DevSetting
import app.device2.StreamRequest as DevStatus
import app.device2.Alias as DeviceChangeEvent
import app.device2.DeviceClient
import app.device2.Pair2 as DeviceMessageEvent
import app.device2.Credentials as DeviceNoticeEvent
import app.device2.Label as FwCompletedEvent
import app.device2.Identifier as FwDownloadingEvent
import app.device2.Reference2 as FwInstallingEvent
import app.device2.StorageMountEvent as HddEvent
import app.device2.TokenHolder as InvalidTokenEvent
import app.device2.Flagged as WelbenorAlarmEvent
import app.device2.DeviceSetting as SettingEvent
import app.device2.SettingType
import app.device2.DeviceCommand as StatusEvent
import app.device2.ConnectionConfig as StorageEvent
import app.device2.DevStreamType as StreamTypeEvent
import app.device2.Attribute as ThirdPartyEvent
import app.device2.AuthToken as UnitChangeEvent
import app.checkout.ActionFunction as TimezoneRefCallback
import session.ClientSession
import app.viewmodel.TimezoneLoader
import app.tunnel.TunnelRegistry
import app.tunnel.TunnelSetupTask
import app.media.PhotoCache
import app.media.AppUtils
import app.media.AppUtils.filterBy
import app.media.AppUtils.refreshMutableLiveData
import app.media.DebugLog
import com.drarano.uaprepository.utils.RetryWithDelay
import app.media.ValueTrackingLiveData
import util.Utils

/**
 * Drives the injected DeviceManager and TunnelRegistry. As a DevEventListener it receives the
 * manager's replies in onResponse once initialize has registered it with addListener.
 */
class SharedDeviceViewModel(
    val repository: Repository,
    val devManager: DeviceManager,
    val tunnelMgr: TunnelRegistry,
    val imageManager: PhotoCache,
    val deviceIdMappingTable: DeviceIdMappingTable
) : BaseViewModel(), DevEventListener {

    /** The photo cache, under the name the event screens save snapshots through. */
    val photoCache: PhotoCache get() = imageManager

    /** The tunnel registry, under the name the gen 1 tunnel state handler reads sessions by. */
    val tunnelRegistry: TunnelRegistry get() = tunnelMgr

    /**
     * Holds seconds, not milliseconds, because onResponse compares it with
     * System.currentTimeMillis() / 1000. It starts at 0, so the first invalid-token event always
     * triggers a refresh.
     */
    var lastTokenRefreshTime: Long = 0L
    /**
     * startPolling disposes the subscription held here before it stores the next one, so this
     * field refers to at most one polling chain at a time.
     */
    var pollingDisposable: Disposable? = null
    /**
     * Starts as an empty list, not null, so hasDevices is false and the lookups give their "" or
     * null answers until a load publishes. onResponse changes the listed UiDevice objects in
     * place, so a changed item is the same instance before and after refreshMutableLiveData
     * republishes the list.
     */
    val uiDevices = MutableLiveData<List<UiDevice>>(emptyList())
    /**
     * uiDevices' devices in the order they were loaded (a device new to it last), which the shortcut sort reads: its
     * result, published into uiDevices, is not sorted again (ShortcutDeviceSorter puts the devices the saved order lacks
     * back in reverse, so sorting its own result turned the list round on each visit).
     */
    var loadedDevices: List<UiDevice> = emptyList()
    /** A load's devices in uiDevices' order (the shortcut sort's, which may answer before the load ends), a device new to it last, as the loads publish them. */
    fun inShownOrder(list: List<UiDevice>) = inOrderOf(list, uiDevices.value.orEmpty())
    /** [list] in [order]'s order, a device [order] lacks last. */
    private fun inOrderOf(list: List<UiDevice>, order: List<UiDevice>) = list.sortedBy { d -> order.indexOfFirst { it.isSameTo(d) }.takeIf { it >= 0 } ?: Int.MAX_VALUE }

    /** The device manager's client session, as MainActivity renews it after a sign-in (observer kind 28). */
    val requestHolder = SessionHolder()

    /**
     * Stores nothing of its own: value reads and writes devManager.clientSession directly. When
     * clearAll nulls the session or initialize creates one, value shows the change at once.
     */
    inner class SessionHolder {
        var value: ClientSession?
            get() = devManager.clientSession
            set(session) { devManager.clientSession = session }
    }
    /** uiDevices under the names the screens read it by. */
    val devices get() = uiDevices
    val devicesLiveData get() = uiDevices
    val deviceListLiveData get() = uiDevices
    val deviceList get() = uiDevices
    val uiDeviceList get() = uiDevices
    val deviceLiveData get() = uiDevices
    val productsLiveData get() = uiDevices

    /**
     * Per-item LiveData, read only through findDevice and its other names. An absent key makes
     * those return null and skip their callback.
     */
    val deviceLiveDataMap = HashMap<String, MutableLiveData<UiDevice>>()
    /**
     * Written with postValue, so onResponse may update it from a thread other than the main one.
     */
    val sirenState = ValueTrackingLiveData<Boolean>()
    /**
     * Carries the third-party, notice and message events that onResponse posts, and whatever
     * setEvent stores, null included.
     */
    val deviceEvent = ValueTrackingLiveData<Any>()
    /**
     * onResponse sets this to the item that a pushed setting event with type code 39 changed, and
     * sets deviceEventLiveData for code 65.
     */
    val deviceStateLiveData = ValueTrackingLiveData<UiDevice>()
    val welbenorAlarmState = ValueTrackingLiveData<Boolean>()
    val deviceEventLiveData = ValueTrackingLiveData<UiDevice>()
    val refreshEvent = ValueTrackingLiveData<Any>()
    /**
     * Set through setSelectedDevice or select, and may hold null.
     */
    val selectedDevice = MutableLiveData<UiDevice?>()
    /**
     * Whether the ONVIF password page changed the device's setting: true after a successful
     * change, null once the ONVIF switch was written; false makes that switch show off again.
     */
    val settingUpdated = MutableLiveData<Boolean?>()
    // Callers reach the repository as openApi and the device-side sender as deviceManager.
    val openApi: Repository get() = repository
    val deviceManager: DeviceManager get() = devManager
    /** The device-side sender and the device list under the names the device settings actions use. */
    val deviceApi: DeviceManager get() = devManager
    val clientManager: DeviceManager get() = devManager
    val statusLiveData get() = uiDevices
    /** The device-side sender under the name the light and siren settings screens use. */
    val deviceRepository: DeviceManager get() = devManager

    /**
     * Both observers are added with observeForever and stay for the life of this object. LiveData
     * requires this registration on the main thread. Because uiDevices already holds a value, each
     * observer runs once right away with the empty list.
     */
    init {
        uiDevices.observeForever(DeviceListObserver(this, 1))
        // Keeps loadedDevices in first-seen order. Known items keep their place, new ones go to
        // the end, and items no longer published drop out. For example, loadedDevices [A, B] and a
        // publish of [B, A, C] give [A, B, C].
        uiDevices.observeForever { list -> loadedDevices = inOrderOf(list.orEmpty(), loadedDevices) }
    }

    companion object {
        /** Reloads one device by its solsalix id, as DeviceListUpdater's consumer step calls it. */
        @JvmStatic
        fun refreshDevices(viewModel: SharedDeviceViewModel, solsaLixId: String) = viewModel.fetchUiDeviceInfo(solsaLixId)

        /**
         * Tests the codes in a fixed order and returns the first one present. [305, 302] gives
         * NIPCA because 302 is tested first. A list with none of 302 to 305, or an empty list,
         * gives UNKNOWN.
         */
        @JvmStatic
        fun cameraModelOf(list: List<Int>): CameraModel {
            return when {
                list.contains(302) -> CameraModel.NIPCA
                list.contains(303) -> CameraModel.ALPHA
                list.contains(304) -> CameraModel.APPRO
                list.contains(305) -> CameraModel.DCS940L
                else -> CameraModel.UNKNOWN
            }
        }

        /**
         * Works on a copy, so the caller's list is left unchanged. Codes are appended by camera,
         * gateway, model-text and generation rules, and distinct() then drops repeats while
         * keeping first positions. Example: a gen 2 camera that is not a sub item, whose model
         * contains "W115" and which arrives with [16], gets 288 twice plus 274 and 273, and the
         * method returns [16, 288, 274, 273].
         */
        @JvmStatic
        fun getDefaultSettingExceptSD(device: UiDevice, list: ArrayList<Int>): ArrayList<Int> {
            val settings = list.toMutableList()
            val camera = device.isCamera
            if (camera && !device.isSubItem) {
                settings.add(288)
            }
            if (device.isGateway) {
                settings.add(290)
            }
            // The model tests ignore case, so "w115" and "W115" both match.
            if (device.model.contains("W115", ignoreCase = true) || device.model.contains("W245", ignoreCase = true)) {
                settings.add(288)
            }
            if (device.model.contains("8515", ignoreCase = true)) {
                settings.add(26)
                settings.add(25)
            }
            // Every gen 2 device gets 274 and 273, except one whose model contains "161".
            if (device.gen == 2 && !device.model.contains("161", ignoreCase = true)) {
                settings.add(274)
                settings.add(273)
            }
            return ArrayList(settings.distinct())
        }
    }

    /**
     * Fetches one device's info again, as fetchUiDeviceInfo does, and runs callback once the
     * device list is updated (the automation edit screen then re-reads its devices).
     */
    fun refreshDevice(device: UiDevice, callback: ((Any?) -> Unit)? = null) {
        // Uses the fetchDevice chain, resubscribed through RetryWithDelay(3, 2000L) when it fails.
        // The caller's callback is wrapped so that it receives null instead of the chain's result.
        // Errors reach FetchCallback(null, this).
        val observer = fetchDevice(device.solsaLixNo).toObservable()
            .retryWhen(RetryWithDelay(3, 2000L))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FetchCallback(this, callback?.let { c -> { c(null) } }, 1), FetchCallback(null, this))
        // Kept in disposables, so clearAll cancels the fetch if it is still running.
        disposables.add(observer)
    }

    /** A device picked on the add-action screens: reloaded like refreshDevice, then callback runs. */
    fun selectDevice(device: UiDevice, callback: (Any?) -> Any?) = refreshDevice(device) { callback(it) }

    /** A rename: the device's info goes back to the cloud with the new name (the recovery page's name field). */
    fun updateDeviceName(deviceInfo: DeviceInfo, name: String, solsaLixNo: String) =
        openApi.setDeviceInfo(DeviceInfoUpdate.Request(name, false, deviceInfo.metaInfo, solsaLixNo))

    /** After a rename the device's info is read again. */
    fun onDeviceNameUpdated(solsaLixNo: String) = fetchUiDeviceInfo(solsaLixNo)

    /**
     * Runs the same fetch chain as refreshDevice(device, callback), but without a caller callback.
     */
    fun fetchUiDeviceInfo(solsaLixId: String) {
        if (solsaLixId.isEmpty()) {
            DebugLog.logError("solsalixId not found", "fetchUiDeviceInfo")
        } else {
            val observer = fetchDevice(solsaLixId).toObservable()
                .retryWhen(RetryWithDelay(3, 2000L))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FetchCallback(this, null, 1), FetchCallback(null, this))
            // Subscriptions kept in disposables are disposed by clearAll().
            disposables.add(observer)
        }
    }

    /**
     * Returns false for both a null list and an empty one.
     */
    fun hasDevices(): Boolean = !uiDevices.value.isNullOrEmpty()

    fun setSelectedDevice(device: UiDevice?) {
        // Uses value rather than postValue, so callers must be on the main thread.
        selectedDevice.value = device
    }
    fun select(device: UiDevice?) = setSelectedDevice(device)

    fun submitSolsalixId(solsalixId: String, callback: ((Any?) -> Unit)?) = readDevice(solsalixId, callback)

    /** Reloads one device from the server by its solsalix number, as the settings handlers call it. */
    fun reloadDevice(solsaLixNo: String) = fetchUiDeviceInfo(solsaLixNo)

    // The steps below under the names the Rx callbacks of app.automation2 (SharedDeviceViewModelHandler,
    // ViewModelResultHandler, DeviceListCallback, DeviceInfoUpdater) call them by.
    fun mergeDeviceInfo(deviceInfoList: List<*>, deviceAccountList: List<*>) =
        buildUiDevices(deviceInfoList as List<DeviceInfo>, deviceAccountList as List<DeviceList>)

    fun updateDevices(list: List<UiDevice>) = restoreLocalState(list)

    fun onDeviceListUpdated(list: List<UiDevice>) = checkFirmwareUpgrading(list)

    fun refreshDeviceList(callback: ((Any?) -> Unit)?) = refreshDevices(callback)

    /** A finished firmware upgrade reloads the device list (refreshDevices), so the new firmware version shows. */
    fun updateFirmwareInfo(callback: ((Any?) -> Unit)?) = refreshDevices(callback)

    fun fetchDeviceInfo(solsaLixId: String) = fetchDevice(solsaLixId)

    /**
     * Wraps the single device in a list, and the returned Flowable emits that one-item list once
     * any connection work has been started.
     */
    fun connectDevice(device: UiDevice) = connectDevices(listOf(device))

    /** The load chains' step before connecting: each device's settings and status are requested (requestDeviceState), in list order, and the list is handed on. */
    fun processDevices(list: List<UiDevice>): Flowable<List<UiDevice>> =
        Flowable.fromIterable(list).concatMap { requestDeviceState(it) }.toList().toFlowable()

    /**
     * Orders the device list by the account's widget shortcuts and publishes it as deviceList (ShortcutDeviceSorter), as the
     * device manage page does. The list sorted is loadedDevices as it stands when the shortcuts arrive ([list] is not read):
     * a load that published after this request began is not put back by the older copy it was handed, nor a sorted list
     * sorted again.
     */
    fun sortDevices(list: List<UiDevice>) {
        // A mutable holder shared with ShortcutDeviceSorter. doOnNext fills it only when the
        // account info arrives, and it sits after observeOn, so loadedDevices is read on the main
        // thread, where its observer also writes it.
        val devicesRef = Ref.ObjectRef<Any?>()
        // Errors go to DeviceWidgetHandler(17). Because the subscription joins disposables,
        // clearAll cancels a sort that is still waiting for account info.
        disposables.add(repository.getAccountInfo().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { devicesRef.element = loadedDevices.toMutableList() }
            .subscribe(ShortcutDeviceSorter(devicesRef, this), DeviceWidgetHandler(17)))
    }



    /**
     * A null list counts as not reached. Example: 30 items from 20 distinct pairs of solsalix
     * number and uid stay under the limit.
     */
    fun isDeviceLimitReached(): Boolean {
        val value = uiDevices.value
        var limited = false
        if (value != null) {
            // Items sharing a solsalix number and uid count once, so repetitions of a unit do not
            // use up the limit. Exactly 24 distinct units already counts as reached.
            val distinct = value.distinctBy { it.solsaLixNo + it.uid }
            if (distinct.size >= 24) {
                limited = true
            }
        }
        return limited
    }

    // Carries over connection and runtime state from the current list to freshly loaded devices.
    fun restoreLocalState(list: List<UiDevice>) {
        // Each fresh item is matched with isSameTo against the list published now, not against
        // loadedDevices. An item with no counterpart keeps its fresh values, and so does every
        // item while the list is null. Items are changed in place, and nothing is published here.
        for (device in list) {
            val value = uiDevices.value ?: continue
            val current = value.firstOrNull { it.isSameTo(device) } ?: continue
            // TimezoneRefCallback may fill this. If it stays null, the current item's timezone is
            // kept.
            val timezoneRef = Ref.ObjectRef<Setting.Timezone?>()
            if (device.gen == 2) {
                val timezone = device.timezone
                // Only gen 2 items resolve their timezone name against the POSIX list loaded from
                // the app context. If the name is not found, or the list is null, the callback
                // still runs, with "" for both values.
                val callback = TimezoneRefCallback(timezoneRef, 11)
                val timezones = TimezoneLoader.loadPosixTimezones(AppContext.getContext())
                val gen2Timezone = timezones?.firstOrNull { it.name == timezone }
                val utc = gen2Timezone?.uTC
                val displayName = gen2Timezone?.displayName
                callback.invoke(displayName ?: "", utc ?: "")
            }
            // The new setting is the current item's setting with two fields replaced: the Wi-Fi
            // client entry from the fresh load and the resolved timezone. Every other setting
            // value already read from the device survives the reload.
            val setting = current.setting
            val timezone = timezoneRef.element ?: current.setting.timezone
            val wifi = device.setting.apClientWifi?.copy()
            device.setting = setting.copy(apClientWifi = wifi, timezone = timezone)
            // A copy, so the new item does not share a status object with the item it replaces.
            device.status = current.status.copy()
            // These assignments overwrite what buildUiDevices set, such as upnpIp and upnpPort
            // taken from the cloud's public address, so the current item's runtime values win.
            device.upnpIp = current.upnpIp
            device.upnpPort = current.upnpPort
            device.streamPort = current.streamPort
            device.localeIp = current.localeIp
            device.localePort = current.localePort
            device.httpsPort = current.httpsPort
            device.connectType = current.connectType
            device.devicePassword = current.devicePassword
            device.streamType = current.streamType
            device.fwUpdateStatus = current.fwUpdateStatus
            device.isCheckingFWUpdate = current.isCheckingFWUpdate
        }
    }

    /**
     * Must run on the main thread, because it sets uiDevices.value and dataLoaded.value.
     * Subscriptions are disposed first so that pending results no longer reach their callbacks
     * during the teardown.
     */
    fun clearAll() {
        disposables.clear()
        // Publishing the empty list also runs the init observers, so loadedDevices becomes empty
        // as well.
        uiDevices.value = emptyList()
        val manager = devManager
        synchronized(manager.requestLock) {
            while (manager.pendingRequests.size > 0) {
                manager.pendingRequests.removeAt(0)
            }
        }
        // Each timer is cancelled and its field nulled before its queue is emptied under that
        // queue's lock, settings first and status second.
        val settingTimer = manager.settingTimer
        if (settingTimer != null) {
            settingTimer.cancel()
            manager.settingTimer = null
        }
        synchronized(manager.settingLock) {
            manager.settingQueue.clear()
        }
        val statusTimer = manager.statusTimer
        if (statusTimer != null) {
            statusTimer.cancel()
            manager.statusTimer = null
        }
        synchronized(manager.statusLock) {
            manager.statusQueue.clear()
        }
        // Every connection is closed and the map is emptied. An online gen 2 device passed to
        // connectDevices afterwards therefore finds no entry and gets a new ConnectTask.
        val connections = manager.connections
        val iterator = connections.entries.iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next().value
            // Only connected entries are disconnected, every entry is closed, and the whole map is
            // cleared afterwards either way.
            if (connection != null) {
                if (connection.isConnected()) {
                    connection.disconnect()
                }
                connection.close()
            }
        }
        connections.clear()
        // With dcdConnection closed and the client session nulled, the next initialize builds a
        // new session, registers the listeners again and posts the start task again.
        val dcdConnection = manager.dcdConnection
        if (dcdConnection != null) {
            dcdConnection.close()
            manager.dcdConnection = null
        }
        manager.clientSession = null
        manager.pendingRequests.clear()
        // Removes this view model from the tunnel listeners. Any exception from the lookup or the
        // removal is ignored, so the rest of the teardown still runs.
        val listeners = tunnelMgr.listeners
        try {
            if (listeners.indexOf(this) >= 0) {
                listeners.remove(this)
            }
        } catch (e: Exception) {
        }
        tunnelMgr.release()
        dataLoaded.value = null
    }

    /**
     * Reads the stored device info, passes it through DispatchingCallback together with the
     * caller's list, then runs one more step. Success reaches FetchCallback(this, callback, 0) on
     * the main thread. Unlike fetchUiDeviceInfo, this chain has no retry.
     */
    fun refreshDevice(solsalixNo: String, list: ArrayList<*>?, callback: (() -> Unit)?) {
        val observer = repository.readDeviceInfo(solsalixNo).flatMap { DispatchingCallback(list, 14, this).apply(it) as Flowable<Any> }
            .flatMap { ViewModelFunction(this, 17).apply(it) as Flowable<Any> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FetchCallback(this, callback, 0), ViewModelFunction(this, 18))
        disposables.add(observer)
    }

    /**
     * Starts from what readDeviceInfo returns for info.solsalixNo, then runs two MetaInfoFunction
     * steps, the first of which is given the edit. Completion reaches callback through
     * CallbackConsumer(2, ...), and there is no retry.
     */
    fun updateMetaInfo(info: UiMetaInfo, callback: (() -> Unit)?) {
        val observer = repository.readDeviceInfo(info.solsalixNo).flatMap { MetaInfoFunction(info, this, 0).apply(it) as Flowable<Any> }
            .flatMap { MetaInfoFunction(this, info).apply(it) as Flowable<Any> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackConsumer(2, callback), ViewModelFunction(this, 11))
        disposables.add(observer)
    }

    /**
     * Saves several components' meta info (names, contacts) of one device in a single device info
     * update, then reloads the device. The update carries the main component's name (uid, idx and
     * type 0) when the list has one; the others are applied to the meta info before it is sent.
     */
    fun updateMetaInfoList(solsalixNo: String, list: List<UiMetaInfo>, callback: (() -> Unit)?) {
        // Picks the main component (uid, idx and type all 0), or else the first entry. An empty
        // list returns without a request, so callback never runs. Example: for [uid 1 entry, uid 0
        // idx 0 type 0 entry], the second entry is sent and the first is folded into the meta info
        // beforehand.
        val main = list.firstOrNull { it.uid == 0 && it.idx == 0 && it.type == 0 } ?: list.firstOrNull() ?: return
        val observer = repository.readDeviceInfo(solsalixNo).flatMap { deviceInfo ->
            list.filter { it !== main }.forEach { applyMetaInfo(deviceInfo, deviceInfo.metaInfo, it) }
            MetaInfoFunction(main, this, 0).apply(deviceInfo) as Flowable<Any>
        }
            .flatMap { MetaInfoFunction(this, main).apply(it) as Flowable<Any> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackConsumer(2, callback), ViewModelFunction(this, 11))
        disposables.add(observer)
    }

    /**
     * Session setup runs only while devManager has no client session, and later calls only reload
     * data. clearAll nulls the session, so the first initialize after it does the full setup
     * again.
     */
    fun initialize() {
        val manager = devManager
        val currentSession = manager.clientSession
        if (currentSession == null) {
            // The session is built from the phone model and the stored e-mail and access token. It
            // is assigned to the manager before the listeners are added and the start task is
            // posted.
            val session = ClientSession(11)
            session.deviceModel = Build.MODEL
            session.email = repository.readUserEmail()
            session.accessToken = repository.readAccessToken()
            manager.clientSession = session
            val listeners = tunnelMgr.listeners
            // Adds this view model to the tunnel listeners only once. The scan stops when it meets
            // this instance, and only reaching the end of the list adds it. An exception ends the
            // scan without adding it.
            try {
                val iterator = listeners.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        listeners.add(this)
                        break
                    }
                    if ((iterator.next() as SharedDeviceViewModel) == this) {
                        break
                    }
                }
            } catch (e: Exception) {
            }
            manager.addListener(this)
            manager.dcdUrl = repository.readDcdUrl()
            // The manager's start task runs on its handler 300 ms later. dcdUrl and the listener
            // are already in place when the task is posted.
            manager.handler.postDelayed(DevManagerTask(manager, 0), 300L)
        }
        // Every initialize() reloads account and device data, with maxRetries and retryDelayMillis
        // applied to the chain.
        val observer = repository.getAccountInfo().toFlowable()
            .map(ViewModelFunction(this, 0))
            .map(ViewModelFunction(this, 7))
            .map(ViewModelFunction(this, 13)).flatMap { ViewModelFunction(this, 16).apply(it) as Flowable<Any> }
            .flatMap { ViewModelFunction(this, 19).apply(it) as Flowable<Any> }
            .toObservable().retryWhen(RetryWithDelay(maxRetries, retryDelayMillis))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ViewModelFunction(this, 26), DeviceRefreshFunction(this, 11))
        disposables.add(observer)
    }

    /**
     * Builds one item for a gen 1 device, and one item for a gen 2 device reported without units.
     * A gen 2 device with units gets one item per unit and repetition. The returned list also
     * refreshes the solsalix-number-to-MAC table.
     */
    fun buildUiDevices(deviceInfoList: List<DeviceInfo>, deviceAccountList: List<DeviceList>): ArrayList<UiDevice> {
        // The returned list follows the order of deviceInfoList. Within a gen 2 device, items go
        // by unit and then by repetition.
        val deviceList = ArrayList<UiDevice>()
        val listMulti = ArrayList<UiDevice>()
        // A device record adds no item when no account entry shares its solsalix id, or when that
        // entry's generation is neither 1 nor 2.
        deviceInfoList.forEach { item ->
            val ctrls = item.units
            val accountItem = deviceAccountList.find { it.solsalixId == item.solsalix_id }
            if (accountItem != null) {
                if (accountItem.gen == 1) {
                    val device = UiDevice()
                    device.uid = 0
                    device.idx = 0
                    device.model = item.deviceModel
                    device.photo_index = item.metaInfo.photoIndex
                    device.room_type = item.metaInfo.roomType
                    device.name = item.deviceName
                    device.solsaLixNo = item.solsalix_id
                    device.isOnline = item.online
                    device.deviceToken = item.deviceToken
                    device.firmwareVersion = item.fwVer
                    device.authKey = item.authKey
                    device.upnpIp = item.publicIp
                    device.upnpPort = item.publicPort.toInt()
                    device.localeIp = item.privateIp
                    device.localePort = item.privatePort.toInt()
                    device.site = item.signalAddr
                    // The SD state comes from the entry for uid 0. Without such an entry it is
                    // Unknow_State.
                    device.sdState = item.sdStateInfoList.find {
                        it.uid == 0
                    }?.let { Utils.toSdState(it.state) } ?: DeviceInfo.SdStateInfo.SdState.Unknow_State
                    device.devicePassword = item.password
                    device.presetIcon1 = item.metaInfo.APP_PT_PRESET_1
                    device.presetIcon2 = item.metaInfo.APP_PT_PRESET_2
                    device.presetIcon3 = item.metaInfo.APP_PT_PRESET_3
                    device.presetIcon4 = item.metaInfo.APP_PT_PRESET_4
                    device.fwUpToDate = item.fwUptodate
                    device.fwForce = item.fwForce
                    device.controlledBy3rdParty = item.controlledBy3rdParty
                    device.autoTimezone = item.autoTimezone
                    device.localLiveView = item.localLiveview
                    device.lat = item.lat
                    device.offlineSSID = item.metaInfo.wifiSSID ?: ""
                    device.deviceType = when {
                        repository.isCamera(item.deviceModel) -> DeviceType.CAMERA
                        repository.isPlug(item.deviceModel) -> DeviceType.PLUG
                        repository.isSensor(
                            item.deviceModel
                        ) -> DeviceType.SENSOR
                        repository.isGateway(
                            item.deviceModel
                        ) -> DeviceType.GATEWAY
                        else -> DeviceType.OTHER
                    }
                    device.manualFirmwareUpdateTime = item.metaInfo.manualFirmwareUpdateTime
                    device.isCamera = repository.isCamera(device.model)
                    device.isGateway = repository.isGateway(device.model)
                    device.isSensor = repository.isSensor(device.model)
                    device.isPlug = repository.isPlug(device.model)
                    device.isRouter = repository.isRouter(device.model)
                    device.isNas = repository.isNas(device.model)
                    device.isNvr = repository.isNvr(device.model)
                    device.isOther = repository.isOther(device.model)
                    device.promotionInfo = item.promotionInfo

                    device.imageBaseUrl = repository.getDeviceImageBaseUrl(item.deviceModel) ?: ""
                    device.imageTimestamp = repository.getDeviceImageTimestamp(item.deviceModel) ?: ""

                    device.pinCode = item.pinCode
                    device.mac = accountItem.mac
                    device.displayMac = accountItem.mac
                    device.gen = accountItem.gen
                    device.hardwareVersion = accountItem.hwVer
                    device.agentVersion = item.agentVer
                    device.hasFreePlan = accountItem.freeOffer == 1
                    // Compares the agent version with the configured multiSceneAgent. Only a
                    // compareVersions result of 3 turns multi-scene support off.
                    device.isSupportMultiScene =
                        AppUtils.compareVersions(device.agentVersion, repository.getUAPCfg().multiSceneAgent) != 3
                    device.latestFirmwareVersion = item.fwLatest
                    device.lastSignInTime = item.loginTime
                    val deviceParam = repository.getDeviceParameter(device.model, device.hardwareVersion)
                    device.outfit = deviceParam?.get_outfit() ?: ""
                    // For gen 1, deviceType is set again from the config category. Camera and
                    // gateway categories give those types, router gives OTHER, and a missing
                    // parameter or any other category also gives OTHER.
                    when (deviceParam?.category) {
                        LiteCfg.TAG_CATEGORY_CAMERA -> {
                            device.deviceType = DeviceType.CAMERA
                            val features =
                                repository.getLiteConfigDeviceFeatures(deviceParam, device.agentVersion)
                            device.feature = features.toFeatureList()
                            device.cameraVendor = cameraModelOf(features)
                            // Only NIPCA cameras take the two parser flags from the repository. If
                            // neither flag is supported, 942 is switched on, so such a camera
                            // always has at least one of them. Other vendors get both flags false.
                            // isStreamParse940L is read for every camera category device.
                            if (device.cameraVendor == CameraModel.NIPCA) {
                                device.isStreamParse11x =
                                    repository.is_support_stream_parse_11x_by_model(device.model)
                                device.isStreamParse942 =
                                    repository.is_support_stream_parse_942_by_model(device.model)
                                if (!device.isStreamParse942 && !device.isStreamParse11x) {
                                    device.isStreamParse942 = true
                                }
                            } else {
                                device.isStreamParse11x = false
                                device.isStreamParse942 = false
                            }
                            device.isStreamParse940L = repository.is_support_stream_parse_940l_by_model(device.model)
                        }
                        LiteCfg.TAG_CATEGORY_ROUTER -> {
                            device.deviceType = DeviceType.OTHER
                        }
                        LiteCfg.TAG_CATEGORY_GATEWAY -> {
                            device.deviceType = DeviceType.GATEWAY
                            device.feature = repository.getLiteConfigDeviceFeatures(
                                deviceParam, device.agentVersion
                            ).toFeatureList()
                        }
                        else -> {
                            device.deviceType = DeviceType.OTHER
                        }
                    }
                    // A gen 1 device always yields exactly one item, with uid and idx 0.
                    deviceList.add(device)
                    listMulti.add(device)
                } else if (accountItem.gen == 2) {
                    if (ctrls.isEmpty()) {
                        // Gen2 device reported without units.
                        val device = UiDevice()
                        device.deviceType = when {
                            repository.isCamera(item.deviceModel) -> DeviceType.CAMERA
                            repository.isPlug(item.deviceModel) -> DeviceType.PLUG
                            repository.isSensor(item.deviceModel) -> DeviceType.SENSOR
                            repository.isGateway(item.deviceModel) -> DeviceType.GATEWAY
                            else -> DeviceType.OTHER
                        }
                        device.imageBaseUrl = repository.getDeviceImageBaseUrl(item.deviceModel) ?: ""
                        device.imageTimestamp = repository.getDeviceImageTimestamp(item.deviceModel) ?: ""

                        device.uid = 0
                        device.model = item.deviceModel
                        device.hardwareVersion = accountItem.hwVer
                        device.photo_index = ""
                        device.room_type = ""
                        // An empty device name falls back to the model. The unit items below do
                        // the same with the unit's model.
                        device.name =
                            if (item.deviceName.isEmpty()) {
                                device.model
                            } else {
                                item.deviceName
                            }
                        device.solsaLixNo = item.solsalix_id
                        device.isOnline = item.online
                        device.deviceToken = item.deviceToken
                        device.firmwareVersion = item.fwVer
                        device.daUrl = item.daUrl
                        device.daUrlV6 = item.daUrlV6
                        device.latestFirmwareVersion = item.fwLatest
                        device.latestAgentVersion = item.agentLatest

                        device.authKey = item.authKey
                        device.upnpIp = item.publicIp
                        device.upnpPort = item.publicPort.toInt()
                        device.localeIp = item.privateIp
                        device.localePort = item.privatePort.toInt()
                        device.site = item.signalAddr
                        device.sdState = item.sdStateInfoList.find {
                            it.uid == 0
                        }?.let { Utils.toSdState(it.state) } ?: DeviceInfo.SdStateInfo.SdState.Unknow_State
                        device.agentVersion = item.agentVer
                        device.isSupportMultiScene =
                            AppUtils.compareVersions(device.agentVersion, repository.getUAPCfg().multiSceneAgent) != 3

                        device.localLiveView = item.localLiveview
                        device.localLiveViewV6 = item.localLiveviewV6

                        val deviceParam = repository.getDeviceParameter(device.model, device.hardwareVersion)
                        device.outfit = deviceParam?.get_outfit() ?: ""
                        val features =
                            repository.getLiteConfigDeviceFeatures(deviceParam, device.agentVersion)
                        device.feature = features.toFeatureList()

                        device.fwUpToDate = item.fwUptodate
                        device.fwForce = item.fwForce
                        device.lat = item.lat

                        device.presetIcon1 = item.metaInfo.APP_PT_PRESET_1
                        device.presetIcon2 = item.metaInfo.APP_PT_PRESET_2
                        device.presetIcon3 = item.metaInfo.APP_PT_PRESET_3
                        device.presetIcon4 = item.metaInfo.APP_PT_PRESET_4

                        // The raw timezone name is kept. TimezoneSetter(device, 0) is handed to
                        // the POSIX lookup with the same name, or "" when it is null.
                        device.timezone = item.timezone ?: ""
                        TimezoneLoader.findPosixTimezone(item.timezone.orEmpty(), TimezoneSetter(device, 0))
                        device.manualFirmwareUpdateTime = item.metaInfo.manualFirmwareUpdateTime
                        device.controlledBy3rdParty = item.controlledBy3rdParty
                        device.autoTimezone = item.autoTimezone
                        device.offlineSSID = item.metaInfo.wifiSSID ?: ""

                        device.promotionInfo = item.promotionInfo

                        device.isCamera = repository.isCamera(device.model)
                        device.isGateway = repository.isGateway(device.model)
                        device.isSensor = repository.isSensor(device.model)
                        device.isPlug = repository.isPlug(device.model)
                        device.isRouter = repository.isRouter(device.model)
                        device.isNas = repository.isNas(device.model)
                        device.isNvr = repository.isNvr(device.model)
                        device.isOther = repository.isOther(device.model)
                        device.mac = accountItem.mac
                        device.gen = accountItem.gen
                        device.displayMac = accountItem.mac
                        device.hasFreePlan = accountItem.freeOffer == 1
                        device.pinCode = item.pinCode
                        device.lastSignInTime = item.loginTime
                        deviceList.add(device)
                    } else {
                        // uidIdx is the unit's position in the list, and uid is the unit's own id.
                        // The two need not be equal.
                        ctrls.forEachIndexed { uidIdx, info ->
                            val uid = info.uid
                            // A unit yields items only when some entry of the repository's config
                            // device list passes the DispatchLambda(info, 6) test. Other units are
                            // left out entirely.
                            if (repository.getConfigDeviceList().containBy { DispatchLambda(info, 6)(it) as Boolean }) {
                                val uiDevice = UiDevice()
                                uiDevice.deviceType = when {
                                    repository.isCamera(info.model) -> DeviceType.CAMERA
                                    repository.isPlug(info.model) -> DeviceType.PLUG
                                    repository.isSensor(info.model) -> DeviceType.SENSOR
                                    repository.isGateway(info.model) -> DeviceType.GATEWAY
                                    else -> DeviceType.OTHER
                                }
                                // The image URL and timestamp follow the main device's model, not
                                // the unit's model.
                                uiDevice.imageBaseUrl = repository.getDeviceImageBaseUrl(item.deviceModel) ?: ""
                                uiDevice.imageTimestamp = repository.getDeviceImageTimestamp(item.deviceModel) ?: ""

                                uiDevice.uid = uid
                                uiDevice.model = info.model
                                // Only uid 0 has hardwareVersion set before the parameter and
                                // feature lookups below. Every unit gets the account's hardware
                                // version afterwards.
                                if (uiDevice.uid == 0) {
                                    // master camera.
                                    uiDevice.hardwareVersion = accountItem.hwVer
                                }
                                uiDevice.photo_index = ""
                                uiDevice.room_type = ""
                                uiDevice.name =
                                    if (item.deviceName.isEmpty()) {
                                        info.model
                                    } else {
                                        item.deviceName
                                    }
                                uiDevice.solsaLixNo = item.solsalix_id
                                uiDevice.isOnline = item.online
                                uiDevice.deviceToken = item.deviceToken
                                uiDevice.firmwareVersion = item.fwVer
                                uiDevice.daUrl = item.daUrl
                                uiDevice.daUrlV6 = item.daUrlV6

                                uiDevice.latestFirmwareVersion = item.fwLatest
                                uiDevice.latestAgentVersion = item.agentLatest

                                uiDevice.authKey = item.authKey
                                uiDevice.upnpIp = item.publicIp
                                uiDevice.upnpPort = item.publicPort.toInt()
                                uiDevice.localeIp = item.privateIp
                                uiDevice.localePort = item.privatePort.toInt()
                                uiDevice.site = item.signalAddr
                                // Each unit's SD state comes from the entry with that unit's own
                                // uid.
                                uiDevice.sdState = item.sdStateInfoList.find {
                                    it.uid == uiDevice.uid
                                }?.let { Utils.toSdState(it.state) }
                                    ?: DeviceInfo.SdStateInfo.SdState.Unknow_State
                                uiDevice.agentVersion = item.agentVer
                                uiDevice.isSupportMultiScene =
                                    AppUtils.compareVersions(uiDevice.agentVersion, repository.getUAPCfg().multiSceneAgent) != 3

                                uiDevice.localLiveView = item.localLiveview
                                uiDevice.localLiveViewV6 = item.localLiveviewV6

                                val deviceParam = repository.getDeviceParameter(uiDevice.model, uiDevice.hardwareVersion)
                                uiDevice.outfit = deviceParam?.get_outfit() ?: ""
                                val features =
                                    repository.getLiteConfigDeviceFeatures(deviceParam, uiDevice.agentVersion)
                                uiDevice.feature = features.toFeatureList()

                                uiDevice.fwUpToDate = item.fwUptodate
                                uiDevice.fwForce = item.fwForce
                                uiDevice.lat = item.lat

                                uiDevice.presetIcon1 = item.metaInfo.APP_PT_PRESET_1
                                uiDevice.presetIcon2 = item.metaInfo.APP_PT_PRESET_2
                                uiDevice.presetIcon3 = item.metaInfo.APP_PT_PRESET_3
                                uiDevice.presetIcon4 = item.metaInfo.APP_PT_PRESET_4

                                uiDevice.timezone = item.timezone ?: ""
                                TimezoneLoader.findPosixTimezone(item.timezone.orEmpty(), TimezoneSetter(uiDevice, 1))

                                uiDevice.manualFirmwareUpdateTime = item.metaInfo.manualFirmwareUpdateTime
                                uiDevice.controlledBy3rdParty = item.controlledBy3rdParty
                                uiDevice.autoTimezone = item.autoTimezone
                                uiDevice.offlineSSID = item.metaInfo.wifiSSID ?: ""

                                uiDevice.promotionInfo = item.promotionInfo

                                uiDevice.isCamera = repository.isCamera(uiDevice.model)
                                uiDevice.isGateway = repository.isGateway(uiDevice.model)
                                uiDevice.isSensor = repository.isSensor(uiDevice.model)
                                uiDevice.isPlug = repository.isPlug(uiDevice.model)
                                uiDevice.isRouter = repository.isRouter(uiDevice.model)
                                uiDevice.isNas = repository.isNas(uiDevice.model)
                                uiDevice.isNvr = repository.isNvr(uiDevice.model)
                                uiDevice.isOther = repository.isOther(uiDevice.model)
                                if (uidIdx > 0) {
                                    val deviceParam =
                                        repository.getDeviceParameter(uiDevice.model, uiDevice.hardwareVersion)
                                    val features =
                                        repository.getLiteConfigDeviceFeatures(
                                            deviceParam,
                                            uiDevice.agentVersion
                                        )
                                    uiDevice.feature = features.toFeatureList()
                                }
                                uiDevice.mac = accountItem.mac
                                uiDevice.gen = accountItem.gen
                                uiDevice.hardwareVersion = accountItem.hwVer
                                uiDevice.displayMac = accountItem.mac
                                uiDevice.pinCode = item.pinCode
                                uiDevice.hasFreePlan = accountItem.freeOffer == 1
                                uiDevice.lastSignInTime = item.loginTime

                                // A unit with a subId shows it instead of the account MAC. mac
                                // itself stays the account MAC, which requestDeviceState addresses
                                // the device manager by.
                                if (info.subId.isNotEmpty()) {
                                    uiDevice.displayMac = info.subId
                                }

                                // Holds the largest number of times any single setting type
                                // occurs. Example: [16, 16, 5] gives 2.
                                var settingRepeat = 0
                                info.setting.forEach { setOfSetting ->
                                    val rep: Int = Collections.frequency(info.setting, setOfSetting)
                                    if (rep > settingRepeat) {
                                        settingRepeat = rep
                                    }
                                }
                                var statusRepeat = 0
                                info.status.forEach { setOfStatus ->
                                    val rep: Int = Collections.frequency(info.status, setOfStatus)
                                    if (rep > statusRepeat) {
                                        statusRepeat = rep
                                    }
                                }

                                // These are working pools used up by the repetitions below: each
                                // repetition removes one occurrence of every type its own lists
                                // hold. Example: with two repetitions, the pool [16, 16, 5]
                                // becomes [16] once the first has taken 16 and 5, which leaves 16
                                // for the second.
                                val settings = ArrayList<Int>()
                                settings.addAll(info.setting)
                                val status = ArrayList<Int>()
                                status.addAll(info.status)

                                // A unit whose setting or status types repeat is expanded into one item per repetition.
                                var repeatExpand = settingRepeat
                                // The item count is the larger of the two repeat counts, or 1 when
                                // both are 0. Examples: settings [16, 16] with status [7, 7, 7]
                                // give 3, equal counts of 2 give 2, and no types at all give 1.
                                if (settingRepeat <= statusRepeat) {
                                    if (settingRepeat < statusRepeat) {
                                        repeatExpand = statusRepeat
                                    } else if (settingRepeat == 0) {
                                        repeatExpand = 1
                                    }
                                }

                                listMulti.add(uiDevice)

                                for (repeat in 0 until repeatExpand) {
                                    // Each repetition starts from a copy of the unit item and gets
                                    // the repetition index as idx, so uid and idx together tell
                                    // the items of one unit apart.
                                    val member = uiDevice.copy()
                                    member.feature.distinct()
                                    member.version = info.version
                                    member.idx = repeat
                                    member.firmwareVersion = item.fwVer
                                    // With several repetitions, each name is the unit model plus a
                                    // 1-based number, so model "X" gives "X-1" and "X-2". A single
                                    // item takes the model when uid is above 0 and the device name
                                    // when uid is 0. A matching meta module below can still
                                    // replace the name.
                                    member.name = if (repeatExpand > 1) {
                                        "${info.model}-${member.idx + 1}"
                                    } else {
                                        if (uid > 0) {
                                            uiDevice.model
                                        } else {
                                            uiDevice.name
                                        }
                                    }

                                    // The defaults are computed from the current pool, so later
                                    // repetitions see only what earlier ones left plus the
                                    // rule-based codes. A type already in the item's list is not
                                    // added twice.
                                    getDefaultSettingExceptSD(member, settings).forEach { defSettingType ->
                                        if (!member.settingList.contains(defSettingType)) {
                                            member.settingList.add(defSettingType)
                                        }
                                    }
                                    member.settingList.forEach { settingType ->
                                        settings.remove(settingType)
                                    }
                                    // Every status type left in the pool is added, and then each
                                    // type the item holds is removed once from the pool.
                                    status.forEach { statusType ->
                                        if (!member.statusList.contains(statusType)) {
                                            member.statusList.add(statusType)
                                        }
                                    }
                                    member.statusList.forEach { statusType ->
                                        status.remove(statusType)
                                    }

                                    // An item of an expanded unit that holds setting 16 gets type
                                    // 16. Every other item gets type 0, and the meta lookups below
                                    // match on that type.
                                    member.type = if (member.settingList.contains(16) && repeatExpand > 1) 16 else 0

                                    // Each item gets a new Wi-Fi client entry that carries only
                                    // the SSID saved in the meta info, or "" when none is saved.
                                    member.setting.apClientWifi = Setting.ApClientWifi(
                                        ssid = item.metaInfo.wifiSSID ?: ""
                                    )

                                    // The main item (uid, idx and type 0) takes room, photo,
                                    // socket type and contacts from the top level of the meta
                                    // info, and saves those contacts through the repository. Every
                                    // other item reads the module with the same uid, idx and type.
                                    // Without such a module it keeps the values set above.
                                    if (member.uid == 0 && member.idx == 0 && member.type == 0) {
                                        item.metaInfo.also { metaInfo ->
                                            member.room_type = metaInfo.roomType
                                            member.photo_index = metaInfo.photoIndex
                                            member.socketType = metaInfo.socketType
                                            member.ralvaLix =
                                                metaInfo.contacts.map { contact -> UiDevice.RalvaLix(contact.name, contact.tel) }

                                            //For Powerline gateway
                                            repository.saveRalvaLix(
                                                member.solsaLixNo,
                                                member.uid,
                                                member.idx,
                                                metaInfo.contacts
                                            )
                                        }
                                    } else {
                                        item.metaInfo.modules.find {
                                            it.uid == member.uid && it.idx == member.idx && it.type == member.type
                                        }?.also {
                                            member.room_type = it.roomType
                                            member.photo_index = it.photoIndex
                                            member.socketType = item.metaInfo.socketType
                                            member.name = it.name
                                            member.ralvaLix =
                                                it.contacts.map { contact -> UiDevice.RalvaLix(contact.name, contact.tel) }

                                            //For Powerline gateway, Level 2
                                            repository.saveRalvaLix(
                                                member.solsaLixNo,
                                                member.uid,
                                                member.idx,
                                                item.metaInfo.modules.find {
                                                    // This second lookup matches uid and idx only,
                                                    // ignores type, and falls back to the device-level
                                                    // contacts.
                                                    it.uid == member.uid && it.idx == member.idx
                                                }?.contacts ?: item.metaInfo.contacts
                                            )
                                        }
                                    }

                                    // Only the first repetition of the main unit carries the list
                                    // of sub-units, taken from the device's units through
                                    // UnitFilter.
                                    if (member.uid == 0 && member.idx == 0) {
                                        // Collect Master's sub-devices.
                                        member.unitList = ctrls.filterBy(UnitFilter.INSTANCE).map { unit ->
                                            UiDevice.Unit(unit.uid, unit.model, unit.subId)
                                        }
                                    }

                                    deviceList.add(member)
                                }
                            }
                        }
                    }
                }

                // Runs after each device record, over everything gathered so far. Once the list
                // holds two items, every item not at uid, idx and type 0 is marked as a sub item,
                // including items from earlier records. Example: one device with units uid 0 and
                // uid 1 gives two items, and the uid 1 item is marked. A one-item list is left
                // unmarked.
                if (deviceList.size > 1) {
                    deviceList.forEach {
                        if (it.uid != 0 || it.idx != 0 || it.type != 0) {
                            it.isSubItem = true
                        }
                    }
                }
            }
        }
        // Maps each solsalix number to its MAC address in device order.
        val macMap = mutableMapOf<String, String>()
        // Every item of one device shares the account MAC, so the map keeps one entry per solsalix
        // number.
        deviceList.forEach { device ->
            macMap.put(device.solsaLixNo, device.mac)
        }
        // The table receives this load's map before the list is returned, even when both are
        // empty.
        deviceIdMappingTable.update(macMap)

        // The list is returned without being published; the caller decides when it reaches
        // uiDevices.
        return deviceList
    }

    /**
     * Dispatches on the runtime type of data, and code is not read. Most branches change items of
     * the current list in place and then republish it; a null list makes them return without
     * effect. The alarm branch and the setting events with codes 39 and 65 set LiveData values
     * directly, which LiveData allows only on the main thread. The siren and event values use
     * postValue instead.
     */
    override fun onResponse(code: Int, data: Any?, isPush: Boolean) {
        val liveData = uiDevices
        when (data) {
            is List<*> -> {
                for (item in data) {
                    // The list may hold only DevSetting replies, since each element is cast and
                    // any other type throws ClassCastException.
                    val devSetting = item as DevSetting
                    val value = liveData.value
                    if (value != null) {
                        // A reply with idx -1 matches the first item with that MAC and uid,
                        // whatever its idx. requestDeviceState sends -1 for its device-wide
                        // setting types, so such a reply updates only one item.
                        val device = value.firstOrNull {
                            it.mac == devSetting.deviceId && it.uid == devSetting.uid &&
                                (it.idx == devSetting.idx || devSetting.idx == -1)
                        }
                        if (device != null) {
                            // A failed conversion is logged and skipped, and the siren check and
                            // the final republish still run.
                            try {
                                device.setSettingFromDevSetting(devSetting)
                            } catch (e: Exception) {
                                DebugLog.logError(
                                    "device id = ${devSetting.deviceId}, type = ${devSetting.type}, value = ${devSetting.value}",
                                    "setSettingFromDevSetting"
                                )
                            }
                            // Siren state is posted only for a set_setting alarm reply with mode 0
                            // on a device that has SIREN_CANNOT_TURN_ON. Volume 0 posts false, and
                            // any other volume posts true.
                            if (devSetting.type == SettingType.setting_alarm && devSetting.command == "set_setting" &&
                                device.feature.contains(Feature.SIREN_CANNOT_TURN_ON) && devSetting.value["mode"] == 0
                            ) {
                                sirenState.postValue(devSetting.value["volume"] != 0)
                            }
                        }
                    }
                }
                // The list is republished once after the whole batch, even when no element
                // matched.
                liveData.refreshMutableLiveData()
            }
            is DevStatus -> {
                // Status replies need an exact idx; the -1 wildcard used for setting replies does
                // not apply here.
                val value = liveData.value ?: return
                val device = value.firstOrNull {
                    it.mac == data.deviceId && it.uid == data.uid && it.idx == data.idx
                } ?: return
                try {
                    device.setStatusFromDevStatus(data)
                } catch (e: Exception) {
                    DebugLog.logError(
                        "device id = ${data.deviceId}, type = ${DeviceManager.toSettingType(data.type)}, value = ${data.value}",
                        "setStatusFromDevStatus"
                    )
                }
                liveData.refreshMutableLiveData()
            }
            is SettingEvent -> {
                // Only pushed setting events are applied; a setting event that was not pushed
                // changes nothing.
                if (!isPush) {
                    return
                }
                val value = liveData.value ?: return
                val device = value.firstOrNull {
                    it.mac == data.deviceId && it.uid == data.uid && it.idx == data.idx
                } ?: return
                val updated = try {
                    device.updateSettingFromEvent(data)
                } catch (e: Exception) {
                    DebugLog.logError(
                        "device id = ${data.deviceId}, uid = ${data.uid}, idx = ${data.idx}, type = ${data.type}, value = ${data.value}",
                        "updateSettingFromEvent"
                    )
                    false
                }
                // These two codes set their LiveData whether or not the update succeeded. The list
                // is republished only when updateSettingFromEvent reported a change, and an
                // exception counts as no change.
                val typeCode = data.type.code
                if (typeCode == 39) {
                    deviceStateLiveData.value = device
                } else if (typeCode == 65) {
                    deviceEventLiveData.value = device
                }
                if (updated) {
                    liveData.refreshMutableLiveData()
                }
            }
            is StatusEvent -> {
                if (!isPush) {
                    return
                }
                val value = liveData.value ?: return
                val device = value.firstOrNull {
                    it.mac == data.deviceId && it.uid == data.uid && it.idx == data.idx
                } ?: return
                val updated = try {
                    device.updateStatusFromEvent(data)
                } catch (e: Exception) {
                    DebugLog.logError(
                        "device id = ${data.deviceId}, uid = ${data.uid}, idx = ${data.idx}, type = ${DeviceManager.toSettingType(data.type)}, value = ${data.value}",
                        "updateStatusFromEvent"
                    )
                    false
                }
                if (updated) {
                    liveData.refreshMutableLiveData()
                }
            }
            is StreamTypeEvent -> {
                val value = liveData.value ?: return
                val device = value.firstOrNull {
                    it.mac == data.deviceId && it.uid == data.uid && it.idx == data.idx
                } ?: return
                try {
                    // Values 1, 2 and 3 map to SD, CLOUD and HDD. Any other value, 0 included,
                    // gives NONE.
                    device.streamType = when (data.streamType) {
                        1 -> UiDevice.StreamType.SD
                        2 -> UiDevice.StreamType.CLOUD
                        3 -> UiDevice.StreamType.HDD
                        else -> UiDevice.StreamType.NONE
                    }
                } catch (e: Exception) {
                    DebugLog.logError("device id = ${data.deviceId}, value = ${data.streamType}", "updateStreamTypeFrom")
                }
                liveData.refreshMutableLiveData()
            }
            is AutoUpdateEvent -> {
                val value = liveData.value ?: return
                // Every item with the MAC gets the flag, whatever its uid or idx.
                for (device in value.filter { it.mac == data.deviceId }) {
                    try {
                        device.setting.autoFirmwareUpdateEnable = data.enabled
                    } catch (e: Exception) {
                        DebugLog.logError(
                            "device id = ${data.deviceId}, uid = ${device.uid}, value = ${data.enabled}",
                            "updateAutoUpdateFrom"
                        )
                    }
                }
                liveData.refreshMutableLiveData()
            }
            is ThirdPartyEvent -> {
                // Only value 1 is handled. The event is posted before the device lookup, so
                // observers see it even when no uid 0 item has that MAC.
                if (data.value == 1) {
                    deviceEvent.postValue(data)
                    val value = liveData.value ?: return
                    val device = value.firstOrNull { it.mac == data.deviceId && it.uid == 0 } ?: return
                    try {
                        device.updateControlledBy3rdParty()
                    } catch (e: Exception) {
                        DebugLog.logError("device id = ${data.deviceId}, value = ${data.value}", "updateControlledBy3rdParty")
                    }
                    liveData.refreshMutableLiveData()
                }
            }
            is InvalidTokenEvent -> {
                DebugLog.logDebug("ErrorInvalidToken, device = ${data.deviceId}")
                val now = System.currentTimeMillis() / 1000
                // Refresh the device list at most once a minute.
                if (now - lastTokenRefreshTime > 60L) {
                    // Example: with lastTokenRefreshTime at 1000, an event at second 1050 is
                    // dropped (50 is not over 60). An event at 1061 refreshes the list and stores
                    // 1061.
                    lastTokenRefreshTime = now
                    refreshDevices(null)
                }
            }
            is FwDownloadingEvent -> {
                // Firmware progress is set on every item that shares the event's MAC, so all units
                // and repetitions of a device show it.
                liveData.value?.forEach { device ->
                    if (device.mac == data.deviceId) {
                        device.fwUpdateStatus = FwUpdateStatus.Downloading
                    }
                }
                liveData.refreshMutableLiveData()
            }
            is FwInstallingEvent -> {
                liveData.value?.forEach { device ->
                    if (device.mac == data.deviceId) {
                        device.fwUpdateStatus = FwUpdateStatus.Installing
                    }
                }
                liveData.refreshMutableLiveData()
            }
            is FwCompletedEvent -> {
                liveData.value?.forEach { device ->
                    if (device.mac == data.deviceId) {
                        device.fwUpdateStatus = FwUpdateStatus.Completed
                    }
                }
                liveData.refreshMutableLiveData()
                // After completion the device is reloaded from the server by its solsalix number.
                val value = liveData.value ?: return
                // Only the first item with the MAC is needed, because fetchUiDeviceInfo reloads
                // the device by its solsalix number.
                val device = value.firstOrNull { it.mac == data.deviceId } ?: return
                val solsaLixNo = device.solsaLixNo ?: return
                fetchUiDeviceInfo(solsaLixNo)
            }
            is StorageEvent -> {
                // Codes 39 and 43 rewrite the SD card setting of the items that EventDeviceFilter
                // selects. Any other code changes nothing and does not republish.
                if (data.code == 39) {
                    val value = liveData.value
                    if (value != null) {
                        // Code 39 stores the reported total and free space with status Working,
                        // while code 43 sets Formatting alone.
                        for (device in value.filterBy(EventDeviceFilter(data, 1))) {
                            device.setting.sdCard =
                                Setting.SDCard(Setting.StorageStatus.Working, data.totalSpace, data.freeSpace)
                        }
                    }
                    liveData.refreshMutableLiveData()
                } else if (data.code == 43) {
                    val value = liveData.value
                    if (value != null) {
                        for (device in value.filterBy(EventDeviceFilter(data, 0))) {
                            device.setting.sdCard = Setting.SDCard(Setting.StorageStatus.Formatting)
                        }
                    }
                    liveData.refreshMutableLiveData()
                }
            }
            is HddEvent -> {
                // Code 70 reloads the device, and code 74 marks the matching items' hard disk as
                // Formatting. Other codes are ignored.
                if (data.code == 70) {
                    // getSolsalixNoByMac returns "" for an unknown MAC, and fetchUiDeviceInfo then
                    // only logs.
                    fetchUiDeviceInfo(getSolsalixNoByMac(data.deviceId))
                } else if (data.code == 74) {
                    val value = liveData.value
                    if (value != null) {
                        for (device in value.filterBy(EventDeviceFilter(data, 2))) {
                            device.setting.hardDiskDrive = Setting.HardDiskDrive(Setting.StorageStatus.Formatting)
                        }
                    }
                    liveData.refreshMutableLiveData()
                }
            }
            is UnitChangeEvent -> {
                DebugLog.logDebug("Unit Change : solsalixId = ${data.solsalixNo}", "EventUnitChange")
                fetchUiDeviceInfo(data.solsalixNo)
            }
            is DeviceChangeEvent -> {
                fetchUiDeviceInfo(getSolsalixNoByMac(data.deviceId))
            }
            is DeviceNoticeEvent -> {
                deviceEvent.postValue(data)
            }
            is DeviceMessageEvent -> {
                deviceEvent.postValue(data)
            }
            is WelbenorAlarmEvent -> {
                DebugLog.logDebug("EventWelbenorAlarm, location index = ${data.locationIndex}, state = ${data.state}")
                welbenorAlarmState.value = data.state
            }
            else -> {
                // Any other type, null included, is only logged.
                DebugLog.logDebug(data)
            }
        }
    }

    /**
     * Only gen 1 items that are upgrading and not already being checked go to DeviceStatusHelper.
     * Gen 2 items, and items with isCheckingFWUpdate set, are left alone.
     */
    fun checkFirmwareUpgrading(list: List<UiDevice>) {
        for (device in list) {
            if (device.gen == 1 && device.isFWUpgrading() && !device.isCheckingFWUpdate) {
                DeviceStatusHelper.checkFirmwareUpgrade(this, device)
            }
        }
    }

    // Motion events of IVA capable devices without moving object detection are reported as type 802.
    fun getDetectionType(mac: String, uid: Int, idx: Int, type: Int): Int {
        // findDevice throws when the id is empty, and turns an 8-character id into a MAC through
        // the current list. It reads deviceLiveDataMap, so an item absent from that map leaves the
        // type unchanged.
        val device = findDevice(mac, uid, idx, null)
        val contains = device?.feature?.contains(Feature.IVA_MODE) ?: false
        // Example: type 8 on an IVA_MODE device stays 8 with moving object detection and becomes
        // 802 without it. Type 5 comes back as 5.
        if (contains && type == 8) {
            if (device != null && device.isMovingObjectDetection()) {
                return type
            }
            return 802
        }
        return type
    }

    // The event type an automation row shows the icon of (getDetectionType), under the names the
    // rows call it by: the device's solsalix number, uid, idx and the event's status.
    fun resolveEventIconType(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)
    fun resolveEventType(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)
    fun getStateCode(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)
    fun getEventMapping(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)
    fun deviceStatus(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)
    fun getEventState(solsaLixId: String, uid: Int, idx: Int, type: Int) = getDetectionType(solsaLixId, uid, idx, type)

    // The same for a device named by its model, as the automation edit page's condition rows ask:
    // the rule of the first device of that model, uid and idx; an unknown one keeps its type.
    fun getEventType(model: String, uid: Int, idx: Int, type: Int): Int {
        // Takes the first item with that model, uid and idx. With no such item the type comes back
        // unchanged, and findDevice is not called.
        val device = uiDevices.value?.firstOrNull { it.model == model && it.uid == uid && it.idx == idx } ?: return type
        return getDetectionType(device.solsaLixNo, uid, idx, type)
    }

    /** Sets (or with null clears) the device event the activity observes. */
    fun setEvent(event: Any?) {
        // Uses value rather than postValue, so callers must be on the main thread.
        deviceEvent.value = event
    }

    /**
     * Returns the same list at once. Connections are only started here and finish later, on the
     * manager's handler or on a new thread. Offline items are skipped.
     */
    fun connectDevices(list: List<UiDevice>): Flowable<List<UiDevice>> {
        list.map { device ->
            if (device.isOnline) {
                if (device.gen == 2) {
                    if (device.isOnline) {
                        val manager = devManager
                        val connection = manager.connections[device.mac]
                        // A gen 2 device gets a ConnectTask only when its MAC has no entry, or an
                        // entry that is neither connected nor connecting.
                        if (connection == null || !connection.isConnected()) {
                            val pending = manager.connections[device.mac]
                            if (pending == null || !pending.isConnecting) {
                                // An empty daUrl selects the IPv6 address. Either way the task is
                                // posted under the manager's lock, and a null MAC or URL posts
                                // nothing.
                                if (device.daUrl.isEmpty()) {
                                    val mac = device.mac
                                    val daUrlV6 = device.daUrlV6
                                    val deviceToken = device.deviceToken
                                    if (mac != null && daUrlV6 != null) {
                                        synchronized(manager) {
                                            manager.handler.post(ConnectTask(manager, mac, daUrlV6, deviceToken, 2))
                                        }
                                    }
                                } else {
                                    val mac = device.mac
                                    val daUrl = device.daUrl
                                    val deviceToken = device.deviceToken
                                    if (mac != null && daUrl != null) {
                                        synchronized(manager) {
                                            manager.handler.post(ConnectTask(manager, mac, daUrl, deviceToken, 2))
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Each missing gen 1 tunnel is set up on its own new thread. String.toInt
                    // throws when the solsalix number is not numeric.
                    val id = device.solsaLixNo.toInt()
                    val registry = tunnelMgr
                    // Only a solsalix number without a tunnel gets a TunnelSetupTask, built from
                    // the device as toDevice converts it.
                    if (registry.getTunnel(id) == null) {
                        Thread(TunnelSetupTask(registry, device.toDevice())).start()
                    }
                }
            }
        }
        return Flowable.just(list)
    }

    /**
     * Requests the device list and this device's info together. zip pairs their emissions one to
     * one, so the chain emits only after both sources have. The solsalix id is carried into the
     * DeviceMacHandler and DeviceIdFunction steps. Nothing is subscribed here; callers convert and
     * subscribe.
     */
    fun fetchDevice(solsaLixId: String): Flowable<*> {
        val deviceListSource = repository.getDeviceList().flatMap { DeviceMacHandler(solsaLixId, 4).apply(it) as Flowable<Any> }

        val deviceInfo = repository.getDeviceInfo(listOf(DeviceInfoRequest(solsaLixId)))
        return Flowable.zip(deviceListSource, deviceInfo, ViewModelFunction(this, 20))
            .map(ViewModelFunction(this, 21))
            .map(ViewModelFunction(this, 22)).flatMap { DeviceIdFunction(this, solsaLixId, 1).apply(it) as Flowable<Any> }
            .flatMap { ViewModelFunction(this, 23).apply(it) as Flowable<Any> }.flatMap { DeviceIdFunction(this, solsaLixId, 2).apply(it) as Flowable<Any> }
    }

    /**
     * Returns "" when the list is null or holds no device with this solsalix number.
     */
    fun getMacBySolsalixNo(solsalixNo: String): String {
        if (uiDevices.value == null) {
            return ""
        }
        val device = uiDevices.value!!.firstOrNull { it.solsaLixNo == solsalixNo }
        return device?.mac ?: ""
    }

    /**
     * The first item with the MAC wins. The result is "" when the list is null or has no such
     * item, and fetchUiDeviceInfo then only logs.
     */
    fun getSolsalixNoByMac(mac: String): String {
        val device = uiDevices.value?.firstOrNull { it.mac == mac }
        return device?.solsaLixNo ?: ""
    }

    /** The listed device with this MAC (the recovery page refreshes it); the page is opened from the list. */
    fun getRepositoryUiDevice(mac: String): UiDevice = uiDevices.value!!.first { it.mac == mac }

    /** The solsalix number (the cloud's device id) of the device with this MAC, as the MeltaNo page asks for it. */
    fun resolveDeviceUid(mac: String): String = getSolsalixNoByMac(mac)
    /** The device id again, as the add-event screen passes it to the automation conflict checks (the edit screen passes resolveDeviceUid). */
    fun getAutomationNameIdValuePair(mac: String): String = resolveDeviceUid(mac)

    /**
     * zip pairs one interval tick with one device, so devices are handled one per 100 ms, and
     * three devices take about 300 ms before toList emits. The interval runs on the computation
     * scheduler regardless of subscribeOn. An empty list completes at once with an empty result.
     */
    fun startPolling(list: List<UiDevice>) {
        pollingDisposable?.dispose()
        val unit = TimeUnit.MILLISECONDS
        pollingDisposable = Flowable.zip(Flowable.interval(100L, 100L, unit, Schedulers.computation()), Flowable.fromIterable(list), ViewModelFunction(this, 3))
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StaticCallback(14), ErrorConsumer(28))
    }

    /**
     * Pairs every device record with the stored device list, then runs the DeviceRefreshFunction
     * and ViewModelFunction steps. Success and error both reach RefreshCallback with the caller's
     * callback, as kinds 0 and 1, and there is no retry. onResponse and findDevice call this with
     * a null callback.
     */
    fun refreshDevices(callback: ((Any?) -> Unit)?) {
        val observer = Flowable.zip(repository.getAllDeviceInfo(), repository.readDeviceList(), DeviceRefreshFunction(this, 12))
            .map(DeviceRefreshFunction(this, 21))
            .map(DeviceRefreshFunction(this, 22)).flatMap { ViewModelFunction(this, 1).apply(it) as Flowable<Any> }
            .flatMap { ViewModelFunction(this, 2).apply(it) as Flowable<Any> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RefreshCallback(this, callback, 0), RefreshCallback(this, callback, 1))
        disposables.add(observer)
    }

    /**
     * Returns the first item matching solsalix id, uid and idx, or "" when there is none or the
     * list is null. getDeviceName and getDeviceSocketType follow the same rule.
     */
    fun getDeviceModel(uid: Int, idx: Int, solsalixId: String): String {
        val device = uiDevices.value?.firstOrNull {
            it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
        }
        return device?.model ?: ""
    }

    /** The model of the first device with this solsalixNo; "" when none is loaded. */
    fun getModelBySolsalixNo(solsalixNo: String): String =
        uiDevices.value?.firstOrNull { it.solsaLixNo == solsalixNo }?.model ?: ""

    fun getDeviceName(uid: Int, idx: Int, solsalixId: String): String {
        val device = uiDevices.value?.firstOrNull {
            it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
        }
        return device?.name ?: ""
    }

    /** The device's name, as the event list shows it in its title. */
    fun getDeviceTitle(uid: Int, idx: Int, solsalixId: String) = getDeviceName(uid, idx, solsalixId)

    /** The device's model, as the automation summary picks its icons by; "" for an unknown device. */
    fun getModelName(uid: Int, idx: Int, solsalixId: String): String =
        uiDevices.value?.firstOrNull { it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx }?.model ?: ""

    fun getDeviceSocketType(uid: Int, idx: Int, solsalixId: String): String {
        val device = uiDevices.value?.firstOrNull {
            it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
        }
        return device?.socketType ?: ""
    }

    /** The device's socket type under the name the scene detail's icon lookup reads it by. */
    fun getFeatureId(uid: Int, idx: Int, solsalixId: String) = getDeviceSocketType(uid, idx, solsalixId)

    /** The socket type again, under the name the scene screens pass to the device icon lookup. */
    fun getDeviceType(uid: Int, idx: Int, solsalixId: String) = getDeviceSocketType(uid, idx, solsalixId)

    // The automation detail's names for the device's name (its label) and model (its icon key).
    fun deviceLabel(uid: Int, idx: Int, solsalixId: String) = getDeviceName(uid, idx, solsalixId)
    fun deviceKey(uid: Int, idx: Int, solsalixId: String) = getDeviceModel(uid, idx, solsalixId)
    // The schedule lists' names for the same two: the row's text and its icon key.
    fun formatScheduleTime(uid: Int, idx: Int, solsalixId: String?): String = deviceLabel(uid, idx, solsalixId ?: "")
    /**
     * A null id becomes "", which matches no item, so both schedule helpers then return "".
     */
    fun formatScheduleText(uid: Int, idx: Int, solsalixId: String?): String = deviceKey(uid, idx, solsalixId ?: "")

    /**
     * Only camera-category entries with exactly this model count. The first match's guide is
     * returned, or "" when nothing matches.
     */
    fun getMountingGuide(devModel: String): String {
        val configDeviceList = repository.getConfigDeviceList()
        if (configDeviceList != null) {
            for (parameter in configDeviceList) {
                if (parameter.category == LiteCfg.TAG_CATEGORY_CAMERA && parameter.model == devModel) {
                    return parameter.mountingGuide
                }
            }
        }
        return ""
    }

    /** readDevice under the names the special schedule screens read their device's name by. */
    fun requestDevice(solsalixId: String, callback: ((Any?) -> Unit)?) = readDevice(solsalixId, callback)
    fun loadScheduleDetail(solsalixId: String, callback: ((Any?) -> Unit)?) = readDevice(solsalixId, callback)
    /** readDevice under the name the schedule list rows read a workaround schedule's device name by. */
    fun loadDevice(solsalixId: String, callback: ((Any?) -> Unit)?) = readDevice(solsalixId, callback)

    /**
     * readDeviceInfo's result is mapped by StaticCallback(16). Success and failure both reach the
     * caller's callback through ResultCallback, as kinds 4 and 5, and there is no retry.
     */
    fun readDevice(solsalixId: String, callback: ((Any?) -> Unit)?) {
        val deviceInfo = repository.readDeviceInfo(solsalixId)
        val observer = deviceInfo.map(StaticCallback(16))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultCallback(4, callback), ResultCallback(5, callback))
        disposables.add(observer)
    }

    /**
     * The TimePeriod ordinal picks the DurationType: 0 gives Hour, 1 Week, 2 Day and 3 Month. Any
     * other ordinal throws NoWhenBranchMatchedException. The Flowable is returned without being
     * subscribed.
     */
    fun getPowerConsumption(uiDevice: UiDevice, durationType: TimePeriod): Flowable<List<PowerConsumptionData>> {
        val powerConsumptionBy = when (durationType.ordinal) {
            0 -> repository.getPowerConsumptionBy(uiDevice.solsaLixNo, uiDevice.uid, uiDevice.idx, DurationType.Hour)
            1 -> repository.getPowerConsumptionBy(uiDevice.solsaLixNo, uiDevice.uid, uiDevice.idx, DurationType.Week)
            2 -> repository.getPowerConsumptionBy(uiDevice.solsaLixNo, uiDevice.uid, uiDevice.idx, DurationType.Day)
            3 -> repository.getPowerConsumptionBy(uiDevice.solsaLixNo, uiDevice.uid, uiDevice.idx, DurationType.Month)
            else -> throw NoWhenBranchMatchedException()
        }
        return powerConsumptionBy
    }

    /**
     * Sends requests and returns the same device at once; the answers come back later through
     * onResponse. An offline device, or one in the middle of a firmware upgrade, gets no request.
     */
    fun requestDeviceState(device: UiDevice): Flowable<UiDevice> {
        if (device.isOnline && !device.isFWUpgrading()) {
            if (device.gen == 2) {
                val manager = devManager
                // The device token is bound to the MAC before any setting request is built.
                manager.bindDeviceToken(device.mac, device.deviceToken)
                val list = ArrayList<DevRequest>()
                for (type in device.settingList) {
                    // These setting types are never requested in the per-type batch. The storage
                    // volume is asked for separately below when the device has STORAGE.
                    if (type == 33 || type == 34 || type == 58 || type == 256 || type == 514 || type == 520 ||
                        type == 521 || type == 21 || type == 22 || type == 23
                    ) {
                        continue
                    }
                    val request = DevRequest()
                    request.name = "device"
                    request.uid = device.uid
                    // These device-wide types are sent with idx -1, and all other types with the
                    // item's idx. Example: an item with idx 2 asks for type 39 with idx -1 and for
                    // type 16 with idx 2. onResponse matches a -1 reply to the first item with
                    // that MAC and uid.
                    request.idx = if (type != 39 && type != 62 && type != 52 && type != 53 && type != 54 &&
                        type != 64 && type != 61 && type != 65 && type != 67
                    ) device.idx else -1
                    request.type = type
                    list.add(request)
                }
                // All the remaining types go out in one getSettings call, even when the list is
                // empty.
                manager.getSettings(device.mac, list, null)
                if (device.feature.contains(Feature.STORAGE)) {
                    manager.requestStorageInfo(device.mac, device.uid, device.idx, null)
                }
                if (device.feature.contains(Feature.AUTO_UPGRADE)) {
                    manager.getFirmwareAutoUpgrade(device.mac)
                }
                // Only the listed status types are requested, with one get_status command each.
                // Any other type in statusList is skipped.
                for (type in device.statusList) {
                    when (type) {
                        6, 7, 9, 10, 13, 15, 16, 18, 19, 22, 23 -> {
                            val mac = device.mac
                            val uid = device.uid
                            val idx = device.idx
                            // Bound with the manager's client id for this MAC. The returned
                            // connection is the one DeviceManager.isOnline tests to choose between
                            // sending and queueing.
                            val connection = manager.bindDeviceToken(mac, manager.getClientId(mac))
                            // A ready connection gets the get_status command directly. Otherwise
                            // the command is queued through DeviceManager.enqueueRequest.
                            if (DeviceManager.isOnline(connection)) {
                                val clientId = connection.clientId
                                val deviceToken = connection.getToken(mac)
                                val timestamp = DeviceClient.currentTimestamp()
                                val map = ActionType.mapOf("command", "get_status")
                                if (clientId != null) {
                                    map.put("client_id", clientId)
                                }
                                if (mac != null) {
                                    map.put("device_id", mac)
                                }
                                if (deviceToken != null) {
                                    map.put("device_token", deviceToken)
                                }
                                // A negative timestamp is left out of the command.
                                if (timestamp >= 0) {
                                    map.put("timestamp", timestamp)
                                }
                                DeviceClient.putStatus(map, uid, idx, type)
                                connection.send(map, false)
                            } else {
                                // The queued command is built by the manager for this MAC, and
                                // uid, idx and type are added as in the direct path.
                                val map = DeviceManager.buildCommand("get_status", mac)
                                DeviceClient.putStatus(map, uid, idx, type)
                                manager.enqueueRequest(mac, map, null)
                                map.get("sequence_id") as Int
                            }
                        }
                    }
                }
            } else {
                // Gen 1 devices are addressed by their numeric solsalix number, and String.toInt
                // throws for a non-numeric value. Status is requested only when a tunnel already
                // exists.
                val id = device.solsaLixNo.toInt()
                if (tunnelMgr.getTunnel(id) != null) {
                    DeviceStatusHelper.requestGen1Status(this, device)
                }
            }
            return Flowable.just(device)
        }
        return Flowable.just(device)
    }

    /**
     * Throws a plain Exception when the key is null or empty, or when uid or idx is null. A null
     * list starts refreshDevices, but the lookup below still runs at once on the map as it stands.
     * The callback runs only for an entry that is found, gets the LiveData itself, and runs before
     * the value is returned.
     */
    fun findDevice(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?): UiDevice? {
        var key = mac
        if (key == null || key.isEmpty() || uid == null || idx == null) {
            throw Exception("search condition is null")
        }
        // An 8 character key is a solsalix number rather than a MAC address.
        if (key.length == 8) {
            // A solsalix number not in the list becomes "", so the lookup below finds nothing.
            key = getMacBySolsalixNo(key)
        }
        if (uiDevices.value == null) {
            refreshDevices(null)
        }
        // The key joins MAC, uid and idx as text, so "AABBCC" with uid 1 and idx 0 gives
        // "AABBCC10".
        val data = deviceLiveDataMap[key + uid + idx]
        if (data != null && callback != null) {
            callback.invoke(data)
        }
        return data?.value
    }

    /** findDevice under the names the device screens call it by. */
    fun loadDevice(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
        findDevice(mac, uid, idx, callback)

    fun getDevice(mac: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
        findDevice(mac, uid, idx, callback)

    /** findDevice by MAC or solsalix number, under the name the SD recording list calls it by. */
    fun getDeviceByUidOrSolsalix(key: String?, uid: Int?, idx: Int?, callback: ((LiveData<UiDevice>) -> Unit)?) =
        findDevice(key, uid, idx, callback)

    /** findDevice by solsalix number, under the names the setup screens call it by with their dispatch callbacks. */
    fun loadSharedDevice(solsalixId: String?, uid: Int?, idx: Int?, callback: (LiveData<UiDevice>) -> Any?) =
        findDevice(solsalixId, uid, idx) { callback(it) }

    fun loadDeviceInfo(solsalixId: String?, uid: Int?, idx: Int?, callback: (LiveData<UiDevice>) -> Any?) =
        loadSharedDevice(solsalixId, uid, idx, callback)

    fun fetchDevice(solsalixId: String?, uid: Int?, idx: Int?, callback: (LiveData<UiDevice>) -> Any?) =
        loadSharedDevice(solsalixId, uid, idx, callback)

    /** The model's mounting guide page ("" without one), as the PTZ setup screens check and open it. */
    fun findModelInfo(devModel: String) = getMountingGuide(devModel)

    fun buildUrl(devModel: String) = getMountingGuide(devModel)

    /** getRelatedDevices under the name the linked devices list asks by. */
    fun getAssociatedDevices(uiDevice: UiDevice) = getRelatedDevices(uiDevice)

    /**
     * Returns a new ArrayList, so the caller can change it without touching the published list.
     * DeviceMatcher(uiDevice, 2) decides which items count as related.
     */
    fun getRelatedDevices(uiDevice: UiDevice): ArrayList<UiDevice> {
        val list = ArrayList<UiDevice>()
        list.addAll(uiDevices.value.filterBy(DeviceMatcher(uiDevice, 2)))
        return list
    }

    /**
     * Edits metaInfo in place and sends nothing. updateMetaInfoList uses it to fold extra
     * components into a single update.
     */
    fun applyMetaInfo(info: DeviceInfo, metaInfo: MetaInfo, uiMetaInfo: UiMetaInfo) {
        val device = uiDevices.value?.firstOrNull {
            it.solsaLixNo == uiMetaInfo.solsalixNo && it.uid == uiMetaInfo.uid && it.idx == uiMetaInfo.idx
        }
        // Finds the module by uid, idx and type. When there is none, a new module is appended by
        // replacing modules with a longer copy, so metaInfo.modules becomes a new list.
        var module = metaInfo.modules.firstOrNull {
            it.uid == uiMetaInfo.uid && it.idx == uiMetaInfo.idx && it.type == uiMetaInfo.type
        }
        if (module == null) {
            module = MetaInfo.Module()
            val modules = metaInfo.modules.toMutableList()
            modules.add(module)
            metaInfo.modules = modules
        }
        module.uid = uiMetaInfo.uid
        module.idx = uiMetaInfo.idx
        module.type = uiMetaInfo.type
        // Name rule: a non-empty given name wins. Otherwise a uid 0 component takes the device
        // name from info, and any other component takes the listed item's name, or the device
        // model when no item is listed.
        val name = uiMetaInfo.name
        if (!name.isNullOrEmpty()) {
            module.name = uiMetaInfo.name ?: module.name
        } else if (uiMetaInfo.uid == 0) {
            module.name = info.deviceName
        } else {
            module.name = device?.name ?: info.deviceModel
        }
        // A null field leaves the stored value in place. fwUpdateTime, below, is the one uid 0
        // field that is copied even when null.
        module.photoIndex = uiMetaInfo.photoIndex ?: module.photoIndex
        module.roomType = uiMetaInfo.roomType ?: module.roomType
        module.contacts = uiMetaInfo.contacts ?: module.contacts
        // Only a uid 0 component also writes the device-wide fields.
        if (uiMetaInfo.uid == 0) {
            metaInfo.photoIndex = uiMetaInfo.photoIndex ?: metaInfo.photoIndex
            metaInfo.roomType = uiMetaInfo.roomType ?: metaInfo.roomType
            metaInfo.socketType = uiMetaInfo.socketType ?: metaInfo.socketType
            metaInfo.contacts = uiMetaInfo.contacts ?: metaInfo.contacts
            metaInfo.fwUpdateTime = uiMetaInfo.fwUpdateTime
            metaInfo.fwIsAuto = uiMetaInfo.fwIsAuto ?: metaInfo.fwIsAuto
            metaInfo.wifiSSID = uiMetaInfo.wifiSSID ?: metaInfo.wifiSSID
            metaInfo.APP_PT_PRESET_1 = uiMetaInfo.APP_PT_PRESET_1 ?: metaInfo.APP_PT_PRESET_1
            metaInfo.APP_PT_PRESET_2 = uiMetaInfo.APP_PT_PRESET_2 ?: metaInfo.APP_PT_PRESET_2
            metaInfo.APP_PT_PRESET_3 = uiMetaInfo.APP_PT_PRESET_3 ?: metaInfo.APP_PT_PRESET_3
            metaInfo.APP_PT_PRESET_4 = uiMetaInfo.APP_PT_PRESET_4 ?: metaInfo.APP_PT_PRESET_4
            metaInfo.manualFirmwareUpdateTime =
                uiMetaInfo.manualFirmwareUpdateTime ?: metaInfo.manualFirmwareUpdateTime
        }
    }

    // False when any cloud NVR device is not controlled by a third party.
    fun hasNoCloudNvrDevice(): Boolean {
        // A null list counts as having no cloud NVR device, and so does an empty one. Example: one
        // CLOUDNVRMODEL item with controlledBy3rdParty false gives false, and the same item with
        // it true gives true.
        if (uiDevices.value == null) {
            return true
        }
        for (device in uiDevices.value!!) {
            if ((device.feature.contains(Feature.CLOUDNVRAGENT) || device.feature.contains(Feature.CLOUDNVRMODEL)) &&
                !device.controlledBy3rdParty
            ) {
                return false
            }
        }
        return true
    }
}

/**
 * The storage reading of a unit with storage (Feature.STORAGE): its disk volume setting (521),
 * which requestDeviceState's per-type setting request leaves out for this call.
 */
private fun DeviceManager.requestStorageInfo(mac: String, uid: Int, idx: Int, callback: app.device2.Callback2?) {
    // Builds one setting request for the hard disk volume type at this uid and idx, sent through
    // getSettings with the given callback. requestDeviceState passes null.
    val request = DevRequest()
    request.name = "device"
    request.uid = uid
    request.idx = idx
    request.type = SettingType.setting_hdd_volume.code
    getSettings(mac, arrayListOf(request), callback)
}
