/*
 * Click callback that opens the storage status dialog with false and select action 0 for case 0,
 * or with true and select action 1 for any other index.
 */
package app.calendar

import android.view.View
import app.binding.SettingsItemBinding2

class StorageClickListener(val fragment: PlayerFragment, val binding: SettingsItemBinding2, val caseIndex: Int): (View) -> Unit {

    override fun invoke(view: View) {
        when(caseIndex) {
            0 -> {
                fragment.showStorageStatusDialog(false, StorageSelectAction(fragment, binding, 0))
            }
            else -> {
                fragment.showStorageStatusDialog(true, StorageSelectAction(fragment, binding, 1))
            }
        }

    }

}
