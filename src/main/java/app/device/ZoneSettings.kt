package app.device

import app.automation2.MotionData
import app.util.DeviceCommands
import app.util.setIvaVirtualBorder
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** The virtual border command (DeviceCommands.setIvaVirtualBorder) in the form the gen 1 boundary screen calls it. */
fun SharedDeviceViewModel.setIvaVirtualBorder(
    device: UiDevice, points: List<MotionData>, mode: Setting.IvaVirtualBorder.Mode, type: Setting.ZalreTec.Mode?, callback: (() -> Any?)?
) = DeviceCommands.setIvaVirtualBorder(this, device, points, mode, type, callback)
