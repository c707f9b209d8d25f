/*
 * Serves as the parameter, status, action and result callback for camera settings and setup, and
 * holds two untyped fields whose meaning depends on the callback. holder may be a setup view model
 * or a motion-detection or int callback, and config may be a settings controller or setup data.
 * The callbacks cast these fields when they use them, so a constructor call that pairs them
 * wrongly fails only when such a callback runs. onCancel, onTimeout and onResult finish by posting
 * a BindResult to the view model.
 */
package app.setup2

import android.os.Handler
import android.view.View
import app.automation2.Gen1MotionDetectionCallback
import camera.ActionCallback
import camera.BaseController
import camera.IntCallback
import camera.ParamCallback
import camera.SettingsController
import camera.StatusCallback
import app.devices.ui.DispatchingHandler
import app.discovery.DcpDevice
import app.liveview2.ResultCallback
import com.drarano.unify.model.CameraModel
import app.setup3.BindResult
import app.util.ActionKindArrays
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.setup.SharedSetupViewModel
import java.util.HashMap

internal class SetupResultHandler : ParamCallback, StatusCallback, ActionCallback, ResultCallback {
    var holder: Any? = null
    var config: Any? = null

    constructor(holder: Any?, config: Any?) {
        this.holder = holder
        this.config = config
    }

    /**
     * Puts the controller in config, the field that the settings callbacks cast to
     * SettingsController.
     */
    constructor(controller: BaseController, holder: Any?) {
        this.config = controller
        this.holder = holder
    }

    /**
     * Leaves both fields null, so onCancel, onTimeout and onResult throw on their holder casts.
     */
    constructor()

    /**
     * resolveKind turns the search state into a kind: 1 posts FailedBound, 2 posts Failed3rdParty
     * and any other kind posts Failed.
     */
    override fun onCancel() {
        val setupViewModel = holder as SharedSetupViewModel?
        val securityType = ActionKindArrays.resolveKind(setupViewModel!!.wifiSetupManager.getSearchState())
        when (securityType) {
            1 -> setupViewModel.bindResult.setValue(BindResult.FailedBound)
            2 -> setupViewModel.bindResult.setValue(BindResult.Failed3rdParty)
            else -> setupViewModel.bindResult.setValue(BindResult.Failed)
        }
    }

    override fun onComplete() {
        if (holder != null) {
            holder!!.javaClass
            val dispatchingHandler = holder as DispatchingHandler?
            if (dispatchingHandler != null) {
                dispatchingHandler.javaClass
            }
        }
    }

    override fun onParamsResult(params: HashMap<*, *>?) {
        if (holder != null) {
            val motionCallback = holder as Gen1MotionDetectionCallback?
            val settingsController = config as SettingsController
            if (motionCallback != null) {
                // A null map reports nothing to motionCallback.
                if (params == null) {
                    settingsController.javaClass
                } else {
                    var newenable: Boolean
                    if (settingsController.cameraModel == CameraModel.ALPHA) {
                        newenable = "1" == params!!["MotionDetectionEnable"] || "yes" == params!!["MotionDetectionEnable"]
                        newenable =
                            if ("0" == params!!["MotionDetectionEnable"] || "no" == params!!["MotionDetectionEnable"]) false else newenable
                    } else {
                        newenable = "1" == params!!["enable"] || "yes" == params!!["enable"]
                        newenable =
                            if ("0" == params!!["enable"] || "no" == params!!["enable"]) false else newenable
                    }
                    motionCallback?.setMotionDetection()
                }
            }
        }
    }

    override fun onDataResult(properties: HashMap<*, *>?) {
        if (holder != null) {
            val settingsController = config as SettingsController
            if (properties == null) {
                settingsController.javaClass
            } else {
                val newenable: Boolean
                if (settingsController.cameraModel == CameraModel.ALPHA) {
                    newenable =
                        "0" == properties!!["APEnable"]
                } else {
                    newenable = "off" == properties!!["enable"]
                }

            }
        }
    }

    override fun onResult(obj: Any?) {
        val setupViewModel = holder as SharedSetupViewModel
        setupViewModel.pendingDevice = obj
        // pendingDevice keeps the raw result. A one-element list is unwrapped, so listOf(a)
        // selects a, while an empty or longer list, or any non-list, is selected unchanged.
        if (setupViewModel.pendingDevice is List<*>) {
            val setupData2 = setupViewModel.pendingDevice as List<*>
            if (setupData2.size == 1) {
                setupViewModel.selectedDevice = (setupViewModel.pendingDevice as List<*>).get(0)
            } else {
                setupViewModel.selectedDevice = setupViewModel.pendingDevice
            }
        } else {
            setupViewModel.selectedDevice = setupViewModel.pendingDevice
        }
        // Checks the raw result, so a DcpDevice that arrives inside a list gets no recovery
        // password; config must be SetupData here.
        if (setupViewModel.pendingDevice is DcpDevice) {
            val setupData3 = config as SetupData
            (setupViewModel.pendingDevice as DcpDevice).recoveryPassword = setupData3.mRecoveryPassword
        }
        // Receives the raw result rather than the unwrapped selection. Success is posted only
        // after setCamera returns without throwing.
        setupViewModel.wifiSetupManager.setCamera(setupViewModel.buildCameraConfig(obj), setupViewModel.getCameraType2())
        setupViewModel.bindResult.setValue(BindResult.Success)
    }

    override fun onStatusResult(params: HashMap<*, *>?) {
        // -1 is the value modeCallback gets when params is null.
        var mode = -1
        if (params != null) {
            val settingsController = config as SettingsController
            // ALPHA cameras report the mode under DayNightMode and others under mode; the String?
            // cast throws if the value has some other type.
            val modeValue: String? = (if (settingsController.cameraModel == CameraModel.ALPHA) params!!["DayNightMode"] else params!!["mode"]) as String?
            mode = SettingsController.parseNightMode(settingsController, modeValue)
        }
        // With a null holder the mode is parsed but delivered nowhere.
        if (holder != null) {
            val modeCallback = holder as IntCallback?
            modeCallback?.onValue(mode)
        }
    }

    /**
     * Uses the same kind mapping as onCancel, but the fallback result is Timeout instead of
     * Failed.
     */
    override fun onTimeout() {
        val setupViewModel = holder as SharedSetupViewModel?
        val securityType = ActionKindArrays.resolveKind(setupViewModel!!.wifiSetupManager.getSearchState())
        when (securityType) {
            1 -> setupViewModel.bindResult.setValue(BindResult.FailedBound)
            2 -> setupViewModel.bindResult.setValue(BindResult.Failed3rdParty)
            else -> setupViewModel.bindResult.setValue(BindResult.Timeout)
        }
    }

}
