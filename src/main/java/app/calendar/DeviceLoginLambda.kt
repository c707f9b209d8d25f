/*
 * Runs one of three login-related actions, chosen by mode, on the fields it was built with. Kinds
 * 0 and 1 treat arg2 as a stream url and extra as its authorization, and load them into the local
 * storage player. The kind 2 path treats arg2 as a callback and extra as a UiDevice, and opens a
 * firmware upgrade dialog.
 */
package app.calendar

import app.orientation.ActionLambda
import app.firmware.upgrade.FirmwareUpgradeDialog
import app.ui.base.BaseFragment
import com.drarano.unify.model.UiDevice

internal class DeviceLoginLambda(private val mode: Int, private val owner: BaseFragment<*>, private val arg1: Boolean, private val arg2: Any, private val extra: Any) : ()
  -> Unit {
  /**
   * Builds kind 2. showSkipButton lands in arg1, onUpgrade in arg2 and device in extra, and the
   * invoke branch casts them back in that order.
   */
  constructor(owner: BaseFragment<*>, onUpgrade: () -> Unit, device: UiDevice, showSkipButton: Boolean) : this(2, owner, showSkipButton, onUpgrade, device)

  override fun invoke() {
    when (mode) {
      0 -> {
        val fragment = owner as LocalStoragePlaybackFragment
        fragment.localStorageClipViewModel.dayClips5.value = arg2 as String
        fragment.isSeekEnabled = arg1
        // While isLoading4 is set, the url is only kept and downloadClip(null) runs. Otherwise the
        // url and authorization go to loadUrl with 2 and the current selection flag.
        if (fragment.localStorageClipViewModel.isLoading4) fragment.downloadClip(null) else {
          val controller = fragment.exoPlayerController
          val flag = fragment.localStorageClipViewModel.isSelectionMode
          controller.loadUrl(arg2 as String, extra as String, 2, flag)
        }
        return
      }
      1 -> {
        // Unlike kind 0, this branch keeps the url as pendingRecordingId, leaves dayClips5
        // untouched and always loads, never downloads.
        val fragment = owner as LocalStoragePlaybackFragment
        fragment.isSeekEnabled = arg1
        fragment.pendingRecordingId = arg2 as String
        val controller = fragment.exoPlayerController
        val flag = fragment.localStorageClipViewModel.isSelectionMode
        controller.loadUrl(arg2 as String, extra as String, 2, flag)
        return
      }
      else -> {
        // The dialog needs the parent fragment manager, so it is skipped while owner is not added.
        // The upgrade callback in arg2 still runs in both cases.
        val fragmentManager = if (owner.isAdded) owner.parentFragmentManager else null
        if (fragmentManager != null) {
          // Becomes the dialog's onClose. It is built from owner and the skip-button flag in arg1.
          val gate = ActionLambda(7, owner, arg1)
          val device = extra as UiDevice
          FirmwareUpgradeDialog().apply {
            onClose = gate
            this.device = device
            upgrading = true
          }.show(fragmentManager, "")
        }
        (arg2 as () -> Unit).invoke()
        return
      }
    }
  }
}

/**
 * A ready playback stream (url and its authorization) for the local storage player, run on the
 * main thread: DeviceLoginLambda's kind 0 keeps the url as the clip path and loads it, or
 * downloads it while a download is asked for.
 */
internal fun StreamStartAction(fragment: LocalStoragePlaybackFragment, url: String, isLive: Boolean, authorization: String): () -> Unit =
    DeviceLoginLambda(0, fragment, isLive, url, authorization)
