/*
 * Holds the state of one device-setup session that the setup pages share: the picked device, the
 * Wi-Fi settings and setup code to send, and LiveData results that the pages observe. Navigation
 * methods push or pop pages through setupCoordinator's navigator with FragmentHelper. Device
 * methods hand their work to wifiSetupManager, the DeviceSetupController, with a callback object
 * that carries this ViewModel and a numeric kind, so answers come back into the result fields. The
 * selected device's type (BleDevice, DeviceInfo2 or DcpDevice) and SetupData's flow choose the
 * transport; startDeviceSetup turns the flow into a connectMode that sendWifiConfig and
 * checkEthernetState read later. Rx work is held in disposables or socketTimeoutHelper, and
 * resetSetup clears it along with the controller's callbacks and the coordinator's setup data.
 */
package com.drarano.unify.ui.setup

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.CameraModel
import config.BaseExInfo
import cameraconnect.CameraConnectCallback
import client.Client2Callback
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAllDeviceParameter
import com.drarano.uaprepository.getDeviceList
import com.drarano.uaprepository.getRichAction
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.model.SetupCodeInfo
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.liveview2.NetworkInfoRetryListener as CameraSettingsCallback
import app.liveview2.DeviceSetupController
import controller.SetupFailedTask
import app.liveview2.RestartWifiListener as WifiSettingsCallback
import app.discovery.DcpDevice
import app.device2.DeviceClient
import app.device2.DeviceManager
import app.device2.SettingEntry
import app.device.ui.DeviceSettingFragment
import app.ui.base.BaseFragment
import app.device.command.DeviceCommandThread as RequestThread
import instructions.SummaryFragment
import java.math.BigInteger
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteOrder
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import app.viewmodel.TimezoneLoader
import camera.DateTimeSyncThread
import app.event.ui.CallbackDispatcher
import java.util.concurrent.TimeUnit
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.Ref
import app.media.DispatchHandler
import app.media.RetryWithDelay2
import app.media.ValueTrackingLiveData
import app.automation2.DeviceListMapper
import app.mdns.DeviceInfo2
import app.navigation.SetupCoordinator
import app.navigator.FragmentHelper
import note.NoteFragment
import app.ralvalix.ErrorFragment
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.dispatch.PairLoadingFragment
import pages.WaitFragment
import pairing.PairingFragment
import ui.recovery.wifi.RecoverySelectWiFiFragment as ProgressFragment
import app.enummap.SetupFragment as RecoveryConnectFragment
import ui.setup.recovery.RecoveryDeviceFragment
import app.setup2.SetupResultHandler
import request.ConnectRequest
import sensor.SensorGuideFragment
import settings.SettingsCallback
import app.setup3.AuthResult2
import app.setup3.AuthType2
import app.setup3.BindDeviceCallbacks
import setupflow.CameraFragment
import app.ralvalix.ConfirmFragment
import setupflow.ConnectionTypeFragment
import app.setup3.DeviceMatchFragment
import app.settings.SetupStepFragment
import app.setup3.DiscoveryCallbacks
import app.setup3.EncryptionType
import setupflow.FinishFragment
import app.setup3.SetupIntroFragment
import app.setup3.SetupAdapterFactory
import setupflow.ManualSetupFragment
import app.setup3.DeviceCategoryFragment
import app.setup3.SolsalixWebFragment
import app.setup3.NetworkRequestCallback
import app.setup3.OperationResult
import setupflow.PinFragment
import app.setup3.ProbeResult
import setupflow.SavedWifiFragment
import setupflow.SearchFragment
import app.setup3.SetupCallback
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readDcdDaUrl
import com.drarano.uaprepository.readUserEmail
import app.setup3.BarcodeScanFragment
import app.setup3.SetupViewModelCallbacks
import app.setup3.SimpleResult
import app.setup3.StepResult
import setupflow.UidFragment
import app.setup3.SetupCallable as WifiScanTask
import app.setup3.WifiSetupFragment
import app.setup3.WifiSetupInfo
import app.setup3.WifiOptionsFragment
import storage.status.TimeoutTimer
import app.setup3.DeviceSetupFragment2
import app.http2.HttpHelper
import wificonfig.WifiConfigs
import app.wifi.WifiSetupCallback
import app.ble.DeviceCommand
import app.ble.BleDevice
import app.setup3.ScanResult2
import app.setup3.SetupResult
import app.setup3.BindResult
import app.setup3.TimedResult
import app.setup3.ConnectionState
import app.setup3.GenericResult
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Shared ViewModel for the setup flow.
 */
