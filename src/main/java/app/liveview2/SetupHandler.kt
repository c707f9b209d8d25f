/*
 * Dispatches messages for a DeviceSetupController, with kind choosing one of two tables. Kind 0
 * handles the controller's own codes 7101, 7102, 7103 and 7201 to 7204, which drive scanning,
 * polling and fallbacks. Any other kind handles 2600 device messages, whose map payloads carry a
 * command name and its result. The two tables work together through owner.handler: replies remove
 * the pending fallback messages 7202, 7203 and 7204, and register and get_setup_status replies
 * schedule the 7102 polls. Most owner callbacks are set to null once they fire, so a later reply
 * or fallback finds nothing to notify.
 */
package app.liveview2

import android.os.Handler
import android.os.Message
import android.util.Log
import app.device2.DeviceMessage
import app.setup3.AuthType2
import app.setup3.EncryptionType
import app.setup3.SetupResult
import app.setup3.WifiSetupInfo
import com.drarano.uaprepository.utils.urlEncode

class SetupHandler(
    private val owner: DeviceSetupController,
    private val kind: Int,
) : Handler() {
    override fun handleMessage(message: Message) {
        when (this.kind) {
            0 -> {
                // Inside with, unqualified names and this refer to owner, so handler, scanActive
                // and this.surveyCallback below are the controller's members, not this Handler's.
                with(owner) {
                    // Exceptions from the callbacks or scan calls are printed and swallowed here
                    // instead of leaving handleMessage.
                    try {
                        when (message.what) {
                            7101 -> {
                                startMdnsDiscovery()
                            }
                            7201 -> {
                                // The mDNS list is delivered only if the scan completed and found
                                // at least one device. Otherwise the caller gets onTimeout, and
                                // that includes a completed scan with an empty list. Both paths
                                // call stopAll first.
                                if (scanCompleted && mdnsDevices.size > 0) {
                                    stopAll()
                                    resultCallback?.onResult(mdnsDevices)
                                } else {
                                    stopAll()
                                    resultCallback?.onTimeout()
                                }
                                // Cleared so that a repeated 7201, or a later 7103, finds no
                                // callback to notify.
                                resultCallback = null
                            }
                            7103 -> {
                                // A 7103 that arrives after scanning stopped is dropped and not
                                // posted again, which ends the polling loop.
                                if (!scanActive) {
                                    return
                                }
                                // With no devices yet, 7103 posts itself again after
                                // rescanDelayMs. For example, 500 gives checks at 0.5 s, 1 s and
                                // so on, until a device appears or scanActive turns false. The
                                // callback is cleared only on success.
                                if (foundDevices.size > 0) {
                                    stopAll()
                                    resultCallback?.onResult(foundDevices)
                                    resultCallback = null
                                } else handler?.sendEmptyMessageDelayed(
                                    7103,
                                    rescanDelayMs.toLong()
                                )
                            }
                            7102 -> {
                                // 7102 is scheduled by the register and get_setup_status replies
                                // below, so this request is the repeating step of the bind.
                                apConnector?.requestSetupStatus()
                            }
                            7202 -> {
                                // Acts as a fallback that clears bleEnabled; an event of type 60
                                // clears the flag earlier and removes this message.
                                bleEnabled = false
                            }
                            7203 -> {
                                // Reached only when no wlan_survey reply removed the queued 7203
                                // first; scanCallback is told onClear and then released.
                                scanCallback?.onClear()
                                scanCallback = null
                            }
                            7204 -> {
                                // Reached only when no set_setting reply removed 7204. This
                                // fallback reports onDone, just as a code 0 reply would.
                                this.surveyCallback?.onDone()
                                this.surveyCallback = null
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                super.handleMessage(message)
                when (message.what) {
                    2600 -> {
                        // A 2600 message must carry a DeviceMessage in obj, or the cast throws.
                        // dm.what picks sign-in, stop or a command reply.
                        val dm = message.obj as DeviceMessage
                        when (dm.what) {
                            1 -> {
                                dm.device.signIn(dm.deviceId)
                            }
                            3 -> {
                                // The payload is cast to String, which throws if it is anything
                                // else. connectCallback gets onStop, and it is cleared whether or
                                // not it was set.
                                owner.connectCallback?.let {
                                    val reason = dm.payload as String
                                    it.onStop()
                                }
                                owner.connectCallback = null
                            }
                            4 -> {
                                // Payloads that are not HashMaps are ignored. Each map names its
                                // reply under command and usually carries an Int code; 0 selects
                                // the first branch in each case.
                                when (dm.payload) {
                                    is HashMap<*, *> -> {
                                        @Suppress("UNCHECKED_CAST") val command =
                                            dm.payload as HashMap<String, Any?>
                                        when (command["command"] as String?) {
                                            "register" -> {
                                                val code = command["code"] as Int
                                                // With autoConnect on, code 0 calls onDisconnected
                                                // and leaves bindCallback set. Otherwise it starts
                                                // polling by posting 7102 after 4000 ms.
                                                when (code) {
                                                    0 ->
                                                        if (owner.autoConnect) {
                                                            owner.bindCallback?.onDisconnected()
                                                        } else {
                                                            owner.handler?.sendEmptyMessageDelayed(
                                                                7102,
                                                                4000L
                                                            )
                                                        }
                                                    else -> {
                                                        // Any non-zero code is logged, calls onConnected and
                                                        // releases the callback, so no poll follows.
                                                        Log.e("register", "error code  = $code")
                                                        owner.bindCallback?.onConnected()
                                                        owner.bindCallback = null
                                                    }
                                                }
                                            }
                                            "get_setup_status" -> {
                                                val code = command["code"] as Int
                                                when (code) {
                                                    0 -> {
                                                        val step = command["step"] as Int
                                                        // Step 11 ends the bind with onDisconnected. Any
                                                        // other step polls again in 4000 ms while retryCount
                                                        // is positive, decrementing it each time. With
                                                        // retryCount 3, polls go out at about 4, 8 and 12 s.
                                                        // If the reply to the third is still not step 11,
                                                        // retryCount is 0 and the callback gets onConnected.
                                                        if (step == 11) {
                                                            owner.bindCallback?.onDisconnected()
                                                            owner.bindCallback = null
                                                        } else {
                                                            if (owner.retryCount > 0) {
                                                                owner.retryCount--
                                                                owner.handler?.sendEmptyMessageDelayed(
                                                                    7102,
                                                                    4000L
                                                                )
                                                            } else {
                                                                Log.e("register", "bind step  = $step")
                                                                owner.bindCallback?.onConnected()
                                                                owner.bindCallback = null
                                                            }
                                                        }
                                                    }
                                                    else -> {
                                                        // An error code is logged and ends the bind; no further
                                                        // poll is scheduled.
                                                        Log.e("get_setup_status", "error code = $code")
                                                        Log.e(
                                                            "get_setup_status",
                                                            "message = ${command["message"] as String?}"
                                                        )
                                                        owner.bindCallback?.onConnected()
                                                        owner.bindCallback = null
                                                    }
                                                }
                                            }
                                            "sign_in" -> {
                                                val code = command["code"] as Int
                                                // Handled only while connectCallback is set: code 0
                                                // calls onStart and any other code calls onStop. The
                                                // callback is cleared inside let, so a second reply
                                                // is ignored.
                                                owner.connectCallback?.let {
                                                    when (code) {
                                                        0 -> it.onStart()
                                                        else -> {
                                                            val message =
                                                                command["message"] as String?
                                                            it.onStop()
                                                        }
                                                    }
                                                    owner.connectCallback = null
                                                }
                                            }
                                            "wlan_survey" -> {
                                                // Cancels the queued 7203 so that scanCallback does
                                                // not also get onClear from the fallback.
                                                owner.handler?.removeMessages(7203)
                                                val code = command["code"] as Int
                                                if (code == 0) {
                                                    @Suppress("UNCHECKED_CAST")
                                                    val wlans =
                                                        command["wlan_list"] as ArrayList<HashMap<String, Any?>>
                                                    // Drop entries whose SSID is missing or blank
                                                    var i = 0
                                                    // Removing an entry shifts later entries down, so i
                                                    // must stay on the same slot. The null case skips
                                                    // i++, and the blank case undoes it with i--. For
                                                    // example, [A, null, B] becomes [A, B] and B is
                                                    // checked at index 1.
                                                    while (i < wlans.size) {
                                                        val w = wlans[i]
                                                        val ssid = w["ssid"] as String?
                                                        if (ssid == null) {
                                                            wlans.remove(w)
                                                            continue
                                                        }
                                                        // Trimming every character up to and including space
                                                        // strips spaces and control characters, so an SSID
                                                        // made only of spaces and a tab counts as blank.
                                                        if (ssid.trim { it <= ' ' }.isEmpty()) {
                                                            wlans.remove(w)
                                                            i--
                                                        }
                                                        i++
                                                    }
                                                    // Keep one entry per ssid/encryption/auth/mode
                                                    val tmp = HashSet<String>()
                                                    val unique = ArrayList<HashMap<String, Any?>>()
                                                    wlans.onEach {
                                                        // The fields are joined as text, and a null field
                                                        // appears as null. For example, ssid Home,
                                                        // encryption 3, auth 4 and mode 1 give Home341.
                                                        // tmp.add returns false for a key already seen, so
                                                        // the first entry for each key is kept, in list
                                                        // order.
                                                        val id =
                                                            "" + it["ssid"] + it["encryption"] + it["auth"] + it["mode"]
                                                        if (tmp.add(id)) unique.add(it)
                                                    }
                                                    val list = ArrayList<WifiSetupInfo>()
                                                    for (item in unique) {
                                                        val info = WifiSetupInfo()
                                                        // The filter above removed null SSIDs, so this cast
                                                        // has a String to work on. The SSID and the
                                                        // passphrase are both URL-encoded before they are
                                                        // stored.
                                                        info.ssid = (item["ssid"] as String).urlEncode()
                                                        // Without a passphrase, password keeps the value
                                                        // WifiSetupInfo starts with.
                                                        if (item["passphrase"] != null) {
                                                            info.password = (item["passphrase"] as String).urlEncode()
                                                        }
                                                        // Auth values 0 to 7 map one to one, and any other
                                                        // Int falls back to Open. A missing or non-Int value
                                                        // makes the cast throw.
                                                        info.security = when (item["auth"] as Int) {
                                                            0 -> AuthType2.Open
                                                            1 -> AuthType2.WEPOpen
                                                            2 -> AuthType2.WEPShared
                                                            3 -> AuthType2.WPAPSK
                                                            4 -> AuthType2.WPA2PSK
                                                            5 -> AuthType2.WPAWPA2_PSK
                                                            6 -> AuthType2.WPA3SAE
                                                            7 -> AuthType2.WPAWPA2WPA3
                                                            else -> AuthType2.Open
                                                        }
                                                        // Encryption 5 and any unlisted value both give
                                                        // None.
                                                        info.encryption = when (item["encryption"] as Int) {
                                                            0 -> EncryptionType.WEP64bit
                                                            1 -> EncryptionType.WEP128bit
                                                            2 -> EncryptionType.TKIP
                                                            3 -> EncryptionType.AES
                                                            4 -> EncryptionType.TKIPAES_AUTO
                                                            5 -> EncryptionType.None
                                                            else -> EncryptionType.None
                                                        }
                                                        // The signal strength is stored in reserved and must
                                                        // be an Int for the cast.
                                                        info.reserved = item["signal"] as Int
                                                        list.add(info)
                                                    }
                                                    // A non-zero code calls onRefresh instead of
                                                    // delivering a list. Either way, the callback is
                                                    // released afterwards.
                                                    owner.scanCallback?.onItemsLoaded(list)
                                                } else {
                                                    owner.scanCallback?.onRefresh()
                                                }
                                                owner.scanCallback = null
                                            }
                                            "set_setting" -> {
                                                val code = command["code"] as Int
                                                // Removing the pending 7204 keeps the fallback
                                                // onDone from following this reply. Code 0 gives
                                                // onDone, and any other code is passed to
                                                // onProgress.
                                                owner.handler?.removeMessages(7204)
                                                if (code == 0) {
                                                    owner.surveyCallback?.onDone()
                                                } else {
                                                    owner.surveyCallback?.onProgress(code)
                                                }
                                                owner.surveyCallback = null
                                            }
                                            "event" -> {
                                                @Suppress("UNCHECKED_CAST")
                                                val event = command["event"] as HashMap<String, Any?>
                                                val type = event["type"] as Int
                                                // Only event type 60 counts, and only while
                                                // bleEnabled is true. It clears the flag and cancels
                                                // the pending 7202 that would otherwise clear it
                                                // later.
                                                if (type == 60 && owner.bleEnabled) {
                                                    owner.bleEnabled = false
                                                    owner.handler?.removeMessages(7202)
                                                }
                                            }
                                            "test_token" -> {
                                                val code = command["code"] as Int
                                                // Runs only while a wifiState is waiting; it is
                                                // cleared afterwards, so the probe result is reported once.
                                                owner.wifiState?.let {
                                                    if (code == 0) {
                                                        it.onFinish()
                                                    } else {
                                                        // On a non-zero code, apConnector is released,
                                                        // disconnected and dropped before wifiState is told
                                                        // onNetworkTimeout.
                                                        owner.apConnector?.let {
                                                            it.release()
                                                            owner.apConnector!!.disconnect()
                                                            owner.apConnector = null
                                                        }
                                                        owner.wifiState?.let { state ->
                                                            state.onNetworkTimeout()
                                                        }
                                                    }
                                                    owner.wifiState = null
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
