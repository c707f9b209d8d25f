/*
 * Copies stream payloads into a frame sink and provides static helpers that drive camera requests
 * for a UiDevice. The copy path runs copyStream → readFrame → transferData, and the header path
 * runs onPayloadRange → parseBinaryHeader → parseHeader; subclasses override one level of each
 * chain. The companion helpers build controllers from the device's BaseExInfo and vendor, start
 * request threads or workers, and hand results to callbacks that hold the SharedDeviceViewModel.
 * Whenever they change device state they call refreshMutableLiveData on model.devices. Firmware
 * polling runs through RxJava and is registered in model.disposables, and SD-card clip listing
 * takes one queued folder per call.
 */
package app.device.util



import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import android.content.Context
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import app.automation2.DeviceSettingsHandler as DeviceCallback
import callbacks.FeatureCallback
import callbacks.FeatureWhenMappings
import app.automation2.Gen1PtzCallback as StreamPortCallback
import app.automation2.Gen1ClipListCallback as VideoListCallback
import app.automation2.SdClipListCallback as VideoPageCallback

import com.drarano.unify.model.CameraModel
import com.drarano.unify.model.PtzInfo as PtzParams

import com.drarano.uaprepository.model.Gen1FWUpdate
import com.drarano.uaprepository.updateGen1FW
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.toBaseExInfo
import com.drarano.unify.ui.activity.SharedDeviceViewModel

import camera.SettingsController as BaseController
import camera.CameraClient
import camera.SdCardThread
import camera.PtzController as ParamController
import camera.SdCardController
import camera.DateTimeController as TimedController

import config.BaseExInfo
import app.ui.SettingsHolder

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.internal.Ref

import nightmode.NightModeRunnable

import range.DataRange
import app.automation.MeltaNoFragment

import app.device.command.DeviceCommandThread as RequestThread

import app.mjpeg.FrameInfo as StreamChannel
import app.mjpeg.FrameBuffer as StreamSink


import update.FirmwareUpdateCallback

import app.media.AppUtils.refreshMutableLiveData
import com.drarano.uaprepository.utils.RetryWithDelay

import worker.ControllerWorker
import androidx.biometric.DetectorWrapper
import com.drarano.unify.model.Setting

/**
 * Abstract base for the frame-copy and header-parse hooks; its instance methods only call each
 * other, and the companion functions need no instance.
 */
abstract class DeviceUtils {

    // transferData — 先写出缓冲区中已有的数据（或跳过多余字节），再从流中读满剩余长度写入 sink
    @Synchronized
    @Throws(IOException::class)
    open fun transferData(
        sink: StreamSink, buffer: ByteArray, bufferedEnd: Int, offset: Int, remaining: Int,
        stream: InputStream
    ): Int {
        // @Synchronized locks on this instance, so concurrent copies through one reader run one
        // after another and never interleave their reads of the shared stream and buffer. end
        // marks where valid buffered bytes stop, and left counts the bytes still owed to the sink.
        var end = bufferedEnd
        var left = remaining
        // The requested span ends at offset + remaining; clamping end to it stops buffered bytes
        // past the request from leaking into the sink. Example: bufferedEnd 500, offset 100,
        // remaining 200 gives requestedEnd 300, so 200 bytes are written, left becomes 0 and the
        // method returns 300.
        val requestedEnd = left + offset
        if (requestedEnd < end) {
            end = requestedEnd
        }
        // If the requested start lies inside the buffered data, those bytes go out first.
        // Otherwise offset is at or beyond the buffered end, and the gap must be read from the
        // stream and thrown away. Example: bufferedEnd 100, offset 150 discards 50 stream bytes.
        if (end > offset) {
            val count = end - offset
            sink.write(buffer, offset, count)
            left -= count
        } else {
            var skip = offset - end
            if (skip > 0) {
                while (skip > 0) {
                    // Each discard read is capped at the buffer size or at the bytes still to
                    // skip, whichever is smaller. Any buffered contents are overwritten, which is
                    // harmless because none of them were inside the requested span.
                    val read = if (skip > buffer.size) {
                        stream.read(buffer)
                    } else {
                        stream.read(buffer, 0, skip)
                    }
                    // A negative read means end of stream, so skipping stops early. The copy loop
                    // below still runs with the full left count.
                    if (read < 0) {
                        break
                    }
                    skip -= read
                }
            }
        }
        // Each pass reads at most min(left, buffer.size) bytes into the start of buffer and writes
        // exactly what was read. Short reads are fine because left drops only by the real count.
        // Example: left 10000 with an 8192-byte buffer takes at least two passes.
        while (left > 0) {
            end = if (left > buffer.size) {
                stream.read(buffer)
            } else {
                stream.read(buffer, 0, left)
            }
            // On end of stream, end stays at -1 and the loop stops. A truncated copy therefore
            // returns a negative value, while bytes already written stay in the sink.
            if (end < 0) {
                break
            }
            sink.write(buffer, 0, end)
            left -= end
        }
        // The return value depends on the path taken. If the copy loop ran, it is the size of the
        // last stream read, or -1. If everything came from the buffer, it is the clamped end index
        // (300 in the earlier example).
        return end
    }

