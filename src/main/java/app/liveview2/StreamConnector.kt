/*
 * Connects to a camera's video stream on its own thread and opens its audio stream on request. run
 * retries connect up to three times. connect fills the LiveViewRecorder session with a stream URL,
 * frame size, parser type and codec, taken either from a GetMultimedia.cgi probe or from the
 * profiles listed by /config/stream_info.cgi. It then opens the video InputStream into stream and
 * reports the result to the session's player, and notifyState wakes a thread waiting on lock after
 * success. Unless session.cancelled is already set, openStream first reads stream_info.cgi and
 * returns null when that file lists a G.726 audio profile or cannot be read; otherwise it opens
 * audio through GetStream.cgi or openAudioStream's vendor-specific paths.
 */
package app.liveview2

import app.background3.ClipCallback
import config.BaseExInfo
import app.executor.PriorityThread
import app.http2.HttpHelper
import com.drarano.unify.model.CameraModel
import app.media.Resolution
import app.media.StreamProfile
import app.errors.NetAccessException
import app.tunnel2.TunnelConnType
import app.util.EntryComparator
import camera.DateTimeController
import camera.PtzController
import camera.SdCardController
import camera.SettingsController
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

// 连接摄像头视频流的线程
class StreamConnector(
    @JvmField
    val session: LiveViewRecorder,
    @JvmField
    val device: UiDevice,
    val ip: String,
    val fallbackPort: Int,   // 备用端口，端口为 0 时使用
    val httpsPort: Int,
    val port: Int) : java.lang.Thread() {

    /**
     * Video stream opened by connect. It is set to null when no stream URL could be built or
     * getStream threw, and connect reports success only when it is non-null.
     */
    var stream: InputStream? = null
    @JvmField
    var audioStream: InputStream? = null
    /**
     * A zero-length array used only as a monitor: notifyState calls notify on it after
     * CONNECT_SUCCESS, so a thread waiting for that must synchronize on this same instance.
     */
    val lock = ByteArray(0)

    // The gen 1 player's names: stream2 for the video stream, inputStream for the audio stream.
    val stream2: InputStream? get() = stream
    /**
     * Setting inputStream writes straight into audioStream and reading it returns audioStream, so
     * both names always see the same value.
     */
    var inputStream: InputStream?
        get() = audioStream
        set(value) {
            audioStream = value
        }

    /**
     * Thread entry point: a non-camera device ends at once without any notification, and a camera
     * gets up to three connect attempts.
     */
    override fun run() {
        // 获取设备实例
        val device = this.device

        val deviceType = device.deviceType
        // 判断取值
        val isCamera = deviceType === DeviceType.CAMERA

        // Returns silently, so no CONNECT_FAIL is sent for non-camera devices.
        if (!isCamera) {
            return
        }

        var connected = false

        // i takes 0, 1 and 2. An attempt that returns false or throws moves on to the next one,
        // and the first true result stops the loop.
        for (i in 0..2) {  //尝试连接 3 次
            try {
                connected = connect()
                if (connected) {  // 连接成功，跳出循环
                    break
                }
            } catch (e: Exception) {
                e.printStackTrace()

                e.message
            }
        }

        // Runs only after all three attempts fail. Success is reported inside connect itself, so
        // run sends no success event.
        if (!connected) {
            notifyState(ConnectionEvent.CONNECT_FAIL)
        }
    }

    /**
     * Builds the stream URL on the session and opens the video stream. isStreamParse940L devices
     * are probed with GetMultimedia.cgi. All others have their profiles read from stream_info.cgi,
     * reduced to one per height, and one is chosen by preferred resolution and H264 availability.
     * Returns true only when a non-empty URL was set and stream opened. Exceptions outside the
     * profile-parsing try block propagate to run, which counts them as a failed attempt.
     */
    fun connect(): Boolean {
        val device = this.device

        // model is read here and used at the end to decide whether a PriorityThread is started.
        val model = device.model

        val session = this.session

        // Cleared first so that a failure on either path below leaves no URL from an earlier
        // attempt.
        session.streamUrl = null

        val isStreamParse940L = device.isStreamParse940L

        val port = this.port

        val ip = this.ip

        if (isStreamParse940L) {
            // A port of 0 means fallbackPort is used; for example, port 0 with fallbackPort 81
            // probes ip:81.
            val port = if (this.port == 0) fallbackPort else this.port
            var mediaInfo = fetchMediaInfo("$ip:$port", "0")

            // Channel 0 is tried first. Channel 1 is requested only when channel 0 gave no answer
            // or is not h264 at 320x240.
            if (mediaInfo == null || mediaInfo[1] != "h264" || mediaInfo[3] != "320x240") {
                mediaInfo = fetchMediaInfo("$ip:$port", "1")
            }

            val streamUrl: String
            // A match fixes the frame at 320x240 and puts the matching channel number
            // (mediaInfo[0]) in the URL. Otherwise Video=1 is requested with a different parser
            // type, and the frame size is left unchanged.
            if (mediaInfo != null && mediaInfo[1] == "h264" && mediaInfo[3] == "320x240") {
                session.videoWidth = 320
                session.videoHeight = 240
                session.parserType = 3
                streamUrl = "http://$ip:$port/GetStream.cgi?Video=${mediaInfo[0]}&password=${device.devicePassword}"
            } else {
                session.parserType = 4
                streamUrl = "http://$ip:$port/GetStream.cgi?Video=1&password=${device.devicePassword}"
            }
            // 设置会话 ID
            session.streamUrl = streamUrl

        } else {
            val task = session.streamProfiles
            // Drops profiles from any earlier attempt before new ones are fetched.
            task?.clear()

            val simpleDateFormat = session.dateFormat
            simpleDateFormat.format(System.currentTimeMillis())

            val baseExInfo = BaseExInfo()
            baseExInfo.host = ip
            baseExInfo.port = this.fallbackPort
            baseExInfo.httpsPort = this.httpsPort
            baseExInfo.username = "admin"

            val sessionDevice = session.device
            baseExInfo.password = sessionDevice.devicePassword

            baseExInfo.context = session.context

            baseExInfo.prefsKey = sessionDevice.solsaLixNo

            // session.active picks the connection type, and openStream uses the same flag to
            // choose https. retryCount on the session then copies the chosen value.
            if (session.active) {
                baseExInfo.connType = 2
            } else {
                baseExInfo.connType = 1
            }

            session.retryCount = baseExInfo.connType
            // setConfig receives the filled baseExInfo, so all of its fields are set before this
            // call.
            session.setConfig(baseExInfo)

            session.port = port
            session.cameraModel = session.cameraModel

            var streamProfiles: ArrayList<StreamProfile>? = null
            var parsed = true
            try {
                // stream_info.cgi is parsed into key/value pairs. A missing vprofile key for some
                // j throws at the !! below; the catch then leaves no profiles and clears parsed.
                val paramsMap = HttpHelper.parseParams(session.fetchList("/config/stream_info.cgi"))
                if (paramsMap != null) {
                    val profiles = ArrayList<StreamProfile>()
                    streamProfiles = profiles
                    val profileNum = paramsMap.get("vprofilenum")
                    if (profileNum != null) {
                        val count = profileNum.toInt()
                        // For vprofilenum=3, j runs 1, 2, 3, matching the 1-based key suffixes. A
                        // non-numeric count throws at toInt and ends in the catch with no
                        // profiles.
                        for (j in 1 until count + 1) {
                            val streamProfile = StreamProfile()
                            val profileValue = paramsMap.get("vprofile$j")
                            // The codec is matched by substring in this order, so a value
                            // containing both 264 and MJPEG becomes H264. A value matching none
                            // leaves type unset.
                            when {
                                profileValue!!.contains("264") -> streamProfile.type = "H264"
                                profileValue.contains("MJPEG") -> streamProfile.type = "MJPEG"
                                profileValue.contains("MPEG4") -> streamProfile.type = "MPEG4"
                            }

                            // The vDprofileurl key takes precedence over vprofileurl for the same
                            // j.
                            val profileUrl = paramsMap.get("vDprofileurl$j") ?: paramsMap.get("vprofileurl$j")
                            streamProfile.url = profileUrl
                            streamProfile.resolution = paramsMap.get("vprofileres$j")
                            // MPEG4 profiles are left out of the list, so they can never be
                            // selected.
                            if (streamProfile.type !== "MPEG4") {
                                profiles.add(streamProfile)
                            }
                        }
                    }
                } else {
                    streamProfiles = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.message
                streamProfiles = null
                parsed = false
            }

            if (parsed) {
                streamProfiles?.toString()
            }
            // Stored before deduplication, then overwritten with the reduced list further down.
            session.streamProfiles = streamProfiles

            // 同一高度只保留一个流，优先 H264
            val uniqueProfiles = ArrayList<StreamProfile>()
            // Keeps one profile per frame height. A candidate with a new height is added. One
            // whose height is held by a non-H264 entry replaces that entry only if the candidate
            // is H264. An H264 entry is never replaced. Example: 640x480 MJPEG followed by 640x480
            // H264 leaves only the H264 one, and the reverse order keeps the H264 one too.
            for (i in 0 until (streamProfiles?.size ?: 0)) {
                val streamProfile1 = streamProfiles!![i]
                var found = false

                var k = 0
                while (k < uniqueProfiles.size) {
                    val streamProfile = uniqueProfiles[k]

                    // The height is the number after the x in resolution. A resolution without one
                    // throws here, outside the try block, so the whole attempt fails.
                    val height = streamProfile1.resolution.split("x")[1].toInt()

                    if (height == streamProfile.resolution.split("x")[1].toInt()) {
                        // When both are non-H264, the candidate is marked found so it is dropped,
                        // and scanning continues over the remaining entries.
                        if (streamProfile.type != "H264") {
                            if (streamProfile1.type != "H264") {
                                found = true
                                k++
                                continue
                            }
                            // Remove then add moves the H264 replacement to the end of the list,
                            // which shifts the positions used for profileEntries below.
                            uniqueProfiles.remove(streamProfile)
                            uniqueProfiles.add(streamProfile1)
                        }
                        found = true
                        break
                    }
                    k++
                }

                if (!found) {
                    uniqueProfiles.add(streamProfiles[i])
                }
            }
            session.streamProfiles = uniqueProfiles

            val player = session.player
            if (player != null) {
                // Entries are built only while the player has none, so later reconnects keep the
                // list from the first profile read.
                if (player.profileEntries == null) {
                    val activeProfiles = ArrayList<LiveViewProfile>()
                    var position = 0
                    for (streamProfile in uniqueProfiles) {
                        val profileHeight = streamProfile.resolution.split("x")[1].toInt()
                        var cameraResolution = VideoResolution.Unknown
                        // Height buckets: up to 300 is P240, 301–719 is P480, 720–1079 is P720,
                        // and 1080 and above is P1080. For example, 1280x720 gives P720.
                        cameraResolution = when (profileHeight <= 300) {
                            true -> VideoResolution.P240
                            false -> when (301 <= profileHeight && profileHeight < 720) {
                                true -> VideoResolution.P480
                                false -> when (720 <= profileHeight && profileHeight < 1080) {
                                    true -> VideoResolution.P720
                                    false -> when (profileHeight >= 1080) {
                                        true -> VideoResolution.P1080
                                        false -> cameraResolution
                                    }
                                }
                            }
                        }

                        // position records the profile's index in uniqueProfiles order and travels
                        // with the entry through the sort below as index.
                        val listenerEntry = LiveViewProfile(position, cameraResolution, streamProfile.type)
                        activeProfiles.add(listenerEntry)
                        position++
                    }

                    player.profileEntries = activeProfiles
                    val activeIndex = if (activeProfiles.isEmpty()) {
                        0
                    } else {
                        // The list is sorted with EntryComparator, and the first entry's index is
                        // the one posted. An empty list posts 0.
                        activeProfiles.sortWith(EntryComparator(12))
                        activeProfiles.get(0).index
                    }
                    // ClipCallback carries the chosen index and the player and is run through the
                    // player's postOnUi.
                    player.postOnUi(ClipCallback(activeIndex, 2, player))
                }
            }

            // Reads back uniqueProfiles, so the selection below works on at most one profile per
            // height.
            val streamProfiles2 = session.streamProfiles
            var selected: StreamProfile?
            if (streamProfiles2 != null && streamProfiles2.size != 0) {
                streamProfiles2.size

                // 各高度档位是否存在 H264 流
                var height240 = false
                var height480 = false
                var height720 = false
                var height1080 = false

                // The first pass only records which height buckets contain an H264 profile, using
                // the same boundaries as above.
                for (streamProfile in streamProfiles2) {
                    val profileHeight = streamProfile.resolution.split("x")[1].toInt()

                    when {
                        profileHeight <= 300 -> {
                            if (streamProfile.type == "H264") {
                                height240 = true
                            }
                        }
                        profileHeight < 720 -> {
                            if (streamProfile.type == "H264") {
                                height480 = true
                            }
                        }
                        profileHeight < 1080 -> {
                            if (streamProfile.type == "H264") {
                                height720 = true
                            }
                        }
                        else -> {
                            if (streamProfile.type == "H264") {
                                height1080 = true
                            }
                        }
                    }
                }
                val streamProfileList = ArrayList<Resolution>()

                var profile240: StreamProfile? = null
                var profile1080: StreamProfile? = null
                var profile480: StreamProfile? = null
                var profile720: StreamProfile? = null

                // The second pass picks one profile per bucket. An MJPEG profile is skipped when
                // its bucket has an H264 one, and a later profile displaces the held one only when
                // compareTo on the held one is negative. Each accepted profile also adds its
                // Resolution to streamProfileList.
                for (streamProfile1 in streamProfiles2) {
                    val streamProfileType = streamProfile1.resolution.split("x")[1].toInt()
                    when {
                        streamProfileType <= 300 -> {
                            if ((profile240 == null || profile240.compareTo(streamProfile1) < 0) && (streamProfile1.type != "MJPEG" || !height240)) {
                                streamProfileList.add(Resolution.P240)
                                profile240 = streamProfile1
                            }
                        }
                        streamProfileType < 720 -> {
                            if ((profile480 == null || profile480.compareTo(streamProfile1) < 0) && (streamProfile1.type != "MJPEG" || !height480)) {
                                streamProfileList.add(Resolution.P480)
                                profile480 = streamProfile1
                            }
                        }
                        streamProfileType < 1080 -> {
                            if ((profile720 == null || profile720.compareTo(streamProfile1) < 0) && (streamProfile1.type != "MJPEG" || !height720)) {
                                streamProfileList.add(Resolution.P720)
                                profile720 = streamProfile1
                            }
                        }
                        else -> {
                            if ((profile1080 == null || profile1080.compareTo(streamProfile1) < 0) && (streamProfile1.type != "MJPEG" || !height1080)) {
                                streamProfileList.add(Resolution.P1080)
                                profile1080 = streamProfile1
                            }
                        }
                    }
                }
                // Passing the list through a HashSet removes repeated Resolution values but does
                // not keep their order.
                val uniqueResolutions = HashSet(streamProfileList)
                streamProfileList.clear()
                streamProfileList.addAll(uniqueResolutions)

                // Selection starts from the 240 bucket. A preferred resolution with ordinal 0–3
                // takes the 240, 480, 720 or 1080 bucket directly when that bucket holds a
                // profile. Otherwise, if the 240 pick is missing or not H264, the first H264 among
                // 480, 720 and 1080 wins. Failing that, when 240 is empty, the first non-empty of
                // 480, 720 and 1080 is used. Example: 320x240 MJPEG plus 1280x720 H264 with no
                // preference selects the 720 profile.
                selected = profile240
                val preferred = session.preferredResolution
                if (preferred != null) {
                    val preferredProfile = when (preferred.ordinal) {
                        0 -> profile240
                        1 -> profile480
                        2 -> profile720
                        3 -> profile1080
                        else -> null
                    }
                    if (preferredProfile == null) {
                        if (selected == null || selected.type != "H264") {
                            if (profile480 != null && profile480.type == "H264") {
                                selected = profile480
                            } else if (profile720 != null && profile720.type == "H264") {
                                selected = profile720
                            } else if (profile1080 != null && profile1080.type == "H264") {
                                selected = profile1080
                            } else if (selected == null) {
                                if (profile480 != null) {
                                    selected = profile480
                                } else if (profile720 != null) {
                                    selected = profile720
                                } else if (profile1080 != null) {
                                    selected = profile1080
                                } else {
                                    selected = preferredProfile
                                }
                            }
                        }
                    } else {
                        selected = preferredProfile
                    }
                } else if (selected == null || selected.type != "H264") {
                    if (profile480 == null || profile480.type != "H264") {
                        if (profile720 != null && profile720.type == "H264") {
                            selected = profile720
                        } else if (profile1080 != null && profile1080.type == "H264") {
                            selected = profile1080
                        } else if (selected == null) {
                            if (profile480 == null) {
                                if (profile720 != null) {
                                    selected = profile720
                                } else if (profile1080 != null) {
                                    selected = profile1080
                                } else {
                                    selected = null
                                }
                            } else {
                                selected = profile480
                            }
                        }
                    } else {
                        selected = profile480
                    }
                }

                // The chosen profile's codec string becomes session.videoCodec.
                session.videoCodec = selected!!.type
                selected.toString()
            } else {
                selected = null
            }

            val streamUrl: String?
            if (selected == null) {
                device.model
                streamUrl = null
            } else {
                // 按 "宽x高" 拆分并解析宽高
                val resolutionParts = selected.resolution.split("x")
                // resolution must be width x height with both parts integers; for example,
                // 1280x720 gives width 1280 and height 720. Any other form throws out of connect.
                val width = resolutionParts[0].toInt()
                val height = resolutionParts[1].toInt()

                session.videoWidth = width
                session.videoHeight = height

                // The parser type comes from the first matching device check, in this order. Every
                // branch except isStreamParse11x uses one value for H264 and another for other
                // codecs.
                if (device.isStreamParse942) {
                    session.parserType = if (selected.type == "H264") 5 else 6
                } else if (device.cameraVendor === CameraModel.ALPHA) {
                    session.parserType =
                        if (selected.type == "H264") 10 else 1
                } else if (device.cameraVendor === CameraModel.APPRO) {
                    session.parserType =
                        if (selected.type == "H264") 160 else 161
                } else if (device.isStreamParse11x) {
                    session.parserType = 2
                } else {
                    session.parserType = if (selected.type == "H264") 10 else 1
                }

                // 构建完整 URL（替换 mpt → cgi）
                val url = selected.url

                val rewrittenUrl = if (url.contains("mpt")) {
                    url.replace("mpt", "cgi")
                } else {
                    url
                }
                streamUrl = "http://$ip:$port$rewrittenUrl"
            }
            session.streamUrl = streamUrl
        }
        // Both branches meet here. The URL stored on the session, not a local value, decides
        // whether a stream is opened.
        val streamUrl = this.session.streamUrl

        if (streamUrl != null && streamUrl != "") {
            try {
                // If getStream throws, stream is left null, which makes this attempt report
                // failure.
                this.stream = this.session.getStream(streamUrl)
            } catch (e: Exception) {
                val exception = e

                exception.printStackTrace()
                this.stream = null
                exception.message
            }
        } else {
            this.stream = null
        }

        // For any model other than the literal checked here, a PriorityThread built with this
        // connector is started, whether or not the stream opened.
        if ("DCS-940L" != model) {
            PriorityThread(this, 1).start()
        }
        val checkedUrl = this.session.streamUrl
        var streamConnection = false
        // True only when the URL is non-null and non-empty and stream is non-null. Every other
        // case keeps false.
        streamConnection = when (checkedUrl != null) {
            true -> when (checkedUrl != "") {
                true -> when (this.stream != null) {
                    true -> true
                    false -> streamConnection
                }
                false -> streamConnection
            }
            false -> streamConnection
        }

        // Sends CONNECT_SUCCESS and wakes a thread waiting on lock before returning true to run.
        if (streamConnection) {
            notifyState(ConnectionEvent.CONNECT_SUCCESS)
        }

        return streamConnection
    }

    /**
     * Queries GetMultimedia.cgi for one channel and returns [channel, Mode, Audio, Video_Size],
     * each value read up to the next <br>. For the response
     * Mode=h264<br>Video_Size=320x240<br>Audio=x<br> with channel 0, the result is [0, h264, x,
     * 320x240]. Returns null on any exception, such as a missing <br> making substring fail.
     */
    fun fetchMediaInfo(ipPort: String, paramsValue: String): Array<String?>? {
        // 构造媒体信息查询 URL
        val url = "http://$ipPort/GetMultimedia.cgi?CH=$paramsValue"

        val paramsArray = arrayOfNulls<String?>(4)

        try {
            // 设置 session 的返回类型为字符串
            session.contentType = "String"
            // Only a String result is parsed. Any other value becomes an empty response, which
            // fails at substring below and returns null.
            val data = session.fetchData(url)
            val responseString = if (data != null && data is String) data else ""

            // 重置返回类型
            session.contentType = ""

            val modeStart = responseString.indexOf("Mode=") + 5
            val modeEnd = responseString.indexOf("<br>", modeStart)
            val mode = responseString.substring(modeStart, modeEnd)

            // Video_Size= is searched for after the end of Mode's value, while Audio= below is
            // searched for from the start of the response.
            val videoSizeStart = responseString.indexOf("Video_Size=", modeEnd) + 11
            val videoSizeEnd = responseString.indexOf("<br>", videoSizeStart)
            val videoSize = responseString.substring(videoSizeStart, videoSizeEnd)

            val audioStart = responseString.indexOf("Audio=") + 6
            val audioEnd = responseString.indexOf("<br>", audioStart)
            val audio = responseString.substring(audioStart, audioEnd)

            // 存入数组
            paramsArray[0] = paramsValue
            paramsArray[1] = mode
            paramsArray[2] = audio
            paramsArray[3] = videoSize

            return paramsArray

        } catch (e: Exception) {
            // contentType is reset on failure too, so the String mode does not stay set on the
            // session.
            session.contentType = ""
            return null
        }
    }

    /**
     * Opens the camera's audio stream over HTTP. A vendor-specific primary path is tried first and
     * its first bytes are peeked. A 404 page or any failure switches to a second vendor-specific
     * path. session.retryCount and baseInfo2.connType are both set from the device's connection
     * type.
     */
    fun openAudioStream(): InputStream? {
        // 创建 BaseExInfo 对象
        val baseInfo = BaseExInfo()

        // 根据连接类型设置重试次数
        val connType = device.connectType
        // retryCount is 2 only for local or remote tunnel connections whose cap has the bit with
        // value 2 set. Every other device gets 1.
        val isLocalOrRemote = connType == TunnelConnType.TUNNEL_CONN_TYPE_LOCAL ||
                connType == TunnelConnType.TUNNEL_CONN_TYPE_REMOTE
        val hasFlag2 = (device.cap and 2) != 0

        if (isLocalOrRemote && hasFlag2) {
            session.retryCount = 2
        } else {
            session.retryCount = 1
        }

        // 设置基础连接信息
        baseInfo.host = ip
        baseInfo.port = fallbackPort
        baseInfo.httpsPort = httpsPort
        baseInfo.password = device.devicePassword
        baseInfo.connType = session.retryCount

        // 获取摄像头厂商型号
        val cameraModel = device.cameraVendor

        // 克隆 baseInfo 到新的 BaseExInfo 对象
        val baseInfo2 = BaseExInfo()
        // baseInfo2 is copied from baseInfo before controller setup. Its connType is set to 1
        // below and then to session.retryCount on each return path.
        BaseExInfo.copyFrom(baseInfo2, baseInfo)

        // 配置并初始化多个控制器对象（用于不同功能模块）
        val settings1 = SettingsController()
        // Every controller receives the same baseInfo and camera vendor. settings1 is the one that
        // builds URLs and opens the audio streams below.
        settings1.setConfig(baseInfo)
        settings1.cameraModel = cameraModel

        val ledController = PtzController()
        ledController.cgiPath = "/config/led.cgi"
        ledController.setConfig(baseInfo)
        ledController.cameraModel = cameraModel

        val ptzController = PtzController()
        ptzController.setConfig(baseInfo)
        ptzController.cameraModel = cameraModel
        ptzController.tag = "PtzController"

        val nightModeController = SettingsController()
        nightModeController.setConfig(baseInfo)
        nightModeController.cameraModel = cameraModel
        nightModeController.tag = "NightModeController"

        val viewModeController = SettingsController()
        viewModeController.setConfig(baseInfo)
        viewModeController.cameraModel = cameraModel
        viewModeController.tag = "ViewModeController"

        val dateTimeController = DateTimeController()
        dateTimeController.timeout = 40000
        dateTimeController.setConfig(baseInfo)
        dateTimeController.cameraModel = cameraModel
        dateTimeController.tag = "DateTimeController"

        val lanraRaController = SettingsController()
        lanraRaController.setConfig(baseInfo)
        lanraRaController.cameraModel = cameraModel
        lanraRaController.tag = "LanraRaController"

        val tempDetectionController = SettingsController()
        tempDetectionController.setConfig(baseInfo)
        tempDetectionController.cameraModel = cameraModel
        tempDetectionController.tag = "TempDetectionController"

        val motionDetectionController = SettingsController()
        motionDetectionController.setConfig(baseInfo)
        motionDetectionController.cameraModel = cameraModel
        motionDetectionController.tag = "MotionDetectionController"

        val commonSettings = SettingsController()
        commonSettings.setConfig(baseInfo)
        commonSettings.cameraModel = cameraModel

        val sdCardController = SdCardController()
        sdCardController.statusPath = "/config/sdcard.cgi"
        sdCardController.formatPath = "/config/sdcard_format.cgi?format=go"
        sdCardController.listPath = "/config/sdcard_list.cgi"
        sdCardController.downloadPath = "/config/sdcard_download.cgi"
        sdCardController.setConfig(baseInfo)
        sdCardController.cameraModel = cameraModel

        val miscController1 = SettingsController()
        miscController1.setConfig(baseInfo)
        miscController1.cameraModel = cameraModel

        val miscController2 = SettingsController()
        ArrayList<Any>()
        miscController2.setConfig(baseInfo)
        miscController2.cameraModel = cameraModel

        val miscController3 = SettingsController()
        miscController3.setConfig(baseInfo)
        miscController3.cameraModel = cameraModel

        val miscController4 = SettingsController()
        miscController4.setConfig(baseInfo)
        miscController4.cameraModel = cameraModel

        val port = this.port
        baseInfo2.connType = 1

        // 设置控制器的端口
        settings1.port = port
        // 尝试主路径获取音频流
        val audioStream1Path = when (settings1.cameraModel) {
            CameraModel.ALPHA -> "/dgaudio.cgi"
            CameraModel.APPRO -> "/av2/ACAS.cgi"
            else -> "/av2/ACAS-ULAW.cgi"
        }
        settings1.buildUrl(audioStream1Path)
        settings1.port = port

        var rawInputStream: InputStream?
        try {
            val basePath = when (settings1.cameraModel) {
                CameraModel.ALPHA -> "/dgaudio.cgi"
                CameraModel.APPRO -> "/av2/ACAS.cgi"
                else -> "/av2/ACAS-ULAW.cgi"
            }
            val url1 = settings1.buildUrl(basePath)
            // A throw leaves rawInputStream null. Reading the buffered wrapper then throws as
            // well, which sends control to the fallback path.
            rawInputStream = settings1.getStream(url1)
        } catch (e: Exception) {
            settings1.logError(e, "getDigestAudioStream")
            rawInputStream = null
        }

        // Buffered so the first bytes can be read and then pushed back with mark and reset.
        val bufferedInputStream = BufferedInputStream(rawInputStream)

        // 检测路径是否可用：读取开头 128 字节，判断是否为 404 页面
        try {
            val buffer = ByteArray(128)
            // The mark limit of 128 matches the largest read, so reset stays valid after it.
            bufferedInputStream.mark(128)

            val bytesRead = bufferedInputStream.read(buffer, 0, 128)
            // An empty or ended stream is rewound and returned as it is, rather than tried on the
            // fallback path.
            if (bytesRead <= 0) {
                bufferedInputStream.reset()
                baseInfo2.connType = session.retryCount
                return bufferedInputStream
            }
            // The whole 128-byte buffer is decoded and lowercased. "not found" anywhere, or "html"
            // together with "404", counts as an error page.
            val content = String(buffer, charset("UTF-8")).lowercase()
            val isNotFound = content.contains("not found") ||
                    (content.contains("html") && content.contains("404"))

            if (isNotFound) {
                bufferedInputStream.close()
            } else {
                // Rewinding hands the caller the stream from its first byte, including the peeked
                // bytes.
                bufferedInputStream.reset()
                baseInfo2.connType = session.retryCount
                return bufferedInputStream
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
            // Any failure during the peek closes the wrapper and continues to the fallback path.
            try { bufferedInputStream.close() } catch (ignored: IOException) { }
        }

        // 路径失败，尝试兼容路径
        settings1.port = port
        var stream: InputStream? = null
        try {
            // The fallback paths follow the same vendor split as the primary ones.
            val basePath2 = when (settings1.cameraModel) {
                CameraModel.ALPHA -> "/audio.cgi"
                CameraModel.APPRO -> "/audio/ACAS.cgi"
                else -> "/audio/ACAS-ULAW.cgi"
            }
            val url2 = settings1.buildUrl(basePath2)
            stream = settings1.getStream(url2)
        } catch (e2: Exception) {
            settings1.logError(e2, "getAudioStream")
        }

        // The fallback result may be null when getStream threw; the error then goes to logError.
        baseInfo2.connType = session.retryCount

        return stream
    }

    /**
     * Fetches an empty path through the session as a String and tests the response for yes, then
     * AudioEnable=1, then Audio=1. The method returns no value in any case.
     */
    fun checkAudioEnabled() {
        val isAudioEnabled = this.session.tunnelWorker.isEnabled()
        val device = this.device
        if (isAudioEnabled) {
            if (!device.isStreamParse940L) {
                device.cameraVendor
            }
        } else if (!device.isStreamParse940L) {
            device.cameraVendor
        }

        try {
            this.session.contentType = "String"
            val data = this.session.fetchData("")
            val response = if (data != null && data is String) data else ""
            this.session.contentType = ""
            if (response.contains("yes")) {
                return
            }
            if (response.contains("AudioEnable=1")) {
                return
            }
            response.contains("Audio=1")
        } catch (e: Exception) {
            // contentType is reset on failure as well as on success.
            this.session.contentType = ""
        }
    }

    /**
     * Forwards the state and device to the player when the session has one. CONNECT_SUCCESS also
     * calls notify on lock, waking one thread waiting on it, if any.
     */
    fun notifyState(state: ConnectionEvent) {
        // 通知状态变化
        val deviceSession = session.player
        deviceSession?.onConnectionEvent(state, device)

        // 如果连接成功，唤醒等待线程
        if (state == ConnectionEvent.CONNECT_SUCCESS) {
            val lock = this.lock
            // notify must be called while holding lock's monitor, or it throws
            // IllegalMonitorStateException.
            synchronized(lock) {
                (lock as java.lang.Object).notify()
            }
        }
    }

    companion object {
        // 打开音频流；stream_info.cgi 中音频格式为 G.726 时返回 null
        @JvmStatic
        fun openStream(connector: StreamConnector): InputStream? {
            // A negative port or an empty ip throws NetAccessException before any request is made.
            val port = connector.port
            if (port < 0) {
                throw NetAccessException("port is null")
            }
            val ip = connector.ip
            if ("" == ip) {
                throw NetAccessException("ip is null")
            }

            val session = connector.session
            // When session.cancelled is already true, the stream_info.cgi check is skipped and
            // audio is opened directly.
            var cancelled = session.cancelled
            var stream: InputStream? = null

            if (!cancelled) {
                // Uses https with httpsPort when session.active is set, otherwise http with port,
                // matching the connection type chosen in connect.
                val url = if (session.active) {  // https
                    "https://" + ip + ":" + connector.httpsPort + "/config/stream_info.cgi"
                } else {  // http
                    "http://" + ip + ":" + port + "/config/stream_info.cgi"
                }

                var fis: InputStream? = null
                var br: BufferedReader? = null
                var ret = false
                try {
                    fis = session.getStream(url)
                    br = BufferedReader(InputStreamReader(fis!!))

                    // Scans line by line for an aprofile11 line whose text after the first = is
                    // exactly G.726. For example, aprofile11=G.726 stops the scan.
                    var line = br.readLine()
                    while (line != null) {
                        if (line.contains("aprofile11") && line.substring(line.indexOf("=") + 1) == "G.726") {
                            break
                        }
                        line = br.readLine()
                    }
                    // Reaching the end without that line sets ret, which marks the session
                    // cancelled and goes on to open audio. Finding the line clears cancelled, so
                    // null is returned.
                    if (line == null) {
                        ret = true
                    } else {
                        session.cancelled = false
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    session.cancelled = false
                } finally {
                    // Both closes are tried separately, so a failure closing one still lets the
                    // other be closed.
                    try {
                        if (fis != null) {
                            fis.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    try {
                        if (br != null) {
                            br.close()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                if (ret) {
                    session.cancelled = true
                    cancelled = true
                }
            }

            if (cancelled) {
                val device = connector.device
                // These devices get audio from GetStream.cgi with Audio=0, using fallbackPort when
                // port is 0. A failure leaves stream null.
                if (device.isStreamParse940L) {
                    val streamPort = port.let {
                        if (it == 0) connector.fallbackPort else it
                    }

                    try {
                        val send = "http://$ip:$streamPort/GetStream.cgi?Audio=0&password=${device.devicePassword}"
                        stream = session.getStream(send)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        e.message
                    }
                } else {
                    val camera = device.cameraVendor

                    // Every vendor branch calls openAudioStream, which does its own vendor split
                    // of paths.
                    val inputStream = when (camera) {
                        CameraModel.ALPHA -> connector.openAudioStream()
                        CameraModel.APPRO -> connector.openAudioStream()
                        else -> connector.openAudioStream()
                    }

                    stream = inputStream
                }
            }

            return stream
        }
    }
}

// The session's tunnel counts as enabled while its HTTP tunnel is up.
private fun app.tunnel2.TunnelWorker.isEnabled() = isHttpTunnelActive()
