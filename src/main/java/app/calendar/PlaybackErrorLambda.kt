/*
 * Turns a playback status code into a fixed error dialog on the local storage fragment, or stores
 * it. kindOf maps the code to a kind, and each kind 0, 1 or 2 selects one SolsalixError whose code
 * is used for both the title and the message. Any other kind shows nothing. Mode 1 skips the
 * dialog and only stores the value.
 */
package app.calendar

import app.util.ActionKindArrays
import com.drarano.unify.model.SolsalixError

internal class PlaybackErrorLambda(private val mode: Int, private val fragment: LocalStoragePlaybackFragment, private val value: Int) : () -> Unit {
  override fun invoke() {
    when (mode) {
      0 -> {
        var code = value
        var kind = ActionKindArrays.kindOf(code)
        when (kind) {
          0 -> {
            // The incoming code is replaced, so the dialog text depends only on the kind and not
            // on the original value. Each error-dialog branch passes a null cause and 4.
            code = SolsalixError.PLAYBACK_NO_CLIP_SD.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          1 -> {
            code = SolsalixError.PLAYBACK_MAX_VIEWERS.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          2 -> {
            code = SolsalixError.PLAYBACK_FAILED.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          else -> {
            return
          }
        }
      }
      1 -> {
        // No mapping here: the raw value is set on dayClips1.
        fragment.localStorageClipViewModel.dayClips1.value = value
        return
      }
      else -> {
        // Every mode other than 0 and 1, including the 2 that PlayerCallbacks.onProgress uses,
        // repeats the mode 0 mapping.
        var code = value
        var kind = ActionKindArrays.kindOf(code)
        when (kind) {
          0 -> {
            code = SolsalixError.PLAYBACK_NO_CLIP_SD.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          1 -> {
            code = SolsalixError.PLAYBACK_MAX_VIEWERS.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          2 -> {
            code = SolsalixError.PLAYBACK_FAILED.code
            LocalStoragePlaybackFragment.showErrorMessage(fragment, fragment.getErrorTitle(code), fragment.getErrorMessage(null, code),4)
            return
          }
          else -> {
            return
          }
        }
      }
    }
  }
}
