/*
 * Switches the player fragment between storage views and connections, chosen by mode.
 */
package app.calendar

internal class StorageLambda(private val mode: Int, private val fragment: PlayerFragment) : () -> Unit {
  override fun invoke() {
    when (mode) {
      // Modes 0 and 1 differ only in the source they set, HDDSelected or SDSelected, and in the
      // flag passed to showStorageFragment. Both notify the child fragment first, then select the
      // Storage tab.
      0 -> {
        PlayerFragment.notifyChildFragmentStorage(fragment)
        fragment.playerViewModel.sdStatusLiveData.value = StorageSource.HDDSelected
        fragment.playerViewModel.streamModeLiveData.value = StorageTab.Storage
        PlayerFragment.showStorageFragment(fragment, true)
        return
      }
      1 -> {
        PlayerFragment.notifyChildFragmentStorage(fragment)
        fragment.playerViewModel.sdStatusLiveData.value = StorageSource.SDSelected
        fragment.playerViewModel.streamModeLiveData.value = StorageTab.Storage
        PlayerFragment.showStorageFragment(fragment, false)
        return
      }
      // Modes 2 and 4 only call the fragment helpers. They do not notify the child fragment.
      2 -> PlayerFragment.refreshChildFragment(fragment)
      3 -> {
        PlayerFragment.notifyChildFragmentStorage(fragment)
        // Runs only if errorLiveData currently holds a device. Mode 3 passes it to
        // primaryConnection, and all modes above 4 pass it to secondaryConnection.
        fragment.playerViewModel.errorLiveData.value?.let { device -> fragment.playerViewModel.primaryConnection.invoke(device) }
      }
      4 -> PlayerFragment.checkStorageFeatures(fragment)
      else -> {
        PlayerFragment.notifyChildFragmentStorage(fragment)
        fragment.playerViewModel.errorLiveData.value?.let { device -> fragment.playerViewModel.secondaryConnection.invoke(device) }
      }
    }
  }
}
