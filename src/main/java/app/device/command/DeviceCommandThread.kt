/*
 * Runs one camera HTTP command on its own thread, chosen by an integer kind set at construction.
 * The target field holds the controller that issues the request, argument holds its input, and
 * callback holds the listener for the result. run switches on kind, builds a request path (often
 * picked by camera model, with argument map entries appended as query parameters), then fetches
 * and parses the response and hands the result or null to the callback. Most kinds call their
 * callback on this worker thread; kind 14 posts tasks to a handler and kind 2 delivers on the
 * Android main thread.
 */
package app.device.command

import android.graphics.Bitmap
import app.automation2.DevicePictureCallback
import app.automation2.DeviceSettingsHandler
import app.ui.SettingsHolder
import camera.ActionCallback
import camera.BaseController
import camera.DateTimeController
import camera.ParamCallback
import camera.PtzController
import camera.ScheduleCallback
import camera.SdCardController
import camera.SettingsController
import camera.StatusCallback
import callback.BooleanCallback
import config.BaseExInfo as CameraConfig
import com.drarano.unify.model.CameraModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.liveview2.CameraActionTask
import app.liveview2.MultiCallback
import app.liveview2.NetworkInfoRetryListener
import java.util.HashMap
import java.util.PriorityQueue

/**
 * Each instance carries exactly one command; failures are logged through the target controller's
 * logError under a tag chosen per branch.
 */
class DeviceCommandThread : Thread {
    /**
     * Selects the branch of run: every value from 1 to 16 has its own branch, and any other value
     * takes the else branch.
     */
    val kind: Int
    /**
     * Cast in run to the controller type the kind needs; a mismatching type throws
     * ClassCastException from run.
     */
    val target: Any
    /**
     * Mutable because kind 3 replaces it with the raw response list it fetched; depending on kind
     * it holds a parameter map, a path or query string, a preset name or a CameraConfig.
     */
    var argument: Any?
    val callback: Any?

    /**
     * Kind 3: reads the camera date and time.
     */
    constructor(controller: DateTimeController, callback: DeviceSettingsHandler?) {
        kind = 3
        target = controller
        // Kind 3 builds its own path, so no argument is needed until run stores the fetched list
        // here.
        argument = null
        this.callback = callback
    }

    /**
     * The given kind selects the command that [run] performs.
     */
    constructor(controller: BaseController, argument: Any?, callback: Any?, kind: Int) {
        this.kind = kind
        target = controller
        this.argument = argument
        this.callback = callback
    }

    /**
     * Kind 13: reads the view mode from /config/displaymode.cgi.
     */
    constructor(controller: SettingsController, callback: DeviceSettingsHandler?) {
        kind = 13
        target = controller
        argument = "/config/displaymode.cgi"
        this.callback = callback
    }

