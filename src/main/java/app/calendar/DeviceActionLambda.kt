/*
 * Starts the device's stream through the fragment's player view model; every mode, including
 * values outside 0 to 2, makes this same call.
 */
package app.calendar

import com.drarano.unify.model.UiDevice

internal class DeviceActionLambda(private val mode: Int, private val fragment: PlayerFragment, private val device: UiDevice) : () -> Unit {
  override fun invoke() {
    when (mode) {
      0 -> fragment.playerViewModel.startDeviceStream(device)
      1 -> fragment.playerViewModel.startDeviceStream(device)
      2 -> fragment.playerViewModel.startDeviceStream(device)
      else -> fragment.playerViewModel.startDeviceStream(device)
    }
  }
}
