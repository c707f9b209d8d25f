/*
 * Runs one of three time-driven jobs, chosen by which interface entry is called. accept either
 * refreshes a device timer or updates a resend countdown, depending on kind. apply writes time as
 * next_request_ms into the transport_contexts table.
 */
package app.dialog

import io.reactivex.rxjava3.functions.Consumer

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.media.AppUtils.notifyLiveDataObservers
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.main.detial.DeviceDetailViewModel
import com.drarano.unify.ui.welbenor.phone.WelbenorPhoneVerifyViewModel

/**
 * kind selects what viewModel must be. Kind 0 needs a DeviceDetailViewModel, any other kind a
 * WelbenorPhoneVerifyViewModel, and apply needs a k6.j_2. A mismatch throws ClassCastException.
 */
class ScheduledTask(
    private val kind: Int,
    private val time: Long,
    private val viewModel: Any
) : Consumer<Any>, r6.g<Any, Any?> {

  /**
   * Fixes kind to 1, so accept always takes the countdown branch.
   */
  internal constructor(target: WelbenorPhoneVerifyViewModel, time: Long) : this(
      kind = 1, time = time, viewModel = target
  )

  override fun accept(t: Any) {
    when (kind) {
      0 -> {
        val vm = viewModel as DeviceDetailViewModel
        // The comparison is in whole seconds, so time must be a Unix time in seconds.
        val nowSec = System.currentTimeMillis() / 1000
        val timerTime = time
        val res = vm.deviceName
        // Once the timer time has passed, the stored detail goes to ha.f_2.a and is cleared, and
        // the plug setting's time is reset to 0. Observers are notified either way.
        if (timerTime <= nowSec) {
          vm.deviceDetail?.let {
            ha.f_2.a(it)
          }
          vm.deviceDetail = null
          val device = res.value
          device?.run {
            setting.plug = setting.plug?.copy(time = 0)
          }
          res.value = device
        }
        notifyLiveDataObservers(res)
      }
      else -> {
        val vm = viewModel as WelbenorPhoneVerifyViewModel
        val elapsed = vm.getCurrentSecond() - time
        // The countdown runs from 60, e.g. a start of 100 and a current second of 115 gives 45. It
        // goes negative once more than 60 seconds have passed.
        val remaining = (60 - elapsed).toInt()
        vm.resendTimer.value = remaining
      }
    }
  }

  override fun apply(t: Any): Any? {
    val db = t as SQLiteDatabase
    val ctx = viewModel as k6.j_2
    val cv = ContentValues()
    cv.put("next_request_ms", time)
    val priority = ctx.c
    // The priority goes through u6.a_2.a both as a where argument and in the insert, so the two
    // paths match on the same value.
    val whereArgs = arrayOf(ctx.a, u6.a_2.a(priority).toString())
    val updated = db.update(
        "transport_contexts", cv, "backend_name = ? and priority = ?", whereArgs
    )
    // When no row matched, a new row is inserted with name, priority and next_request_ms. This
    // makes the update-then-insert pair behave as an upsert.
    if (updated < 1) {
      cv.put("backend_name", ctx.a)
      cv.put("priority", u6.a_2.a(priority))
      db.insert("transport_contexts", null, cv)
    }
    return null
  }
}
