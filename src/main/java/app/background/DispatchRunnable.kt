package app.background

import android.view.View
import ble.BleConnection
import ble.BleSession
import blecontrol.BleCommand
import blecontrol.BleController
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import databinding.LiveViewBinding
import databinding.SingleLiveViewBinding
import app.util.DeviceCommands
import app.liveview3.LiveViewFragment
import liveview.SingleLiveViewFragment
import model.DeviceAction
import panel.PanelFragment
import sdcard.SdCardFragment
import sdcard.SdCardResultCallback
import ui.ViewExtensions

/**
 * Runs one action chosen by kind on target. target must be the type that kind's branch casts it
 * to, or run throws ClassCastException. Only kind 2 accepts a null target.
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val session = target as BleSession
                try {
                    (session.mBLECtrl as BleController).stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 -> {
                (target as BleConnection?)?.refresh()
            }
            5 -> {
                val command = target as BleCommand
                try {
                    command.send()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            6 -> ViewExtensions.updateVisibility((target as PanelFragment).contentView)
            7 -> {
                val fragment = target as LiveViewFragment
                val bottomSheetPod = fragment.bottomSheetPod
                if (bottomSheetPod != null) {
                    // 4 is View.INVISIBLE, so the pod keeps its layout space while hidden.
                    bottomSheetPod.visibility = 4
                    val imageView = bottomSheetPod.iconView
                    if (imageView != null) {
                        imageView.visibility = 4
                    }
                }
                // The tap control layout is refreshed only in TAP mode. Other modes leave it
                // unchanged.
                if (fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    val relativeLayout = (fragment.binding() as LiveViewBinding).tapControlLayout
                    if (relativeLayout != null) {
                        ViewExtensions.updateVisibility(relativeLayout)
                    }
                }
            }
            8 -> {
                val fragment = target as SingleLiveViewFragment
                val bottomSheetPod2 = fragment.bottomSheetPod
                if (bottomSheetPod2 != null) {
                    bottomSheetPod2.visibility = 4
                    val imageView2 = bottomSheetPod2.iconView
                    if (imageView2 != null) {
                        imageView2.visibility = 4
                    }
                }
                if (fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    val relativeLayout2 = (fragment.binding() as SingleLiveViewBinding).tapControlLayout
                    if (relativeLayout2 != null) {
                        ViewExtensions.updateVisibility(relativeLayout2)
                    }
                }
            }
            // postValue may be called from any thread. Observers receive TRUE later on the main
            // thread.
            9 -> (target as LiveViewViewModel).delayedEvent.postValue(java.lang.Boolean.TRUE)
            14 -> {
                val fragment = target as SdCardFragment
                val model: SharedDeviceViewModel = fragment.sharedDeviceViewModel()
                val uiDevice = fragment.deviceViewModel().device.value as UiDevice?
                if (uiDevice != null) {
                    // delaySeconds is converted to milliseconds, so 5 becomes 5000. Nothing is
                    // sent when the device value is null.
                    DeviceCommands.send(model, uiDevice, DeviceAction.SD_CONTINUE, fragment.deviceViewModel().delaySeconds * 1000, SdCardResultCallback(fragment))
                }
            }
            17 -> (target as View).invalidate()
            18 -> (target as View).invalidate()
        }
    }
}
