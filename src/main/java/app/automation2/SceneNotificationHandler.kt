/*
 * Consumer for a scene action's outcome whose constructor argument order sets its $id: (onResult,
 * viewModel) gives 0, the success path, and (viewModel, onResult) gives 1, the error path. On
 * success it reports true, then sends a send_notification command to the device from
 * bindDeviceToken(null, null) when DeviceManager says that device is online. On error it logs,
 * stores the throwable in lastError and reports false.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import app.device2.DeviceClient
import app.device2.DeviceManager
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.SharedSceneViewModel

class SceneNotificationHandler : Consumer<Any> {
  val `$id`: Int

  val `$viewModel`: SharedSceneViewModel

  val `$onResult`: ((Boolean) -> Unit)?

  constructor(onResult: ((Boolean) -> Unit)?,
              viewModel: SharedSceneViewModel) {
    `$onResult` = onResult
    `$viewModel` = viewModel
    `$id` = 0
  }

  constructor(viewModel: SharedSceneViewModel, onResult: ((Boolean)
      -> Unit)?) {
    `$viewModel` = viewModel
    `$onResult` = onResult
    `$id` = 1
  }

  override fun accept(p: Any) {
    when(`$id`) {
      0 -> {
        // True is reported before the online check, so the caller hears success even when nothing
        // is sent.
        `$onResult`?.invoke(true)
        val deviceManager = `$viewModel`.deviceManager
        deviceManager.bindDeviceToken(null, null).let { device ->
          if (DeviceManager.isOnline(device)) {
            val uid = deviceManager.session.uid as String?
            val clientId = device.clientId
            val timestamp = DeviceClient.currentTimestamp()
            val command = hashMapOf<String, Any?>(
                    "command" to "send_notification"
            ).apply {
              // client_id is left out when null and timestamp is left out when negative, while
              // owner_id is put even when null.
              clientId?.let { id ->
                put("client_id", id)
              }
              if (timestamp >= 0) {
                put("timestamp", timestamp)
              }
              put("type", 10000)
              put("metadata", hashMapOf<String, Any?>().apply {
                put("notificationType", 1)
                put("message", "")
              })
              put("owner_id", uid)
            }
            device.send(command, false)
          }
        }
      }
      else -> {
        (p as Throwable).log()
        `$viewModel`.lastError.value = p
        `$onResult`?.invoke(false)
      }
    }
  }
}
