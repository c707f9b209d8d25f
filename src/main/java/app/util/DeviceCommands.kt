package app.util

import android.graphics.Typeface
import app.automation2.BooleanResultCallbackAlt
import app.automation2.DeviceTimezone
import app.automation2.Gen1Key
import app.automation2.SnapshotUrlCallback
import io.reactivex.rxjava3.functions.BooleanSupplier
import app.media.AppUtils.notifyLiveDataObservers
import app.media.AppUtils.toInteger
import app.device2.DeviceClient
import app.device2.DeviceManager
import app.device2.SettingEntry
import core.RecordingListCallback
import app.device.command.DeviceCommandThread
import app.ui.callbacks.DispatchingCallback
import camera.CameraClient
import com.drarano.unify.model.setGen2Timezone
import com.drarano.unify.model.toBaseExInfo
import util.HashUtils
import net.melnovik.ChallengeParseException
import net.melnovik.ChallengeParser
import net.melnovik.FlatBufferOverflowException
import io.reactivex.rxjava3.exceptions.Exceptions
import app.media.VorbisHeaderException
import app.model.ViewModelState
import io.reactivex.rxjava3.core.Emitter
import app.text.ByteReader
import com.drarano.uaprepository.unbindDevice
import com.drarano.uaprepository.updateGen1FW
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import app.device.loadThumbnail
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Base64
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream

abstract class DeviceCommands {
    companion object {
        const val DEFAULT_VALUE = 0

        fun requestSdSnapshots(
            viewModel: SharedDeviceViewModel,
            device: UiDevice,
            timestampSec: Long,
            refreshData: (String) -> Unit
        ) {
            val macAddress = device.mac
            val deviceUid = device.uid
            val channel = device.idx
            // The snapshot window is 8 seconds each side of the given time. For example, 1000
            // gives 992 to 1008.
            val startTime = timestampSec - 8L
            val endTime = timestampSec + 8L
            val callback = SnapshotUrlCallback(refreshData, timestampSec, device)
            val manager = viewModel.deviceManager
            val deviceId = manager.resolveDeviceId(macAddress)
            val client = manager.getDevice(deviceId, manager.getClientId(deviceId))

            // Online devices get the message built here and sent at once. Otherwise the command is
            // queued through the manager with the same range and callback.
            if (DeviceManager.isOnline(client)) {
                val clientId = client.clientId
                val token = client.getToken(deviceId)
                val timestamp = DeviceClient.currentTimestamp()

                val message = hashMapOf<String, Any>("command" to "sd_list_snapshot")
                if (clientId != null) {
                    message["client_id"] = clientId
                }

                if (deviceId != null) {
                    message["device_id"] = deviceId
                }

                if (token != null) {
                    message["device_token"] = token
                }

                // Null ids, a null token and a negative timestamp are left out of the message
                // rather than sent empty.
                if (timestamp >= 0) {
                    message["timestamp"] = timestamp
                }

                val packet = message

                DeviceClient.putPlaybackRange(packet, startTime, endTime, deviceUid, channel)
                manager.addWaitingResponse(client.send(packet, false), callback)
            } else {
                val packet = DeviceManager.buildCommand("sd_list_snapshot", deviceId)
                DeviceClient.putPlaybackRange(packet, startTime, endTime, deviceUid, channel)
                manager.enqueueRequest(deviceId, packet, callback)
                val sequenceId = packet["sequence_id"] as Int
            }
        }
        @Throws(VorbisHeaderException::class)
        fun checkVorbisHeader(expectedType: Int, data: ByteReader, quiet: Boolean): Boolean {
            // The header needs 1 type byte plus the 6 characters of "vorbis". With quiet set,
            // every failure returns false instead of throwing.
            if (data.remaining() < 7) {
                if (!quiet) {
                    throw VorbisHeaderException("too short header: " + data.remaining())
                }
                return false
            }

            // Reads stop at the first mismatch, so after a false result the reader may have
            // advanced anywhere from 1 to 7 bytes.
            if (data.readUnsignedByte() != expectedType) {
                if (!quiet) {
                    throw VorbisHeaderException("expected header type " + Integer.toHexString(expectedType))
                }
                return false
            }

            // 验证 VORBIS 标识
            if (data.readUnsignedByte() == 'v'.code &&
                data.readUnsignedByte() == 'o'.code &&
                data.readUnsignedByte() == 'r'.code &&
                data.readUnsignedByte() == 'b'.code &&
                data.readUnsignedByte() == 'i'.code &&
                data.readUnsignedByte() == 's'.code
            ) {
                return true
            }
            if (!quiet) {
                throw VorbisHeaderException("expected characters 'vorbis'")
            }
            return false
        }
        fun requestHdSnapshots(
            viewModel: SharedDeviceViewModel,
            device: UiDevice,
            timeSec: Long,
            refreshData: (String) -> Unit
        ) {
            val macAddress = device.mac
            val deviceUid = device.uid
            val channel = device.idx
            val startTime = timeSec - 8L
            val endTime = timeSec + 8L
            val requestCallback = SnapshotUrlCallback(refreshData, timeSec, device)
            val manager = viewModel.deviceManager
            val deviceId = manager.resolveDeviceId(macAddress)
            val client = manager.getDevice(deviceId, manager.getClientId(deviceId))

            if (DeviceManager.isOnline(client)) {
                val clientId = client.clientId
                val token = client.getToken(deviceId)
                val timestamp = DeviceClient.currentTimestamp()

                val message = hashMapOf<String, Any>("command" to "hd_list_snapshot")
                if (clientId != null) {
                    message["client_id"] = clientId
                }

                if (deviceId != null) {
                    message["device_id"] = deviceId
                }

                if (token != null) {
                    message["device_token"] = token
                }

                if (timestamp >= 0) {
                    message["timestamp"] = timestamp
                }

                // Unlike the SD request, the online branch writes the range and identity fields
                // directly.
                message["start_time"] = startTime
                message["end_time"] = endTime
                message.putAll(mapOf("uid" to deviceUid, "idx" to channel))
                manager.addWaitingResponse(client.send(message, false), requestCallback)
            } else {
                val packet = DeviceManager.buildCommand("hd_list_snapshot", deviceId).apply {
                    DeviceClient.putPlaybackRange(
                        this,
                        startTime,
                        endTime,
                        deviceUid,
                        channel
                    )
                }
                manager.enqueueRequest(deviceId, packet, requestCallback)
                val sequenceId = packet["sequence_id"] as Int
            }
        }
        /**
         * What a device's recording stream at url answers: the authorization it asks for after a
         * 401 (Digest as admin with the device password for gen 1 or the token otherwise, when a
         * challenge names Digest; else Basic admin and the device password), or else the response
         * code as text, e.g. "404" for no clip and "429" for too many viewers. Run off the main
         * thread.
         */
        fun checkStreamAccess(device: UiDevice, url: String): String {
            val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                val code = connection.responseCode
                if (code != java.net.HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return code.toString()
                }
                val digest = connection.headerFields.any { (key, value) ->
                    (key ?: "").equals("WWW-Authenticate", true) && value.toString().contains("Digest")
                }
                if (digest) {
                    val authenticator = net.melnovik.DigestAuthenticator.parseChallenges(connection)
                    authenticator.setUsername("admin")
                    authenticator.setPassword(if (device.gen == 1) device.devicePassword else device.deviceToken)
                    return authenticator.getAuthorization(connection.url.file)
                }
                val credential = "admin:" + device.devicePassword
                return "Basic " + android.util.Base64.encodeToString(credential.toByteArray(Charsets.UTF_8), android.util.Base64.NO_WRAP)
            } finally {
                connection.disconnect()
            }
        }

