/*
 * Carries the device screen's callbacks, chosen by kind. Kind 1 takes the LiveData returned by the
 * device lookup, copies its current value into the view model, then observes it with kind 0. Kind
 * 0 toasts when the device is missing and otherwise forwards it. Kind 2 observes that view model
 * value and either reloads the screen or shows the device's associated devices.
 */
package app.dorlelix

import app.media.AppUtils.observeLiveData
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel

import java.util.ArrayList

import app.media.DebugLog

class DorleLixCallback(
  private val fragment: DorleLixFragment,
  private val kind: Int
) : Function1<Any?, Unit> {

  override fun invoke(o: Any?) {
    val screen = fragment
    when (kind) {
      0 -> {
        val device = o as UiDevice?
        if (device == null) {
          Toast.makeText(screen.requireContext(), "device not found.", Toast.LENGTH_SHORT)
            .show()
        } else {
          DebugLog.logDebugDefault(
            2,
            null,
            screen.getScreenName() + " , device name ==  " + device.name
          )
          (screen.dorleLixViewModel.value as DorleLixViewModel).devicesLiveData.value = device
        }
      }

      1 -> {
        val data = o as MutableLiveData<UiDevice?>
        (screen.dorleLixViewModel.value as DorleLixViewModel).devicesLiveData.value = data.value
        data.observeLiveData(
          screen,
          DorleLixCallback(screen, 0) as Function1<Any?, Unit>
        )
      }

      else -> {
        // A null device is ignored here; the missing-device toast comes only from kind 0.
        val device = o as UiDevice? ?: return
        val value = screen.sharedDeviceViewModel.value as SharedDeviceViewModel
        // An empty association list reloads the screen instead of submitting an empty list.
        if (value.getAssociatedDevices(device).isEmpty()) {
          screen.reload()
        } else {
          val list = (screen.sharedDeviceViewModel.value as SharedDeviceViewModel).getAssociatedDevices(device) as ArrayList<*>
          screen.deviceAdapter.submitList(list as List<Any>)
        }
      }
    }
  }
}
