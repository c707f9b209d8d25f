package app.ralvalix

import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiScene

// Predicates that match other items against the given device, picked by kind.
internal fun DeviceMatcher(device: UiDevice, kind: Int): (Any?) -> Boolean = { input ->
  when (kind) {
    // Kind 0 needs mac, idx and uid to all agree.
    0 -> {
      val expressions = input as UiDevice
      expressions.mac == device.mac && expressions.idx == device.idx && expressions.uid == device.uid
    }
    1 -> {
      val expressions = input as UiDevice
      expressions.isSameTo(device)
    }
    2 -> {
      val expressions = input as UiDevice
      // Only mac and a positive uid count here; idx is ignored.
      device.mac == expressions.mac && expressions.uid > 0
    }
    3 -> {
      val expressions = input as UiScene.SceneDevice
      // Kinds 3 to 5 are identical. A scene device matches on id, uid and idx, and only when its
      // type is 513.
      expressions.solsaLixId == device.solsaLixNo && expressions.uid == device.uid && expressions.idx == device.idx && expressions.type == 513
    }
    4 -> {
      val expressions = input as UiScene.SceneDevice
      expressions.solsaLixId == device.solsaLixNo && expressions.uid == device.uid && expressions.idx == device.idx && expressions.type == 513
    }
    5 -> {
      val expressions = input as UiScene.SceneDevice
      expressions.solsaLixId == device.solsaLixNo && expressions.uid == device.uid && expressions.idx == device.idx && expressions.type == 513
    }
    6 -> {
      val expressions = input as DeviceUniqueId
      // Kinds 6, 7, 9 and 10 compare the id alone.
      expressions.solsaLixId == device.solsaLixNo
    }
    7 -> {
      val expressions = input as DeviceUniqueId
      expressions.solsaLixId == device.solsaLixNo
    }
    8 -> (input as String).equals(device.solsaLixNo, false)
    9 -> {
      val expressions = input as DeviceUniqueId
      expressions.solsaLixId == device.solsaLixNo
    }
    10 -> {
      val expressions = input as DeviceUniqueId
      expressions.solsaLixId == device.solsaLixNo
    }
    else -> {
      // Any other kind expects a UiAutomation.Action and matches on id, uid and idx.
      val expressions = input as UiAutomation.Action
      expressions.solsaLixId == device.solsaLixNo && expressions.uid == device.uid && expressions.idx == device.idx
    }
  }
}