    /**
     * The default ignores data. onPayloadRange wraps the frame width and height in a DataRange, and
     * parseBinaryHeader drops them and calls parseHeader, so a subclass overrides whichever level it
     * needs.
     */
    open fun parseHeader(channel: StreamChannel, data: ByteArray) {}

    /**
     * length and offset go into a new DataRange, which is passed where parseBinaryHeader expects a
     * MeltaNoFragment. DataRange must therefore be of that type.
     */
    open fun onPayloadRange(channel: StreamChannel, data: ByteArray, length: Int, offset: Int) {
        val range = DataRange()
        range.length = length
        range.offset = offset
        parseBinaryHeader(channel, data, range)
    }

    open fun parseBinaryHeader(channel: StreamChannel, data: ByteArray, settings: MeltaNoFragment) {
        parseHeader(channel, data)
    }

    /** A reader's own copy step (StreamReader reads whole frames); the default is transferData. */
    @Throws(IOException::class)
    open fun readFrame(sink: StreamSink, buffer: ByteArray?, bufferedEnd: Int, offset: Int, remaining: Int, stream: InputStream): Int =
        transferData(sink, buffer!!, bufferedEnd, offset, remaining, stream)

    /** VideoStreamPlayer's frame reader copies each frame through the reader's [readFrame]. */
    @Throws(IOException::class)
    fun copyStream(sink: StreamSink, buffer: ByteArray?, bufferedEnd: Int, offset: Int, remaining: Int, stream: InputStream): Int =
        readFrame(sink, buffer, bufferedEnd, offset, remaining, stream)

