/*
 * Tracks tunnel state for one device connection, keeping the registry's sessions and tunnels
 * current and pushing details to listening view models. updateMode must run first, because the
 * port for a ready tunnel depends on mode and firstAttempt. The ready branch records the device's
 * address and port as a session. Error and close drop the device's entries. Listeners are updated
 * only after the ready branch, since every other branch leaves deviceObj null.
 */
package app.tunnel

import android.util.Log
import app.codes.TunnelConnection
import app.device.util.DeviceUtils
import app.device2.Device
import app.util.ActionKindArrays
import app.tunnel2.TunnelConnType
import app.tunnel2.TunnelWorker
import app.automation2.ArrayOrdinalMap
import app.media.DebugLog
import com.drarano.uaprepository.model.DeviceType

class TunnelStateHandler(
    val tunnelMgr: TunnelRegistry,
    val connection: Device,
    val session: TunnelWorker,
) {
    /**
     * True only right after the updateMode call that first sets mode. Later calls reset it to
     * false.
     */
    public var firstAttempt: Boolean = false
    public var mode: Int = 0 // 0: not set, 1: HTTP, 2: HTTPS

    fun updateMode(device: Device) {
        // mode is set once, from bit 2 of cap. Cap 6 (binary 110) gives 2 and cap 5 (binary 101)
        // gives 1. Later calls keep mode and only clear firstAttempt.
        if (mode == 0) {
            firstAttempt = true
            val cap = device.cap
            // capability flag 2 marks HTTPS support
            val hasHttps = (cap and 2) != 0

            if (hasHttps) {
                Log.d("TunnelMgr", "TUNNEL_SERVC_TYPE_HTTPS")
                mode = 2
            } else {
                Log.d("TunnelMgr", "TUNNEL_SERVC_TYPE_HTTP")
                mode = 1
            }
        } else {
            firstAttempt = false
        }
    }

    fun onStateChanged(device : Device, state : Int, connectionType: TunnelConnType, errorCode: Int){
        var deviceObj : Device? = null
        // A state of 0 is ignored entirely.
        if(state != 0){
            TunnelConnection.name(errorCode)
            when (ActionKindArrays.ordinal(state)){
                0 -> {
                    Log.e("TunnelMgr", "TUNNEL_CONN_STATE_ERROR code=" + TunnelConnection.name(errorCode))
                    Log.e("TunnelMgr", "Device.name=" + device.deviceName() + " model=" + device.modelName() + " mydlinkid=" + device.solsalixId)
                    // Entries are keyed by this handler's connection, not by the device argument.
                    tunnelMgr.tunnels.remove(connection.solsalixId)
                    tunnelMgr.sessions.remove(connection.solsalixId)
                    deviceObj = null
                }
                1 -> {
                    Log.d("TunnelMgr", "TUNNEL_CONN_STATE_NOT_READY")
                    deviceObj = null
                }
                2 -> {
                    deviceObj = device

                    // For connection types other than local, remote and relay, ip and port keep
                    // these initial values and no address is stored on the connection.
                    var ip = "";
                    var port = 80;
                    // ordinals of the connection type: 2 local, 3 remote, 4 relay
                    when(connectionType.ordinal){
                        2 -> {
                            ip = device.localIp();
                            // The first attempt always uses portFor(1), the HTTP port. Later
                            // attempts use the port for mode.
                            port = if(firstAttempt) session.portFor(1) else session.portFor(mode);
                            Log.d("TunnelMgr", "TUNNEL_CONN_TYPE_LOCAL ip="  +ip + "port=" +port )
                            connection.setLocalIp(ip);
                        }
                        3 -> {
                            ip = device.remoteIp();
                            port = if(firstAttempt) session.portFor(1) else session.portFor(mode);
                            Log.d("TunnelMgr", "TUNNEL_CONN_TYPE_REMOTE ip=" + ip  + "port=" + port )
                            connection.setRemoteIp(ip);
                        }
                        4 -> {
                            ip = "127.0.0.1";
                            port = if(firstAttempt) session.portFor(1) else session.portFor(mode);
                            Log.d("TunnelMgr", "TUNNEL_CONN_TYPE_RELAY ip=" + ip + " port=" + port)
                            connection.setRemoteIp(ip);
                        }
                    }

                    connection.cap = device.cap

                    // This branch only logs the two ports. The session below still stores the
                    // single port chosen above.
                    if(session.isMultiPort()){
                        var port1 = session.portAt(mode,0);
                        var port2 = if(firstAttempt) session.portAt(1,1) else session.portAt(mode,1);
                        Log.d("TunnelMgr", "TUNNEL_CONN_TYPE_RELAY_MULTI ip=" + ip + " port=" + port1 + ",port2=" + port2)
                    }

                    // Any other session on the same ip and port has its tunnel closed and is
                    // removed. Exceptions during this scan are swallowed, and the new session is
                    // still stored under the connection's solsalixId.
                    try {
                        val it = tunnelMgr.sessions.entries.iterator()
                        while (it.hasNext()) {
                            val entry = it.next()
                            val value = entry.value
                            if (value.ip.contentEquals(ip) && value.port == port) {
                                tunnelMgr.closeTunnel(entry.key)
                                it.remove()
                            }
                        }
                    } catch (e: Exception) {
                    }
                    val mydlinkid: Int = connection.solsalixId
                    val devSession = TunnelSession()
                    devSession.ip = ip
                    devSession.port = port
                    devSession.worker = session
                    tunnelMgr.sessions[mydlinkid] = devSession
                }
                3 -> {
                    Log.d("TunnelMgr", "TUNNEL_CONN_STATE_CLOSED")
                    tunnelMgr.tunnels.remove(connection.solsalixId)
                    tunnelMgr.sessions.remove(connection.solsalixId)
                    deviceObj = null
                }
                else -> {
                    deviceObj = null
                }
            }

            // A raw state of 2 stops here, so listeners are not told about it.
            if(state == 2) {
                return
            }

            val mydlinkid = device.solsalixId;
            // Listeners are walked from last to first. Each one is skipped unless the ready branch
            // set deviceObj.
            for(i in tunnelMgr.listeners.size-1 downTo  0 step 1){
                var sharedDeviceViewModel = tunnelMgr.listeners[i]
                if(deviceObj == null) continue

                try {
                    val allDeviceList = sharedDeviceViewModel.devices.value ?: continue
                    // The UI device must match on mac and on solsaLixNo parsed as an int. A
                    // non-numeric value throws, is caught below, and skips that listener.
                    val uiDevice = allDeviceList.firstOrNull {
                        it.mac == deviceObj.mac && it.solsaLixNo.toInt() == deviceObj.solsalixId
                    } ?: continue

                    // Only a mapped value of 1 goes on to update the UI device. Values 2, 3, 4 and
                    // any other are logged or skipped.
                    when (ArrayOrdinalMap.mapping[ActionKindArrays.ordinal(state)]) {
                        1 -> {
                            DebugLog.logDebug(uiDevice.name + "  TUNNEL_CONN_STATE_READY ")
                        }
                        2 -> {
                            DebugLog.logDebug(uiDevice.name + "  TUNNEL_CONN_STATE_ERROR ")
                            continue
                        }
                        3 -> {
                            DebugLog.logDebug(uiDevice.name + "  TUNNEL_CONN_STATE_CLOSED ")
                            continue
                        }
                        4 -> {
                            DebugLog.logDebug(uiDevice.name + "  TUNNEL_CONN_STATE_NOT_READY ")
                            continue
                        }
                        else -> {
                            continue
                        }
                    }
                    uiDevice.cap = deviceObj.cap
                    // Cameras also take the connection type. When this listener's registry holds a
                    // session for them, they also take its ip, HTTP port, HTTPS port and stream
                    // port.
                    if(uiDevice.deviceType == DeviceType.CAMERA){
                        uiDevice.connectType = connectionType
                        val upnpCache = sharedDeviceViewModel.tunnelRegistry.sessions[uiDevice.solsaLixNo.toInt()]
                        if (upnpCache != null) {
                            uiDevice.upnpIp = upnpCache.ip
                            uiDevice.upnpPort = upnpCache.portFor(1)
                            uiDevice.httpsPort = upnpCache.portFor(2)
                            uiDevice.streamPort = upnpCache.streamPort()
                        }
                    }
                    DeviceUtils.updateDevice(sharedDeviceViewModel, uiDevice)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
