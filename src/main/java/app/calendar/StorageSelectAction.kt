/*
 * Handles a storage choice: it notifies the child fragment and sets the source to optional SD for
 * case 0 or optional HDD otherwise. It then switches the tab to Storage, hides infoRow and shows
 * the storage fragment.
 */
package app.calendar

import app.binding.SettingsItemBinding2
import app.media.AppUtils

class StorageSelectAction(val fragment: PlayerFragment, val binding: SettingsItemBinding2, val caseIndex: Int) :
    () -> Unit {

     override fun invoke() {
        when(caseIndex) {
            0 -> {
                fragment.run {
                    notifyChildFragmentStorage()
                    playerViewModel.sdStatusLiveData.value = StorageSource.OptionalSDSelected
                    playerViewModel.streamModeLiveData.value = StorageTab.Storage
                    // Hide
                    AppUtils.setViewVisible(
                        binding.infoRow,
                        false
                    )
                    // The flag matches what StorageClickListener passes to the dialog for the same
                    // case: false with the SD choice, true with the HDD choice.
                    showStorageFragment(false)
                }

            }
            else -> {
                fragment.run {
                    notifyChildFragmentStorage()
                    playerViewModel.sdStatusLiveData.value = StorageSource.OptionalHDDSelected
                    playerViewModel.streamModeLiveData.value = StorageTab.Storage
                    // Hide
                    AppUtils.setViewVisible(
                        binding.infoRow,
                        false
                    )
                    showStorageFragment(true)
                }

            }
        }
    }
}
