/*
 * Turns a fixed UiDevice and a kind into a predicate over untyped items: the kind decides both the
 * type the item is cast to (UiDevice, UiScene.SceneDevice, DeviceUniqueId, String or
 * UiAutomation.Action) and which identity fields must agree. The casts are unchecked, so an item
 * of another type throws ClassCastException and a null item throws NullPointerException, rather
 * than the predicate returning false.
 */
package app.ralvalix

import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiScene

// Predicates that match other items against the given device, picked by kind.
internal fun DeviceMatcher(device: UiDevice, kind: Int): (Any?) -> Boolean = { input ->
  when (kind) {
    0 -> {
      val candidate = input as UiDevice
      candidate.mac == device.mac && candidate.idx == device.idx && candidate.uid == device.uid
    }
    1 -> {
      val candidate = input as UiDevice
      candidate.isSameTo(device)
    }
    2 -> {
      val candidate = input as UiDevice
      // Kind 2 matches on MAC alone, but only for candidates with a positive uid, so a candidate
      // with uid 0 never matches.
      device.mac == candidate.mac && candidate.uid > 0
    }
    3 -> {
      val candidate = input as UiScene.SceneDevice
      // Kinds 3 to 5 run the same test, and only scene entries of type 513 can match.
      candidate.solsaLixId == device.solsaLixNo && candidate.uid == device.uid && candidate.idx == device.idx && candidate.type == 513
    }
    4 -> {
      val candidate = input as UiScene.SceneDevice
      candidate.solsaLixId == device.solsaLixNo && candidate.uid == device.uid && candidate.idx == device.idx && candidate.type == 513
    }
    5 -> {
      val candidate = input as UiScene.SceneDevice
      candidate.solsaLixId == device.solsaLixNo && candidate.uid == device.uid && candidate.idx == device.idx && candidate.type == 513
    }
    6 -> {
      val candidate = input as DeviceUniqueId
      candidate.solsaLixId == device.solsaLixNo
    }
    7 -> {
      val candidate = input as DeviceUniqueId
      candidate.solsaLixId == device.solsaLixNo
    }
    // The comparison is case-sensitive, since ignoreCase is false.
    8 -> (input as String).equals(device.solsaLixNo, false)
    9 -> {
      val candidate = input as DeviceUniqueId
      candidate.solsaLixId == device.solsaLixNo
    }
    10 -> {
      val candidate = input as DeviceUniqueId
      candidate.solsaLixId == device.solsaLixNo
    }
    else -> {
      // Every kind above 10, and any negative kind, lands here. This branch has no type check on
      // the action.
      val candidate = input as UiAutomation.Action
      candidate.solsaLixId == device.solsaLixNo && candidate.uid == device.uid && candidate.idx == device.idx
    }
  }
}