        fun decodeGzipBase64(encoded: String): String {
            // The MIME decoder ignores line breaks in the input. The decode call sits outside the
            // try, so invalid Base64 throws to the caller, while gzip failures return an empty
            // string.
            val decodedBytes = Base64.getMimeDecoder().decode(encoded)
            return try {
                val byteArrayInputStream = ByteArrayInputStream(decodedBytes)
                val gzipInputStream = GZIPInputStream(byteArrayInputStream, 32)
                val decodedString = StringBuilder()
                var bytesRead: Int
                val buffer = ByteArray(32)
                while (gzipInputStream.read(buffer).also { bytesRead = it } != -1) {
                    decodedString.append(String(buffer, 0, bytesRead, Charsets.UTF_8))
                }
                gzipInputStream.close()
                byteArrayInputStream.close()
                decodedString.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        @JvmStatic
        fun parseKeyValues(bytes: ByteArray): HashMap<String, String> {
            val result = hashMapOf<String, String>()

            // Bytes are decoded with the default charset, and newlines are removed before
            // splitting on ';'.
            val normalized = String(bytes).replace("\n", "")
            val entries = normalized.split(";")

            try {
                for (entry in entries) {
                    if (entry.contains("=")) {
                        // trailing empty parts are dropped, as String.split does in Java
                        val split = entry.split("=").dropLastWhile { it.isEmpty() }
                        if (split.size == 2) {
                            result.put(split[0], split[1])
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
        /** SharedDeviceViewModel.loadThumbnail, for the screens that call it here. */
        fun loadThumbnail(model: SharedDeviceViewModel, device: UiDevice, refresh: Boolean, callback: (android.graphics.Bitmap?) -> Unit) =
            model.loadThumbnail(device, refresh, callback)
        fun sendAutoTracking(
            model: SharedDeviceViewModel,
            device: UiDevice,
            enabled: Boolean
        ) {
            val setting = SettingEntry()
            setting.uid = device.uid
            setting.idx = device.idx
            setting.type = 49
            setting.metadata["value"] = if (enabled) 1 else 0
            val list = arrayListOf(setting)
            // The cached value is cleared and observers are notified before the request goes out.
            device.setting.isAutoTrackingEnable = null
            model.uiDevices.notifyLiveDataObservers()
            val macAddress = device.mac
            model.deviceManager.setSettings(macAddress, list, null)
        }
        fun sendMicSwitch(model: SharedDeviceViewModel, device: UiDevice, enabled: Boolean?) {
            // A null argument toggles the current mic switch. A device with no mic setting gets
            // off.
            val isEnabled = enabled ?: device.setting.mic?.let { !it.switch } ?: false
            val setting = SettingEntry()
            setting.uid = device.uid
            setting.idx = device.idx
            setting.type = 30
            setting.metadata["value"] = if (isEnabled) 80 else 0
            val list = arrayListOf(setting)
            device.setting.mic = null
            model.uiDevices.notifyLiveDataObservers()
            val macAddress = device.mac
            model.deviceManager.setSettings(macAddress, list, null)
        }
        // The mic-off prompts' "turn on" (dashboard card, live view mute): the camera's microphone
        // is switched back on.
        fun resetCameraState(model: SharedDeviceViewModel, device: UiDevice) = sendMicSwitch(model, device, true)
        // The settings screen's microphone switch and the automation screens call the mic switch by this name.
        fun setMirror(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean?) {
            sendMicSwitch(model, device ?: return, enabled)
        }
        // Tilting the phone in game mode pans the camera: 1 left, 2 right, 3 stop.
        fun setGameMode(model: SharedDeviceViewModel, device: UiDevice, direction: Int, callback: (() -> Unit)?) =
            sendPtzMove(model, device, direction, 0, callback ?: {})
        fun sendAntiFlicker(
            model: SharedDeviceViewModel,
            device: UiDevice,
            switch: Setting.AntiFlicker.Switch?
        ) {
            val setting = SettingEntry()
            setting.uid = device.uid
            setting.idx = device.idx
            setting.type = 43
            // A null switch toggles between 1 and 2: a current value of 1 sends 2, and anything
            // else sends 1.
            setting.metadata["value"] = switch?.value
                ?: device.setting.antiFlicker?.switch?.takeIf { it.value == 1 }?.let { 2 } ?: 1
            val list = arrayListOf(setting)
            device.setting.antiFlicker = null
            model.uiDevices.notifyLiveDataObservers()
            val macAddress = device.mac
            model.deviceManager.setSettings(macAddress, list, null)
        }
        fun sendHubGatewayType(model: SharedDeviceViewModel, device: UiDevice) {
            val settings = ArrayList<SettingEntry>().apply {
                 val setting = SettingEntry().apply {
                     uid = 0
                     idx = 0
                     type = 58
                     metadata["value"] = 0
                     // When both hub features are present, the Zigbee value wins. When neither is
                     // present, 9 is sent.
                     metadata["type"] = when {
                         device.feature.contains(Feature.ZIGBEE_HUB_GATEWAY) -> 1
                         device.feature.contains(Feature.ZWAVE_HUB_GATEWAY) -> 0
                         else -> 9
                     }
                 }
                add(setting)
            }
            val macAddress = device.mac
            model.deviceManager.setSettings(macAddress, settings, null)
        }
        fun sendPanoramaScan(model: SharedDeviceViewModel, device: UiDevice) {
            // Offline devices get nothing sent and no local change.
            if (!device.isOnline) {
                return
            }

            val setting = SettingEntry()
            setting.uid = device.uid
            setting.idx = device.idx
            setting.type = 50
            setting.metadata["value"] = 1

            val list = arrayListOf(setting)
            // The local scanning flag is set before the request, without waiting for a result.
            device.setting.isPanoramaScanning = true

            val macAddress = device.mac
            model.deviceManager.setSettings(macAddress, list, null)
        }
        /**
         * Before the Wi-Fi recovery of an online device (one that reports its Wi-Fi client
         * settings): nothing in this version keeps a "remote" mark, so the device's info is read
         * again from the cloud, and the recovery works from the network it reports now.
         */
        fun setRemoteFlag(model: SharedDeviceViewModel, device: UiDevice) = model.refreshDevice(device)
        fun <T> createLazyByMode(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = lazy(mode, initializer)
        fun <T> createLazyByMode(mode: Int, initializer: () -> Any?): Lazy<T> = Lazies.createLazyByMode(mode, initializer)
        fun bitLength(length: Int): Int {
            var i = length
            var count = 0
            // This counts significant bits. 0 and negative inputs give 0, 5 gives 3 and 8 gives 4.
            while (i > 0) {
                count += 1
                i = i ushr 1
            }
            return count
        }
        fun <T> createSynchronizedLazy(initializer: () -> T): Lazy<T> = lazy(initializer)
        fun drainQueue(
            requested: Long,
            emitter: Emitter<Any>,
            queue: ArrayDeque<Any>,
            requestedCounter: AtomicLong,
            cancelCheck: BooleanSupplier
        ): Boolean {
            // The top bit of requested and of the counter is a flag carried through every update,
            // and only the low 63 bits count outstanding demand. For example, requested =
            // Long.MIN_VALUE or 3 starts sent at Long.MIN_VALUE, so three items go out before sent
            // equals missed.
            var sent = requested and Long.MIN_VALUE
            var missed = requested
            while (true) {
                while (sent != missed) {
                    // A throwing cancel check counts as cancelled once throwIfFatal has let it
                    // pass, so a faulty check stops emission instead of escaping.
                    val cancelled = try {
                        cancelCheck.getAsBoolean()
                    } catch (e: Throwable) {
                        Exceptions.throwIfFatal(e)
                        true
                    }
                    if (cancelled) {
                        return true
                    }
                    val item = queue.poll()

                    // An empty poll ends the stream with onComplete() and true, even though demand
                    // remains.
                    if (item == null) {
                        emitter.onComplete()
                        return true
                    }
                    emitter.onNext(item)

                    sent += 1L
                }
                val cancelled = try {
                    cancelCheck.getAsBoolean()
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    true
                }
                if (cancelled) {
                    return true
                }

                if (queue.isEmpty()) {
                    emitter.onComplete()
                    return true
                }
                // If the counter has not moved since the last read, the emitted count is
                // subtracted atomically. Demand added concurrently survives the subtraction and
                // starts another pass, with sent reset to just the flag bit.
                missed = requestedCounter.get()
                if (missed == sent) {
                    missed =
                        requestedCounter.addAndGet(
                            -(sent and Long.MAX_VALUE)
                        )

                    // The loop stops only when no demand is left and the queue still holds items.
                    // That is the single false result, and every true result means the stream was
                    // cancelled or completed.
                    if ((Long.MAX_VALUE and missed) == 0L)
                        break
                    sent = missed and Long.MIN_VALUE
                }
            }
            return false
        }
        /**
         * Searches [data] between [start] and [end] for [pattern]; a `*` byte in the pattern matches any byte.
         */
        @JvmStatic
        fun indexOfPattern(data: ByteArray?, start: Int, end: Int, pattern: ByteArray): Int {
            if (data != null) {
                val wildcard = 42.toByte()
                val lps = IntArray(pattern.size)
                var matched = 0
                var j = 0
                // The prefix table is built from the raw pattern bytes. Only the scan below treats
                // the wildcard byte specially.
                for (i in 1 until pattern.size) {
                    while (j > 0 && pattern[j] != pattern[i]) j = lps[j - 1]
                    if (pattern[j] == pattern[i]) j++
                    lps[i] = j
                }
                // i indexes data directly, so the result is an absolute position in data, not an
                // offset from start. end is exclusive. For example, "a*c" in "xabc" from 0 to 4
                // returns 1.
                var i = start
                while (i < end) {
                    while (matched > 0) {
                        val current = pattern[matched]
                        if (current == wildcard || current == data[i]) break
                        matched = lps[matched - 1]
                    }
                    val current = pattern[matched]
                    if (current == wildcard || current == data[i]) matched++
                    if (matched == pattern.size) return i - pattern.size + 1
                    i++
                }
            }
            return -1
        }
        @Throws(ChallengeParseException::class)
        fun parseChallenge(tokenizer: ChallengeParser) {
            tokenizer.consumeToken()
            val start = tokenizer.pos
            try {
                parseAuthParams(tokenizer)
                return
            } catch (paramsError: ChallengeParseException) {
                // Parameter parsing failed, so the position goes back to just after the scheme
                // before the two other challenge forms are tried.
                tokenizer.pos = start
                try {
                    // a scheme without parameters
                    val mark = tokenizer.pos
                    // This only looks ahead, and the finally block restores the position. The
                    // separating comma is left for parseHeaderValues, and a failing consume moves on
                    // to the token68 reading.
                    try {
                        tokenizer.skipWhitespace()
                        if (!isAtElementEnd(tokenizer)) {
                            tokenizer.expect(",")
                        }
                    } finally {
                        tokenizer.pos = mark
                    }
                    return
                } catch (emptyError: ChallengeParseException) {
                    // a scheme followed by a token68 value
                    tokenizer.pos = start
                    tokenizer.skipWhitespace()
                    // A token68 value must be separated from the scheme by whitespace. A scheme
                    // glued to other text is rejected here.
                    if (tokenizer.lastConsumed().isEmpty()) {
                        throw ChallengeParseException("Expected whitespace", tokenizer)
                    }
                    var end = tokenizer.pos
                    val input = tokenizer.input
                    while (end < input.length) {
                        val ch = input[end]
                        // Token68 characters are ASCII letters, digits and -._~+/; anything at or above
                        // 0x7f ends the token.
                        if (ch >= '\u007f' || !(ch.isLetterOrDigit() || ch in "-._~+/")) {
                            break
                        }
                        end++
                    }
                    // Trailing '=' padding is taken only after the token characters. For example,
                    // "Scheme abc123==" yields the token "abc123==".
                    while (end < input.length && input[end] == '=') {
                        end++
                    }
                    val tokenStart = tokenizer.pos
                    if (tokenStart == end) {
                        throw ChallengeParseException("Expected token68", tokenizer)
                    }
                    tokenizer.pos = end
                    if (!isAtElementEnd(tokenizer)) {
                        tokenizer.expect(",")
                    }
                    return
                }
            }
        }
        @Throws(ChallengeParseException::class)
        fun parseAuthParams(tokenizer: ChallengeParser) {
            tokenizer.skipWhitespace()
            // The first name=value pair is required, and its absence throws. parseChallenge relies
            // on that throw to fall back to the no-parameter and token68 forms.
            tokenizer.consumeToken()
            tokenizer.skipWhitespace()
            tokenizer.expect("=")
            tokenizer.skipWhitespace()
            tokenizer.consumeValue()
            while (tokenizer.hasMore()) {
                // The mark is taken before whitespace and the comma. If the next element is not
                // name=value, rewinding here leaves ", Next ..." for parseHeaderValues as the start
                // of the next challenge.
                val mark = tokenizer.pos
                tokenizer.skipWhitespace()
                if (!tokenizer.hasMore()) {
                    // Trailing whitespace is given back, so it is not part of the challenge
                    // substring.
                    tokenizer.pos = mark
                    return
                }
                tokenizer.expect(",")
                tokenizer.skipWhitespace()
                try {
                    tokenizer.skipWhitespace()
                    tokenizer.consumeToken()
                    tokenizer.skipWhitespace()
                    tokenizer.expect("=")
                    tokenizer.skipWhitespace()
                    tokenizer.consumeValue()
                    continue
                } catch (e: ChallengeParseException) {
                    // the next element is another challenge
                    tokenizer.pos = mark
                }
                break
            }
        }
        @JvmStatic
        @Throws(FlatBufferOverflowException::class)
        fun parseHeaderValues(headers: Iterable<String>): ArrayList<String> {
            val list = ArrayList<String>()
            for (header in headers) {
                val tokenizer = ChallengeParser(header)
                while (tokenizer.hasMore()) {
                    try {
                        // Each entry is the input from the scheme to the end of its parameters,
                        // without the separating comma. For example, Basic realm="a", Bearer gives
                        // ["Basic realm=\"a\"", "Bearer"].
                        val start = tokenizer.pos
                        parseChallenge(tokenizer)
                        list.add(tokenizer.input.substring(start, tokenizer.pos))
                        tokenizer.skipWhitespace()
                        if (tokenizer.hasMore()) {
                            tokenizer.expect(",")
                            tokenizer.skipWhitespace()
                        }
                    } catch (e: ChallengeParseException) {
                        // Any parse failure aborts the whole split, so entries already gathered
                        // are never returned partially.
                        throw FlatBufferOverflowException(e, 0)
                    }
                }
            }
            return list
        }
        fun isAtElementEnd(tokenizer: ChallengeParser): Boolean {
            val mark = tokenizer.pos
            try {
                tokenizer.skipWhitespace()
                // This is a pure lookahead that answers true at end of input or before a comma.
                // The finally block restores the position either way.
                if (tokenizer.hasMore() && !tokenizer.input.startsWith(",", tokenizer.pos)) {
                    return false
                }
                return true
            } finally {
                tokenizer.pos = mark
            }
        }
        fun sendPtzMove(
            model: SharedDeviceViewModel,
            device: UiDevice,
            direction: Int,
            speed: Int,
            callback: Function0<Unit>
        ) {
            val settingList = ArrayList<SettingEntry>()
            val setting =
                SettingEntry().apply {
                    idx = device.idx
                    uid = device.uid
                    type = 26
                    name = "camera"
                    // metadata is replaced by a fresh map, so only p, t and z are sent.
                    metadata = HashMap<Any?, Any?>()
                    metadata["p"] = direction
                    metadata["t"] = speed
                    metadata["z"] = 0
                }
            settingList.add(setting)
            val deviceId = device.mac
            val resultCallback = BooleanResultCallbackAlt(0) { _: Boolean? -> callback() }
            model.deviceManager.setSettings(deviceId, settingList, resultCallback)
        }
        fun sendPtzPreset(
            uiDevice: UiDevice,
            sharedDeviceViewModel: SharedDeviceViewModel,
            presetId: Int
        ): Boolean {
            // A non-negative id must match a listed preset with a non-empty name, otherwise false
            // is returned and nothing is sent. Negative ids skip the check.
            if (presetId >= 0) {
                val ptzPreset = uiDevice.setting.ptzPreset
                val selectedPreset = ptzPreset?.presetList?.find { it.id == presetId && it.name.length > 0 }
                if (selectedPreset == null) return false
            }

            val settingList = ArrayList<SettingEntry>()
            val setting: SettingEntry = SettingEntry().apply {
                uid = uiDevice.uid
                idx = uiDevice.idx
                type = 23
                name = "camera"
                metadata["value"] = presetId
            }
            settingList.add(setting)

            val deviceId = uiDevice.mac
            sharedDeviceViewModel.deviceManager.setSettings(deviceId, settingList, null)
            return true
        }
        /**
         * The gen 2 live view's preset buttons: moves the camera to a stored preset (the preset
         * setting of sendPtzPreset) and calls back once the device answered.
         */
        fun moveToPreset(model: SharedDeviceViewModel, device: UiDevice, presetId: Int, callback: () -> Unit) {
            val setting = SettingEntry().apply {
                uid = device.uid
                idx = device.idx
                type = 23
                name = "camera"
                metadata["value"] = presetId
            }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { _: Boolean? -> callback() })
        }
        /** The live view's preset buttons: moves the camera to a stored preset (sendPtzPreset). */
        fun recallPreset(uiDevice: UiDevice, sharedDeviceViewModel: SharedDeviceViewModel, presetId: Int) =
            sendPtzPreset(uiDevice, sharedDeviceViewModel, presetId)

        /**
         * Moves the camera to the pan and tilt the user picked on the panorama: the same PTZ
         * setting as sendPtzMove, with no answer awaited.
         */
        fun movePtzTo(model: SharedDeviceViewModel, device: UiDevice, pan: Int, tilt: Int) {
            val setting = SettingEntry().apply {
                uid = device.uid
                idx = device.idx
                type = 26
                name = "camera"
                metadata = HashMap<Any?, Any?>()
                metadata["p"] = pan
                metadata["t"] = tilt
                metadata["z"] = 0
            }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), null)
        }
        fun sendSkeletonMode(
            viewModel: SharedDeviceViewModel,
            device: UiDevice,
            skeletonMode: Int,
            enabled: Boolean?,
            onResult: (Boolean?) -> Unit
        ) {
            val settings = SettingEntry().apply {
                uid = device.uid
                idx = device.idx
                type = 65
                // Only indexes 0 and 1 are accepted. Any other index throws before the cache is
                // touched or anything is sent.
                metadata["ptype"] = when (skeletonMode) {
                    0 -> 0
                    1 -> 1
                    else -> throw NoWhenBranchMatchedException()
                }
                metadata["value"] = when (skeletonMode) {
                    // A null enabled inverts the cached value, and 0 is sent when the cache is
                    // null too.
                    0 -> enabled.toInteger()
                        ?: (device.setting.skeletonLiveEnable?.let { !it }).toInteger() ?: 0
                    1 -> enabled.toInteger()
                        ?: (device.setting.skeletonRecordEnable?.let { !it }).toInteger() ?: 0
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            val settingList = arrayListOf(settings)
            when (skeletonMode) {
                0 -> device.setting.skeletonLiveEnable = null
                1 -> device.setting.skeletonRecordEnable = null
            }
            viewModel.uiDevices.notifyLiveDataObservers()
            viewModel.deviceManager.setSettings(device.mac, settingList, BooleanResultCallbackAlt(4, onResult))
        }
        fun sendSpotlight(
            viewModel: SharedDeviceViewModel,
            device: UiDevice,
            spotlight: Setting.Spotlight,
            onActionFinished: (Boolean?) -> Unit
        ) {
            val settingList = ArrayList<SettingEntry>()
            val settings = SettingEntry().apply {
                uid = device.uid
                idx = device.idx
                type = 56
                metadata["value"] = spotlight.switch.value
            }
            settingList.add(settings)

            viewModel.deviceManager.setSettings(
                device.mac,
                settingList,
                // The cached spotlight takes the new value once the device accepts it.
                BooleanResultCallbackAlt(0) { ok: Boolean? ->
                    if (ok == true) device.setting.spotlight = spotlight
                    onActionFinished(ok)
                }
            )
        }
        fun setStreamQuality(model: SharedDeviceViewModel, device: UiDevice?, quality: UiDevice.StreamQuality) {
            device ?: return
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 528; metadata["value"] = quality.value }
            device.setting.streamQuality = null
            model.uiDevices.notifyLiveDataObservers()
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), null)
        }
        fun changeNightMode(model: SharedDeviceViewModel, device: UiDevice?, level: Setting.NightVision.Switch, callback: () -> Unit) {
            device ?: return
            // Gen 1 and gen 2 devices encode the same mode under different numbers.
            val value = if (device.gen == 1) level.gen1Value else level.gen2Value
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 29; metadata["value"] = value }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { _: Boolean? -> callback() })
        }
        fun handleDeviceEvent(model: SharedDeviceViewModel, event: Any) {
            // Gen 2 devices take the zone name (empty for automatic), gen 1 devices the list index.
            val (device, value) = when (event) {
                is DeviceTimezone -> event.uiDevice to event.timezoneName
                is Gen1Key -> event.uiDevice to event.index
                else -> return
            }
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 272; metadata["value"] = value }
            // Once set, the hub's row reads the new zone as the device info's zone is read, and an empty one is automatic.
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                if (ok == true && value is String) device.setGen2Timezone(value)
                model.uiDevices.notifyLiveDataObservers()
            })
        }
        fun setFirmwareAutoUpgrade(
            model: SharedDeviceViewModel,
            device: UiDevice,
            enabled: Boolean,
            remind: Int,
            startTime: String,
            callback: (() -> Unit)?
        ) {
            val settings = arrayListOf(
                SettingEntry().apply { uid = device.uid; idx = device.idx; type = 275; metadata["value"] = if (enabled) 1 else 0 },
                SettingEntry().apply { uid = device.uid; idx = device.idx; type = 273; metadata["start_time"] = startTime },
                // The reminder's lead time in seconds (AddEventFilters), the firmware remind setting.
                SettingEntry().apply { uid = device.uid; idx = device.idx; type = 274; metadata["value"] = remind }
            )
            device.setting.autoFirmwareUpdateEnable = enabled
            device.setting.autoFirmwareUpdateTime = startTime
            device.setting.autoFirmwareUpdateRemind = remind
            model.deviceManager.setSettings(device.mac, settings, BooleanResultCallbackAlt(0) { _: Boolean? -> callback?.invoke() })
        }
        fun manualFirmwareUpdate(model: SharedDeviceViewModel, device: UiDevice?) {
            device ?: return
            // The start time marks the device as upgrading until the firmware is up to date.
            device.manualFirmwareUpdateTime = System.currentTimeMillis()
            model.uiDevices.notifyLiveDataObservers()
            if (device.gen == 1) {
                model.repository.updateGen1FW(device.solsaLixNo, device.mac).subscribe({}, {})
            } else {
                val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 259; metadata["value"] = 1 }
                model.deviceManager.setSettings(device.mac, arrayListOf(setting), null)
            }
        }
        fun unbindDevice(onDone: ((Boolean) -> Any?)?, model: SharedDeviceViewModel, device: UiDevice) {
            model.repository.unbindDevice(device.solsaLixNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    model.uiDevices.value = model.uiDevices.value.orEmpty().filterNot { it.solsaLixNo == device.solsaLixNo }
                    onDone?.invoke(true)
                }, { onDone?.invoke(false) })
        }
        fun setSirenAlarmDefault(sirenType: Int, callback: ((Boolean) -> Any?)?, device: UiDevice?, model: SharedDeviceViewModel, enable: Boolean) {
            // A sheet whose device was never set has no siren to reset.
            device ?: return
            setSirenAlarm(sirenType, callback, device, model, enable)
        }
        /**
         * The hybrid privacy mode's first half: skeleton detection for the live view (setting 65,
         * "ptype" 0) through sendSkeletonMode; a null [enabled] flips the device's current
         * skeletonLiveEnable, as the dashboard's live view turn-off does. Inferred from the screen
         * (the hybrid privacy switch shows skeletonLiveEnable and needs SKELETON_DETECTION).
         */
        fun setFeatureEnable(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null) {
            sendSkeletonMode(model, device ?: return, 0, enabled) {}
        }

        /** The hybrid privacy mode's second half: skeleton detection for recordings ("ptype" 1). */
        fun setLinkedFeatureEnable(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null) {
            sendSkeletonMode(model, device ?: return, 1, enabled) {}
        }

        // The dashboard, the device list and the setup screens call the two halves by these names.
        fun setAudioMode(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null) =
            setFeatureEnable(model, device, enabled)
        fun setAudioModeAlt(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null) =
            setLinkedFeatureEnable(model, device, enabled)

        /**
         * Turns the camera on or off; a null [enabled] flips its cameraEnable. The device gets the
         * privacy mode setting (513) with "value" 1 for privacy on, i.e. camera off (inferred: the
         * one-valued convention, and gen 1's privacy "enable" = "no" meaning camera on); the cached
         * cameraEnable takes the new value once the device accepts it. [callback] hears whether it
         * did.
         */
        fun setCameraEnable(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null, callback: ((Boolean) -> Unit)? = null) {
            device ?: return
            val cameraOn = enabled ?: (device.setting.cameraEnable != true)
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 513; metadata["value"] = if (cameraOn) 0 else 1 }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                if (ok == true) {
                    device.setting.cameraEnable = cameraOn
                    model.uiDevices.notifyLiveDataObservers()
                }
                callback?.invoke(ok == true)
            })
        }

        // The dashboard's privacy button, the settings screen's camera switch and the gen 1 live
        // view call setCameraEnable by this name.
        fun setCameraPrivacyDefault(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean? = null) =
            setCameraEnable(model, device, enabled)

        /**
         * Makes [code] (52 motion zone, 53 virtual border, 54 electric fence) the device's IVA
         * mode (setting 55, "value" the code: inferred from the one-valued convention and
         * BravoBex, whose first mode the selection screen reads as 52, 53 or 54); the cached
         * BravoBex takes it once the device accepts, then [callback] runs.
         */
        fun setPresetMode(model: SharedDeviceViewModel, device: UiDevice, code: Int, callback: (() -> Any?)?) {
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 55; metadata["value"] = code }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                if (ok == true) device.setting.bravoBex = device.setting.bravoBex?.copy(mode = listOf(code))
                callback?.invoke()
            })
        }

        /**
         * The IVA mode v2 (setting 62): [code] (52, 53 or 54) becomes the set mode of detection
         * type [mode]. Sent as "value" the code and "type" the ZalreTec mode value, the keys the
         * zone writers use for the detection type (inferred); the cached ZalreTec of that type
         * takes it once the device accepts, then [callback] runs.
         */
        fun setZalreTec(model: SharedDeviceViewModel, device: UiDevice, code: Int, mode: Setting.ZalreTec.Mode?, callback: (() -> Any?)?) {
            val setting = SettingEntry().apply {
                uid = device.uid; idx = device.idx; type = 62
                metadata["value"] = code
                metadata["type"] = mode?.value
            }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                if (ok == true) {
                    device.setting.zalreTec = device.setting.zalreTec?.map {
                        if (it.value == mode) it.copy(setMode = listOf(DeviceManager.toSettingType(code))) else it
                    }
                }
                callback?.invoke()
            })
        }

        /**
         * Asks the device for its PTZ position (setting 26) and, with [withRange], its PTZ range
         * (25) too; the answer updates the device through the manager's setting listener and
         * [callback] hears whether it came (inferred: the first call, when the controls appear,
         * passes true; the refresh while playing, whose callback redraws from range and position,
         * false).
         */
        fun refreshPtz(model: SharedDeviceViewModel, device: UiDevice, withRange: Boolean, callback: ((Boolean) -> Unit)?) {
            val types = if (withRange) listOf(25, 26) else listOf(26)
            val list = ArrayList<SettingEntry>()
            types.forEach { settingType ->
                list.add(SettingEntry().apply { uid = device.uid; idx = device.idx; type = settingType; name = "camera" })
            }
            model.deviceManager.getSettings(device.mac, list, BooleanResultCallbackAlt(0) { ok: Boolean? -> callback?.invoke(ok == true) })
        }

        // The gen 1 live view asks for the PTZ state by this name when its PTZ controls appear.
        fun setAlarmState(model: SharedDeviceViewModel, device: UiDevice, withRange: Boolean, callback: ((Boolean) -> Unit)?) =
            refreshPtz(model, device, withRange, callback)

        // The gen 1 live view stores a preset (position and id) by this name; see savePreset.
        fun storePreset(model: SharedDeviceViewModel, device: UiDevice, presetId: Int, pan: Int, tilt: Int) =
            savePreset(model, device, presetId, pan, tilt)

        /**
         * The hub reset screens' exit: the device being reset is taken off the account
         * (unbindDevice), as leaving the reset leaves it unpaired (inferred from the name).
         */
        fun removeDevice(model: SharedDeviceViewModel, device: UiDevice) = unbindDevice(null, model, device)

        /**
         * A recording's snapshot (the address the device's snapshot list gave) fetched with the
         * device's credential and kept in its photo cache under the name
         * SDRecordingViewModel.hasRecording looks for, as the local storage player keeps its clip
         * thumbnails; then [onSaved] runs (the list is redrawn).
         */
        fun uploadFile(model: SharedDeviceViewModel, device: UiDevice, timeSec: Long, photoUrl: String, onSaved: () -> Unit) {
            if (photoUrl.isEmpty()) return
            val credential = (if (device.gen == 1) device.devicePassword else device.deviceToken) ?: ""
            model.imageManager.fetchPhoto(photoUrl, credential) { bitmap ->
                if (bitmap != null) {
                    model.imageManager.saveBitmapToDir("${device.solsaLixNo}${device.uid}_$timeSec", bitmap, device.solsaLixNo)
                    onSaved()
                }
            }
        }

        /**
         * A listed clip's thumbnail, shown from the device's photo cache under the name
         * LocalStorageClipViewModel.checkDeviceAccess found it by (memory first, then disk).
         */
        fun loadImageInto(model: SharedDeviceViewModel, device: UiDevice, time: Long, imageView: android.widget.ImageView?) {
            if (imageView != null) {
                model.imageManager.showPhoto(imageView, "${device.solsaLixNo}${device.uid}_$time", device.solsaLixNo)
            }
        }

        /**
         * Turns the device's ONVIF service on or off: the service switch setting (64) with
         * "value" 1 or 0 (inferred: ONVIF_ON_OFF devices show isOnvifEnable, the one-valued
         * convention); the cached isOnvifEnable takes it once the device accepts, then
         * [callback] runs either way.
         */
        fun setVideoFlip(model: SharedDeviceViewModel, device: UiDevice?, enabled: Boolean, callback: (() -> Unit)?) {
            device ?: return
            val setting = SettingEntry().apply { uid = device.uid; idx = device.idx; type = 64; metadata["value"] = if (enabled) 1 else 0 }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                if (ok == true) device.setting.isOnvifEnable = enabled
                callback?.invoke()
            })
        }

        /**
         * The days holding SD card event recordings, for the local storage player's calendar:
         * the device's whole SD event list (sd_list_event from 0 to now) gathered by
         * RecordingListCallback into [callback] (kind 1: the events' first/last_event_ts; the
         * continuous tab's cont_rec_list_all is kind 0, PlaybackCallback). A gen 1 camera's card
         * keeps a folder a day (yyyyMMdd): the card's own list of its top folders, which
         * DispatchingCallback reads as those days.
         */
        fun queryRecordingList(model: SharedDeviceViewModel, device: UiDevice?, callback: (Any?, Any?) -> Any?) {
            if (device != null && device.gen == 1) {
                val camera = CameraClient(device.toBaseExInfo(), device.cameraVendor).apply { port = device.localePort }
                val days = hashMapOf<String, Any>("path" to "", "pagesize" to 100, "page" to 1)
                DeviceCommandThread(camera.sdCardController, days, DispatchingCallback(callback, 0, ArrayList<java.util.Date>()), 9).start()
                return
            }
            if (device == null || device.gen != 2) return
            model.deviceManager.getEventList(device.mac, device.uid, device.idx, 0L, HashUtils.currentTimestamp().toLong(), false,
                RecordingListCallback(callback, ArrayList<Any>(), 1))
        }

        /** The same for the hard disk's event recordings (hd_list_event from 0 to now). */
        fun queryRecordingSummary(model: SharedDeviceViewModel, device: UiDevice?, callback: (Any?, Any?) -> Any?) {
            if (device == null || device.gen != 2) return
            model.deviceManager.getHdEventList(device.mac, device.uid, device.idx, 0L, HashUtils.currentTimestamp().toLong(),
                RecordingListCallback(callback, ArrayList<Any>(), 1))
        }

        @JvmStatic
        fun setSirenAlarm(sirenType: Int, callback: ((Boolean) -> Any?)?, device: UiDevice, model: SharedDeviceViewModel, enable: Boolean) {
            val alarm = device.setting.alarm
            // Mode 0 sounds or silences the siren; a volume of 0 silences it.
            val setting = SettingEntry().apply {
                uid = device.uid; idx = device.idx; type = 19
                metadata["mode"] = 0; metadata["type"] = sirenType
                metadata["volume"] = if (enable) alarm?.volume ?: 100 else 0
                metadata["duration"] = alarm?.duration ?: -1
            }
            model.deviceManager.setSettings(device.mac, arrayListOf(setting), BooleanResultCallbackAlt(0) { ok: Boolean? ->
                callback?.invoke(if (ok == true) enable else !enable)
            })
        }
    }
}