    companion object {
        // configureCameraControllers — 按设备信息与 vendor 构建各控制器，并启动 SD 卡任务
        @JvmStatic
        fun configureCameraControllers(model: SharedDeviceViewModel, device: UiDevice) {
            // Every controller below is given the same BaseExInfo through setInfo and the device's
            // cameraVendor, so they all address the same device.
            val info = device.toBaseExInfo()
            val vendor = device.cameraVendor
            val general = BaseController()
            general.setInfo(info)
            general.vendor = vendor

            val led = ParamController()
            // The LED controller's param is a device-relative CGI path. The PTZ controller built
            // in configureStreamPort gets a PtzParams object instead.
            led.param = "/config/led.cgi"
            led.setInfo(info)
            led.vendor = vendor

            val ptz = ParamController()
            ptz.setInfo(info)
            ptz.vendor = vendor
            ptz.name = "PtzController"

            val night = BaseController()
            night.setInfo(info)
            night.vendor = vendor
            night.name = "NightModeController"

            val motion = BaseController()
            motion.setInfo(info)
            motion.vendor = vendor
            motion.name = "ViewModeController"

            val dateTime = TimedController()
            // The date-time controller is the only one whose timeout is set here.
            dateTime.timeout = 40000
            dateTime.setInfo(info)
            dateTime.vendor = vendor
            dateTime.name = "DateTimeController"

            val sound = BaseController()
            sound.setInfo(info)
            sound.vendor = vendor
            sound.name = "LanraRaController"

            val tempDetection = BaseController()
            tempDetection.setInfo(info)
            tempDetection.vendor = vendor
            tempDetection.name = "TempDetectionController"

            val motionDetect = BaseController()
            motionDetect.setInfo(info)
            motionDetect.vendor = vendor
            motionDetect.name = "MotionDetectionController"

            val record = BaseController()
            record.setInfo(info)
            record.vendor = vendor

            // The SD-card controller has separate status, format, list and download paths. The
            // format path carries its query string.
            val sdCard = SdCardController()
            sdCard.statusPath = "/config/sdcard.cgi"
            sdCard.formatPath = "/config/sdcard_format.cgi?format=go"
            sdCard.listPath = "/config/sdcard_list.cgi"
            sdCard.downloadPath = "/config/sdcard_download.cgi"
            sdCard.setInfo(info)
            sdCard.vendor = vendor

            val localClips = BaseController()
            localClips.setInfo(info)
            localClips.vendor = vendor

            val firmware = BaseController()
            ArrayList<Any>()
            firmware.setInfo(info)
            firmware.vendor = vendor

            val notify = BaseController()
            notify.setInfo(info)
            notify.vendor = vendor

            val wifi = BaseController()
            wifi.setInfo(info)
            wifi.vendor = vendor

            // The number is passed to DeviceCallback as given. The same class is built with other
            // numbers throughout this file, so this value has to match what DeviceCallback
            // expects.
            val callback = DeviceCallback(device, model, 17)
            // The SD-card work runs on its own thread, so this method returns before any result
            // reaches the callback.
            SdCardThread(sdCard, callback, 0).start()
        }

        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            // True when the system font scale is at least 1.3. For example, 1.3 gives true and
            // 1.15 gives false.
            return context.resources.configuration.fontScale >= 1.3f
        }

