package app.login

import androidx.fragment.app.s_2
import app.viewmodel.ViewModelStoreHolder

/** Supplies the store holder selected by [index]: the hosting activity's, or for some indices the fragment's own. */
class ViewModelStoreProducer(val index: Int, val fragment: s_2) : Function0<ViewModelStoreHolder> {
    /**
     * The fragment's own store and the fragment as owner are used for indices 10, 21, 22, 23 and
     * 27, and for anything outside 0 to 28. Every other index uses the store of G0() with G0() as
     * owner. A new holder is built on every call.
     */
    override fun invoke(): ViewModelStoreHolder {
        // Each branch value counts up from 0 as the conditions are checked in turn
        var caseIndex = 0
        return when (index) {
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            // Index 10 is the first branch scoped to the fragment itself.
            caseIndex++ -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            // Indices 21 to 23 form a run scoped to the fragment.
            caseIndex++ -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
            caseIndex++ -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
            caseIndex++ -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            caseIndex++ -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
            // Index 28 is the last numbered branch. Out-of-range indices, negative included, get
            // the fragment's store.
            caseIndex++ -> ViewModelStoreHolder(fragment.G0().viewModelStore, fragment.G0())
            else -> ViewModelStoreHolder(fragment.viewModelStore, fragment)
        }
    }
}
