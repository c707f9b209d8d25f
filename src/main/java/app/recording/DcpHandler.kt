/*
 * Routes Android messages for several device-discovery roles, chosen by type: stream-player events
 * for 0, mDNS setup results for 1, DCP info replies and timeouts for 2, DCP scan events for 3, and
 * register-flag replies for any other value. Each constructor fixes type and owner. The setup
 * constructor points listener at this handler, the player constructor uses the stream source, and
 * the controller constructor leaves listener null for the caller to assign. Each branch of
 * handleMessage casts owner and listener to the types that role needs, so a handler should only
 * receive messages for the role it was built with. postText and postPacket enqueue text and
 * packets on this handler, which the type 1 branch reads under what 2 and what 1.
 */
package app.recording

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.discovery.DcpController
import app.discovery.DcpDevice
import app.discovery.DcpEvent
import app.discovery.DcpMessage
import app.discovery.DcpSearchListener
import app.dispatch.DispatchHandler
import app.liveview.VideoPlayerView
import app.liveview2.BindDeviceController
import app.liveview2.DeviceSetupController
import app.liveview2.RestartServerListener
import app.mdns.DeviceInfo2
import app.mdns.ServiceInfo2
import app.util.ActionKindArrays
import app.text.StringUtils
import java.util.Locale

/**
 * Handler shared by several controllers; [type] selects how [owner] and [listener] are used.
 */
class DcpHandler : Handler {
    /**
     * Set by the constructor: 0 for the player, 1 for setup, or the caller's value for a
     * DcpController. Any value other than 0 to 3 takes the register-flag branch of handleMessage.
     */
    val type: Int
    /**
     * The controller or player this handler serves. Each branch of handleMessage casts it to the
     * type that role expects.
     */
    val owner: Any
    /**
     * Null after the DcpController constructor until a caller sets it. Type 2 reads it as a
     * DcpSearchListener, type 3 as a DeviceSetupController, and the last branch as a
     * RestartServerListener that may be null.
     */
    var listener: Any? = null

    constructor(controller: DcpController, type: Int) : super() {
        this.type = type
        this.owner = controller
    }

    /**
     * Setup role: listener is this handler, so messages built by postText and postPacket name this
     * handler as their target.
     */
    constructor(controller: DeviceSetupController) : super() {
        this.type = 1
        this.owner = controller
        this.listener = this
    }

    /**
     * Player role: if source is null, the type 0 branch drops every message after the base call.
     */
    constructor(player: VideoStreamPlayer, source: StreamSource?) : super() {
        this.type = 0
        this.owner = player
        this.listener = source
    }

    /**
     * Takes one of three paths for a DeviceInfo2 packet. (1) A registered packet after the scan
     * has completed is added outright. (2) A registered packet with the UUID filter off is added
     * only if it matches, by MAC in legacy mode or by model and pairing key otherwise. (3) Any
     * other packet can end the search: it records the agent version, stops everything, and fires
     * resultCallback once. Packets of any other ServiceInfo2 type are ignored.
     */
    fun processPacket(packet: ServiceInfo2) {
        if (packet is DeviceInfo2) {
            val isRegistered = packet.isRegistered
            val deviceSetupController = owner as DeviceSetupController
            if (isRegistered && deviceSetupController.scanCompleted) {
                DeviceSetupController.addDevice(deviceSetupController, packet)
            } else if (isRegistered && !deviceSetupController.useUuidFilter) {
                if (isRegistered) {
                    if (deviceSetupController.legacyMatch) {
                        if (DeviceSetupController.macEquals(deviceSetupController.targetId, packet.mac)) {
                            DeviceSetupController.addDevice(deviceSetupController, packet)
                        }
                    } else {
                        // The pairing key is uppercased with the default locale before it is
                        // looked for inside hwVersion. A null pairingKey makes the !! throw.
                        val pairingKey = deviceSetupController.pairingKey!!.uppercase(Locale.getDefault())
                        val hwVersion = packet.hwVersion
                        if (StringUtils.textEquals(deviceSetupController.deviceModel, packet.model, true)) {
                            if (StringUtils.textContains(hwVersion, pairingKey, false)) {
                                DeviceSetupController.addDevice(deviceSetupController, packet)
                            }
                        }
                    }
                }
            } else {
                val model = packet.model
                // In this branch a completed scan can only mean an unregistered packet, because
                // registered packets after completion took the first branch. Such packets are
                // ignored.
                if (deviceSetupController.scanCompleted) {
                    return
                }
                if (deviceSetupController.legacyMatch) {
                    if (!DeviceSetupController.macEquals(deviceSetupController.targetId, packet.mac)) {
                        return
                    }
                } else {
                    val pairingKey = deviceSetupController.pairingKey!!.uppercase(Locale.getDefault())
                    val hwVersion = packet.hwVersion
                    // A controller whose model is DCS-6501LH matches on model alone and skips the
                    // pairing-key check. Example: model "dcs-6501lh" with any hwVersion passes
                    // here, as textEquals is called with true.
                    if (StringUtils.textEquals(deviceSetupController.deviceModel, "DCS-6501LH", true)) {
                        if (!StringUtils.textEquals(deviceSetupController.deviceModel, model, true)) {
                            return
                        }
                    } else {
                        if (!StringUtils.textEquals(deviceSetupController.deviceModel, model, true)) {
                            return
                        }
                        if (!StringUtils.textContains(hwVersion, pairingKey, false)) {
                            return
                        }
                    }
                    // Remembers the packet's MAC as targetId, so later MAC comparisons against
                    // this controller use the camera that matched.
                    deviceSetupController.targetId = packet.mac
                }
                deviceSetupController.agentVersion = packet.mdVersion
                // Searches stop before the callback runs. Clearing resultCallback afterwards means
                // a second matching packet cannot report again.
                deviceSetupController.stopAll()
                deviceSetupController.resultCallback?.onResult(packet)
                deviceSetupController.resultCallback = null
            }
        }
    }

