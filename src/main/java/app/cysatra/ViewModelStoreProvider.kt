/*
 * Builds a Koin ViewModelOwner for an integer index, backed either by the fragment or by the
 * activity it is attached to. That choice decides how long a resolved view model lives and who can
 * share it. Fragment-backed owners give a view model cleared with that fragment. Activity-backed
 * owners outlive the fragment and let other fragments of the same activity reach the same store.
 * Indices 0, 5, 6, 9, 11, 15, 16, 18 and 25 use the fragment; every other index, including those
 * above 28, uses the activity.
 */
package app.cysatra

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/* ================================
   VIEW MODEL STORE HELPER
   ================================ */

// Each case scopes the view models either to the fragment itself or to its host activity
class ViewModelStoreProvider(
    private val caseIndex : Int,
    private val storeOwner: Fragment
) : Function0<ViewModelOwner> {

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so every
     * activity-backed index must be invoked between attach and detach; fragment-backed indices
     * make no such check here.
     */
    override fun invoke(): ViewModelOwner {
        return when (caseIndex) {
                // Both constructor arguments receive the same object, whether fragment or
                // activity, so store and state come from one owner.
                0 -> ViewModelOwner(storeOwner, storeOwner)
                // requireActivity is called twice but yields the same attached activity both
                // times.
                1 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                2 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                3 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                4 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                5 -> ViewModelOwner(storeOwner, storeOwner)
                6 -> ViewModelOwner(storeOwner, storeOwner)
                7 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                8 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                9 -> ViewModelOwner(storeOwner, storeOwner)
                10 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                11 -> ViewModelOwner(storeOwner, storeOwner)
                12 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                13 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                14 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                15 -> ViewModelOwner(storeOwner, storeOwner)
                16 -> ViewModelOwner(storeOwner, storeOwner)
                17 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                18 -> ViewModelOwner(storeOwner, storeOwner)
                19 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                20 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                21 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                22 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                23 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                24 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                25 -> ViewModelOwner(storeOwner, storeOwner)
                26 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                27 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                // Index 28 and the else branch both use the activity, so an out-of-range index
                // such as 29 gets an activity-backed owner rather than failing.
                28 -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
                else -> ViewModelOwner(storeOwner.requireActivity(), storeOwner.requireActivity())
            }
        }
    }
