/*
 * Handles the outcome of device-list loads for the shared device view model, and $id picks the
 * reaction. Ids 0 and 2 take a device list and ids 1 and 3 take an error. Id 4 starts a refresh,
 * and any other id logs an error and then refreshes. The optional callback receives the list, an
 * empty list, true or false, or is passed on to ResultCallback ids 2 or 3.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import callback.ResultCallback
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * 设备列表相关的 Rx 回调，具体行为由 id 决定
 */
class DeviceListCallback : Consumer<Any> {
  val `$id`: Int

  val viewModel: SharedDeviceViewModel

  val callback: ((Any?)-> Unit)?

  constructor(viewModel: SharedDeviceViewModel, callback: ((Any?)-> Unit)?,
      `$id`: Int) {
    this.viewModel = viewModel
    this.callback = callback
    this.`$id` = `$id`
  }

  override fun accept(p: Any) {
    when(`$id`) {
      0 -> {
        viewModel.deviceListLiveData.value = viewModel.inShownOrder(p as List<UiDevice>)
        viewModel.onDeviceListUpdated(p)
        // The device list has loaded (MainActivity's loading cover waits for it).
        viewModel.dataLoaded.value = true
        callback?.invoke(p)
      }
      1 -> {
        (p as Throwable).log()
        viewModel.lastError.value = p
        // A failed load still answers the callback, here with an empty list.
        callback?.invoke(arrayListOf<UiDevice>())
      }
      2 -> {
        viewModel.onDeviceListUpdated(p as List<UiDevice>)
        callback?.invoke(true)
      }
      3 -> {
        viewModel.lastError.value = p as Throwable
        callback?.invoke(false)
      }
      4 -> {
        viewModel.refreshDeviceList(ResultCallback(2, callback))
      }
      else -> {
        (p as Throwable).log()
        viewModel.refreshDeviceList(ResultCallback(3, callback))
      }
    }
  }
}