    /**
     * Queues the text under what 2. The type 1 branch checks it for "not init yet".
     */
    fun postText(str: String) {
        sendMessage(Message.obtain(listener as DcpHandler?, 2, str))
    }

    /**
     * Queues the packet under what 1. The type 1 branch passes it to processPacket.
     */
    fun postPacket(serviceInfo2: ServiceInfo2) {
        sendMessage(Message.obtain(listener as DcpHandler?, 1, serviceInfo2))
    }

    override fun handleMessage(message: Message) {
        when (type) {
            0 -> {
                // message.what indexes the array returned by ActionKindArrays.values(5), so it
                // must be in that array's range. The ordinal of the chosen entry then picks the
                // event: 0 sends 1890 with mediaConfig, 1 sends 1892 with the message text, 2
                // sends 1895, 3 sends 1896, and 4 sends a stop-stream timeout.
                super.handleMessage(message)
                val streamSource = listener as StreamSource?
                if (streamSource != null) {
                    val kind = ActionKindArrays.ordinalOf(ActionKindArrays.values(5)[message.what])
                    if (kind != 0) {
                        if (kind != 1) {
                            if (kind != 2) {
                                val videoStreamPlayer = owner as VideoStreamPlayer
                                if (kind != 3) {
                                    if (kind == 4 && !videoStreamPlayer.restartAudio) {
                                        (streamSource as VideoPlayerView).dispatchEvent(1892, "RSP_STOP_STREAM_TIMEOUT")
                                    }
                                } else {
                                    // Once restartAudio is set, later kind 4 messages no longer
                                    // dispatch the timeout event, because that case checks this
                                    // flag first.
                                    videoStreamPlayer.restartAudio = true
                                    (streamSource as VideoPlayerView).dispatchEvent(1896, null)
                                }
                            } else {
                                (streamSource as VideoPlayerView).dispatchEvent(1895, null)
                            }
                        } else {
                            val str = message.obj as String?
                            (streamSource as VideoPlayerView).dispatchEvent(1892, str)
                        }
                    } else {
                        (message.obj as Label).text
                        val videoPlayerView = streamSource as VideoPlayerView
                        videoPlayerView.dispatchEvent(1890, videoPlayerView.mediaConfig)
                    }
                }
            }
            1 -> {
                val deviceSetupController = owner as DeviceSetupController
                // Messages are handled only while a searcher exists. After a "not init yet" text
                // clears mdnsSearcher, every later message for this handler is ignored.
                if (deviceSetupController.mdnsSearcher != null) {
                    try {
                        // Three message kinds are handled: what 1 carries a packet for
                        // processPacket, what 2 carries searcher text, and what 3 submits a new
                        // "_dcp._tcp.local" query. Other values do nothing.
                        super.handleMessage(message)
                        val what = message.what
                        if (what != 1) {
                            if (what != 2) {
                                if (what == 3) {
                                    deviceSetupController.mdnsSearcher?.submitQuery("_dcp._tcp.local")
                                }
                            } else {
                                val obj = message.obj
                                if (obj is String) {
                                    if (StringUtils.textContains(obj, "not init yet", false)) {
                                        // The searcher is asked to quit and then dropped, so the
                                        // null check above ends further handling.
                                        deviceSetupController.mdnsSearcher?.submitQuit()
                                        deviceSetupController.mdnsSearcher = null
                                    }
                                }
                            }
                        } else {
                            val obj = message.obj
                            if (obj is ServiceInfo2) {
                                processPacket(obj)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from processPacket or the searcher are printed here instead
                        // of escaping handleMessage.
                        e.printStackTrace()
                    }
                }
            }
            2 -> {
                // what 0 reports a timeout to the search listener. what 3 applies a DCP info reply
                // to the controller's device and then reports onInfoReceived. Other values are
                // ignored.
                val what = message.what
                if (what != 0) {
                    if (what == 3) {
                        val dcpMessage = message.obj as DcpMessage
                        // A missing "50" or "51" parameter falls back to "80" or "443", so both
                        // ports are always set on the device.
                        val httpPort = dcpMessage.getParam("50") ?: "80"
                        val httpsPort = dcpMessage.getParam("51") ?: "443"
                        val deviceName = dcpMessage.getParam("23") ?: ""
                        val flagA = dcpMessage.getParam("0")
                        val flagB = dcpMessage.getParam("6")
                        val dcpController = owner as DcpController
                        val device = dcpController.device
                        device.httpPort = httpPort
                        device.httpsPort = httpsPort
                        // A missing or empty "23" parameter keeps the device's existing name
                        // rather than blanking it.
                        if (deviceName.length > 0) {
                            dcpController.device.deviceName = deviceName
                        }
                        // Connection mode is derived from the "0" and "6" flags
                        if ("1" == flagA && "0" == flagB) {
                            // Flag pairs map as follows: ("1","0") gives mode 0, ("0","1") gives
                            // 1, and ("0","0") gives 2. Any other pair, such as ("1","1") or a
                            // missing flag, leaves the mode unchanged.
                            dcpController.device.connectionMode = 0
                        } else if ("0" == flagA && "1" == flagB) {
                            dcpController.device.connectionMode = 1
                        } else if ("0" == flagA && "0" == flagB) {
                            dcpController.device.connectionMode = 2
                        }
                        (listener as DcpSearchListener).onInfoReceived()
                    }
                } else {
                    (listener as DcpSearchListener).onTimeout()
                }
            }
            3 -> {
                // Ordinal 0 merges the latest scan results and tries to connect. Ordinal 1 ends
                // the DCP scan. Other events are ignored.
                val ordinal = (message.obj as DcpEvent).ordinal
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        val deviceSetupController = listener as DeviceSetupController
                        // The inDcpState flag is cleared first, so 7201 is sent to the setup
                        // handler only once per scan even if several finish events arrive.
                        if (deviceSetupController.inDcpState) {
                            deviceSetupController.inDcpState = false
                            deviceSetupController.handler?.sendEmptyMessage(7201)
                            Log.d("onScanFinish", "onScanFinish")
                        }
                    }
                } else {
                    val dcpController = owner as DcpController
                    // Copies the values of the discovery map's devices into a list. When the map
                    // is null the list is null and the !! below throws.
                    val deviceMap = dcpController.state.deviceMap
                    val devices: ArrayList<Any?>?
                    if (deviceMap != null) {
                        devices = ArrayList()
                        for (item in deviceMap.devices.values) {
                            devices.add(item)
                        }
                    } else {
                        devices = null
                    }
                    devices!!
                    for (index in 0 until devices.size) {
                        val device = devices[index] as DcpDevice
                        // Only devices whose model contains "DCS" are kept.
                        if (device.model.contains("DCS")) {
                            val registered = device.registered
                            val unknowDevices = dcpController.unknowDevices
                            // containsDevice stops duplicates across repeated scans. Registered
                            // devices go to the end, while unregistered preferred devices go to
                            // the front, so the connection loop below reaches them first.
                            if (registered) {
                                if (!dcpController.containsDevice(device)) {
                                    unknowDevices.add(device)
                                }
                            } else if (!dcpController.containsDevice(device)) {
                                if (device.preferred) {
                                    unknowDevices.add(0, device)
                                } else {
                                    unknowDevices.add(device)
                                }
                            }
                        }
                    }
                    val deviceSetupController = listener as DeviceSetupController
                    try {
                        val found = deviceSetupController.dcpController.unknowDevices
                        deviceSetupController.dcpDevices = found
                        // Connection attempts run only while the setup controller is still in its
                        // DCP state. The first device that connects, or a legacy-mode rule below,
                        // ends the whole handler call.
                        if (found != null && deviceSetupController.inDcpState) {
                            val size = found.size
                            for (i in 0 until size) {
                                val dcpDevice = deviceSetupController.dcpDevices!![i] as DcpDevice
                                if (deviceSetupController.legacyMatch) {
                                    val targetId = deviceSetupController.targetId
                                    if (targetId != null) {
                                        // Legacy mode connects to the device whose MAC equals
                                        // targetId, if it is unregistered or the UUID filter is
                                        // on. A matching device that is not preferred ends the
                                        // handling without connecting, unless the UUID filter is
                                        // on.
                                        if (DeviceSetupController.macEquals(targetId, dcpDevice.mac) &&
                                            (!dcpDevice.registered || deviceSetupController.useUuidFilter)
                                        ) {
                                            if (!dcpDevice.preferred && !deviceSetupController.useUuidFilter) {
                                                return
                                            }
                                            deviceSetupController.connectDevice(dcpDevice)
                                            return
                                        }
                                    }
                                    // A registered device at the target MAC also ends the
                                    // handling, so later devices in the list are not tried.
                                    if (DeviceSetupController.macEquals(deviceSetupController.targetId, dcpDevice.mac) && dcpDevice.registered) {
                                        return
                                    }
                                } else {
                                    val deviceModel = deviceSetupController.deviceModel
                                    if (deviceModel != null) {
                                        val pairingKey = deviceSetupController.pairingKey
                                        if (pairingKey != null && (!dcpDevice.registered || deviceSetupController.useUuidFilter)) {
                                            val model = dcpDevice.model
                                            // Older "B" cameras are matched by pairing key, all others by model
                                            val matched = if (pairingKey.equals("B", ignoreCase = true) &&
                                                (StringUtils.textContains(model, "DCS-930L", false) ||
                                                    StringUtils.textContains(model, "DCS-932L", false) ||
                                                    StringUtils.textContains(model, "DCS-942L", false) ||
                                                    StringUtils.textContains(model, "DCS-2132L", false) ||
                                                    StringUtils.textContains(model, "DCS-5222L", false))
                                            ) {
                                                StringUtils.textContains(model, deviceSetupController.pairingKey!!, false)
                                            } else {
                                                StringUtils.textEquals(deviceSetupController.deviceModel, model, true)
                                            }
                                            if (!matched) {
                                                // A device that does not match moves the loop on to
                                                // the next one rather than ending the handling,
                                                // unlike legacy mode.
                                                continue
                                            }
                                            if (!dcpDevice.preferred && !deviceSetupController.useUuidFilter) {
                                                continue
                                            }
                                            // The matched device's MAC becomes targetId before
                                            // connecting, so later MAC checks refer to this
                                            // device.
                                            deviceSetupController.targetId = dcpDevice.mac
                                            deviceSetupController.connectDevice(dcpDevice)
                                            return
                                        }
                                    }
                                    // A registered device with the wanted model is only logged and
                                    // never connected here.
                                    if (dcpDevice.registered && StringUtils.textEquals(deviceModel, dcpDevice.model, true)) {
                                        Log.d("onAddDCPDevices", "device " + dcpDevice.model + " registered: " + dcpDevice.mac)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while matching cancels the setup: the scan stops, onCancel
                        // is called, and the message is logged, with an empty string when it is
                        // null.
                        deviceSetupController.stopScan()
                        deviceSetupController.resultCallback?.onCancel()
                        e.printStackTrace()
                        val errorMessage = e.message
                        Log.e("onAddDCPDevices", errorMessage ?: "")
                    }
                }
            }
            else -> {
                // what 0 is a register-flag timeout and what 2 is a reply. Other values are
                // ignored.
                val what = message.what
                if (what != 0) {
                    if (what == 2) {
                        val dcpMessage = message.obj as DcpMessage
                        val param = dcpMessage.getParam("U")
                        val serialParam = dcpMessage.getParam("Y")
                        val registeredParam = dcpMessage.getParam("G")
                        val resultParam = dcpMessage.getParam("R")
                        // A numeric "R" value of 0 skips all device updates and sends 8 to the
                        // dispatch handler directly.
                        if (resultParam != null && Integer.parseInt(resultParam) == 0) {
                            val dispatchHandler: Handler = (listener as RestartServerListener).controller.handler as DispatchHandler
                            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(8, null))
                        } else {
                            var success = false
                            val dcpController = owner as DcpController
                            try {
                                if (!TextUtils.isEmpty(serialParam)) {
                                    dcpController.device.serial = serialParam
                                }
                                // The id is taken from the first eight characters of "U", trimmed,
                                // and kept only if all digits. Example: "  1234  xyz" gives
                                // "1234", while "12ab5678" is rejected.
                                if (param != null && param.length >= 8) {
                                    val strTrim = param.substring(0, 8).trim()
                                    if (strTrim.matches(Regex("^\\d+$"))) {
                                        dcpController.device.id = strTrim
                                    }
                                }
                                var parsedFlag: Int
                                try {
                                    // A missing or non-numeric "G" is caught and treated as 0, so
                                    // the device is marked unregistered.
                                    parsedFlag = Integer.parseInt(registeredParam)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    parsedFlag = 0
                                }
                                if (parsedFlag == 1) {
                                    dcpController.device.registered = true
                                } else {
                                    dcpController.device.registered = false
                                }
                                // success is true only if the serial, id and flag updates above
                                // all finished without an exception.
                                success = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // With no listener, the reply still updates the device but nothing is
                            // sent to the dispatch handler.
                            val restartServerListener = listener as RestartServerListener?
                            if (restartServerListener != null) {
                                val bindDeviceController: BindDeviceController = restartServerListener.controller
                                if (success) {
                                    Log.d("BindDeviceController", "myOnSetRegisterFlagListener onSetRegisterFlagSuccess")
                                    val restartType = restartServerListener.restartType
                                    val dispatchHandler: Handler = bindDeviceController.handler as DispatchHandler
                                    // For restart type 4, an empty saved serial first adopts
                                    // mDCPDevice's serial. Message 4 is sent while the serials
                                    // match and the retry count stays under 10; otherwise 5 is
                                    // sent. Example: a count of 9 becomes 10 and sends 5. The
                                    // count only rises when the serials match.
                                    if (restartType == 4) {
                                        val dcpDevice = bindDeviceController.mDCPDevice
                                        val serial = dcpDevice.serial
                                        val savedSerial = bindDeviceController.serial
                                        if (savedSerial == null || savedSerial.length == 0) {
                                            bindDeviceController.serial = serial
                                        }
                                        if (StringUtils.textEquals(serial, bindDeviceController.serial, true) &&
                                            ++bindDeviceController.setWifiFlagRetryCount < 10
                                        ) {
                                            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(4, null))
                                        } else {
                                            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(5, null))
                                        }
                                    } else {
                                        // Any restart type other than 4, and every failed update,
                                        // sends 8.
                                        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(8, null))
                                    }
                                } else {
                                    val dispatchHandler: Handler = bindDeviceController.handler as DispatchHandler
                                    dispatchHandler.sendMessage(dispatchHandler.obtainMessage(8, null))
                                }
                            }
                        }
                    }
                } else {
                    val restartServerListener = listener as RestartServerListener?
                    if (restartServerListener != null) {
                        val bindDeviceController: BindDeviceController = restartServerListener.controller
                        Log.d("BindDeviceController", "myOnSetRegisterFlagListener onSetRegisterFlagTimeout")
                        val restartType = restartServerListener.restartType
                        val dispatchHandler: Handler = bindDeviceController.handler as DispatchHandler
                        // On timeout, restart type 2 sends 2 and every other type sends 8.
                        if (restartType == 2) {
                            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(2, null))
                        } else {
                            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(8, null))
                        }
                    }
                }
            }
        }
    }
}

// The discovery fields under the names this handler uses: a DCP device's connection mode and id
// are its mode and deviceId (as DcpController.updateDevice sets them), the controller's found
// devices its devices list (which containsDevice checks), the discovery table's map its entries,
// and a TXT record's registration flag its registered field.
private var DcpDevice.connectionMode: Int
    get() = mode
    set(value) { mode = value }
private var DcpDevice.id: String?
    get() = deviceId
    set(value) { deviceId = value }
/**
 * This returns the controller's own list, not a copy, so the adds in the scan branch change the
 * list that containsDevice checks on later scans.
 */
private val DcpController.unknowDevices get() = devices
private val app.discovery.DiscoveryManager.deviceMap get() = deviceTable
private val channel.ChannelCallback.devices get() = entries
/**
 * processPacket reads this flag to decide whether a packet takes the registered or the
 * unregistered matching path.
 */
private val DeviceInfo2.isRegistered get() = registered
