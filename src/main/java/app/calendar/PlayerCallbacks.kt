/*
 * Relays each view callback onto the fragment's UI thread. Start and stop become calendar actions,
 * updates reload the stream through DeviceLoginLambda kind 1, and progress states go to
 * PlaybackErrorLambda.
 */
package app.calendar

import app.automation2.ViewCallbacks

class PlayerCallbacks(private val fragment: LocalStoragePlaybackFragment) : ViewCallbacks {
  override fun onStart() {
    fragment.runOnUiThread(CalendarAction(fragment, 11))
  }

  override fun onStop() {
    fragment.runOnUiThread(CalendarAction(fragment, 12))
  }

  override fun onUpdate(url: String, authorization: String, flag: Boolean) {
    fragment.runOnUiThread(DeviceLoginLambda(1, fragment, flag, url, authorization))
  }

  override fun onProgress(state: Int) {
    fragment.runOnUiThread(PlaybackErrorLambda(2, fragment, state))
  }
}
