/*
 * Drives a device's setup over three discovery transports picked by connectMode: BLE (4), a DCP
 * sweep (2) and mDNS (3), plus a Wi-Fi AP client and a camera's site survey. startSearch clears
 * the result lists and starts one transport; the scan methods set scanActive and resultCallback
 * and arm handler timeouts, while stopAll and stopScan tear that same state down. BLE results come
 * back through onEvent, which BleManager calls because the constructor registers this object as
 * its listener. Each event type is routed to one callback field or view-model LiveData, and
 * several single-use callbacks are nulled once answered. The callback fields are the shared state:
 * a result reaches a page only if its field was set before the event arrives.
 */
package app.liveview2

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Base64
import android.util.Log
import app.ble.BleDevice
import app.ble.BleManager
import app.ble.BleManager2
import app.ble.DeviceCommand
import app.ble.DeviceEventListener
import app.ble.WifiApParser
import app.device.command.DeviceCommandThread
import app.device2.DeviceClient
import app.discovery.DcpController
import app.discovery.DcpDevice
import app.mdns.DeviceInfo2
import app.mdns.MdnsDiscoveryThread
import app.mdns.NetworkHelper as PresenterHolder
import app.recording.DcpHandler
import app.setup3.AuthResult2
import app.setup3.AuthType2
import app.setup3.BindDeviceCallbacks
import app.setup3.ConnectionState
import app.setup3.DiscoveryCallbacks
import app.setup3.EncryptionType
import app.setup3.GenericResult
import app.setup3.SetupResult
import app.setup3.SetupViewModelCallbacks
import app.setup3.StepResult
import app.setup3.WifiSetupInfo
import camera.CameraClient
import config.BaseExInfo
import com.drarano.unify.model.CameraModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import java.math.BigInteger
import java.net.DatagramSocket
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

/**
 * Receives BLE device events as a DeviceEventListener and holds the callbacks and scan lists the
 * setup steps share; its handler field carries the timeouts and delayed tasks, and several events
 * clear that handler wholesale.
 */
