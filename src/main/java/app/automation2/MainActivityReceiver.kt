/*
 * Reacts to broadcasts for the main screen. With $id 0 it restarts the setup Bluetooth scan once
 * the adapter reports that it is on. With any other id it builds a TwoFactorAuthClient from the
 * intent's two-factor extras and queues it on the two-factor view model's emailCooldown list.
 */
package app.automation2

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.drarano.unify.ui.activity.MainActivity

/**
 * 主界面使用的 BroadcastReceiver：id 为 0 时处理蓝牙开启，否则处理两步验证请求
 */
class MainActivityReceiver(val `$this`: MainActivity, val `$id`: Int) : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    when(`$id`) {
      0 -> {
        val action = intent.action
        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
          // The -1 default means that a missing state extra never matches STATE_ON.
          val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
          if (state == BluetoothAdapter.STATE_ON && !`$this`.isScanning()) {
            `$this`.scanViewModel.startScan()
          }
        }
      }
      else -> {
        // Missing extras become empty strings, and only an empty auth_code stops the request from
        // being queued.
        val uc_id = intent.getStringExtra("uc_id") ?: ""
        val sessionId = intent.getStringExtra("2fa_session_id") ?: ""
        val msg = intent.getStringExtra("auth_code") ?: ""
        val uc_name = intent.getStringExtra("uc_name") ?: ""
        if (msg.isNotEmpty()) {
          val model = `$this`.twoFactorViewModel
          val request = TwoFactorAuthClient(sessionId, msg, uc_id, uc_name)
          val authRequests = model.emailCooldown
          var value = authRequests.value
          if (value != null) {
            value.add(request)
          } else {
            value = arrayListOf(request)
          }
          // The value is set again even after an in-place add, so that LiveData observers are told
          // about the change.
          authRequests.value = value
        }
      }
    }
  }
}

// Kind 0's names: the setup's Bluetooth scanner (the nearby devices the home page offers to pair)
// scans again once Bluetooth is on, after its adapter is fetched anew (updateWifiEnabled).
private fun MainActivity.isScanning() = setupViewModel.wifiSetupManager.bleManager.scanning
private val MainActivity.scanViewModel get() = setupViewModel
private fun com.drarano.unify.ui.setup.SharedSetupViewModel.startScan() = updateWifiEnabled()