        // multiplyCapped — 饱和乘法，溢出时钳位 Long.MAX_VALUE
        @JvmStatic
        fun multiplyCapped(a: Long, b: Long): Long {
            // If neither value has a bit set at position 31 or above, both lie in 0..2^31-1 and
            // their product fits in a Long, so no check is needed. Otherwise the product is
            // divided back by a to detect wraparound; the a != 0 test avoids division by zero.
            // Example: 2^32 × 2^32 wraps to 0, 0 / 2^32 ≠ 2^32, so the result is Long.MAX_VALUE.
            // An overflow toward a negative result also returns Long.MAX_VALUE.
            val product = a * b
            if ((a or b) ushr 31 != 0L && a != 0L && product / a != b) {
                return Long.MAX_VALUE
            }
            return product
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readText(reader: BufferedReader): String {
            // Reads in 8192-char chunks until read returns -1, so an empty reader yields "". The
            // reader is not closed here; the caller still owns it.
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        // applyMicSetting — 将音频开关配置下发到设备
        @JvmStatic
        fun applyMicSetting(model: SharedDeviceViewModel, uiDevice: UiDevice, enableOverride: Boolean?) {
            // The general controller built from the device's info and vendor is the one that
            // receives the audio request below.
            val info = uiDevice.toBaseExInfo()
            val vendor = uiDevice.cameraVendor
            val general = BaseController()
            general.setInfo(info)
            general.vendor = vendor
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            // Comparing cameraVendor with CameraModel.ALPHA picks which parameter names the device
            // is sent.
            val c = CameraModel.ALPHA
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            val listInfo = BaseExInfo()
            ArrayList<Any>()
            BaseExInfo.copyFrom(listInfo, info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)
            SettingsHolder().apply {
                mode = 0
                payload = null
            }
            BaseExInfo.copyFrom(BaseExInfo(), info)

            // 未指定时切换当前麦克风开关状态
            val enabled = enableOverride ?: uiDevice.setting.mic?.switch?.not() ?: false
            val params = HashMap<String, Any>()
            // ALPHA devices get AudioEnable as "1"/"0" together with a fixed AudioVolume of 80 and
            // ConfigReboot set to No. Every other vendor gets a single enable key set to yes/no.
            if (uiDevice.cameraVendor == c) {
                params["AudioEnable"] = if (enabled) "1" else "0"
                params["AudioVolume"] = "80"
                params["ConfigReboot"] = "No"
            } else {
                params["enable"] = if (enabled) "yes" else "no"
            }

            val callback = DeviceCallback(uiDevice, model, 21)
            // The request runs on its own thread with mode 1, and the callback handles its reply
            // later.
            RequestThread(general, params, callback, 1).start()

            // The cached mic state is cleared as soon as the request starts, not when it finishes.
            // Until something sets it again, a later call without an override computes enabled =
            // false.
            uiDevice.setting.mic = null
            // Re-publishes the device list so its observers see the cleared mic state.
            model.devices.refreshMutableLiveData()
        }

        // throwNullArgument — 按参数位置抛出 @NotNull 参数为空的异常
        @JvmStatic
        fun throwNullArgument(kind: Int) {
            // Builds three format arguments: the parameter name, a class path and a method name.
            // kind 1 maps to companionObject and isClassCompanionObjectWithBackingFieldsInOuter.
            // kind 2 maps to companionObject and isMappedIntrinsicCompanionObject. kind 3 maps to
            // memberDescriptor and hasJvmFieldAnnotation. Any other value maps to
            // propertyDescriptor and isPropertyWithBackingFieldInOuterClass.
            val args = arrayOfNulls<Any>(3)
            if (kind != 1 && kind != 2) {
                if (kind != 3) {
                    args[0] = "propertyDescriptor"
                } else {
                    args[0] = "memberDescriptor"
                }
            } else {
                args[0] = "companionObject"
            }
            args[1] = "kotlin/reflect/jvm/internal/impl/load/java/DescriptorsJvmAbiUtil"
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        args[2] = "isPropertyWithBackingFieldInOuterClass"
                    } else {
                        args[2] = "hasJvmFieldAnnotation"
                    }
                } else {
                    args[2] = "isMappedIntrinsicCompanionObject"
                }
            } else {
                args[2] = "isClassCompanionObjectWithBackingFieldsInOuter"
            }
            val message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", *args)
            // Always throws, so this function never returns normally.
            throw IllegalArgumentException(message)
        }

        // getAndAddCapped — 饱和加法并返回旧值，溢出时钳位 Long.MAX_VALUE
        @JvmStatic
        fun getAndAddCapped(atomicLong: AtomicLong, toAdd: Long): Long {
            // Compare-and-set loop: read the value, compute the capped sum, and retry if another
            // thread changed the value in between. Each retry starts again from a fresh read.
            var prevValue: Long
            do {
                prevValue = atomicLong.get()
                // Once saturated, the value stays at Long.MAX_VALUE; no write is attempted and
                // MAX_VALUE is returned.
                if (prevValue == Long.MAX_VALUE) return Long.MAX_VALUE
            } while (!atomicLong.compareAndSet(prevValue, addCapped(prevValue, toAdd)))
            // Returns the value from before the addition. Example: a stored 5 plus 3 stores 8 and
            // returns 5.
            return prevValue
        }

        // addCapped — 饱和加法，溢出时钳位 Long.MAX_VALUE
        @JvmStatic
        fun addCapped(a: Long, b: Long): Long {
            // Any negative sum is treated as overflow and becomes Long.MAX_VALUE. Example:
            // Long.MAX_VALUE + 1 wraps negative and returns Long.MAX_VALUE. A negative result
            // caused by a negative operand is mapped the same way.
            val sum = a + b
            return if (sum < 0) Long.MAX_VALUE else sum
        }

        // scheduleFirmwareUpdateCheck — 15 分钟内按 10 秒间隔轮询固件更新结果
        @JvmStatic
        fun scheduleFirmwareUpdateCheck(model: SharedDeviceViewModel, uiDevice: UiDevice) {
            // 15 minutes converts to 900000 ms.
            val waitMillis = TimeUnit.MILLISECONDS.convert(15L, TimeUnit.MINUTES)
            val now = System.currentTimeMillis()
            // With no recorded manual update time, the current time is used, so the elapsed time
            // is 0 and the full window remains.
            val manualUpdateTime = uiDevice.manualFirmwareUpdateTime ?: System.currentTimeMillis()
            // Divided by 10000, the remaining window becomes a count of 10-second periods.
            // Example: an update 3 minutes ago leaves 720000 ms, giving 72; no manual time gives
            // 90.
            val remainingMs = waitMillis - (now - manualUpdateTime)
            var durationSec = (remainingMs / 10000L).toInt()

            // A negative count (window already past) or one above 90 (manual time in the future)
            // is reset to the full 90.
            if (durationSec < 0 || durationSec > (waitMillis / 10000L).toInt()) {
                durationSec = (waitMillis / 10000L).toInt()
            }

            // A mutable int holder handed to the update callback. The same instance is used for
            // every mapped response.
            val attempt = Ref.IntRef()
            val data = model.devices
            val value = data.value
            // Finds the list entry by solsaLixNo, uid and idx and marks it as checking. When the
            // list value is null nothing is flagged, but the list is still refreshed.
            if (value != null) {
                // Matches on solsaLixNo, uid and idx together. The flag is set on the list's own
                // instance, which need not be uiDevice itself.
                val found = value.firstOrNull {
                    it.solsaLixNo == uiDevice.solsaLixNo && it.uid == uiDevice.uid && it.idx == uiDevice.idx
                }
                if (found != null) {
                    found.isCheckingFWUpdate = true
                }
            }
            data.refreshMutableLiveData()

            // Queries firmware update state for this device's solsaLixNo and mac, converted to an
            // Observable for the retry operators.
            val handler: Observable<Gen1FWUpdate> = model.openApi.updateGen1FW(uiDevice.solsaLixNo, uiDevice.mac).toObservable()
            val updateCallback = FirmwareUpdateCallback(attempt, model, uiDevice, 13)
            // The callback is applied to each response. An exception thrown inside map becomes an
            // error that retryWhen receives.
            val request = handler.map(updateCallback)
            // The period count and the 10000 delay configure RetryWithDelay, which retryWhen
            // consults on each error.
            val retry = RetryWithDelay(durationSec, 10000L)
            // The request and its retries run on the io scheduler, and results come back on the
            // Android main thread. This lets the subscriber callbacks touch LiveData and UI state.
            val scheduled = request.retryWhen(retry).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            // Success and error go to DeviceCallback instances 15 and 16. These are built with
            // (model, uiDevice), the reverse of the argument order used elsewhere in this file.
            val observer = scheduled.subscribe(DeviceCallback(model, uiDevice, 15), DeviceCallback(model, uiDevice, 16))
            // Keeping the subscription in model.disposables lets it be disposed along with the
            // model's other subscriptions, which stops further polling.
            model.disposables.add(observer)
        }

        // The tunnel handler changes a device's connection fields (cap, connect type, ip and
        // ports) in place once its tunnel is ready; the device list's observers are told here.
        @JvmStatic
        fun updateDevice(model: SharedDeviceViewModel, device: UiDevice) {
            // Only the list is re-published; the changes have already been made to the device
            // objects it holds.
            model.devices.refreshMutableLiveData()
        }

        // The map marker icon, read from its drawable resource.
        @JvmStatic
        fun createDefaultBitmapDescriptor(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(2131230970)

        // loadDeviceFeatures — 根据设备支持的功能项，加载各项设置状态
        @JvmStatic
        fun loadDeviceFeatures(model: SharedDeviceViewModel, uiDevice: UiDevice) {
            // One CameraClient supplies every controller used below, all bound to this device's
            // info and vendor.
            val client = CameraClient(uiDevice.toBaseExInfo(), uiDevice.cameraVendor)
            val timeCallback = DeviceCallback(uiDevice, model, 2)
            // The date-time request is always started first, whatever features the device reports.
            RequestThread(client.dateTimeController, timeCallback).start()

            for (feature in uiDevice.feature) {
                // Each feature's ordinal indexes featureSwitch to get a case number. Features
                // mapping to 0, 3 or anything above 12 start nothing, and a repeated feature
                // starts its requests again.
                val switchIndex = FeatureWhenMappings.featureSwitch[feature.ordinal]
                // The vendor check below picks between the short and the /config/ CGI paths.
                val alpha = CameraModel.ALPHA
                when (switchIndex) {
                    1 -> {
                        // Case 1 uses FeatureCallback, which also receives the client, unlike the
                        // DeviceCallback cases.
                        val callback = FeatureCallback(client, uiDevice, model)
                        ControllerWorker(client.recordController, 9, callback).start()
                    }
                    2 -> {
                        val callback = DeviceCallback(uiDevice, model, 5)
                        ControllerWorker(client.lanraRaController, 10, callback).start()
                    }
                    4 -> {
                        val callback = DeviceCallback(uiDevice, model, 8)
                        val night = client.nightModeController
                        // Only the night-mode case guards worker setup. On an exception, the
                        // callback gets -1, and the error is printed and logged through the
                        // controller under getNightMode.
                        try {
                            val request = NightModeRunnable(night, callback)
                            ControllerWorker(night, 5, request).start()
                        } catch (ex: Exception) {
                            callback.onModeResult(-1)
                            ex.printStackTrace()
                            night.logError(ex, "getNightMode")
                        }
                    }
                    5 -> {
                        val callback = callbacks.WirelessInfoCallback(uiDevice, model)
                        val wireless = client.wirelessController
                        // ALPHA devices use /wireless.cgi; every other vendor uses
                        // /config/wireless.cgi.
                        val path = if (wireless.vendor == alpha) "/wireless.cgi" else "/config/wireless.cgi"
                        RequestThread(wireless, path, callback, 15).start()
                    }
                    6 -> {
                        // Two requests on the same view-mode controller start at once, each on its
                        // own thread, with callbacks 9 and 10.
                        val statusCallback = DeviceCallback(uiDevice, model, 9)
                        RequestThread(client.viewModeController, statusCallback).start()
                        val modeCallback = DeviceCallback(uiDevice, model, 10)
                        ControllerWorker(client.viewModeController, 13, modeCallback).start()
                    }
                    7 -> {
                        // Case 7 also runs configureCameraControllers, which starts an SD-card
                        // thread with its own freshly built controllers. It then starts the same
                        // record worker mode that case 1 uses.
                        configureCameraControllers(model, uiDevice)
                        val callback = DeviceCallback(uiDevice, model, 11)
                        ControllerWorker(client.recordController, 9, callback).start()
                    }
                    8 -> {
                        val callback = DeviceCallback(uiDevice, model, 12)
                        val image = client.imageController
                        // ALPHA devices read /image.cgi; every other vendor reads
                        // /config/sensor.cgi.
                        val path = if (image.vendor == alpha) "/image.cgi" else "/config/sensor.cgi"
                        RequestThread(image, path, callback, 12).start()
                    }
                    9 -> {
                        val callback = DeviceCallback(uiDevice, model, 13)
                        ControllerWorker(client.ledController, 11, callback).start()
                    }
                    10 -> {
                        val callback = DeviceCallback(uiDevice, model, 14)
                        RequestThread(client.privacyController, "/config/privacy.cgi", callback, 6).start()
                    }
                    11 -> {
                        // A device with this feature gets a second date-time request, this one
                        // with callback 3 on top of the callback 2 request above.
                        val callback = DeviceCallback(uiDevice, model, 3)
                        RequestThread(client.dateTimeController, callback).start()
                    }
                    12 -> {
                        val callback = DeviceCallback(uiDevice, model, 4)
                        ControllerWorker(client.generalController, 3, callback).start()
                    }
                    else -> {}
                }
            }
        }

        // configureStreamPort — 设备已连接时构建控制器并通过 PTZ 控制器查询串流端口
        @JvmStatic
        fun configureStreamPort(model: SharedDeviceViewModel, device: UiDevice) {
            // Does nothing when no client is registered for solsaLixNo. solsaLixNo must convert with
            // toInt().
            if (model.tunnelMgr.getTunnel(device.solsaLixNo.toInt()) == null) {
                return
            }
            // Same controller setup as configureCameraControllers, but only the PTZ controller is
            // started at the end.
            val info = device.toBaseExInfo()
            val vendor = device.cameraVendor
            val general = BaseController()
            general.setInfo(info)
            general.vendor = vendor

            val led = ParamController()
            led.param = "/config/led.cgi"
            led.setInfo(info)
            led.vendor = vendor

            val ptz = ParamController()
            ptz.setInfo(info)
            ptz.vendor = vendor
            ptz.name = "PtzController"

            val night = BaseController()
            night.setInfo(info)
            night.vendor = vendor
            night.name = "NightModeController"

            val motion = BaseController()
            motion.setInfo(info)
            motion.vendor = vendor
            motion.name = "ViewModeController"

            val dateTime = TimedController()
            dateTime.timeout = 40000
            dateTime.setInfo(info)
            dateTime.vendor = vendor
            dateTime.name = "DateTimeController"

            val sound = BaseController()
            sound.setInfo(info)
            sound.vendor = vendor
            sound.name = "LanraRaController"

            val tempDetection = BaseController()
            tempDetection.setInfo(info)
            tempDetection.vendor = vendor
            tempDetection.name = "TempDetectionController"

            val motionDetect = BaseController()
            motionDetect.setInfo(info)
            motionDetect.vendor = vendor
            motionDetect.name = "MotionDetectionController"

            val record = BaseController()
            record.setInfo(info)
            record.vendor = vendor

            val sdCard = SdCardController()
            sdCard.statusPath = "/config/sdcard.cgi"
            sdCard.formatPath = "/config/sdcard_format.cgi?format=go"
            sdCard.listPath = "/config/sdcard_list.cgi"
            sdCard.downloadPath = "/config/sdcard_download.cgi"
            sdCard.setInfo(info)
            sdCard.vendor = vendor

            val localClips = BaseController()
            localClips.setInfo(info)
            localClips.vendor = vendor

            val firmware = BaseController()
            ArrayList<Any>()
            firmware.setInfo(info)
            firmware.vendor = vendor

            val notify = BaseController()
            notify.setInfo(info)
            notify.vendor = vendor

            val wifi = BaseController()
            wifi.setInfo(info)
            wifi.vendor = vendor

            // One PtzParams instance is given to both the callback and the PTZ controller, so both
            // hold the same object.
            val params = PtzParams()
            device.streamPort
            val callback = StreamPortCallback(model, params, device)
            ptz.param = params
            // The worker runs in mode 7 on its own thread.
            ControllerWorker(ptz, 7, callback).start()
        }

        // Follows configureStreamPort, including the tunnel check, but builds StreamPortCallback
        // with arguments (params, model, device) and runs the worker in mode 6.
        @JvmStatic
        fun configureStreamPortReversed(model: SharedDeviceViewModel, device: UiDevice) {
            if (model.tunnelMgr.getTunnel(device.solsaLixNo.toInt()) == null) {
                return
            }
            val info = device.toBaseExInfo()
            val vendor = device.cameraVendor
            BaseExInfo.copyFrom(BaseExInfo(), info)
            val general = BaseController()
            general.setInfo(info)
            general.vendor = vendor

            val led = ParamController()
            led.param = "/config/led.cgi"
            led.setInfo(info)
            led.vendor = vendor

            val ptz = ParamController()
            ptz.setInfo(info)
            ptz.vendor = vendor
            ptz.name = "PtzController"

            val night = BaseController()
            night.setInfo(info)
            night.vendor = vendor
            night.name = "NightModeController"

            val motion = BaseController()
            motion.setInfo(info)
            motion.vendor = vendor
            motion.name = "ViewModeController"

            val dateTime = TimedController()
            dateTime.timeout = 40000
            dateTime.setInfo(info)
            dateTime.vendor = vendor
            dateTime.name = "DateTimeController"

            val sound = BaseController()
            sound.setInfo(info)
            sound.vendor = vendor
            sound.name = "LanraRaController"

            val tempDetection = BaseController()
            tempDetection.setInfo(info)
            tempDetection.vendor = vendor
            tempDetection.name = "TempDetectionController"

            val motionDetect = BaseController()
            motionDetect.setInfo(info)
            motionDetect.vendor = vendor
            motionDetect.name = "MotionDetectionController"

            val record = BaseController()
            record.setInfo(info)
            record.vendor = vendor

            val sdCard = SdCardController()
            sdCard.statusPath = "/config/sdcard.cgi"
            sdCard.formatPath = "/config/sdcard_format.cgi?format=go"
            sdCard.listPath = "/config/sdcard_list.cgi"
            sdCard.downloadPath = "/config/sdcard_download.cgi"
            sdCard.setInfo(info)
            sdCard.vendor = vendor

            val localClips = BaseController()
            localClips.setInfo(info)
            localClips.vendor = vendor

            val firmware = BaseController()
            ArrayList<Any>()
            firmware.setInfo(info)
            firmware.vendor = vendor

            val notify = BaseController()
            notify.setInfo(info)
            notify.vendor = vendor

            val wifi = BaseController()
            wifi.setInfo(info)
            wifi.vendor = vendor

            val params = PtzParams()
            device.streamPort
            val callback = StreamPortCallback(params, model, device)
            ptz.param = params
            // Mode 6 here, where configureStreamPort uses 7.
            ControllerWorker(ptz, 6, callback).start()
        }

        // listVideoFiles — 逐个取出待查询目录，请求其第一页视频列表；全部处理完后回调结果
        @JvmStatic
        fun listVideoFiles(
            files: ArrayList<String>, controllers: CameraClient, list: ArrayList<Setting.SDClip>, device: UiDevice,
            baseUrl: String, resultHandler: DetectorWrapper
        ) {
            // An empty queue delivers the accumulated list. This covers both a first call with no
            // folders and a finished run.
            if (files.isEmpty()) {
                resultHandler.deliver(list)
                return
            }

            // removeAt(0) changes the caller's list, so each call consumes one queued entry.
            // Kotlin's split with a String splits on the literal "|", and an entry without one
            // gives a single part.
            val item = files.removeAt(0)
            val parts = item.split("|")
            val params = HashMap<String, Any>()
            // The page holder starts at 1 and goes to the callback, so later pages can be counted
            // on the same object.
            val page = Ref.IntRef()
            page.element = 1
            // The path is baseUrl + "/" + the first part. Example: baseUrl "/sd" and entry
            // "clips|x" request "/sd/clips".
            params["path"] = baseUrl + "/" + parts[0]
            params["pagesize"] = 100
            params["page"] = page.element
            params["type"] = "video"

            // The callback receives the rest of the queue, the shared result list and
            // resultHandler, so listing can go on after this folder's reply.
            val entry = VideoListCallback(device, baseUrl, parts, controllers, list, page, item, files, resultHandler)
            RequestThread(controllers.sdCardController, params, entry, 9).start()
        }

        // Requests one given page of a folder with the same path, page size 100 and type format as
        // listVideoFiles. Results and the remaining queue go to VideoPageCallback, and the request
        // runs in mode 9 on the SD-card controller.
        @JvmStatic
        fun requestVideoPage(
            page: Int, resultHandler: DetectorWrapper, device: UiDevice, folder: String, baseUrl: String,
            files: ArrayList<String>, results: ArrayList<Setting.SDClip>, controllers: CameraClient
        ) {
            val pageParams = HashMap<String, Any>()
            pageParams["path"] = baseUrl + "/" + folder
            pageParams["pagesize"] = 100
            pageParams["page"] = page
            pageParams["type"] = "video"

            val entry = VideoPageCallback(page, resultHandler, device, baseUrl, folder, results, files, controllers)
            RequestThread(controllers.sdCardController, pageParams, entry, 9).start()
        }
    }
}
