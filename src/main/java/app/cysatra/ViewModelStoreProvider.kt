package app.cysatra

import androidx.fragment.app.Fragment
import fc.a_2

/* ================================
   VIEW MODEL STORE HELPER
   ================================ */

// Each case scopes the view models either to the fragment itself or to its host activity
class ViewModelStoreProvider(
    private val caseIndex : Int,
    private val storeOwner: Fragment
) : Function0<a_2> {

    /**
     * Cases 0, 5, 6, 9, 11, 15, 16, 18 and 25 use the fragment's own store, and every other index,
     * including unknown ones, uses the host activity's store. These fragment-scoped indices are
     * the same ones at which SharedViewModelProvider names a view model without the Shared prefix.
     * The activity-scoped cases call requireActivity, which throws IllegalStateException if the
     * fragment is not attached, so they must run only while it is attached.
     */
    override fun invoke(): a_2 {
        return when (caseIndex) {
                0 -> a_2(storeOwner.viewModelStore, storeOwner)
                1 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                2 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                3 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                4 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                5 -> a_2(storeOwner.viewModelStore, storeOwner)
                6 -> a_2(storeOwner.viewModelStore, storeOwner)
                7 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                8 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                9 -> a_2(storeOwner.viewModelStore, storeOwner)
                10 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                11 -> a_2(storeOwner.viewModelStore, storeOwner)
                12 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                13 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                14 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                15 -> a_2(storeOwner.viewModelStore, storeOwner)
                16 -> a_2(storeOwner.viewModelStore, storeOwner)
                17 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                18 -> a_2(storeOwner.viewModelStore, storeOwner)
                19 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                20 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                21 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                22 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                23 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                24 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                25 -> a_2(storeOwner.viewModelStore, storeOwner)
                26 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                27 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                28 -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
                else -> a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }
        }
    }
