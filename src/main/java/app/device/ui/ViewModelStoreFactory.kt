package app.device.ui

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelStoreHolder

/**
 * Supplies the store owner for a lazily created view model; the selector decides
 * whether the hosting activity's store or the fragment's own store is used.
 */
class ViewModelStoreFactory(
    val selector: Int,
    val fragment: Fragment
) : () -> Any {
    /**
     * The selector numbers here must stay in step with ViewModelLazyInitializer. Each
     * activity-store case there resolves a Shared view model, and each fragment-store case
     * resolves a screen-specific one. Renumbering one file without the other puts a view model
     * into the wrong store.
     */
    override fun invoke(): Any =
        when (selector) {
            // requireActivity() throws IllegalStateException while the fragment is not attached,
            // so invoke must not run before the fragment has a host. The activity store is shared
            // by every fragment of that activity and outlives this fragment.
            0 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            // The fragment's own store keeps the instance private to this fragment and clears it
            // when the fragment is destroyed for good.
            1 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            2 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            3 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            4 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            5 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            6 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            7 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            8 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            9 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            10 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            11 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            12 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            13 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            14 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            15 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            16 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            17 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            18 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            19 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            20 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            21 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            22 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            23 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            24 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            25 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            26 -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
            27 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            // Any selector above 28, or a negative one, falls through to the fragment store below.
            // This pairs with the SummaryViewModel default in ViewModelLazyInitializer.
            28 -> ViewModelStoreHolder(
                fragment.requireActivity().viewModelStore,
                fragment.requireActivity()
            )
            else -> ViewModelStoreHolder(
                fragment.viewModelStore,
                fragment
            )
        }
}
