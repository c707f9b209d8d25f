package app.media

import android.widget.ImageView
import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/** A listed clip's thumbnail from the device's photo cache (DeviceCommands.loadImageInto), as the event list calls it. */
fun loadImageInto(model: SharedDeviceViewModel, device: UiDevice, time: Long, imageView: ImageView?) =
    DeviceCommands.loadImageInto(model, device, time, imageView)
