/*
 * Picks the Koin ViewModelOwner for a view model. Selectors in the second list scope it to the
 * fragment itself, and every other value, listed or not, scopes it to the hosting activity.
 */
package app.dashboard

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class StoreSupplier(
    private val selector: Int,
    private val owner: Fragment
) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner = when (selector) {
        0, 1, 2, 6, 8, 11, 13, 14, 16, 18, 20, 22, 24, 26, 28 ->
            ViewModelOwner(owner.requireActivity(), owner.requireActivity())
        3, 4, 5, 7, 9, 10, 12, 15, 17, 19, 21, 23, 25, 27 ->
            ViewModelOwner(owner, owner)
        else ->
            ViewModelOwner(owner.requireActivity(), owner.requireActivity())
    }
}