class SharedSetupViewModel(
    val repository: Repository,
    val setupCoordinator: SetupCoordinator,
    val deviceManager: DeviceManager,
    val wifiSetupManager: DeviceSetupController
) : BaseViewModel() {

    /**
     * Nothing in this class reads it; startDeviceSetup and resetSetup only ever set it back to
     * null.
     */
    var pendingDevice: Any? = null

    /** Device picked for setup (BleDevice, DeviceInfo2 or DcpDevice) */
    var selectedDevice: Any? = null

    /**
     * Read through scanResults, which keeps only its WifiSetupInfo entries; resetSetup sets it to
     * null.
     */
    var deviceList: List<Any>? = null

    /** WiFi settings that will be sent to the device */
    var lastWifiInfo: WifiSetupInfo? = null

    /**
     * Created on the first getWifiInfoOrCreate call and kept until resetSetup. It is separate from
     * lastWifiInfo, which is what connectWifi and sendWifiConfig send.
     */
    var cachedWifiInfo: WifiSetupInfo? = null

    var selectedUiDevice: UiDevice? = null

    /** ConnectivityManager.NetworkCallback for WiFi binding (Android 10+) */
    var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Holds the TimeoutTimer that bindToWifiNetwork starts on API 35 and later; each call cancels
     * the former timer before it starts a new one.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Built on first access from SetupAdapterFactory.PARSER_FACTORY and then reused;
     * readSavedWifiInfo and the moshi property both use this one instance as a Moshi.
     */
    val lazyApiService: Lazy<Any> = lazy(SetupAdapterFactory.PARSER_FACTORY)

    /** The same lazily built parser, as the barcode screen reads a JSON bundle-kit code with it. */
    val moshi: Lazy<Moshi> get() = lazyApiService as Lazy<Moshi>

    /**
     * Set to false by resetSetup; resetStates leaves it alone.
     */
    val setupCompleted = ValueTrackingLiveData<Boolean>()
    /**
     * Each result field from here on is set to its None value by init and again by resetStates. A
     * page that attaches later therefore sees a neutral state and not an earlier step's outcome.
     */
    val connectedState = ValueTrackingLiveData<StepResult>()
    val bindState = ValueTrackingLiveData<BindResult>()
    /**
     * Written by startDeviceConnection: None at its start, Success or Failed depending on the
     * device type, or left for the controller's callback to set.
     */
    val connectResult = ValueTrackingLiveData<StepResult>()
    /**
     * Reset to None by checkDeviceConnection before each probe; DCP devices and a missing device
     * are answered at once.
     */
    val probeResult = ValueTrackingLiveData<ProbeResult>()
    /** The BLE read of the device's last state (DeviceSetupController's lastStateFragment): Success or Failed. */
    val lastStateResult = ValueTrackingLiveData<StepResult>()
    /**
     * startScanning sets it to Scanning before any request. scanState mirrors every value, and
     * wifiList exposes it under the Wi-Fi page's name.
     */
    val scanResult = ValueTrackingLiveData<Any>()
    val wifiScanState = ValueTrackingLiveData<ScanResult2>()
    /**
     * sendWifiConfig resets it to None on each call and sets Failed when there is no Wi-Fi info or
     * no camera session. checkDeviceConnection sets Success for a DCP device.
     */
    val wifiConfigResult = ValueTrackingLiveData<SetupResult>()
    /**
     * scanWifiNetworks resets it to None before each phone-side Wi-Fi scan.
     */
    val wifiScanResult = ValueTrackingLiveData<StepResult>()
    /**
     * startConnectionCheck clears it and fails it when no device is selected. setupStateLiveData
     * turns it into true, false or null.
     */
    val operationResult = ValueTrackingLiveData<OperationResult>()
    val bindResult = ValueTrackingLiveData<BindResult>()
    /**
     * Feeds setupStateLiveData: Success starts the device-list poll, and Timeout answers false.
     */
    val timedResult = ValueTrackingLiveData<TimedResult>()
    /**
     * Feeds setupStateLiveData, where only Success counts.
     */
    val simpleResult = ValueTrackingLiveData<SimpleResult>()
    /**
     * checkEthernetState sets it to Failed when the transport is not BLE.
     */
    val ethernetState = ValueTrackingLiveData<ConnectionState>()
    /**
     * Has no value until updateWifiEnabled runs; it then holds initAdapter's result, true or
     * false.
     */
    val wifiEnabled = MutableLiveData<Boolean>()
    /**
     * Set to an empty list by init and again by resetSetup.
     */
    val emptyListLive = ValueTrackingLiveData<List<Any>>()

    /** Device info from network scan (WiFi branch) */
    var selectedHub: DeviceInfo2 = DeviceInfo2()
    /** The hub that a sub-device is added to or reset on: the Zigbee and hub screens read selectedHub under this name */
    val targetDevice: DeviceInfo2 get() = selectedHub

    var uiDevice: UiDevice? = null

    /**
     * Holds only the current 45-second connect timeout. connectToCamera and startDeviceConnection
     * clear it before they add a new one, so at most one timeout is pending; resetSetup clears it
     * too.
     */
    val socketTimeoutHelper = CompositeDisposable()

    /** True while bindToWifiNetwork releases the device's Wi-Fi; MainActivity shows its progress overlay meanwhile */
    val setupState = MutableLiveData<Boolean>()

    val networkFlagLive = ValueTrackingLiveData<Any>()

    /**
     * false at init, and again just before bindToWifiNetwork starts its API 35 timer; this class
     * never sets it to true.
     */
    val bindDoneLiveData = MutableLiveData<Boolean>()

    /** Results of the Android 10+ network requests for the device's Wi-Fi and for ethernet (NetworkRequestCallback kinds 0 and 1) */
    val wifiNetworkLiveData = ValueTrackingLiveData<GenericResult>()
    val ethernetNetworkLiveData = ValueTrackingLiveData<GenericResult>()

    /** False once the phone has lost the wired device's network (TimeoutTimer, MainActivity's network callback) */
    val ethernetConnectedLiveData = MutableLiveData<Boolean>()

    /** Results of the setup-code checks that SetupCallback reports: mobile Wi-Fi, device AP, device Wi-Fi */
    val connectMobileLiveData = ValueTrackingLiveData<GenericResult>()
    val checkApLiveData = ValueTrackingLiveData<GenericResult>()
    val checkWifiLiveData = ValueTrackingLiveData<GenericResult>()

    /** Start (Success) and stop (Failed) of the device connection that DiscoveryCallbacks reports; SetupLoadingFragment observes it */
    val genericResultLiveData = ValueTrackingLiveData<GenericResult>()
    val genericResult get() = genericResultLiveData

    /** The BLE flow's authentication outcome that SetupViewModelCallbacks reports; the Wi-Fi setup pages observe it */
    val authResultLiveData = ValueTrackingLiveData<AuthResult2>()
    val authResult get() = authResultLiveData

    // The names WifiSetupFragment observes these results by: the Wi-Fi scan (Scanning, then Success
    // with deviceList), the 45-second AP connect timeout, the phone's join of the router, and the
    // device search that follows it.
    val wifiList get() = scanResult
    val selectedWifi get() = checkWifiLiveData
    val validationState get() = connectMobileLiveData
    val actionButtonState get() = operationResult

    /** The progress overlay of a pairing, as the designate-contact step starts it. */
    val loadingState get() = pairingState

    /**
     * The Wi-Fi scan's state and networks (deviceList), and the coordinator, as the recovery Wi-Fi page reads them.
     * The page observes scanResult too, which hands each value to one observer only: scanState hears every value.
     */
    val scanState = MediatorLiveData<Any>().apply { addSource(scanResult) { value = it } }
    /**
     * Builds a new ArrayList on every read from the WifiSetupInfo entries of deviceList. It is
     * null when deviceList is null and empty when the list holds no such entries.
     */
    val scanResults: ArrayList<WifiSetupInfo>? get() = deviceList?.filterIsInstance<WifiSetupInfo>()?.let { ArrayList(it) }
    val coordinator get() = setupCoordinator

    /** After the AP connect timed out, the Wi-Fi setup page is opened again. */
    fun loadSpeedtestWifiSetupPage() = checkWifiSetupPage()

    /** Whether the device search of startConnectionCheck found the device: the device match page observes it. */
    val setupStateLiveData = MediatorLiveData<Boolean?>().apply {
        // Only Success, Failed and None change the answer; any other result value leaves the
        // current one as it is.
        addSource(operationResult) {
            when (it) {
                OperationResult.Success -> value = true
                OperationResult.Failed -> value = false
                // A cleared result clears the answer, so a page that starts observing hears no former setup's.
                OperationResult.None -> value = null
                else -> {}
            }
        }
        // A BLE device's bind status (the bind callback's timed result): once bound, the account's
        // device list is polled until it holds the device (simpleResult); not bound in time fails.
        addSource(timedResult) {
            // Success sets no value here, so observers keep waiting while the poll runs; the
            // answer comes later through simpleResult.
            when (it) {
                TimedResult.Success -> refreshDeviceList()
                TimedResult.Timeout -> value = false
                else -> {}
            }
        }
        // A failed or None simpleResult leaves the answer unchanged, so a poll that gives up does
        // not report false through this source.
        addSource(simpleResult) { if (it == SimpleResult.Success) value = true }
    }

    /** The encryption trace SetupCallback writes while it builds the setup-code request */
    val logLiveData = MutableLiveData<String>()

    /** MainActivity shows its progress overlay while a device pairing runs; nothing in this version sets it */
    val pairingState = MutableLiveData<Boolean>()

    /** Setup code from QR/manual entry */
    var setupCodeInfo: SetupCodeInfo?

    /** Flow state for setup code mode */
    var isSetupCodeFlow: Boolean

    /**
     * setupCodeInfo and isSetupCodeFlow have no initializer, so they must be assigned here. The
     * values chosen match those that resetStates and resetSetup restore, so a new session and a
     * reset one start alike.
     */
    init {
        val none = StepResult.None
        connectedState.value = none
        bindState.value = BindResult.None
        connectResult.value = none
        probeResult.value = ProbeResult.None
        wifiScanState.value = ScanResult2.None
        wifiConfigResult.value = SetupResult.None
        wifiScanResult.value = none
        operationResult.value = OperationResult.None
        bindResult.value = BindResult.None
        timedResult.value = TimedResult.None
        simpleResult.value = SimpleResult.None
        ethernetState.value = ConnectionState.None
        setupState.value = false
        bindDoneLiveData.value = false
        emptyListLive.value = emptyList()
        setupCodeInfo = SetupCodeInfo()
        isSetupCodeFlow = false
    }

    /**
     * Clears operationResult first so an observer cannot read a former answer, then chooses the
     * check by the selected device's type. The two LAN searches use the same 180000 ms
     * (three-minute) limit and differ only in their callback class and kind, 6 or 7.
     */
    fun startConnectionCheck() {
        val state = operationResult
        state.value = OperationResult.None
        val device = selectedDevice

        if (device is DeviceInfo2) {
            // The search keys on getDeviceMacOrId (upper case, no colons) and on the model chosen
            // for setup.
            wifiSetupManager.startSearch(getDeviceMacOrId(), setupCoordinator.getSetupData().mSelectModel, SetupViewModelCallbacks(this@SharedSetupViewModel, 6), 180000)
        } else if (device is DcpDevice) {
            wifiSetupManager.startSearch(getDeviceMacOrId(), setupCoordinator.getSetupData().mSelectModel, DiscoveryCallbacks(this@SharedSetupViewModel, 7), 180000)
        } else if (device is BleDevice) {
            // A BLE device that joined the Wi-Fi registers over its own connection with the
            // user's info (SetupCallback step 2); the device reports itself bound through
            // the bind callback's timed result.
            val subscriber = repository.getAccountInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(SetupCallback(this, 2), SetupCallback(this, 5))
            // Kept in disposables so resetSetup can cancel the account lookup if the session ends
            // first.
            disposables.add(subscriber)
        } else {
            // No selection fails at once.
            state.value = OperationResult.Failed
        }
    }

    /**
     * A camera found on the LAN that has joined the Wi-Fi registers with the user's info over its setup
     * connection (the loading page's bind request); it reports itself bound through the bind callback's
     * timed result, as a Bluetooth camera does. A gen 1 camera (found over DCP) is first told the phone's
     * time zone as its vendor's table numbers it; the answer has its admin password set
     * (CallbackDispatcher), after which BindDeviceCallbacks binds it over DCP and the cloud.
     */
    fun registerDevice() {
        val manager = wifiSetupManager
        if (selectedDevice is DcpDevice) {
            // cachedTable may be null. Zones is then null, the lookup below finds nothing, and the
            // method returns without telling the camera anything.
            val table = TimezoneLoader.cachedTable
            // The camera type's ordinal picks the table column: 0 picks APPRO, 2 picks ALPHA, and
            // any other ordinal picks NIPCA.
            val zones = when (manager.cameraType.ordinal) { 0 -> table?.APPRO; 2 -> table?.ALPHA; else -> table?.NIPCA }
            // rawOffset is in milliseconds and ignores daylight saving time, so dividing by 60000
            // gives the standard offset in minutes.
            val offset = TimeZone.getDefault().rawOffset / 60000
            // Worked example: -300 minutes gives "GMT-05:00" (300 / 60 = 5, 300 % 60 = 0), and
            // +330 minutes gives "GMT+05:30". The format is fixed to Locale.US so the digits do
            // not depend on the phone's language.
            val gmt = String.format(Locale.US, "GMT%s%02d:%02d", if (offset < 0) "-" else "+", abs(offset) / 60, abs(offset) % 60)
            // The city named like the phone's zone ("America/New_York": "New_York"), else the offset's first.
            val cities = zones?.firstOrNull { it.timezone.equals(gmt, true) }?.country ?: return
            // An empty city list also returns without sending anything.
            val city = cities.firstOrNull { it.name.startsWith(TimeZone.getDefault().id.substringAfter('/')) } ?: cities.firstOrNull() ?: return
            // With no cameraSession nothing is sent, and the method still returns, so the LAN
            // register path below never runs for a DCP device.
            manager.cameraSession?.let { DateTimeSyncThread(it.dateTimeController, city.index, CallbackDispatcher(DiscoveryCallbacks(this, 1), 8)).start() }
            return
        }
        // The bind callback and the retry count are set before the register message goes out, so
        // the device's answer finds them; resetSetup puts retryCount back to 3.
        manager.bindCallback = SetupViewModelCallbacks(this, 0)
        manager.retryCount = 15
        // Requires the AP connection that connectAp opened earlier; the !! throws if apConnector
        // is null.
        val apConnector = manager.apConnector!!
        val message = hashMapOf<String, Any?>("command" to "register")
        apConnector.clientId?.let { message["client_id"] = it }
        apConnector.deviceToken?.let { message["device_token"] = it }
        // Sent as 0 here, whereas startScanning sends DeviceClient.currentTimestamp().
        message["timestamp"] = 0
        // Lower-cased with Locale.ROOT so the owner id does not change with the phone's language.
        message["owner_id"] = repository.readUserEmail().lowercase(Locale.ROOT)
        message["owner_token"] = repository.readAccessToken()
        message["dcd_url"] = repository.readDcdDaUrl()
        apConnector.send(message, false)
    }

    /**
     * The transport follows SetupData's flow: BLE asks the device for its AP list, DA and gateway
     * send a survey command over the AP connection, and any other flow asks the camera for a site
     * survey.
     */
    fun startScanning() {
        val data = setupCoordinator.getSetupData()
        // Both fields show Scanning before any request goes out, so the page shows progress even
        // when the answer comes at once.
        wifiScanState.value = ScanResult2.Scanning
        scanResult.value = ScanResult2.Scanning
        val flow = data.mFlow
        if (flow == SetupData.FLOW_BLE) {
            // The scan answer is delivered to this callback (kind 5), which must be set before the
            // request.
            wifiSetupManager.scanCallback = SetupViewModelCallbacks(this@SharedSetupViewModel, 5)
            wifiSetupManager.bleController.device?.requestApList(true)
            // A delayed handler message is queued 60 seconds later; resetSetup removes any that
            // are still pending.
            wifiSetupManager.handler?.sendEmptyMessageDelayed(7205, 60000L)
        } else if (flow == SetupData.FLOW_DA || flow == SetupData.FLOW_GATEWAY) {
            // The DA and gateway paths share one callback, which is used either for the survey
            // answer or for the direct onRefresh below.
            val discoverCallback = DiscoveryCallbacks(this@SharedSetupViewModel, 6)
            wifiSetupManager.scanCallback = discoverCallback
            val apClient = wifiSetupManager.apConnector
            if (apClient != null) {
                val cid = apClient.clientId
                val token = apClient.getToken(null)
                val ts = DeviceClient.currentTimestamp()
                // The command carries only the fields that are known: a missing client id or
                // token, or a negative timestamp, is left out.
                val command = hashMapOf<String, Any?>("command" to "wlan_survey")
                if (cid != null) {
                    command["client_id"] = cid
                }
                if (token != null) {
                    command["device_token"] = token
                }
                if (ts >= 0) {
                    command["timestamp"] = ts
                }
                apClient.send(command, false)
                // A delayed message follows 30 seconds after the survey is sent.
                wifiSetupManager.handler?.sendEmptyMessageDelayed(7203, 30000L)
            } else {
                // Without an AP connection no survey is sent, and the callback's onRefresh runs
                // directly instead.
                discoverCallback.onRefresh()
            }
        } else {
            // The camera type comes from SetupData, through getCameraType2.
            wifiSetupManager.requestSiteSurvey(getCameraType2(), BindDeviceCallbacks(this@SharedSetupViewModel))
        }
    }

    /** Pops the back stack down to the page of the given fragment's class */
    fun logPageView(baseFragment: BaseFragment<*>) {
        // Only the class name is used, so callers pass a fresh instance. The page of that class
        // already on the back stack becomes the top page again.
        val name = baseFragment::class.java.name
        FragmentHelper.popFragmentsUntil(setupCoordinator.navigator, name)
    }

    /**
     * Reloads the repository's full device-parameter map into SetupData each time the mode is set,
     * before the mode itself is stored.
     */
    fun setOpMode(mode: String) {
        val param = repository.getAllDeviceParameter()
        val data = setupCoordinator.getSetupData()
        data.setDeviceParameter(param as HashMap<String, Any>)
        data.mOpMode = mode
    }

    /**
     * initAdapter's result both decides whether a BLE scan starts and is published to wifiEnabled,
     * whether it is true or false.
     */
    fun updateWifiEnabled() {
        val wifiHelper = wifiSetupManager.bleManager
        val enabled = wifiHelper.initAdapter(wifiSetupManager.context)
        if (enabled) {
            wifiHelper.startScan()
        }
        wifiEnabled.value = enabled
    }

    /**
     * Selects model and hardware version.
     * Returns true if the selected model supports the lullaby feature.
     */
    fun selectModel(model: String, list: List<Any>): Boolean {
        // The model and hardware version go into SetupData, and findSelectParameter then looks up
        // the entry that matches them.
        val data = setupCoordinator.getSetupData()
        data.mSelectModel = model
        // The first list entry is taken as the hardware version, so the list must start with a
        // String.
        data.mSelectHwVer = list.get(0) as String
        val fullParam = data.findSelectParameter()

        // False when no parameter entry matches the model.
        return fullParam != null && fullParam.is_feature_lullaby(null)
    }

    /** The camera may be used now: the setup code's QR scanner opens. */
    fun onCameraPermissionGranted() = FragmentHelper.showFragment(setupCoordinator.navigator, BarcodeScanFragment(), true)

    /** The QR scan page (the setup code's camera scan), under the name the setup pages' scan buttons open it by. */
    fun openQrScanPage() = onCameraPermissionGranted()

    /** The scanned setup code's model check, as SetupActionLambda calls selectModel. */
    fun isModelExist(model: String, list: List<Any>) = selectModel(model, list)

    /**
     * Matches as a substring with case ignored, so "DCS-2802KT" and "dcs-h100" both count.
     */
    fun isModel2802KTOrH100(): Boolean {
        val data = setupCoordinator.getSetupData()
        return data.mSelectModel.contains("2802KT", true) || data.mSelectModel.contains("H100", true)
    }

    /**
     * The same substring test with case ignored, over three model names; routeByCategory copies
     * the answer to the controller's isExtender.
     */
    fun isWifiExtenderModel(): Boolean {
        val data = setupCoordinator.getSetupData()
        return data.mSelectModel.contains("W118", true) || data.mSelectModel.contains("S161", true) || data.mSelectModel.contains("W218", true)
    }

    /**
     * Walks every rich-action entry and stops at the first whose action list holds the selected
     * model. The model comparison is exact and case-sensitive, unlike the substring tests above.
     */
    fun hasRichActionForModel(): Boolean {
        val data = setupCoordinator.getSetupData()
        for (entry in repository.getRichAction()) {
            val actions = entry.component2()
            if (actions.firstOrNull { it.model == data.mSelectModel } != null) {
                return true
            }
        }
        return false
    }

    /**
     * True only in setup-code mode with a non-empty Wi-Fi password taken from the code;
     * getSetupCodeInfoOrCreate ensures setupCodeInfo is not null.
     */
    fun hasSetupCodeWithPassword(): Boolean {
        return setupCoordinator.getSetupData().mOpMode == SetupData.OPMODE_SETUP_CODE &&
            getSetupCodeInfoOrCreate().wifiPassword.length > 0
    }

    // ==================== WiFi API ====================

    fun isDeviceMismatch(model: String, mac: String): Boolean {
        // Outside the setup-code flow, or with no selected device, it never reports a mismatch.
        if (!isSetupCodeFlow) return false
        var mismatch = false
        // selectedDevice must be a BleDevice or null here; the cast fails for any other type.
        val device = selectedDevice as BleDevice?
        if (device != null) {
            // The BLE name is split at its last '-': for example "AB-100-C3D4" gives the model
            // "AB-100" and the suffix "C3D4".
            val endIndex = device.safeName.lastIndexOf("-")
            val nameModel = device.safeName.substring(0, endIndex)
            val suffix = device.safeName.substring(device.safeName.lastIndexOf("-") + 1)
            // A mismatch needs either an exact model difference or a MAC that does not contain the
            // name's suffix, with case ignored.
            if (nameModel != model || !mac.contains(suffix, true)) {
                mismatch = true
            }
        }
        return mismatch
    }

    fun setWifiInfo(wifiInfo: WifiSetupInfo?) {
        // WEP key length decides the WEP encryption strength
        if (wifiInfo?.security == AuthType2.WEPOpen || wifiInfo?.security == AuthType2.WEPShared) {
            // Worked example: a 5-character key and a 10-character key both give WEP64bit, and a
            // 13-character key or any other length gives WEP128bit. A null password also ends up
            // as WEP128bit.
            if (wifiInfo.password?.length == 5) {
                wifiInfo.encryption = EncryptionType.WEP64bit
            } else if (wifiInfo.password?.length == 10) {
                wifiInfo.encryption = EncryptionType.WEP64bit
            } else {
                wifiInfo.encryption = EncryptionType.WEP128bit
            }
        }
        // A null wifiInfo is stored as is; sendWifiConfig then reports SetupResult.Failed.
        lastWifiInfo = wifiInfo
    }

    fun readSavedWifiInfo(): WifiSetupInfo? {
        // Reads the Wi-Fi settings the repository saved as JSON.
        val savedInfo = repository.readSetupWiFiInfo()
        // Parses with the shared Moshi instance from lazyApiService; fromJson may return null.
        return (lazyApiService.value as Moshi).adapter(WifiSetupInfo::class.java).fromJson(savedInfo)
    }

    fun connectToCamera(device: Any?, isRetry: Boolean) {
        if (device is DeviceInfo2) {
            // InetAddress.toString() puts a '/' before the address when it has no host name. The
            // first character is dropped so the WebSocket URI gets a bare host.
            var host = device.address.toString()
            if (host.length > 0) {
                host = host.substring(1)
            }
            val uri = "wss://$host:8080/SwitchCamera"
            val pinCode = setupCoordinator.getSetupData().pinCode
            // The last argument is 10 on a first attempt and 1 on a retry (isRetry).
            wifiSetupManager.connectAp(uri, pinCode, CameraConnectCallback(this, isRetry, device), if (!isRetry) 10 else 1)

            // Any earlier timeout is disposed first, so only this attempt's 45-second timer stays
            // pending.
            socketTimeoutHelper.clear()
            // Fires after 45 seconds unless the helper is cleared first
            val timeout = Observable.fromCallable(ConnectRequest(2))
                .delaySubscription(Observable.timer(45L, TimeUnit.SECONDS, Schedulers.computation()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            // ConnectRequest(2) runs after the delay on an io thread, and its outcome reaches
            // SetupCallback kinds 5 and 6 on the main thread.
            val subscriber = timeout.subscribe(SetupCallback(this, 5), SetupCallback(this, 6))
            socketTimeoutHelper.add(subscriber)
        } else {
            // Any device that is not a DeviceInfo2 fails at once, without a connection attempt or
            // a timeout.
            operationResult.value = OperationResult.Failed
        }
    }

    /**
     * A null callback is skipped, and networkCallback is cleared even when unregistering throws.
     * This lets connectWifi and bindToWifiNetwork call it at any time.
     */
    fun unregisterNetworkCallback(connMgr: ConnectivityManager) {
        try {
            networkCallback?.let { connMgr.unregisterNetworkCallback(it) }
        } catch (e: IllegalArgumentException) {
            // Network callback might already be unregistered
        } finally {
            networkCallback = null
        }
    }

    /**
     * tryConnect runs at once below API 29, or when no network request is held; on the other path
     * this method does not call it.
     */
    fun bindToWifiNetwork(context: Context, tryConnect: () -> Unit) {
        if (Build.VERSION.SDK_INT < 29) {
            tryConnect()
            return
        }
        if (networkCallback == null) {
            tryConnect()
            return
        }
        // This is the only place in the class that sets setupState to true; resetStates sets it
        // back to false.
        setupState.value = true

        val connMgr = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        countDownTimer?.cancel()

        // Only on API 35 and later is the process unbound from the device's network and a
        // TimeoutTimer started; on API 29 to 34 the request is only unregistered.
        if (Build.VERSION.SDK_INT >= 35) {
            connMgr.bindProcessToNetwork(null)
            bindDoneLiveData.value = false
            countDownTimer = TimeoutTimer(this@SharedSetupViewModel).start()
        }
        // Unregistering releases the request that connectWifi made and nulls networkCallback, so a
        // second call goes straight to tryConnect.
        unregisterNetworkCallback(connMgr)
    }

    fun goToNextSetupStep() {
        // All step results are cleared first, so the page it returns to starts from None values.
        resetStates()
        if (isSetupCodeFlow) {
            // back to the code scanner, or (from the dashboard's pairing panel, which began at the intro) to a new one
            if (setupCoordinator.navigator.activity.supportFragmentManager.findFragmentByTag(BarcodeScanFragment::class.java.name) != null) logPageView(BarcodeScanFragment()) else openQrScanPage()
        } else {
            logPageView(SetupStepFragment())
        }
    }

    /**
     * Model selection — handles both setup-code mode and normal mode.
     */
    fun selectModelAndIcon(model: String, socketIcon: String) {
        val data = setupCoordinator.getSetupData()
        if (isSetupCodeFlow) {
            selectModelFromDevice(model)
        } else {
            data.mSelectModel = model
            data.mSocketIcon = socketIcon
            // Kit models are replaced by the model whose parameters are used: DCS-2802KT becomes
            // DCS-H100, and both DCH-S1621KT and DCH-S1622KT become DCH-S162, with case ignored.
            if (data.mSelectModel.equals("DCS-2802KT", true)) {
                data.mSelectModel = "DCS-H100"
            } else if (data.mSelectModel.equals("DCH-S1621KT", true)) {
                data.mSelectModel = "DCH-S162"
            } else if (data.mSelectModel.equals("DCH-S1622KT", true)) {
                data.mSelectModel = "DCH-S162"
            }
            val param = data.findSelectParameter()
            // With no parameter entry for the model, neither the category nor the route is set,
            // and the current page stays.
            param ?: return
            data.mCategory = param.category
            routeByCategory()
        }
    }

    fun sendSettingsToDevice() {
        // Models that contain "DCH-B" send the PIN and the setup code's MAC with metadata type 1.
        // Every other model sends metadata type 0 with gw_id 0. Both use entry type 33 and uid 0,
        // with a different SettingsCallback number.
        if (setupCoordinator.getSetupData().mSelectModel.contains("DCH-B", true)) {
            val data = setupCoordinator.getSetupData()
            val code = getSetupCodeInfoOrCreate().mac
            val pinCode = data.pinCode
            val settings = ArrayList<SettingEntry>()
            settings.add(
                SettingEntry().apply {
                    this.metadata = HashMap<Any?, Any?>()
                    uid = 0
                    type = 33
                    metadata["type"] = 1
                    metadata["code"] = pinCode
                    metadata["idx"] = code
                }
            )
            wifiSetupManager.sendSettings(settings, SettingsCallback(29))
        } else {
            val settings = ArrayList<SettingEntry>()
            settings.add(
                SettingEntry().apply {
                    this.metadata = HashMap<Any?, Any?>()
                    uid = 0
                    type = 33
                    metadata["type"] = 0
                    metadata["gw_id"] = 0
                }
            )
            wifiSetupManager.sendSettings(settings, SettingsCallback(28))
        }
    }

    /**
     * When the model needs no Wi-Fi settings it goes straight to the device match page. Otherwise
     * a saved Wi-Fi string picks the saved-network page over a fresh entry page.
     */
    fun checkWifiSetupPage() {
        if (!setupCoordinator.getSetupData().mNeedSetWifi) {
            openWifiPage()
        } else {
            val saved = repository.readSetupWiFiInfo()
            if (saved.length > 0) {
                FragmentHelper.showFragment(setupCoordinator.navigator, SavedWifiFragment(), true)
            } else {
                FragmentHelper.showFragment(setupCoordinator.navigator, WifiSetupFragment(), true)
            }
        }
    }

    fun openWifiPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, DeviceMatchFragment(), true)
    }

    /**
     * Passes uid, idx and solsalixId under the same key_ names that openUidPage, openNotePage and
     * openTipPage use, so these pages read one shared argument layout.
     */
    fun openSolsalixPage(uid: Int, idx: Int, solsalixId: String) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = SolsalixWebFragment()
            val bundle = Bundle()
            bundle.putString("key_solsalixId", solsalixId)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    fun openUidPage(uid: Int, idx: Int, solsalixId: String) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = UidFragment()
            val bundle = Bundle()
            bundle.putString("key_solsalixId", solsalixId)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    fun openWaitPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, WaitFragment(), true)
    }

    /**
     * After model selection, determine next step based on setup mode and model.
     */
    fun checkNextSetupStep() {
        // Only the setup-code flow forces the BLE flow. An S162 model goes to the step page in
        // every case. Any other model goes to the PIN page when the device's model matched the
        // code (setup-code mode), and to the manual page otherwise.
        if (isSetupCodeFlow) {
            val data = setupCoordinator.getSetupData()

            data.mFlow = SetupData.FLOW_BLE

            if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
                // Setup-code flow
                if (data.mSelectModel.contains("S162")) {
                    openStepPage()
                } else {
                    openPinPage()
                }
            } else {
                // Default flow
                if (data.mSelectModel.contains("S162")) {
                    openStepPage()
                } else {
                    openManualPage()
                }
            }
        } else {
            // Outside the setup-code flow every model goes to the step page, whatever its
            // category.
            openStepPage()
        }
    }

    /** The step in hand is done: setup goes on to the next step for the mode and model. */
    fun continueSetup() = checkNextSetupStep()

    fun openFinishPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, FinishFragment(), true)
    }

    fun openDevicePage(uiDevice: UiDevice) {
        // An out-of-rule device returns to the recovery device list. Any other device marks the
        // coordinator active and returns to the device settings page.
        if (uiDevice.isOutOfRule) {
            setupCoordinator.run {
                FragmentHelper.popFragmentsUntil(navigator, RecoveryDeviceFragment::class.java.name)
            }
        } else {
            setupCoordinator.run {
                // isActive is set before the back stack is popped.
                isActive = true
                FragmentHelper.popFragmentsUntil(navigator, DeviceSettingFragment::class.java.name)
            }
        }
    }

    fun openCameraPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, CameraFragment(), true)
    }

    fun openSearchPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, SearchFragment(), true)
    }

    /**
     * isExtender is set on the controller before any routing, whatever the category, so later
     * steps see it even when the category is unknown.
     */
    fun routeByCategory() {
        val data = setupCoordinator.getSetupData()
        val wifiExtender = isWifiExtenderModel()
        wifiSetupManager.isExtender = wifiExtender

        setupCoordinator.let { coord ->
            when (data.mCategory) {
                "Sensor" -> {
                    val param = data.selectParameter
                    // A sensor with no parameter entry does nothing: no flow is set and no page is
                    // shown.
                    if (param != null) {
                        if (param.is_feature_da(null)) {
                            data.mFlow = SetupData.FLOW_DA
                            // The unify bit is ORed into mProtocol, which keeps any other protocol
                            // bits already set.
                            data.mProtocol = SetupData.PROTOCOL_UNIFY or data.mProtocol
                            openNextPage()
                            return
                        }
                        data.mFlow = SetupData.FLOW_PAIR
                        // A sensor that supports neither Zigbee nor Z-Wave pairing gets the guide
                        // page. Otherwise it gets the pairing page. Both pages receive the model
                        // under "model".
                        if (!param.is_feature_zigbee_pairing(null) && !param.is_feature_zwave_pairing(null)) {
                            val fragment = SensorGuideFragment()
                            val bundle = Bundle()
                            bundle.putString("model", data.mSelectModel)
                            fragment.arguments = bundle
                            FragmentHelper.showFragment(coord.navigator, fragment, true)
                            return
                        }
                        val fragment = PairingFragment()
                        val bundle = Bundle()
                        bundle.putString("model", data.mSelectModel)
                        fragment.arguments = bundle
                        FragmentHelper.showFragment(coord.navigator, fragment, true)
                    }
                }
                "Plug" -> {
                    val param = data.selectParameter
                    // A plug with no parameter entry keeps its current flow, but openNextPage
                    // still runs.
                    param?.let {
                        if (it.is_feature_da(null)) {
                            data.mFlow = SetupData.FLOW_DA
                        } else {
                            data.mFlow = SetupData.FLOW_PAIR
                        }
                    }
                    openNextPage()
                }
                "Gateway" -> {
                    data.mFlow = SetupData.FLOW_GATEWAY
                    openNextPage()
                }
                "Camera" -> {
                    // A 2800LH shows the pair loading page and then runs openNextPage, which can
                    // push a further page on top. Other cameras reset mFlow before openNextPage.
                    if (data.mSelectModel.contains("2800LH", true)) {
                        data.mFlow = SetupData.FLOW_PAIR
                        FragmentHelper.showFragment(coord.navigator, PairLoadingFragment(), true)
                    } else {
                        data.mFlow = ""
                    }
                    openNextPage()
                }
                else -> Log.e("checkNextPage", "error category = ${data.mCategory}")
            }
        }
    }

    fun selectModelFromDevice(selectModel: String) {
        // selectedDevice must be a BleDevice or null; the model is the part of its name before the
        // last '-'.
        val bleDevice = selectedDevice as BleDevice?
        if (bleDevice != null) {
            val data = setupCoordinator.getSetupData()
            val model = bleDevice.safeName.substring(0, bleDevice.safeName.lastIndexOf("-"))
            // An exact match with the scanned code's model means setup-code mode, and any
            // difference means manual mode; checkNextSetupStep later reads this mode.
            if (model == selectModel) {
                data.mOpMode = SetupData.OPMODE_SETUP_CODE
            } else {
                data.mOpMode = SetupData.OPMODE_MANUAL
            }
            data.mSelectModel = model
            // The socket icon is cleared because the model now comes from the device and not from
            // the picker.
            data.mSocketIcon = ""
            val param = data.findSelectParameter()
            // With no parameter entry it returns before routing. With no BLE device, routing still
            // runs on the SetupData already in place.
            param ?: return
            data.mCategory = param.category
        }
        routeByCategory()
    }

    fun openConfirmPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, ConfirmFragment(), true)
    }

    fun checkDeviceConnection() {
        val device = selectedDevice
        // Reset before each probe, so an observer never reads the former attempt's answer.
        probeResult.value = ProbeResult.None
        if (device != null) {
            if (device is BleDevice) {
                val pinCode = setupCoordinator.getSetupData().pinCode
                // The unlock answer goes to SetupViewModelCallbacks kind 1, which is registered
                // before the request. With no BLE connection, probeResult stays None.
                wifiSetupManager.unlockFragment = SetupViewModelCallbacks(this@SharedSetupViewModel, 1)
                wifiSetupManager.bleController.device?.let {
                    // The BLE auth state is reset before requestUnlock, so a flag or buffered text
                    // from an earlier attempt is not reused.
                    it.unlocked = false
                    it.pinCode = pinCode
                    it.authKey = null
                    it.requestUnlock()
                }
            } else if (device is DeviceInfo2) {
                // For a LAN device the answer to the test_token command comes through wifiState
                // (DiscoveryCallbacks kind 2), which is registered before the send.
                wifiSetupManager.wifiState = DiscoveryCallbacks(this@SharedSetupViewModel, 2)
                val apClient = wifiSetupManager.apConnector
                if (apClient != null) {
                    val cid = apClient.clientId
                    val token = apClient.deviceToken
                    val data = hashMapOf<String, Any?>("command" to "test_token")
                    if (cid != null) {
                        data.put("client_id", cid)
                    }
                    if (token != null) {
                        data.put("device_token", token)
                    }
                    // Sent as 0 here, as registerDevice does, and not as a current timestamp.
                    data.put("timestamp", 0)
                    apClient.send(data, false)
                } else {
                    // Without an AP connection the probe fails at once.
                    probeResult.value = ProbeResult.Failed
                }
            } else if (device is DcpDevice) {
                // A DCP device is reported as reachable without probing, which ends the connecting
                // page's check. Any other device type leaves probeResult at None.
                probeResult.value = ProbeResult.Success
                wifiConfigResult.value = SetupResult.Success
            }
        } else {
            // No selected device fails at once.
            probeResult.value = ProbeResult.Failed
        }
    }

    fun openPinPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, PinFragment(), true)
    }

    /** Clear all transient states after a navigation step completes */
    fun resetStates() {
        val none = StepResult.None
        connectedState.value = none
        bindState.value = BindResult.None
        connectResult.value = none
        probeResult.value = ProbeResult.None
        wifiScanState.value = ScanResult2.None
        wifiConfigResult.value = SetupResult.None
        wifiScanResult.value = none
        operationResult.value = OperationResult.None
        bindResult.value = BindResult.None
        timedResult.value = TimedResult.None
        simpleResult.value = SimpleResult.None
        ethernetState.value = ConnectionState.None
        setupState.value = false
    }

    fun openManualPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, ManualSetupFragment(), true)
    }

    /** The model picked for setup, as the hub error page reads it to tell Zigbee hubs apart. */
    val model get() = setupCoordinator.getSetupData().mSelectModel

    /** resetSetup under the names the dashboard (signed out) and the device settings screen call it by. */
    fun resetSetupState() = resetSetup()
    fun reset() = resetSetup()

    fun resetSetup() {
        // The subscriptions are disposed first, so results from the old session cannot reach the
        // fields cleared below.
        disposables.clear()
        socketTimeoutHelper.clear()

        // The BLE scan results are emptied before the controller stops all its work.
        wifiSetupManager.bleManager.scanResults.set(Collections.emptyList<BleDevice>())
        wifiSetupManager.stopAll()

        // Clear transient states
        resetStates()

        emptyListLive.value = emptyList()

        // Setup code fields
        setupCodeInfo = SetupCodeInfo()
        // These are the session's device and Wi-Fi choices; getSetupCodeInfoOrCreate and
        // getWifiInfoOrCreate build fresh objects on their next use.
        pendingDevice = null
        selectedDevice = null
        deviceList = null
        lastWifiInfo = null
        cachedWifiInfo = null
        isSetupCodeFlow = false

        wifiSetupManager.stopScan()

        // Close the AP client
        val apClient = wifiSetupManager.apConnector
        if (apClient != null) {
            // The AP client is released, then disconnected, then dropped.
            apClient.release()
            wifiSetupManager.apConnector!!.disconnect()
            wifiSetupManager.apConnector = null
        }

        // Scan results are cleared again after the AP client is closed, on top of stopScan above.
        wifiSetupManager.clearScanResults()

        // Reset all callbacks to prevent stale callback delivery
        wifiSetupManager.resultCallback = null
        wifiSetupManager.unlockFragment = null
        wifiSetupManager.connectCallback = null
        wifiSetupManager.setupFragment = null
        wifiSetupManager.passwordCallback = null
        wifiSetupManager.lastStateFragment = null
        wifiSetupManager.wifiState = null
        wifiSetupManager.deviceCallbackFragment = null
        wifiSetupManager.bindCallback = null
        wifiSetupManager.lastError = ""
        wifiSetupManager.cameraSession = null
        // Restores the retry count that registerDevice raised to 15, and turns off the UUID filter
        // that recovery setup turned on.
        wifiSetupManager.retryCount = 3
        wifiSetupManager.useUuidFilter = false

        // Remove pending handler messages
        wifiSetupManager.handler?.removeCallbacksAndMessages(null)

        // The session's SetupData is dropped from the coordinator, and setupCompleted falls back
        // to false.
        setupCoordinator.currentSetupData = null
        setupCompleted.value = false
    }

    fun openErrorPage(errorType: Int) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = ErrorFragment()
            val bundle = Bundle()
            // Only 1, 2 and 3 are accepted and passed on unchanged under "Error Type"; any other
            // value throws before a page is shown.
            val type = when (errorType) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> throw NullPointerException()
            }
            bundle.putInt("Error Type", type)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    fun startDeviceConnection(isRetry: Boolean) {
        val device = selectedDevice
        // Reset first, so the PIN and connecting pages do not read the previous attempt's answer.
        connectResult.value = StepResult.None
        if (device != null) {
            // A selected device of any other type leaves connectResult at None.
            when (device) {
                is BleDevice -> {
                    val callback = BindDeviceCallbacks(this@SharedSetupViewModel)
                    wifiSetupManager.setupFragment = callback
                    // An already connected BLE device succeeds at once. Otherwise the connect
                    // result comes through the setupFragment set just above (the BLE events 3 and 6).
                    if (device.connected) {
                        connectResult.value = StepResult.Success
                    } else {
                        wifiSetupManager.bleController.connect(device)
                    }
                }
                is DeviceInfo2 -> {
                    // Recovery connects without the delayed retry path, using the device token
                    // saved in SetupData, and its answer comes through SetupViewModelCallbacks
                    // kind 2 with no timeout. The normal path uses the PIN and a 45-second
                    // timeout, as connectToCamera does.
                    if (setupCoordinator.getSetupData().mRecoveryMode) {
                        var host = device.address.toString()
                        if (host.length > 0) {
                            host = host.substring(1)
                        }
                        wifiSetupManager.connectApWithoutDelay(
                            "wss://$host:8080/SwitchCamera",
                            setupCoordinator.getSetupData().deviceToken, SetupViewModelCallbacks(this@SharedSetupViewModel, 2)
                        )
                    } else {
                        var host = device.address.toString()
                        if (host.length > 0) {
                            host = host.substring(1)
                        }
                        // The last argument is 10 on a first attempt and 1 on a retry.
                        wifiSetupManager.connectAp(
                            "wss://$host:8080/SwitchCamera",
                            setupCoordinator.getSetupData().pinCode, Client2Callback(8, this, isRetry),
                            if (!isRetry) 10 else 1
                        )

                        // The previous timeout is disposed first, so only this attempt's timer
                        // remains.
                        socketTimeoutHelper.clear()
                        // Fires after 45 seconds unless the helper is cleared first
                        val timeout = Observable.fromCallable(ConnectRequest(3))
                            .delaySubscription(Observable.timer(45L, TimeUnit.SECONDS, Schedulers.computation()))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        // The timeout's outcome goes to SetupCallback kinds 7 and 8, which differ
                        // from the 5 and 6 that connectToCamera uses.
                        val subscriber = timeout.subscribe(SetupCallback(this@SharedSetupViewModel, 7), SetupCallback(this@SharedSetupViewModel, 8))
                        socketTimeoutHelper.add(subscriber)
                    }
                }
                is DcpDevice -> {
                    // A DCP device needs no connection step: the PIN page and the connecting pages,
                    // which then probe it, are told at once.
                    connectResult.value = StepResult.Success
                    genericResultLiveData.value = GenericResult.Success
                }
            }
        } else {
            // No selected device fails at once.
            connectResult.value = StepResult.Failed
        }
    }

    fun openNotePage(uid: Int, idx: Int, solsalixId: String) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = NoteFragment()
            val bundle = Bundle()
            bundle.putString("key_solsalixId", solsalixId)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    fun sendRecoveryRequest(uiDevice: UiDevice) {
        // Connects to selectedHub, not to selectedDevice, using the given device's token. The
        // answer comes through DiscoveryCallbacks kind 3. The leading '/' of
        // InetAddress.toString() is dropped, as in connectToCamera.
        var host = selectedHub.address.toString()
        if (host.length > 0) {
            host = host.substring(1)
        }
        wifiSetupManager.connectApWithoutDelay(
            "wss://$host:8080/SwitchCamera",
            uiDevice.deviceToken, DiscoveryCallbacks(this@SharedSetupViewModel, 3)
        )
    }

    fun openModePage() {
        // Switching to manual mode also reloads the device parameters. The setup-code flow then
        // routes straight from the BLE device's name; any other flow shows the category page.
        setOpMode(SetupData.OPMODE_MANUAL)
        if (isSetupCodeFlow) {
            selectModelFromDevice("")
        } else {
            setupCoordinator.let { coord ->
                val navigator = coord.navigator
                FragmentHelper.showFragment(navigator, DeviceCategoryFragment(), true)
            }
        }
    }

    // ==================== WiFi Connection ====================

    fun connectWifi(context: Context, wifiManager: WifiManager) {
        // Requires lastWifiInfo to be set by setWifiInfo first; on API 29 and later its SSID and
        // security must also be set.
        val wifiInfo = lastWifiInfo!!
        // API 29 and later ask for the device's network with a WifiNetworkSpecifier. Older
        // versions add a WifiConfiguration through WifiConfigs.
        if (Build.VERSION.SDK_INT >= 29) {
            val connMgr = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Cancel previous pending WiFi network request before creating new one
            unregisterNetworkCallback(connMgr)
            // Kept in networkCallback so bindToWifiNetwork and the next connectWifi can release
            // it.
            networkCallback = NetworkRequestCallback(this@SharedSetupViewModel, connMgr, 0)
            // The SSID and password are URL-decoded before use, and a missing password is passed
            // as blank.
            requestWifiNetwork(connMgr, wifiInfo.ssid!!.urlDecode(), wifiInfo.security!!,
                wifiInfo.password?.urlDecode() ?: "", networkCallback!!
            )
        } else {
            // Open networks, and WEPOpen with no encryption, get a configuration with only
            // KeyMgmt.NONE (bit 0). Other non-WEP security goes to WifiConfigs.wpa, and WEP builds
            // a key below.
            val conf: WifiConfiguration = if (wifiInfo.security == AuthType2.Open || (wifiInfo.security == AuthType2.WEPOpen && wifiInfo.encryption == EncryptionType.None)) {
                val ssid = wifiInfo.ssid?.urlDecode()
                WifiConfiguration().apply {
                    SSID = "\"$ssid\""
                    allowedKeyManagement.set(0)
                }
            } else if (wifiInfo.security != AuthType2.WEPOpen && wifiInfo.security != AuthType2.WEPShared) {
                WifiConfigs.wpa(
                    wifiInfo.ssid?.urlDecode(), wifiInfo.password?.urlDecode()
                )
            } else {
                val ssid = wifiInfo.ssid?.urlDecode()
                val key = wifiInfo.password?.urlDecode()
                WifiConfiguration().apply {
                    // 5 or 13 characters: ASCII key; 5 or 10 characters: 64-bit key
                    val isWep64bit = key!!.length == 5 || key.length == 13
                    // Worked example: a 5-character key is quoted with group cipher bit 0 (WEP40).
                    // A 10-character key is unquoted with bit 0. A 13-character key is quoted with
                    // bit 1 (WEP104). A 26-character key is unquoted with bit 1.
                    val isWep40bit = key.length == 5 || key.length == 10
                    SSID = "\"$ssid\""
                    if (isWep64bit) {
                        wepKeys[0] = "\"$key\""
                    } else {
                        wepKeys[0] = key
                    }
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(0)
                    if (isWep40bit) {
                        allowedGroupCiphers.set(0)
                    } else {
                        allowedGroupCiphers.set(1)
                    }
                }
            }
            // Both pre-API 29 branches end here with the configuration that was built.
            WifiConfigs.connect(wifiManager, conf)
        }
    }

    fun scanWifiNetworks(context: Context) {
        // The scan needs the application's WifiManager, so the context's application context is
        // used.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Reset before the scan, so observers do not read the previous scan's result.
        wifiScanResult.value = StepResult.None
        val task = WifiScanTask(this@SharedSetupViewModel, context, wifiManager, 0)
        val stream = Observable.fromCallable(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The task runs on an io thread. Its result goes to WifiSetupCallback and an error to
        // SetupCallback kind 4, both on the main thread; the subscription is kept in disposables.
        val subscriber = stream.subscribe(WifiSetupCallback(this@SharedSetupViewModel, context, wifiManager), SetupCallback(this@SharedSetupViewModel, 4))
        disposables.add(subscriber)
    }

    fun openWpa3Page(wpa3: Boolean) {
        val navigator = setupCoordinator.navigator
        val fragment = WifiOptionsFragment()
        val bundle = Bundle()
        // The options page reads whether WPA3 is supported under the key "WPA3_SUPPORT".
        bundle.putBoolean("WPA3_SUPPORT", wpa3)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    fun connectSavedWifi(wifiManager: WifiManager) {
        // Always builds a WPA configuration from the setup code's SSID and password, whatever
        // security the network uses.
        val conf = WifiConfigs.wpa(
            getSetupCodeInfoOrCreate().ssid, getSetupCodeInfoOrCreate().wifiPassword
        )
        WifiConfigs.connect(wifiManager, conf)
    }

    fun openSummaryPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, SummaryFragment(), true)
    }

    // ==================== Wireless Settings Send ====================

    fun sendWifiConfig() {
        val state = wifiConfigResult
        // Reset on each call, so a former outcome is not read again.
        state.value = SetupResult.None

        val device = selectedDevice
        if (device is DcpDevice) {
            // For a DCP device the camera client is created here, before the connectionType 2
            // branch reads wifiSetupManager.cameraSession.
            wifiSetupManager.setCamera(buildCameraConfig(device), getCameraType2())
        }
        val wifiInfo = lastWifiInfo
        // Only the BLE branch reads this: a W320 gets URL-decoded values.
        val isW320 = setupCoordinator.getSetupData().mSelectModel.contains("W320", true)

        // The callback is registered before the null check, so it is set even when the call fails
        // at once.
        wifiSetupManager.wifiConfigCallback = SetupViewModelCallbacks(this@SharedSetupViewModel, 3)
        if (wifiInfo == null) {
            state.value = SetupResult.Failed
        } else {
            // connectMode, which startDeviceSetup sets, picks the transport: 4 for BLE, 3 for a
            // unify SettingEntry, and 2 for the camera's HTTP API. Any other mode sends nothing
            // and leaves the result at None.
            when (wifiSetupManager.connectMode) {
                4 -> {
                    val cmd = LinkedHashMap<String, String>()
                    wifiInfo.ssid?.let { cmd["ssid"] = it }
                    // The key is added only when it is non-empty; an empty or missing password
                    // sends no key.
                    wifiInfo.password?.let { if (it.length > 0) cmd["key"] = it }
                    // Codes follow the enum declaration order
                    wifiInfo.security?.let { mode ->
                        when (mode.ordinal) {
                            0 -> cmd["auth"] = "0"
                            1 -> cmd["auth"] = "1"
                            2 -> cmd["auth"] = "2"
                            3 -> cmd["auth"] = "3"
                            4 -> cmd["auth"] = "4"
                            5 -> cmd["auth"] = "5"
                            6 -> cmd["auth"] = "6"
                            7 -> cmd["auth"] = "7"
                        }
                    }
                    wifiInfo.encryption?.let { enc ->
                        when (enc.ordinal) {
                            // Encryption ordinal 0 maps to "5", and ordinals 1 to 5 shift down by
                            // one: for example, ordinal 3 becomes "2".
                            0 -> cmd["encryption"] = "5"
                            1 -> cmd["encryption"] = "0"
                            2 -> cmd["encryption"] = "1"
                            3 -> cmd["encryption"] = "2"
                            4 -> cmd["encryption"] = "3"
                            5 -> cmd["encryption"] = "4"
                        }
                    }
                    // mode is always "0" in this branch.
                    cmd["mode"] = "0"
                    val ssid = cmd["ssid"]
                    val mode = cmd["mode"]
                    val auth = cmd["auth"]
                    val encryption = cmd["encryption"]
                    val key = cmd["key"] ?: ""
                    // A W320 gets a decoded SSID and key and true as the last argument. Other
                    // models get the raw values and false.
                    if (isW320) {
                        wifiSetupManager.bleController.setWiFiSetting(ssid?.urlDecode(), mode, auth, encryption, key.urlDecode(), true)
                    } else {
                        wifiSetupManager.bleController.setWiFiSetting(ssid, mode, auth, encryption, key, false)
                    }
                }
                3 -> {
                    // The same auth and encryption codes as the BLE branch, but as integers, with
                    // the SSID and passphrase URL-decoded.
                    val settings = LinkedHashMap<String, Any>()
                    wifiInfo.ssid?.let { settings["ssid"] = it.urlDecode() }
                    wifiInfo.password?.let { if (it.length > 0) settings["passphrase"] = it.urlDecode() }
                    // Codes follow the enum declaration order
                    wifiInfo.security?.let { mode ->
                        when (mode.ordinal) {
                            0 -> settings["auth"] = 0
                            1 -> settings["auth"] = 1
                            2 -> settings["auth"] = 2
                            3 -> settings["auth"] = 3
                            4 -> settings["auth"] = 4
                            5 -> settings["auth"] = 5
                            6 -> settings["auth"] = 6
                            7 -> settings["auth"] = 7
                        }
                    }
                    wifiInfo.encryption?.let { enc ->
                        when (enc.ordinal) {
                            0 -> settings["encryption"] = 5
                            1 -> settings["encryption"] = 0
                            2 -> settings["encryption"] = 1
                            3 -> settings["encryption"] = 2
                            4 -> settings["encryption"] = 3
                            5 -> settings["encryption"] = 4
                        }
                    }
                    settings["mode"] = 0
                    val settingsList = ArrayList<SettingEntry>()
                    settingsList.add(
                        SettingEntry().apply {
                            this.metadata = HashMap<Any?, Any?>()
                            uid = 0
                            // All settings go into the metadata of a single entry of type 288 with
                            // uid 0.
                            type = 288
                            for ((key, value) in settings) {
                                metadata[key] = value
                            }
                        }
                    )
                    // The answer goes to the controller's own settings callback, not to
                    // wifiConfigResult directly.
                    wifiSetupManager.sendSettings(settingsList, WifiSettingsCallback(wifiSetupManager))
                }
                2 -> {
                    val cameraClient = wifiSetupManager.cameraSession
                    // For a DCP device the session was created at the top of this method. Without
                    // a session the step fails.
                    if (cameraClient != null) {
                        val channelStr: String?
                        val encryptionStr: String?
                        val authStr: String?

                        if (wifiSetupManager.cameraType == CameraModel.ALPHA) {
                            val mode = wifiInfo.security
                            if (mode != AuthType2.WEPOpen && mode != AuthType2.WEPShared) {
                                if (mode == AuthType2.WPAPSK) {
                                    channelStr = "3"
                                } else if (mode == AuthType2.WPA2PSK) {
                                    channelStr = "6"
                                } else {
                                    channelStr = "8"
                                }
                            } else {
                                channelStr = "1"
                            }
                            encryptionStr = null
                            authStr = null
                        } else {
                            val mode = wifiInfo.security
                            // Open gives "none" and WEP gives "WEP". WPAPSK gives "WPA-PSK" with
                            // AES only when the encryption is AES, otherwise TKIP. Anything else
                            // gives "WPA2-PSK" with AES, except WPA2PSK with TKIP, which keeps
                            // TKIP.
                            if (mode == AuthType2.Open) {
                                encryptionStr = "none"; authStr = null; channelStr = null
                            } else if (mode != AuthType2.WEPOpen && mode != AuthType2.WEPShared) {
                                channelStr = null
                                if (mode == AuthType2.WPAPSK) {
                                    authStr = "WPA-PSK"
                                    encryptionStr = if (wifiInfo.encryption == EncryptionType.AES) "AES" else "TKIP"
                                } else if (mode != AuthType2.WPA2PSK || wifiInfo.encryption != EncryptionType.TKIP) {
                                    authStr = "WPA2-PSK"; encryptionStr = "AES"
                                } else {
                                    authStr = "WPA2-PSK"; encryptionStr = "TKIP"
                                }
                            } else {
                                encryptionStr = "WEP"; authStr = null; channelStr = null
                            }
                        }

                        val ssid = wifiInfo.ssid
                        var password = wifiInfo.password
                        val callback = CameraSettingsCallback(wifiSetupManager)
                        val api = cameraClient.api
                        val params = HashMap<String, String?>()
                        // This branch checks the camera type that the session's API reports, not
                        // the controller's cameraType used above.
                        if (api.cameraType == CameraModel.ALPHA) {
                            // WEPEncryption from the code: 0 gives "0". 1 gives "2" for a
                            // 5-character key and "3" for a 13-character key. 3, 6, 7 or 8 with a
                            // password give "4". Any other case is blank. Example: WPA2PSK gives
                            // 6, which with a password gives "4".
                            val security = Integer.parseInt(channelStr)
                            val wepEncryption: String = if (security != 0) {
                                if (security != 1) {
                                    if ((security == 3 || security == 6 || security == 7 || security == 8) && password != null) {
                                        "4"
                                    } else {
                                        ""
                                    }
                                } else if (password != null) {
                                    if (password.length == 5) {
                                        "2"
                                    } else if (password.length == 13) {
                                        "3"
                                    } else {
                                        ""
                                    }
                                } else {
                                    ""
                                }
                            } else {
                                "0"
                            }
                            // A blank result fails the setup through SetupFailedTask posted on the
                            // handler, and no request is sent.
                            if (TextUtils.isEmpty(wepEncryption)) {
                                wifiSetupManager.handler?.post(SetupFailedTask(wifiSetupManager, 4))
                            } else {
                                params["WirelessDisable"] = "0"
                                params["SSID"] = ssid
                                params["WEPEncryption"] = wepEncryption
                                params["WEPKeyFormat"] = "0"
                                // A null password is sent as blank.
                                if (password == null) {
                                    password = ""
                                }
                                // A WEP key goes into Key1 with TxKey 1; every other security uses
                                // PreSharedKey.
                                if (security == 1) {
                                    params["Key1"] = password
                                    params["TxKey"] = "1"
                                } else {
                                    params["PreSharedKey"] = password
                                }
                            }
                        } else {
                            params["enable"] = "on"
                            params["essid"] = ssid
                            // Anything other than "none" (or the text "null") sends credentials.
                            // The open branch below sets auth "open" and encryption "none".
                            if (encryptionStr != "none" && encryptionStr != "null") {
                                if (encryptionStr == "WEP") {
                                    // keylength is "64" for a 5-character key, "128" for a
                                    // 13-character key, and blank otherwise; the WEP branch needs
                                    // a non-null password.
                                    val keyLength = if (password!!.length == 5) "64" else if (password.length == 13) "128" else ""
                                    params["auth"] = authStr
                                    params["encryption"] = "WEP"
                                    params["format"] = "ASCII"
                                    params["keylength"] = keyLength
                                    params["activekey"] = "1"
                                    params["key1"] = password
                                } else {
                                    // Any encryption other than TKIP or AES fails the setup and
                                    // returns before a request is built.
                                    if (encryptionStr != "TKIP" && encryptionStr != "AES") {
                                        wifiSetupManager.handler?.post(SetupFailedTask(wifiSetupManager, 4))
                                        return
                                    }
                                    params["auth"] = authStr
                                    params["encryption"] = encryptionStr
                                    params["passphrase"] = password
                                }
                            } else {
                                params["auth"] = "open"
                                params["encryption"] = "none"
                            }
                        }
                        val ssidValue: Any?
                        val path: String
                        // The ALPHA API and the other API use different CGI paths and different
                        // SSID keys.
                        if (api.cameraType == CameraModel.ALPHA) {
                            ssidValue = params["SSID"]
                            path = "/wireless.cgi"
                        } else {
                            ssidValue = params["essid"]
                            path = "/config/wireless.cgi"
                        }
                        ssidValue?.toString()
                        // The URL is the path with the parameters appended, followed by the suffix
                        // that buildRebootSuffix makes from the same parameters. It runs on its
                        // own RequestThread, with the answer going to the camera settings
                        // callback.
                        val url = HttpHelper.appendParams(path, params) + api.authParams(params)
                        RequestThread(api, url, callback, 14).start()
                    } else {
                        // No camera session fails the step at once.
                        state.value = SetupResult.Failed
                    }
                }
                else -> {}
            }
        }
    }

    // ==================== Setup Flow Navigation ====================

    fun openStepPage() {
        FragmentHelper.showFragment(setupCoordinator.navigator, SetupStepFragment(), true)
    }

    /** Starts the device setup, under the name the setup loading page calls it. */
    fun startSetup() = startDeviceSetup()

    fun startDeviceSetup() {
        val data = setupCoordinator.getSetupData()

        // 4: BLE, 3: unify protocol, 2: camera protocol
        when {
            data.mFlow == SetupData.FLOW_BLE -> wifiSetupManager.connectMode = 4
            data.mFlow == SetupData.FLOW_DA || data.mFlow == SetupData.FLOW_GATEWAY -> wifiSetupManager.connectMode = 3
            data.mFlow == SetupData.FLOW_DCP_AP -> {
                // The DCP AP flow uses the unify transport only when the PROTOCOL_UNIFY bit is set
                // in mProtocol.
                if ((data.mProtocol and SetupData.PROTOCOL_UNIFY) > 0) {
                    wifiSetupManager.connectMode = 3
                } else {
                    wifiSetupManager.connectMode = 2
                }
            }
            else -> wifiSetupManager.connectMode = 2
        }

        // Cleared before the new search starts.
        pendingDevice = null

        // Setup-code mode looks for the code's MAC and model with legacyMatch on. Recovery
        // searches for the saved MAC with the UUID filter on. Any other mode searches by model,
        // with the hardware version as pairingKey and legacyMatch off.
        if (data.mOpMode == SetupData.OPMODE_SETUP_CODE) {
            val mac = getSetupCodeInfoOrCreate().mac
            val model = getSetupCodeInfoOrCreate().model
            val callback = DiscoveryCallbacks(this@SharedSetupViewModel, 4)
            wifiSetupManager.legacyMatch = true
            wifiSetupManager.targetId = mac
            wifiSetupManager.deviceModel = model
            // Earlier results are cleared before each scan, so a device found in an earlier
            // session is not matched again.
            wifiSetupManager.clearScanResults()
            // connectMode was just set to 4, 3 or 2, so exactly one scan starts.
            when (wifiSetupManager.connectMode) {
                4 -> wifiSetupManager.startBleScan(callback, 0)
                2 -> wifiSetupManager.startDcpScan(callback, 0)
                3 -> wifiSetupManager.startMdnsScan(callback, 0)
            }
        } else if (setupCoordinator.getSetupData().mRecoveryMode) {
            wifiSetupManager.useUuidFilter = true
            // SetupResultHandler gets the SetupData itself along with this ViewModel.
            wifiSetupManager.startSearch(data.mRecoveryMac, data.mSelectModel, SetupResultHandler(this@SharedSetupViewModel, data), 0)
        } else {
            val mSelectModel = data.mSelectModel
            val mSelectHwVer = data.mSelectHwVer
            val callback = BindDeviceCallbacks(this@SharedSetupViewModel)
            wifiSetupManager.legacyMatch = false
            wifiSetupManager.deviceModel = mSelectModel
            wifiSetupManager.pairingKey = mSelectHwVer
            wifiSetupManager.clearScanResults()
            when (wifiSetupManager.connectMode) {
                4 -> wifiSetupManager.startBleScan(callback, 0)
                2 -> wifiSetupManager.startDcpScan(callback, 0)
                3 -> wifiSetupManager.startMdnsScan(callback, 0)
            }
        }
    }

    fun startDiscovery() {
        val callback = SetupViewModelCallbacks(this@SharedSetupViewModel, 4)
        // All three flags and the callback are set before mDNS discovery starts, so the first
        // result is handled by kind 4 with autoConnect on.
        wifiSetupManager.scanCompleted = true
        wifiSetupManager.resultCallback = callback
        wifiSetupManager.autoConnect = true
        wifiSetupManager.startMdnsDiscovery()
        // A delayed message follows 30 seconds after discovery starts; resetSetup removes it if it
        // is still pending.
        wifiSetupManager.handler?.sendEmptyMessageDelayed(7201, 30000L)
    }

    fun openProgressPage(uid: Int, idx: Int, mac: String) {
        val navigator = setupCoordinator.navigator
        val fragment = ProgressFragment()
        val bundle = Bundle()
        // Unlike the solsalixId pages, the MAC is passed under "key_mac", beside uid and idx.
        bundle.putString("key_mac", mac)
        bundle.putInt("key_uid", uid)
        bundle.putInt("key_idx", idx)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Recovery of the device RecoveryDeviceFragment prepared: the connecting page finds it by these
     * keys and starts the setup, then hands on to the Wi-Fi page (openProgressPage).
     */
    fun startRecoverySetup(uid: Int, idx: Int, mac: String) {
        val fragment = RecoveryConnectFragment()
        val bundle = Bundle()
        bundle.putString("key_mac", mac)
        bundle.putInt("key_uid", uid)
        bundle.putInt("key_idx", idx)
        fragment.arguments = bundle
        FragmentHelper.showFragment(setupCoordinator.navigator, fragment, true)
    }

    /** The S162/S163 step page is done (notifications asked for): the connecting page starts the setup. */
    fun onNextStep() = FragmentHelper.showFragment(setupCoordinator.navigator, RecoveryConnectFragment(), true)

    /** The S163 notification page is done: the setup goes on as after the step page. */
    fun openResultPage() = onNextStep()

    fun getCameraType2(): CameraModel {
        return setupCoordinator.getSetupData().cameraType
    }

    fun openIntroPage() {
        // Entering through the intro puts the session in setup-code mode, which also reloads the
        // device parameters, before the page shows.
        setOpMode(SetupData.OPMODE_SETUP_CODE)
        FragmentHelper.showFragment(setupCoordinator.navigator, SetupIntroFragment(), true)
    }

    /** MAC of the selected device, upper case without colons */
    fun getDeviceMacOrId(): String {
        val device = selectedDevice
        // The same normalization applies to all three types. For example, "0a:1b" becomes "0A1B".
        // A null MAC, or any other device type, gives a blank result.
        var result = ""
        if (device is BleDevice) {
            val address = device.device.address
            if (address != null) {
                result = address.uppercase(Locale.ROOT).replace(":", "")
            }
            return result
        }
        if (device is DeviceInfo2) {
            val mac = device.mac
            if (mac != null) {
                result = mac.uppercase(Locale.ROOT).replace(":", "")
            }
            return result
        }
        if (device is DcpDevice) {
            return device.mac.uppercase(Locale.ROOT).replace(":", "")
        }
        return ""
    }

    /** The device profile page with nothing to save goes on to the tip page, as its save does (DeviceSetupLauncher). */
    fun loadDevice(uid: Int, idx: Int, solsalixId: String) = openTipPage(uid, idx, solsalixId)

    fun openTipPage(uid: Int, idx: Int, solsalixId: String) {
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            val fragment = DeviceSetupFragment2()
            val bundle = Bundle()
            bundle.putString("key_solsalixId", solsalixId)
            bundle.putInt("key_uid", uid)
            bundle.putInt("key_idx", idx)
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    fun openNextPage() {
        val data = setupCoordinator.getSetupData()
        // initialFlow runs on the SetupData first. Models with both Wi-Fi and Ethernet get the
        // connection-type page; the rest go straight to checkNextSetupStep.
        SetupData.initialFlow(data)
        if (data.isWiFiEthernetModel()) {
            FragmentHelper.showFragment(setupCoordinator.navigator, ConnectionTypeFragment(), true)
        } else {
            checkNextSetupStep()
        }
    }

    fun checkEthernetState() {
        // The answer comes through BindDeviceCallbacks, which is registered as ethStateFragment
        // before the read.
        wifiSetupManager.ethStateFragment = BindDeviceCallbacks(this@SharedSetupViewModel)
        if (wifiSetupManager.connectMode == 4) {
            wifiSetupManager.bleController.device?.let { bleConn ->
                try {
                    // The connection's state is set to GetEthState before characteristic A105 is
                    // read, so the reply is handled as the Ethernet state. A disconnected device,
                    // or none at all, leaves ethernetState unchanged, and any exception is only
                    // printed.
                    if (bleConn.connected) {
                        bleConn.state = DeviceCommand.GetEthState
                        bleConn.gatt!!.readCharacteristic(bleConn.findCharacteristic("A105"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Any transport other than BLE reports Failed at once.
            ethernetState.value = ConnectionState.Failed
        }
    }

    fun openDeviceDetail(device: UiDevice?) {
        val data = setupCoordinator.getSetupData()
        setupCoordinator.let { coord ->
            val navigator = coord.navigator
            if (device != null) {
                // A DCS-H100 (case ignored) gets its own navigation graph with solsalixId, uid and
                // idx as plain keys. Every other model is handed to the coordinator's
                // openDeviceSetup.
                if (data.mSelectModel.contains("DCS-H100", true)) {
                    val solsaLixNo = device.solsaLixNo
                    val uid = device.uid
                    val idx = device.idx
                    val bundle = Bundle()
                    bundle.putString("solsalixId", solsaLixNo)
                    bundle.putInt("uid", uid)
                    bundle.putInt("idx", idx)
                    // The H100 page starts its graph and gets the bundle as its arguments.
                    FragmentHelper.showFragment(navigator, NavHostFragment.create(R.xml.designated_navigation, bundle), true)
                } else {
                    val solsaLixNo = device.solsaLixNo
                    coord.openDeviceSetup(device.uid, device.idx, solsaLixNo)
                }
            } else {
                // A null device shows the tip page (DeviceSetupFragment2) without arguments.
                FragmentHelper.showFragment(navigator, DeviceSetupFragment2(), true)
            }
        }
    }

    // ==================== Helpers ====================

    fun buildCameraConfig(device: Any?): BaseExInfo {
        val cameraConfig = BaseExInfo()
        val data = setupCoordinator.getSetupData()
        // These defaults stay for any device that is not a DcpDevice.
        cameraConfig.username = "admin"
        cameraConfig.host = "10.255.255.1"
        cameraConfig.port = 80
        cameraConfig.httpsPort = 443
        cameraConfig.password = ""
        cameraConfig.mode = 1
        if (device is DcpDevice) {
            cameraConfig.host = device.ip
            // In recovery mode the password saved in SetupData replaces the one the DCP device
            // reported.
            if (data.mRecoveryMode) {
                cameraConfig.password = data.mRecoveryPassword
            } else {
                cameraConfig.password = device.password
            }
            // The ports arrive as strings and must be numeric; Integer.valueOf throws otherwise.
            cameraConfig.port = Integer.valueOf(device.httpPort)
            cameraConfig.httpsPort = Integer.valueOf(device.httpsPort)
        }
        return cameraConfig
    }

    /** Polls the device list, retrying up to [maxCount] times every 2 seconds */
    fun refreshDeviceList(maxCount: Int = 15) {
        // Taken once, so the poll looks for the device that was selected when it started.
        val currentMac = getDeviceMacOrId()
        val index = Ref.ObjectRef<Any?>()
        // A single mutable holder that starts at 1 and is shared by both mapping steps.
        index.element = 1
        val deviceStream = repository.getDeviceList()
            .map(DispatchHandler(index, 12, currentMac))
            .flatMap { SetupCallback(this, 14).apply(it) as Flowable<Any> }   // the device's info, as refreshDevices reads it
            .map(DeviceListMapper(index, 3))
        // With the default of 15, retries 2 seconds apart allow about 30 seconds for the device to
        // appear.
        val retry = RetryWithDelay2(maxCount, 2000L)

        val loader = deviceStream.toObservable().retryWhen(retry).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Success goes to SetupCallback kind 0 and failure to kind 1; the subscription is kept in
        // disposables, so resetSetup stops the poll.
        val subscriber = loader.subscribe(SetupCallback(this, 0), SetupCallback(this, 1))
        disposables.add(subscriber)
    }

    fun getWifiInfoOrCreate(): WifiSetupInfo {
        // Built once and then reused until resetSetup sets the field to null.
        if (cachedWifiInfo == null) {
            cachedWifiInfo = WifiSetupInfo()
        }
        return cachedWifiInfo!!
    }

    fun getSetupCodeInfoOrCreate(): SetupCodeInfo {
        // init and resetSetup already assign a SetupCodeInfo, so this only matters if the field is
        // set to null elsewhere.
        if (setupCodeInfo == null) {
            setupCodeInfo = SetupCodeInfo()
        }
        return setupCodeInfo!!
    }

    companion object {
        @JvmStatic
        fun intToIpAddress(ip: Int): String {
            var ip = ip
            // On a little-endian CPU the bytes are reversed, so the first octet becomes the high
            // byte. For example, 0x04030201 becomes 0x01020304, whose bytes 01 02 03 04 give the
            // dotted form in that order.
            if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                ip = Integer.reverseBytes(ip)
            }
            // BigInteger.toByteArray gives the minimal big-endian bytes, including a sign byte
            // when the high bit is set.
            val ipByteArray = BigInteger.valueOf(ip.toLong()).toByteArray()
            // getByAddress throws UnknownHostException when the byte array is not 4 or 16 bytes
            // long; that case is logged and a blank string is returned.
            val hostAddress: String? = try {
                InetAddress.getByAddress(ipByteArray).hostAddress
            } catch (e: UnknownHostException) {
                Log.e("WiFi IP", "Unable to get host address.")
                ""
            }
            return hostAddress ?: ""
        }

        @JvmStatic
        fun requestWifiNetwork(
            connMgr: ConnectivityManager,
            ssid: String,
            mode: AuthType2,
            password: String,
            callback: ConnectivityManager.NetworkCallback
        ) {
            // An open network gets only the SSID. Any other security, WEP included, is requested
            // with a WPA2 passphrase.
            val specifier = if (mode == AuthType2.Open) {
                WifiNetworkSpecifier.Builder().setSsid(ssid).build()
            } else {
                WifiNetworkSpecifier.Builder()
                    .setSsid(ssid).setWpa2Passphrase(password).build()
            }
            // The request removes NET_CAPABILITY_INTERNET, so a network without internet access,
            // such as the device's access point, can match it.
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()
            // The request gives up after 90000 ms (90 seconds) and reports through the given
            // callback.
            connMgr.requestNetwork(request, callback, 90000)
        }
    }
}

// The camera's wireless settings controller, under the names the Wi-Fi step of a gen 1 camera uses:
// its model, and the ConfigReboot suffix its requests end with.
private val camera.CameraClient.api get() = wirelessController
private val camera.SettingsController.cameraType get() = cameraModel
private fun camera.SettingsController.authParams(params: HashMap<String, String?>) = buildRebootSuffix(params)
