/*
 * Reacts to a picked time in seconds on the recording playback screen. Modes 0 and 2 sync the
 * picker, label and selected date. Mode 1 pauses playback for selecting.
 */
package app.calendar

import app.binding.RecordingPlaybackBinding
import app.media.AppUtils
import jvm.builtins.ThunkDispatcher

internal class SeekTimeLambda(private val mode: Int, private val fragment: LocalStoragePlaybackFragment, private val binding: RecordingPlaybackBinding) : (Long)
  -> Unit {
  override fun invoke(ts: Long) {
    when (mode) {
      0 -> {
        binding.pickerView.setValueAndNotify(false, ts)
        // A ts of 1 shows "00:00". Other values are turned into milliseconds before formatting, so
        // 90 formats 90000.
        val time = if (ts == 1L) "00:00" else fragment.lazyInitializer.value.format(ts * 1000)
        binding.durationText.text = time
        fragment.localStorageClipViewModel.updateSelectedDate(ts * 1000)
        return
      }
      1 -> {
        // Enters selection mode and stops the player. All pending callbacks and messages on the
        // main handler are cleared, so earlier delayed work cannot run before the new one queued
        // for 1000 ms later.
        fragment.localStorageClipViewModel.isSelectionMode = true
        fragment.exoPlayerController.sendStopMessage()
        AppUtils.showView(binding.durationText)
        fragment.mainHandler.removeCallbacksAndMessages(null)
        fragment.runDelayed({ ThunkDispatcher(binding, 29)() }, 1000L)
        return
      }
      else -> {
        // Same as mode 0, but sets the player controller's recordingPicker instead of the
        // binding's pickerView.
        fragment.exoPlayerController.recordingPicker.setValueAndNotify(false, ts)
        binding.durationText.text = if (ts == 1L) "00:00" else fragment.lazyInitializer.value.format(ts * 1000)
        fragment.localStorageClipViewModel.updateSelectedDate(ts * 1000)
        return
      }
    }
  }
}