class DeviceSetupController(
    val context: Context,
    val bleManager: BleManager2,
    val bleController: BleManager,
    val dcpController: DcpController
) : DeviceEventListener {
    var autoConnect = false
    var reservedFlag = false
    var spareFlag = false
    /**
     * Chooses startBleScan's filter: false scans with BleManager2.buildServiceUuid, true with a
     * service UUID made from the MD5 of targetId, which must then be non-null.
     */
    var useUuidFilter = false
    /**
     * Set by setCamera; requestSiteSurvey needs it and otherwise answers its callback with
     * onRefresh at once.
     */
    var cameraSession: CameraClient? = null
    var pendingList: ArrayList<*>? = null
    /**
     * Set by every start*Scan method; stopAll tears a transport down only while this is true, and
     * stopScan clears it.
     */
    var scanActive = false
    /**
     * Built by the first startMdnsDiscovery and reused by later ones; stopAll quits the thread and
     * nulls this so the next discovery builds a fresh one.
     */
    var mdnsSearcher: MdnsDiscoveryThread? = null
    /**
     * At most one AP client is kept: connectAp and connectApWithoutDelay disconnect and close the
     * old one before replacing it.
     */
    var apConnector: DeviceClient? = null
    /**
     * Answered on BLE event 3 with the connected device, or on event 6 with onCancel, but only
     * when setupFragment is null; the scan methods store it.
     */
    var resultCallback: ResultCallback? = null
    /**
     * When set, takes precedence over resultCallback for events 3 and 6; event 6 nulls it, event 3
     * leaves it.
     */
    var setupFragment: BindDeviceCallbacks? = null
    var unlockFragment: SetupViewModelCallbacks? = null
    var lastStateFragment: BindDeviceCallbacks? = null
    /**
     * Exposed as a plain field for Java callers; setPassword stores it, and onFinish is called
     * both on event 12 and when SetDevicePassword fails, without nulling it.
     */
    @JvmField
    var passwordCallback: NetworkCallbacks? = null
    fun getPasswordCallback(): NetworkCallbacks? = passwordCallback
    /**
     * Answers the bind steps: onDisconnected on event 19, after which it is nulled, and onError
     * when BindSolsalix or GetBindStatus fails.
     */
    var bindCallback: ConnectionCallbacks? = null
    var connectCallback: StartStopCallbacks? = null
    var wifiState: DiscoveryCallbacks? = null
    var surveyCallback: WifiConnectListener? = null
    /**
     * Single-use: event 8 hands it the parsed AP list and nulls it, while a failed GetApList calls
     * onRefresh and keeps it.
     */
    var scanCallback: ListCallbacks? = null
    var deviceCallbackFragment: SetupViewModelCallbacks? = null
    var wifiStateFragment: BindDeviceCallbacks? = null
    var ethStateFragment: BindDeviceCallbacks? = null
    /**
     * The search target; matchDevice reads it from index 8 on, so in legacy mode it must hold at
     * least 8 characters or substring throws.
     */
    var targetId: String? = null
    var deviceModel: String? = null
    var pairingKey: String? = null
    /**
     * Transport selector used by startSearch, setPassword and stopAll: 2 is DCP, 3 mDNS, 4 BLE;
     * any other value starts no scan.
     */
    var connectMode = 3
    /**
     * startSearch always resets this to true, so startBleScan posts the 7103 message only when
     * called directly with it false; matchDevice picks its rule from it.
     */
    var legacyMatch = true
    var retryCount = 15
    /**
     * Default 7201 timeout in ms for BLE and mDNS scans when delayMs is 0; DCP passes its own
     * 90000 ms instead.
     */
    val timeoutMs = 63000
    /**
     * Delay in ms before the 7103 message of a non-legacy BLE scan with delayMs 0.
     */
    val rescanDelayMs = 10000
    /**
     * The three result lists are cleared together by clearScanResults at each startSearch;
     * getSearchState reads bleDevices and mdnsDevices.
     */
    val foundDevices = ArrayList<BleDevice>()
    val bleDevices = ArrayList<BleDevice>()
    val mdnsDevices = ArrayList<DeviceInfo2>()
    /**
     * Taken from BLE event 20 or from the DcpDevice passed to connectDevice; empty until one of
     * them runs.
     */
    var agentVersion: String = ""
    var cameraType: CameraModel = CameraModel.NIPCA
    var retries = 3
    /**
     * Installed as BleManager2's listener by startBleScan before a scan starts.
     */
    val bleListener = RestartWifiListener(this)

    // Members the setup view model sets (added by the setup slice, one block): scanCompleted is the
    // discovery-all mode (every registered device is taken and the 7201 timeout reports them),
    // isExtender and lastError record the setup's state, and wifiConfigCallback hears the end of
    // the Wi-Fi settings step (the device's own callback, which the BLE event 10 and the camera's
    // restart report to).
    var scanCompleted = false
    var isExtender = false
    var lastError = ""
    /**
     * A delegate, not a copy: it reads and writes deviceCallbackFragment, so event 10 nulling that
     * field also clears this one.
     */
    var wifiConfigCallback: SetupViewModelCallbacks? by this::deviceCallbackFragment

    // The DCP handler's names: the sweep is running (scanActive) and the devices it found that the
    // connect pass walks (pendingList).
    var inDcpState: Boolean by this::scanActive
    var dcpDevices: ArrayList<*>? by this::pendingList

    /** Set while the setup waits for the device's BLE event (type 60); message 7202 times it out. */
    var bleEnabled = false

    init {
        // Registering here means BLE events reach onEvent from construction on; sendLockCommand
        // unregisters it and startBleScan registers it again.
        bleController.listener = this
    }

    /**
     * Kind 0 handler for this controller's own messages (7101, 7103, 7201, 7204) and posted tasks;
     * the AP client gets a separate kind 1 handler, so clearing this one leaves that client's
     * messages alone.
     */
    val handler = SetupHandler(this, 0)

    /**
     * Routes one BLE event by type; both if-chains test the same eventType, so at most one branch
     * runs per call. Events 6 and 3 give the connection outcome, event 1 starts the device-info
     * read, and type 0 reports a command that did not succeed, named by its DeviceCommand payload.
     */
    override fun onEvent(eventType: Int, payload: Any?) {
        Log.d("onDeviceRcv", "Event type = $eventType")
        val bleDeviceFailed: GenericResult = GenericResult.Failed
        if (eventType == 6) {
            if (setupFragment != null) {
                // Drops every pending timeout and posted task on this handler, so a 7201 cannot
                // fire after the failure has been reported.
                handler.removeCallbacksAndMessages(null)
                setupFragment!!.viewModel.bleSetupResult.setValue(bleDeviceFailed)
                setupFragment = null
            } else {
                resultCallback?.onCancel()
            }
        } else if (eventType == 3) {
            // Success also cancels all pending handler work, whether or not a setup page is
            // waiting.
            handler.removeCallbacksAndMessages(null)
            val bindFragment = setupFragment
            if (bindFragment != null) {
                bindFragment.viewModel.bleSetupResult.setValue(GenericResult.Success)
            } else {
                resultCallback?.onResult(bleController.device)
            }
        } else if (eventType == 1) {
            // The state is set before the read so the A200 result is handled as the device info,
            // which later raises event 20.
            val device = bleController.device
            if (device != null) {
                try {
                    if (device.connected) {
                        device.state = DeviceCommand.GetDeviceInfo
                        device.bluetoothGatt.readCharacteristic(device.findCharacteristic("A200"))
                    }
                } catch (exc2: Exception) {
                    exc2.printStackTrace()
                }
            }
        }

        if (eventType == 8) {
            // The payload must be a WifiApParser for event 8; the list is built only while a
            // scanCallback waits.
            val apList = payload as WifiApParser
            if (this.scanCallback != null) {
                val wifiInfos = ArrayList<WifiSetupInfo>()
                val apIterator: Iterator<*> = apList.apInfos.iterator()
                while (apIterator.hasNext()) {
                    @Suppress("UNCHECKED_CAST")
                    val map = apIterator.next() as HashMap<String, Any?>
                    val info = WifiSetupInfo()
                    info.ssid = map["ssid"] as String
                    if (map["key"] != null) {
                        info.password = map["key"] as String
                    }
                    // Auth codes 0 to 7 map in order onto the AuthType2 values, e.g. "4" gives
                    // WPA2PSK; any other code falls back to Open.
                    info.security = when (map["auth"] as String) {
                        "0" -> AuthType2.Open
                        "1" -> AuthType2.WEPOpen
                        "2" -> AuthType2.WEPShared
                        "3" -> AuthType2.WPAPSK
                        "4" -> AuthType2.WPA2PSK
                        "5" -> AuthType2.WPAWPA2_PSK
                        "6" -> AuthType2.WPA3SAE
                        "7" -> AuthType2.WPAWPA2WPA3
                        else -> AuthType2.Open
                    }
                    // Encryption codes 0 to 4 map likewise, e.g. "3" gives AES; an unknown code
                    // gives None.
                    info.encryption = when (map["encryption"] as String) {
                        "0" -> EncryptionType.WEP64bit
                        "1" -> EncryptionType.WEP128bit
                        "2" -> EncryptionType.TKIP
                        "3" -> EncryptionType.AES
                        "4" -> EncryptionType.TKIPAES_AUTO
                        else -> EncryptionType.None
                    }
                    // Signal must be a decimal string: "-60" becomes -60, and non-numeric text
                    // throws NumberFormatException out of onEvent.
                    info.reserved = (map["signal"] as String).toInt()
                    wifiInfos.add(info)
                }
                // The whole list is delivered once; a later event 8 is dropped until a new
                // scanCallback is set.
                this.scanCallback!!.onItemsLoaded(wifiInfos)
                this.scanCallback = null
            }
        } else if (eventType == 20) {
            // Event 20 requires a current BLE device; the version is stored before the unlock page
            // hears success.
            agentVersion = bleController.device!!.agentVer

            val unlockCallback = unlockFragment
            if (unlockCallback != null) {
                unlockCallback.model.unlockResult.setValue(SetupResult.Success)
            }
        } else if (eventType == 10) {
            val deviceCallback = this.deviceCallbackFragment
            if (deviceCallback != null) {
                // Event 10: the device callback runs its BLE flow check once and is then
                // forgotten.
                deviceCallback.checkBleFlow()
                this.deviceCallbackFragment = null
            }
        } else if (eventType == 5) {
            val wifiSetupCallback = this.wifiStateFragment
            if (wifiSetupCallback != null) {
                // Event 5: Wi-Fi joined; the Wi-Fi page is told once and released.
                wifiSetupCallback.viewModel.wifiConnectResult.setValue(AuthResult2.Success)
                wifiStateFragment = null
            }
        } else if (eventType == 23) {
            val lanSettingsCallback = this.ethStateFragment
            if (lanSettingsCallback != null) {
                // Event 23 reads the device's writePending flag as the Ethernet link state; the
                // field is cleared below even when no page waited.
                val ethConnected = bleController.device!!.writePending
                lanSettingsCallback.viewModel.ethConnectionState.setValue(
                    if (ethConnected) ConnectionState.Conneted else ConnectionState.Disconnected
                )
            }
            ethStateFragment = null
        } else if (eventType == 12) {
            val devicePasswordCallback = passwordCallback
            // Event 12 finishes the password step; the callback is kept for later calls.
            devicePasswordCallback?.onFinish()
        } else if (eventType == 18) {
            // Event 18 schedules ActivityHandle kind 0 one second later to poll the bind status.
            handler.postDelayed(ActivityHandle(this, 0), 1000L)
        } else if (eventType == 19) {
            val updateCallback = bindCallback
            if (updateCallback != null) {
                // Event 19 ends the bind: the callback hears onDisconnected once and is nulled.
                updateCallback.onDisconnected()
                bindCallback = null
            }
        } else if (eventType == 24) {
            val lastStateCallback = lastStateFragment
            if (lastStateCallback != null) {
                // Event 24: the last-state query succeeded; the callback stays set.
                lastStateCallback.viewModel.lastStateResult.setValue(StepResult.Success)
            }
        } else if (eventType == 0) {
            // Event 0's payload must be a DeviceCommand; Unlock and UnlockCheck are handled last,
            // every other command by its own branch.
            val deviceState = payload as DeviceCommand
            if (deviceState != DeviceCommand.Unlock && deviceState != DeviceCommand.UnlockCheck) {
                if (deviceState == DeviceCommand.GetWiFiState) {
                    val wifiSetupCallback = wifiStateFragment
                    if (wifiSetupCallback != null) {
                        // retryCount 4 is reported as a wrong password, any other value as a plain
                        // failure.
                        val analogResult = bleController.device!!.retryCount
                        val viewModel: SharedSetupViewModel = wifiSetupCallback.viewModel
                        if (analogResult == 4) {
                            viewModel.wifiConnectResult.setValue(AuthResult2.FailedPassword)
                        } else {
                            viewModel.wifiConnectResult.setValue(AuthResult2.Failed)
                        }
                    }
                } else if (deviceState == DeviceCommand.BindSolsalix) {
                    // A failed bind drops the BLE link before telling the bind callback.
                    bleController.disconnect()
                    bindCallback?.onError()
                } else if (deviceState == DeviceCommand.GetBindStatus) {
                    bleController.disconnect()
                    val device = bleController.device
                    // Builds a status text for the log: "500" with no device, "257" by default,
                    // otherwise a form chosen by the ordinal of device.state.
                    var formattedState: String
                    if (device != null) {
                        formattedState = String.format(Locale.getDefault(), "%d", 257)
                        try {
                            // Ordinal 9 gives "s" plus retryCount, 11 gives "s1" or "s0" from
                            // writePending, and 20 gives "s<lastStatus>e<statusCode>", e.g.
                            // lastStatus 3 and statusCode 0 give "s3e0"; a null state throws and
                            // the default stays.
                            val ordinal = device.state!!.ordinal
                            if (ordinal != 9) {
                                if (ordinal != 11) {
                                    if (ordinal == 20) {
                                        formattedState = String.format(
                                            Locale.getDefault(),
                                            "s%de%d",
                                            device.lastStatus,
                                            device.statusCode
                                        )
                                    }
                                } else {
                                    formattedState = String.format(
                                        Locale.getDefault(),
                                        "s%d",
                                        if (device.writePending) 1 else 0
                                    )
                                }
                            } else {
                                formattedState = String.format(
                                    Locale.getDefault(),
                                    "s%d",
                                    device.retryCount
                                )
                            }
                        } catch (exc3: Exception) {
                            exc3.printStackTrace()
                        }
                    } else {
                        formattedState = "500"
                    }
                    Log.e("GetBindStatus", formattedState)
                    // Only a text containing "e0" takes the timeout path, e.g. "s3e0"; "s3e5",
                    // "257" and "500" all go to onError.
                    if (!formattedState.contains("e0", false)) {
                        bindCallback?.onError()
                    } else {
                        (bindCallback as NetworkCallbacks?)?.onNetworkTimeout()
                    }
                } else if (deviceState == DeviceCommand.GetApList) {
                    val surveyCallback = scanCallback
                    // A failed AP list read asks the survey page to refresh; scanCallback is not
                    // nulled, so a later event 8 still reaches it.
                    surveyCallback?.onRefresh()
                } else if (deviceState == DeviceCommand.GetEthState) {
                    val lanSettingsCallback = ethStateFragment
                    if (lanSettingsCallback != null) {
                        lanSettingsCallback.viewModel.ethConnectionState.setValue(ConnectionState.Failed)
                    }
                } else if (deviceState == DeviceCommand.SetDevicePassword) {
                    val devicePasswordCallback2 = passwordCallback
                    // A failed password write also calls onFinish, the same call event 12 makes on
                    // success.
                    devicePasswordCallback2?.onFinish()
                } else if (deviceState == DeviceCommand.GetLastState) {
                    val lastStateCallback2 = lastStateFragment
                    if (lastStateCallback2 != null) {
                        lastStateCallback2.viewModel.lastStateResult.setValue(StepResult.Failed)
                    }
                } else {
                    // Any other failed command ends the BLE setup: the link is dropped and the
                    // setup page gets Failed.
                    bleController.disconnect()
                    val unlockCallback3 = setupFragment
                    if (unlockCallback3 != null) {
                        unlockCallback3.viewModel.bleSetupResult.setValue(bleDeviceFailed)
                    }
                }
            } else {
                // Unlock and UnlockCheck failures drop the link and report Failed to the unlock
                // page, if one waits.
                bleController.disconnect()
                val unlockCallback = unlockFragment
                if (unlockCallback != null) {
                    Log.e("unlockBLE", "unlockFail")
                    unlockCallback.model.unlockResult.setValue(SetupResult.Failed)
                }
            }
        }
    }

    fun clearScanResults() {
        foundDevices.clear()
        bleDevices.clear()
        mdnsDevices.clear()
    }

    /**
     * Drops this object as BLE listener first, but only if it still is, so the lock's replies and
     * later events no longer reach onEvent.
     */
    fun sendLockCommand() {
        val bleDeviceManager2 = bleController
        if (bleDeviceManager2.listener === this) {
            bleDeviceManager2.listener = null
        }
        val device = bleDeviceManager2.device
        if (device != null) {
            // The lock key is the MD5 of name, salt and auth key joined as UTF-8 text.
            val keySource = device.deviceName + device.salt + device.authKey
            var messageDigest: MessageDigest? = null
            try {
                messageDigest = MessageDigest.getInstance("MD5")
            } catch (e5: NoSuchAlgorithmException) {
                println("Exception while encrypting to md5")
                e5.printStackTrace()
            }
            val bytes = keySource.toByteArray(Charsets.UTF_8)
            messageDigest!!.update(bytes, 0, bytes.size)
            // Base64 of the 16-byte digest is 24 characters; the first 16 are kept, giving a
            // 22-character "M=1;K=..." string.
            val lockKey = "M=1;K=" + String(Base64.encode(messageDigest.digest(), 0)).substring(0, 16)
            device.state = DeviceCommand.Lock
            // Encrypted send when the device is still locked and has characteristic A400, else a
            // plain write to A001; the state is set first so the reply is matched to Lock.
            if (!device.unlocked && device.findCharacteristic("A400") != null) {
                device.sendEncrypted(40961, lockKey)
            } else {
                device.writeCommand("A001", lockKey)
            }
        }
    }

    /**
     * The callback is stored at once and any old AP client is closed before the delay, so none
     * stays open while the delay runs.
     */
    fun connectAp(ssid: String?, password: String?, callback: StartStopCallbacks?, delaySeconds: Int) {
        connectCallback = callback
        val apClient = apConnector
        if (apClient != null) {
            apClient.disconnect()
            val current = apConnector
            current?.close()
            apConnector = null
        }
        if (delaySeconds > 0) {
            // delaySeconds is in seconds: 5 posts ZoneUpdateTask with the same ssid, password and
            // callback after 5000 ms, and no client is built now.
            handler.postDelayed(ZoneUpdateTask(this, callback, password, ssid, 0), delaySeconds * 1000L)
            return
        }
        // Kind 1 handler: the AP client's messages go to their own SetupHandler, separate from the
        // controller's handler.
        val apClient2 = DeviceClient(context, SetupHandler(this, 1))
        apConnector = apClient2
        apClient2.defaultPassword = password
        apClient2.connect(ssid)
    }

    /**
     * Unlike connectAp, this never delays.
     */
    fun connectApWithoutDelay(ssid: String?, password: String?, callback: StartStopCallbacks?) {
        connectCallback = callback
        val apClient = apConnector
        if (apClient != null) {
            apClient.disconnect()
            apClient.close()
            apConnector = null
        }
        val apClient2 = DeviceClient(context, SetupHandler(this, 1))
        apConnector = apClient2
        apClient2.defaultPassword = password
        apClient2.connect(ssid)
    }

    /**
     * Stores the target before the scan starts, since startBleScan's matchDevice reads targetId
     * and deviceModel straight away.
     */
    fun startSearch(id: String?, model: String?, callback: ResultCallback, delayMs: Int) {
        legacyMatch = true
        targetId = id
        deviceModel = model
        clearScanResults()
        when (connectMode) {
            4 -> {
                startBleScan(callback, delayMs)
            }
            2 -> {
                startDcpScan(callback, delayMs)
            }
            3 -> {
                startMdnsScan(callback, delayMs)
            }
        }
    }

    fun startBleScan(callback: ResultCallback, delayMs: Int) {
        val controller = bleController
        controller.listener = this
        // A device already connected and matching the target is returned at once, with no scan, no
        // scanActive and no timeout; a non-matching one is disconnected before scanning.
        if (controller.serviceReady) {
            val device = controller.device
            if (matchDevice(device)) {
                callback.onResult(device)
                return
            }
            controller.disconnect()
        }
        val bleDeviceManager2 = bleManager
        // If the adapter fails to initialise no scan starts, yet scanActive, resultCallback and
        // the 7201 timeout below are still set.
        if (bleDeviceManager2.initAdapter(context)) {
            bleDeviceManager2.listener = bleListener
            if (!useUuidFilter) {
                bleDeviceManager2.scanning = true
                bleDeviceManager2.nearOnly = false
                bleDeviceManager2.devices.clear()
                bleDeviceManager2.serviceUuid = BleManager2.buildServiceUuid()
                // Scan mode 0 is ScanSettings.SCAN_MODE_LOW_POWER; no filters are passed, so every
                // advertiser reaches the manager's scanCallback.
                val scanSettings = ScanSettings.Builder().setScanMode(0).build()
                val bluetoothLeScanner: BluetoothLeScanner? = bleDeviceManager2.scanner
                bluetoothLeScanner?.startScan(null, scanSettings, bleDeviceManager2.scanCallback)
            } else {
                // Service UUID derived from the MD5 of the target id
                val idText = targetId!!
                var messageDigest: MessageDigest?
                try {
                    messageDigest = MessageDigest.getInstance("MD5")
                } catch (e5: NoSuchAlgorithmException) {
                    println("Exception while encrypting to md5")
                    e5.printStackTrace()
                    messageDigest = null
                }
                val bytes = idText.toByteArray(Charsets.UTF_8)
                messageDigest!!.update(bytes, 0, idText.length)
                // BigInteger drops leading zero digits, so the loop pads back to 32 hex digits: a
                // digest starting with byte 0x0A yields 31 digits and gets one "0" added.
                var digestHex = BigInteger(1, messageDigest.digest()).toString(16)
                while (digestHex.length < 32) {
                    digestHex = "0" + digestHex
                }
                bleDeviceManager2.devices.clear()
                bleDeviceManager2.scanning = true
                bleDeviceManager2.nearOnly = false
                val args0 = arrayOfNulls<Any>(5)
                val upper = digestHex.uppercase(Locale.getDefault())
                val locale = Locale.getDefault()
                // The 32 digits are cut 8-4-4-4-12 into the standard UUID text form that
                // UUID.fromString parses.
                args0[0] = upper.substring(0, 8)
                args0[1] = upper.substring(8, 12)
                args0[2] = upper.substring(12, 16)
                args0[3] = upper.substring(16, 20)
                args0[4] = upper.substring(20)
                bleDeviceManager2.serviceUuid = UUID.fromString(String.format(locale, "%S-%S-%S-%S-%S", *args0))
                val bluetoothLeScanner2: BluetoothLeScanner? = bleDeviceManager2.scanner
                // A running scan on the same callback is stopped first, since Android refuses a
                // second startScan with a callback already in use.
                bluetoothLeScanner2?.stopScan(bleDeviceManager2.scanCallback)
                val scanSettings2 = ScanSettings.Builder().setScanMode(0).build()
                val bluetoothLeScanner3: BluetoothLeScanner? = bleDeviceManager2.scanner
                bluetoothLeScanner3?.startScan(null, scanSettings2, bleDeviceManager2.scanCallback)
            }
        }
        scanActive = true
        resultCallback = callback
        // delayMs 0 means the 63000 ms default and, for a non-legacy scan, the 10000 ms 7103
        // message; any other delayMs is the 7201 timeout itself, with no 7103.
        if (delayMs == 0) {
            handler.sendEmptyMessageDelayed(7201, timeoutMs.toLong())
            if (!legacyMatch) {
                handler.sendEmptyMessageDelayed(7103, rescanDelayMs.toLong())
            }
        } else {
            handler.sendEmptyMessageDelayed(7201, delayMs.toLong())
        }
    }

    /**
     * Tears down any running sweep the same way stopScan does, then starts discovery with a 90000
     * ms window when delayMs is 0; no 7201 message is posted for DCP.
     */
    fun startDcpScan(callback: ResultCallback, delayMs: Int) {
        val controller = dcpController
        val sweepThread = controller.sweepThread
        sweepThread.stopped = true
        sweepThread.interrupt()
        val controller2 = sweepThread.controller
        val state2 = controller2.state
        // A started exchange only loses its pending start; one still pending also has its sender
        // stopped and its receiver socket closed.
        if (state2.started) {
            state2.startPending = false
        } else if (state2.startPending) {
            state2.startPending = false
            state2.lastCode = ""
            val networkListener = state2.sender
            if (networkListener != null) {
                networkListener.running = false
            }
            val networkListener2 = state2.receiver
            if (networkListener2 != null) {
                // Closing the socket ends a receive blocked on it with a SocketException.
                val datagramSocket = networkListener2.socket as DatagramSocket?
                datagramSocket?.close()
                networkListener2.running = false
            }
        }
        val state3 = controller2.state
        // Known and pending devices are cleared so nothing from the last sweep stays listed.
        state3.knownDevices.clear()
        state3.pendingDevices.clear()
        controller.cancelRequests()
        controller.startDiscovery(this, if (delayMs == 0) 90000 else delayMs)
        scanActive = true
        resultCallback = callback
    }

    /**
     * autoConnect is cleared for each mDNS scan; startMdnsDiscovery also posts 7101 after 5 s,
     * ahead of the 7201 timeout.
     */
    fun startMdnsScan(callback: ResultCallback, delayMs: Int) {
        scanActive = true
        autoConnect = false
        resultCallback = callback
        startMdnsDiscovery()
        val handlerHelper = handler
        if (delayMs == 0) {
            handlerHelper.sendEmptyMessageDelayed(7201, timeoutMs.toLong())
        } else {
            handlerHelper.sendEmptyMessageDelayed(7201, delayMs.toLong())
        }
    }

    /**
     * Same teardown as startDcpScan; scanActive becomes false only if all of it ran, since an
     * exception is logged and swallowed.
     */
    fun stopScan() {
        val fallback = ""
        val controller = dcpController
        try {
            Log.d("doStopScan", "doStopScan")
            val sweepThread = controller.sweepThread
            sweepThread.stopped = true
            sweepThread.interrupt()
            val controller2 = sweepThread.controller
            val state2 = controller2.state
            if (state2.started) {
                state2.startPending = false
            } else if (state2.startPending) {
                state2.startPending = false
                state2.lastCode = ""
                val networkListener = state2.sender
                if (networkListener != null) {
                    networkListener.running = false
                }
                val networkListener2 = state2.receiver
                if (networkListener2 != null) {
                    val datagramSocket = networkListener2.socket as DatagramSocket?
                    datagramSocket?.close()
                    networkListener2.running = false
                }
            }
            val state3 = controller2.state
            state3.knownDevices.clear()
            state3.pendingDevices.clear()
            controller.cancelRequests()
            this.scanActive = false
        } catch (e8: Exception) {
            Log.e("doStopScan", "doStopScan exception msg=")
            val message = e8.message
            Log.e("doStopScan", message ?: fallback)
        }
    }

    /**
     * The CGI path follows the wireless controller's model, not the cameraModel argument, which
     * only goes to MultiCallback: ALPHA uses /sitesurvey.cgi, any other model
     * /config/wlansurvey.cgi.
     */
    fun requestSiteSurvey(cameraModel: CameraModel, callback: ListCallbacks?) {
        val cameraClient = cameraSession
        if (cameraClient != null) {
            val multiCallback = MultiCallback(this, cameraModel, callback, 0)
            val client = cameraClient.wirelessController
            val finalPath = if (client.cameraModel == CameraModel.ALPHA) "/sitesurvey.cgi" else "/config/wlansurvey.cgi"
            DeviceCommandThread(client, finalPath, multiCallback, 16).start()
        } else if (callback != null) {
            callback.onRefresh()
        }
    }

    /**
     * Returns 3 if any BLE device is discoverable, otherwise 2 if either list has entries, and 1
     * if both are empty; e.g. two non-discoverable BLE devices and no mDNS ones give 2.
     */
    fun getSearchState(): Int {
        val list = bleDevices
        var result = 2
        val bleState: Int
        if (list.size > 0) {
            for (device in list) {
                if (device.discoverable) {
                    return 3
                }
                device.device.address
            }
            bleState = 2
        } else {
            bleState = 1
        }
        val list1 = mdnsDevices
        if (list1.size > 0) {
            for (info in list1) {
                info.mac
            }
        } else {
            result = bleState
        }
        return result
    }

    /**
     * The DCP sweep is stopped before the device is queried, and the agent version is stored as ""
     * when the device has none.
     */
    fun connectDevice(device: DcpDevice) {
        stopScan()
        this.agentVersion = device.agentVer ?: ""
        val controller = dcpController
        controller.device = device
        controller.queryState(NetworkInfoRetryListener(this))
    }

    /**
     * Each call builds a new CameraClient, replacing the one requestSiteSurvey uses.
     */
    fun setCamera(baseExInfo: BaseExInfo?, cameraModel: CameraModel) {
        this.cameraSession = CameraClient(baseExInfo, cameraModel)
        this.cameraType = cameraModel
    }

    /**
     * Three rules: legacy mode on API 33+ for S162 or W320 models matches the MAC, other legacy
     * cases match the name against targetId from index 8, and non-legacy mode matches the name
     * against the model followed by "-".
     */
    fun matchDevice(device: BleDevice?): Boolean {
        if (legacyMatch) {
            if (Build.VERSION.SDK_INT >= 33) {
                val model = this.deviceModel
                // Model names are compared ignoring case; for these models a failed MAC match
                // returns false without trying the name rule.
                if (model != null && model.contains("S162", true) || model != null && model.contains("W320", true)) {
                    if (device != null) {
                        val address = device.device.address
                        // MAC AA:BB:CC:DD:EE:FF matches targetId "AABBCCDDEEFF" ignoring case, and
                        // the device is renamed, e.g. model S162 gives "S162-EEFF".
                        if (address != null && address.replace(":", "").equals(this.targetId, true)) {
                            val model2 = this.deviceModel
                            val id = this.targetId
                            val suffix: String? = id?.substring(8)
                            device.deviceName = model2 + "-" + suffix
                            return true
                        }
                    }
                    return false
                }
            }
            val id = this.targetId!!
            // Case-sensitive: targetId "ABCD12345678" matches any name containing "5678".
            val match = id.substring(8)
            if (device != null && device.name != null) {
                val name = device.name
                if (name!!.contains(match, false)) {
                    return true
                }
            }
            return false
        }
        if (device != null) {
            var upperCase = device.name
            val model = this.deviceModel
            if (upperCase != null) {
                upperCase = upperCase.uppercase(Locale.getDefault())
            }
            // deviceModel must be set here; model "w320" matches a name such as "W320-1A2B"
            // because both sides are upper-cased and the dash is required.
            val upperCase2 = model!!.uppercase(Locale.getDefault())
            return upperCase != null && upperCase.contains("$upperCase2-", false)
        }
        return false
    }

    fun sendWifiList(header: ArrayList<*>?, callback: WifiConnectListener) {
        // The survey callback is stored even without an AP client, in which case onProgress(-1)
        // answers at once; otherwise 7204 fires after 10 s.
        surveyCallback = callback
        val apConnector = apConnector
        if (apConnector != null) {
            apConnector.setSettings(null, header)
            handler.sendEmptyMessageDelayed(7204, 10000L)
        } else {
            callback.onProgress(-1)
        }
    }

    /** The setting entries the setup sends to the device, under the name the setup view model uses. */
    fun sendSettings(settings: ArrayList<*>?, callback: WifiConnectListener) = sendWifiList(settings, callback)

    fun setPassword(password: String?, callback: NetworkCallbacks?) {
        passwordCallback = callback
        // Any connectMode other than 2 or 4 stores the callback and sends nothing.
        val mode = connectMode
        // Mode 2 sends over DCP with a 90000 ms timeout and 60 retries; the command code is "7"
        // for protocol 2.0 and "2" otherwise, with payload "P=<password>", e.g. "P=abc".
        if (mode == 2) {
            val listener = NetworkInfoListener(this)
            val controller = dcpController
            val partition = controller.state
            partition.timeoutMillis = 90000
            partition.retryCount = 60
            val handler2 = controller.passwordHandler
            handler2.password = password
            handler2.listener = listener
            partition.handler = handler2
            if ("2.0" == controller.device!!.protocolVersion) {
                partition.sendToDevice(controller.device, 7.toString(), "P=$password")
            } else {
                partition.sendToDevice(controller.device, 2.toString(), "P=$password")
            }
            // requestStart comes after the handler and payload are set, so the exchange starts
            // with both in place.
            partition.requestStart()
        } else if (mode == 4) {
            val bleDeviceManager2 = bleController
            val device = bleDeviceManager2.device
            if (device != null) {
                // Mode 4 sends the old password (the stored pendingCommand, "" if none) and the
                // new one, URL-encoded, as "P=<old>;N=<new>".
                var pendingCommandStr = bleDeviceManager2.pendingCommand
                try {
                    if (pendingCommandStr == null) {
                        pendingCommandStr = ""
                    }
                    if (device.connected) {
                        val characteristic: BluetoothGattCharacteristic? = device.findCharacteristic("A201")
                        // Without characteristic A201 nothing is written; the state is set to
                        // SetDevicePassword before the failure is reported.
                        if (characteristic == null) {
                            device.state = DeviceCommand.SetDevicePassword
                            device.reportFailure(6)
                        } else {
                            val commandString = "P=" + BleDevice.urlEncode(pendingCommandStr) + ";N=" + BleDevice.urlEncode(password!!)
                            device.state = DeviceCommand.SetDevicePassword
                            if (!device.unlocked && device.findCharacteristic("A400") != null) {
                                device.sendEncrypted(41473, commandString)
                            } else {
                                device.writeCommand("A201", commandString)
                            }
                        }
                    }
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
                // The new password becomes pendingCommand whenever a device exists, even if it was
                // not connected and nothing was sent, so the next call uses it as the old one.
                bleDeviceManager2.pendingCommand = password
            }
        }
    }

    /**
     * Builds and starts the discovery thread only while none exists; later calls just submit a new
     * _dcp._tcp.local query to it.
     */
    fun startMdnsDiscovery() {
        val current = mdnsSearcher
        if (current == null) {
            val handlerHelper = DcpHandler(this)
            val discoveryThread = MdnsDiscoveryThread()
            discoveryThread.multicastLock = null
            discoveryThread.initialized = false
            // delayMs is set to 1000 here and overwritten with 20 before start, so the thread
            // starts with 20.
            discoveryThread.delayMs = 1000
            discoveryThread.stopped = false
            val networkHelper = PresenterHolder()
            networkHelper.wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            discoveryThread.networkHelper = networkHelper
            discoveryThread.handler = handlerHelper
            discoveryThread.peer = discoveryThread
            // commandQueue is reached through the class, so clearing it drops queued commands held
            // at class level.
            MdnsDiscoveryThread.commandQueue.clear()
            mdnsSearcher = discoveryThread
            discoveryThread.delayMs = 20
            discoveryThread.start()
        } else {
            current.submitQuery("_dcp._tcp.local")
        }
        // Every call posts 7101 after 5000 ms, whether it built the thread or only re-queried.
        handler.sendEmptyMessageDelayed(7101, 5000L)
    }

    fun stopAll() {
        // Each transport is torn down only if a scan is active; the 7201 timeout is removed in
        // every case.
        val z = scanActive
        val handlerHelper = handler
        if (z) {
            val mode = connectMode
            // BLE: stop scanning, forget found devices and the filter UUID, then undo near-only
            // mode and drop the manager's results.
            if (mode == 4) {
                scanActive = false
                val bleDeviceManager2 = bleManager
                bleDeviceManager2.scanning = false
                bleDeviceManager2.devices.clear()
                bleDeviceManager2.serviceUuid = null
                val bluetoothLeScanner: BluetoothLeScanner? = bleDeviceManager2.scanner
                bluetoothLeScanner?.stopScan(bleDeviceManager2.scanCallback)
                bleDeviceManager2.reset()
            } else if (mode == 2) {
                stopScan()
            } else if (mode == 3) {
                // mDNS clears every pending message and task on the handler, 7101 included, before
                // asking the thread to quit.
                handlerHelper.removeCallbacksAndMessages(null)
                scanActive = false
                val mdnsDiscoveryThread = mdnsSearcher
                if (mdnsDiscoveryThread != null) {
                    mdnsDiscoveryThread.submitQuit()
                    mdnsSearcher = null
                }
            }
        }
        handlerHelper.removeMessages(7201)
    }

    companion object {
        // Adds the device unless one with the same MAC is already listed
        @JvmStatic
        fun addDevice(controller: DeviceSetupController, device: DeviceInfo2) {
            // Locks on the controller, so two adds cannot both insert the same MAC; MACs are
            // compared exactly here, case and colons included.
            synchronized(controller) {
                val iterator = controller.mdnsDevices.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().mac == device.mac) {
                        return
                    }
                }
                controller.mdnsDevices.add(device)
            }
        }

        /**
         * Compares MACs ignoring case and colons: "AA:bb:01:02:03:04" equals "aabb01020304"; mac1
         * must be non-null.
         */
        @JvmStatic
        fun macEquals(mac1: String?, mac2: String): Boolean {
            val cleaned1 = mac1!!.lowercase(Locale.getDefault())
            val cleaned2 = mac2.lowercase(Locale.getDefault())
            return cleaned1.replace(":", "").equals(cleaned2.replace(":", ""))
        }
    }
}

