package app.viewmodel2

import androidx.fragment.app.Fragment
import fc.a_2
import kotlin.jvm.internal.Lambda

// The index picks the store owner: the fragment itself or its host activity.
class ViewModelStoreProvider(private val __index: Int, private val storeOwner: Fragment) : Lambda<a_2>(0), () -> a_2 {

    /**
     * Runs on every invoke, so requireActivity() is evaluated then, not when this object is built.
     * It throws IllegalStateException if the fragment is not attached to an activity at that
     * moment.
     */
    override fun invoke(): a_2 {
        // Indices 1, 6, 11, 13, 16, 19, 21, 23, 26 and 28 use the fragment's own viewModelStore.
        // Every other index, including negative or out-of-range ones through else, uses the host
        // activity's store and the activity itself.
        when (__index) {
            0 -> {
                // The activity's viewModelStore is common to all of that activity's fragments.
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            1 -> {
                // Moving an index between the two groups changes which store is passed. Keep it in
                // step with the index given to ViewModelResolver for the same property.
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            2 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            3 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            4 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            5 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            6 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            7 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            8 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            9 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            10 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            11 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            12 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            13 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            14 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            15 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            16 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            17 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            18 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            19 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            20 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            21 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            22 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            23 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            24 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            25 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            26 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            27 -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }

            28 -> {
                return a_2(storeOwner.viewModelStore, storeOwner)
            }

            else -> {
                return a_2(storeOwner.requireActivity().viewModelStore, storeOwner.requireActivity())
            }
        }
    }
}