    /**
     * Does its work on whatever thread calls it: start() gives the separate thread, while a direct
     * call blocks the caller until the request ends.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val callback = callback as DeviceSettingsHandler?
                val cmd: SettingsController = target as SettingsController
                try {
                    val model: CameraModel = cmd.cameraModel
                    // The path depends on the model: ALPHA uses /audiocfg.cgi, one other listed
                    // model uses /GetMultimedia.cgi, and every other model uses /config/mic.cgi.
                    // The argument map is appended as query parameters before fetching.
                    val queryUrl =
                        cmd.fetchList(
                            app.http2.HttpHelper.appendParams(
                                if (model == CameraModel.ALPHA) {
                                    "/audiocfg.cgi"
                                } else if (model == CameraModel.DCS940L) {
                                    "/GetMultimedia.cgi"
                                } else {
                                    "/config/mic.cgi"
                                },
                                argument as MutableMap<String?, String?>?,
                            ),
                        )
                    val params = app.http2.HttpHelper.parseParams(queryUrl)
                    callback?.applyMicSetting(params)
                } catch (exception: Exception) {
                    // Any exception from building, fetching or parsing still produces one
                    // applyMicSetting call, with null instead of the parsed parameters.
                    if (callback != null) {
                        callback.applyMicSetting(null)
                    }
                    exception.printStackTrace()
                    cmd.logError(exception, "setMicrophone")
                }
            }

            3 -> {
                val dateTimeController = target as DateTimeController
                // Stays null when the fetch throws or returns a null or empty list, and
                // applyTimezone then receives null.
                var paramsMap: MutableMap<String?, String?>? = null
                try {
                    val url = if (dateTimeController.cameraModel === CameraModel.ALPHA) "/datetime.cgi" else "/config/datetime.cgi"
                    val config = dateTimeController.config as CameraConfig
                    // Raises the config timeout to at least the controller's before fetching:
                    // config 5000 with controller 10000 gives 10000, while a config value of 15000
                    // is kept.
                    config.timeout = maxOf(config.timeout, dateTimeController.timeout)

                    val list = dateTimeController.fetchList(
                        url
                    )
                    // Keeps the raw response on this thread object, replacing the null set by the
                    // constructor.
                    argument = list

                    if (list != null && list.size > 0) {
                        paramsMap = app.http2.HttpHelper.parseParams(list)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dateTimeController.logError(e, "getCameraDatetime")
                }
                // Runs after the try in every case, so the handler is called once whether the
                // fetch worked or not.
                val callback = callback as DeviceSettingsHandler?
                callback?.applyTimezone(paramsMap)
            }

            4 -> {
                val callback = this.callback as ParamCallback?
                val argument = argument as MutableMap<String?, String?>?
                val cmd: SettingsController = target as SettingsController
                try {
                    val model: CameraModel = cmd.cameraModel
                    // URL is the motion path for the model, then the argument entries as query
                    // parameters, then buildRebootSuffix of the same map. argument must be a
                    // HashMap or null; any other map type fails the cast inside the try and the
                    // callback gets null.
                    val url =
                        app.http2.HttpHelper.appendParams(
                            (if (model == CameraModel.ALPHA) "/motion.cgi" else "/config/motion.cgi"),
                            argument,
                        ) + cmd.buildRebootSuffix(argument as HashMap<String?, String?>?)
                    val response = cmd.fetchList(url)
                    val params = app.http2.HttpHelper.parseParams(response)
                    app.http2.HttpHelper.matchesParams(url, response)
                    callback?.onMotionDetectionResult(params)
                } catch (exception: Exception) {
                    if (callback != null) {
                        callback.onMotionDetectionResult(null)
                    }
                    cmd.logError(exception, "setMotionDetection")
                }
            }

            7 -> {
                val callback = callback as DeviceSettingsHandler
                // The preset name is concatenated as given; a null argument becomes the text null
                // in the path.
                val url = "/config/ptz_preset.cgi?act=add&name=" + (argument as String?)

                try {
                    (target as PtzController).fetchList(url)
                    // Runs only when the preset request returns without throwing; any exception
                    // skips it, and no callback method is called.
                    app.device.util.DeviceUtils.configureStreamPortReversed(callback.viewModel, callback.uiDevice)
                } catch (ignored: Exception) {
                }
            }

            8 -> {
                val scheduleCallback = this.callback as ScheduleCallback
                val controller = target as SettingsController
                // argument is the query string placed after the question mark.
                val url = "/cgi/admin/recorder.cgi?" + (argument as String?)
                try {
                    // Unlike the other kinds, this reads the raw stream from a URL built by the
                    // controller and parses it with parseSdRecord, instead of using fetchList and
                    // parseParams.
                    val sRecord = controller.parseSdRecord(controller.getStream(controller.buildUrl(url)))
                    scheduleCallback.onScheduleLoaded(sRecord)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failure reports null to onScheduleLoaded.
                    scheduleCallback.onScheduleLoaded(null)
                    controller.logError(e, "setSDcardRecordInfo")
                }
            }

            9 -> {
                val controller = target as SdCardController
                try {
                    // The list path comes from the controller, with argument entries as query
                    // parameters.
                    val response = controller.fetchList(
                        app.http2.HttpHelper.appendParams(
                            controller.listPath,
                            argument as MutableMap<String?, String?>?,
                        ),
                    )
                    val params = app.http2.HttpHelper.parseParams(response)
                    val holder = controller.holder as SettingsHolder
                    // The parsed map is stored on the controller's holder, and the holder rather
                    // than the map goes to the callback.
                    holder.payload = params
                } catch (e: Exception) {
                    val holder = controller.holder as SettingsHolder
                    app.http2.HttpHelper.getErrorMessage(e)
                    e.printStackTrace()
                    controller.logError(e, "getSDCardList")
                }
                // onSettings is called after success or failure; after a failure the holder's
                // payload is left as it was before this command.
                val callback = this.callback as BooleanCallback?
                callback?.onSettings(controller.holder as SettingsHolder?)
            }

            10 -> {
                val callback = this.callback as DeviceSettingsHandler?
                val argument = argument as MutableMap<String?, String?>?
                val cmd: SettingsController = target as SettingsController
                try {
                    val model: CameraModel = cmd.cameraModel
                    val url =
                        app.http2.HttpHelper.appendParams(
                            (if (model == CameraModel.ALPHA) "/sdbdetection.cgi" else "/config/audio_detection.cgi"),
                            argument,
                        ) + cmd.buildRebootSuffix(argument as HashMap<String?, String?>?)
                    val response = cmd.fetchList(url)
                    val params = app.http2.HttpHelper.parseParams(response)
                    app.http2.HttpHelper.matchesParams(url, response)
                    callback?.applyLanraRa(params)
                } catch (exception: Exception) {
                    if (callback != null) {
                        callback.applyLanraRa(null)
                    }
                    cmd.logError(exception, "setLanraRa")
                }
            }

            11 -> {
                val callback = this.callback as DeviceSettingsHandler?
                val ptzController: PtzController = target as PtzController
                try {
                    // ledPath must be a String; the cast sits inside the try, so a mismatch sends
                    // null to applyStatusLed.
                    val response = ptzController.fetchList(
                        app.http2.HttpHelper.appendParams(
                            ptzController.ledPath as String,
                            argument as MutableMap<String?, String?>?,
                        ),
                    )
                    val params = app.http2.HttpHelper.parseParams(response)
                    callback?.applyStatusLed(params)
                } catch (exception: Exception) {
                    if (callback != null) {
                        callback.applyStatusLed(null)
                    }
                    exception.printStackTrace()
                    ptzController.logError(exception, "setLED")
                }
            }

            // Kinds 12 and 6 share this code: argument is the full request path, and the parsed
            // map lands on the holder as in kind 9.
            12, 6 -> {
                val booleanCallback = callback as BooleanCallback
                val controller: SettingsController = target as SettingsController
                try {
                    val paramsMap = app.http2.HttpHelper.parseParams(controller.fetchList(argument as String?))
                    val holder = controller.holder as SettingsHolder
                    holder.payload = paramsMap
                    booleanCallback.onSettings(holder)
                } catch (e: Exception) {
                    // On failure the holder is passed with its previous payload.
                    booleanCallback.onSettings(controller.holder as SettingsHolder?)
                    e.printStackTrace()
                    // Both kinds log under the same tag.
                    controller.logError(e, "performMirrorAction")
                }
            }

            16 -> {
                val controller = target as SettingsController
                val wifiListCallback = this.callback as MultiCallback?
                try {
                    val response = controller.fetchList(argument as String?)
                    response.toString()
                    // argument is the full request path; parseWirelessList turns the response into
                    // the list for handleWifiList, which receives null on failure.
                    val wirelessItems = SettingsController.parseWirelessList(controller, response)
                    wifiListCallback?.handleWifiList(wirelessItems);
                } catch (e: Exception) {
                    wifiListCallback?.handleWifiList(null);
                    e.printStackTrace()
                    controller.logError(e, "performGetWirelessListInternal")
                }
            }

            15 -> {
                val actionCallback = this.callback as ActionCallback?
                val controller = target as SettingsController
                try {
                    // Same request as kind 16, but the parsed parameter map goes to onDataResult,
                    // with null on failure.
                    val paramsMap = app.http2.HttpHelper.parseParams(controller.fetchList(argument as String?))
                    actionCallback?.onDataResult(paramsMap)
                } catch (e: Exception) {
                    actionCallback?.onDataResult(null)
                    e.printStackTrace()
                    controller.logError(e, "performGetWirelessInternal")
                }
            }

            14 -> {
                val controller = target as SettingsController
                val retryListener = this.callback as NetworkInfoRetryListener
                try {
                    val result = controller.fetchList(argument as String?)
                    // Each of three outcomes posts one CameraActionTask to the owner's handler. A
                    // non-null, non-empty response posts code 2, a null or empty response posts 4,
                    // and an exception posts 3. Nothing is posted when the handler is null.
                    if (result != null && result.size > 0) {
                        val setupController = retryListener.owner
                        val taskHandler = setupController.handler
                        taskHandler?.post(CameraActionTask(setupController, 2))
                        // Returning here keeps the code 4 task from also being posted.
                        return
                    }

                    val setupController = retryListener.owner
                    val taskHandler = setupController.handler
                    taskHandler?.post(CameraActionTask(setupController, 4))
                } catch (e: Exception) {
                    val setupController = retryListener.owner
                    val taskHandler = setupController.handler
                    taskHandler?.post(CameraActionTask(setupController, 3))
                    e.printStackTrace()
                    controller.logError(e, "performSetWirelessInternal")
                }
            }

            5 -> {
                val callback = this.callback as StatusCallback?
                val argument = argument as MutableMap<String?, String?>?
                val cmd: SettingsController = target as SettingsController
                try {
                    val model: CameraModel = cmd.cameraModel
                    // ALPHA uses /daynight.cgi and others /config/icr.cgi, with the same argument
                    // and reboot suffix rule as kind 4.
                    val url =
                        app.http2.HttpHelper.appendParams(
                            (if (model == CameraModel.ALPHA) "/daynight.cgi" else "/config/icr.cgi"),
                            argument,
                        ) + cmd.buildRebootSuffix(argument as HashMap<String?, String?>?)
                    val params = app.http2.HttpHelper.parseParams(cmd.fetchList(url))

                    callback?.onStatusResult(params)
                } catch (e: Exception) {
                    if (callback != null) {
                        callback.onStatusResult(null)
                    }
                    e.printStackTrace()
                    cmd.logError(e, "setInfraredCutFilterRemoval")
                }
            }

            2 -> {
                val controller = target as SettingsController
                // A fresh HttpHelper is configured from the CameraConfig in argument, so the
                // snapshot is not requested through the controller; the controller is only used
                // for logging.
                val config = app.http2.HttpHelper()
                config.setConfig(argument as CameraConfig)
                var bitmap: Bitmap? = null
                try {
                    bitmap =
                        SettingsController.decodeBitmap(
                            config.fetchData("/image/jpeg.cgi"),
                        )

                    // The second snapshot path is tried only when the first decodes to null. An
                    // exception on the first path skips both and leaves bitmap null.
                    if (bitmap == null) {
                        bitmap =
                            SettingsController.decodeBitmap(
                                config.fetchData("/image2/jpeg.cgi"),
                            )
                    }
                } catch (e: Exception) {
                    controller.logError(e, "getThumbnail")
                }
                // The listener is used only when a bitmap was decoded; with no bitmap, no listener
                // method is called.
                val listener = this.callback as DevicePictureCallback
                if (bitmap != null) {
                    val cameraId = (argument as CameraConfig).cameraId
                    val viewModel = listener.viewModel
                    val disposables = viewModel.disposables
                    // Process the thumbnail in the background and deliver it on the main thread
                    val thumbnail =
                        Single.just(bitmap).map(MultiCallback(viewModel, listener.device, bitmap, 16))
                            .subscribeOn(Schedulers.io())
                    val delivered = thumbnail.observeOn(AndroidSchedulers.mainThread())
                    val observer =
                        delivered.subscribe(
                            app.ui.callbacks.DispatchingCallback(bitmap, 16, listener.callback),
                            app.managemain.MultiHandler(28),
                        )
                    // Registers the subscription in the view model's disposables, so it is held
                    // there rather than by this thread.
                    disposables.add(observer)
                } else {
                    val cameraId = (argument as CameraConfig).cameraId
                }
            }

            13 -> {
                val callback = this.callback as DeviceSettingsHandler
                val cmd: SettingsController = target as SettingsController
                try {
                    val queryUrl =
                        cmd.fetchList(argument as String?)
                    // parseViewMode turns the response into the value for setFishEye2; any failure
                    // passes -1 instead.
                    callback.setFishEye2(SettingsController.parseViewMode(cmd, queryUrl))
                } catch (e: Exception) {
                    callback.setFishEye2(-1)
                    e.printStackTrace()
                    cmd.logError(e, "performViewModeActionInternal")
                }
            }

            else -> {
                // Any kind outside 1 to 16 sends the access point settings. ALPHA uses
                // /wireless.cgi and others /config/wireless_ap.cgi, with the HashMap-or-null rule
                // of kind 4.
                val callback = this.callback as ActionCallback?
                val argument = argument as MutableMap<String?, String?>?
                val cmd: SettingsController = target as SettingsController
                try {
                    val model: CameraModel = cmd.cameraModel
                    val url =
                        app.http2.HttpHelper.appendParams(
                            (if (model == CameraModel.ALPHA) "/wireless.cgi" else "/config/wireless_ap.cgi"),
                            argument,
                        ) + cmd.buildRebootSuffix(argument as HashMap<String?, String?>?)
                    val queryUrl = cmd.fetchList(url)
                    val paramsMap = app.http2.HttpHelper.parseParams(queryUrl)
                    callback?.onDataResult(paramsMap)
                } catch (e2: Exception) {
                    // Failure calls onComplete, not onDataResult(null) as kind 15 does.
                    callback?.onComplete()
                    e2.printStackTrace()
                    cmd.logError(e2, "setAPModeSetting")
                }
            }
        }
    }
}