// The setup view model's results under the names the BLE events use: the Wi-Fi connect result is
// the auth result that checkBleFlow waits on, the Ethernet state the one checkEthernetState waits on.
private val SharedSetupViewModel.wifiConnectResult get() = authResultLiveData
private val SharedSetupViewModel.ethConnectionState get() = ethernetState
// The BLE setup's outcome is the generic result the setup loading page waits on, the unlock's the
// Wi-Fi config result the unlock callbacks report, and the last-state query's the connected state.
private val SharedSetupViewModel.bleSetupResult get() = genericResultLiveData
private val SharedSetupViewModel.unlockResult get() = wifiConfigResult
private val SharedSetupViewModel.lastStateResult get() = connectedState
// A BLE device's GATT connection (read on a connected device only) and a DCP device's protocol
// version (as DcpController.updateDevice compares it with "2.0").
private val BleDevice.bluetoothGatt get() = gatt!!
private val DcpDevice.protocolVersion: String? get() = version

/**
 * Posted 1 s after the BLE bind succeeded (event 18): kind 0 starts a new poll of the bind status,
 * which BleManager repeats until the device reports it bound (event 19) or the retries run out.
 */
internal class ActivityHandle(private val controller: DeviceSetupController, private val kind: Int) : Runnable {
    /**
     * Only kind 0 does anything, calling readBindStatus(true) on the BLE controller each time it
     * runs.
     */
    override fun run() {
        if (kind == 0) {
            controller.bleController.readBindStatus(true)
        }
    }
}

// Undoes startScan's near-only mode and drops its results once the scan has stopped.
private fun BleManager2.reset() {
    nearOnly = false
    scanResults?.set(emptyList<BleDevice>())
}

// The agent version of the BLE device info read (characteristic A200, event 20): its "V" field,
// which the parser keeps in password (nothing else reads it there).
private val BleDevice.agentVer: String get() = password ?: ""
