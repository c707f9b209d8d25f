package app.login

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/** Supplies the store holder selected by [index]: the hosting activity's, or for some indices the fragment's own. */
class ViewModelStoreProducer(val index: Int, val fragment: Fragment) : Function0<ViewModelOwner> {
    /**
     * The fragment's own store and the fragment as owner are used for indices 10, 21, 22, 23 and
     * 27, and for anything outside 0 to 28. Every other index uses the store of the activity with the activity as
     * owner. A new holder is built on every call.
     */
    override fun invoke(): ViewModelOwner {
        // Each branch value counts up from 0 as the conditions are checked in turn
        var caseIndex = 0
        return when (index) {
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            // Index 10 is the first branch scoped to the fragment itself.
            caseIndex++ -> ViewModelOwner(fragment, fragment)
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            // Indices 21 to 23 form a run scoped to the fragment.
            caseIndex++ -> ViewModelOwner(fragment, fragment)
            caseIndex++ -> ViewModelOwner(fragment, fragment)
            caseIndex++ -> ViewModelOwner(fragment, fragment)
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            caseIndex++ -> ViewModelOwner(fragment, fragment)
            // Index 28 is the last numbered branch. Out-of-range indices, negative included, get
            // the fragment's store.
            caseIndex++ -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
            else -> ViewModelOwner(fragment, fragment)
        }
    }
}
