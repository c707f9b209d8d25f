/*
 * Builds a Koin ViewModelOwner for a fragment, choosing by selector between the hosting activity
 * and the fragment itself, and passes the same object as both constructor arguments. An activity
 * owner lets fragments of that activity reach one shared store. A fragment owner ties the store to
 * that fragment's lifecycle. Selectors 0 to 28 are listed explicitly; any other value gets the
 * fragment.
 */
package app.device.ui

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Supplies the store owner for a lazily created view model; the selector decides
 * whether the hosting activity's store or the fragment's own store is used.
 */
class ViewModelStoreFactory(
    val selector: Int,
    val fragment: Fragment
) : () -> Any {
    override fun invoke(): Any =
        when (selector) {
            // requireActivity throws IllegalStateException when the fragment is not attached. For
            // activity-scoped selectors, this must therefore only be invoked while the fragment is
            // attached.
            0 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            // Fragment-scoped branches do not call requireActivity, so they cannot throw here for
            // a detached fragment.
            1 -> ViewModelOwner(fragment, fragment)
            2 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            3 -> ViewModelOwner(fragment, fragment)
            4 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            5 -> ViewModelOwner(fragment, fragment)
            6 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            7 -> ViewModelOwner(fragment, fragment)
            8 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            9 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            10 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            11 -> ViewModelOwner(fragment, fragment)
            12 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            13 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            14 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            15 -> ViewModelOwner(fragment, fragment)
            16 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            17 -> ViewModelOwner(fragment, fragment)
            18 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            19 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            20 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            21 -> ViewModelOwner(fragment, fragment)
            22 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            23 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            24 -> ViewModelOwner(fragment, fragment)
            25 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            26 -> ViewModelOwner(fragment, fragment)
            27 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            // Selector 28 is the last explicit case. Values of 29 and above, and negative values,
            // fall to the fragment-scoped else branch below. That branch matches the
            // SummaryViewModel fallback in ViewModelLazyInitializer.
            28 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            else -> ViewModelOwner(fragment, fragment)
        }
}
