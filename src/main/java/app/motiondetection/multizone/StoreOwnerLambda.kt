package app.motiondetection.multizone

import androidx.fragment.app.Fragment
import fc.a_2
import kotlin.jvm.internal.Lambda

/**
 * Builds the view model owner for a fragment: either from the fragment itself
 * or from its hosting activity, depending on [caseIndex].
 */
class StoreOwnerLambda(val caseIndex: Int, val fragment: Fragment) :
    Lambda<Any>(0), Function0<Any> {
    /**
     * Indices 1, 4, 9, 11, 19, 21 and 25, plus any value outside 0..28 (negatives included), use
     * the fragment's own store. Every other index uses the activity's store, which outlives the
     * fragment and is shared with sibling fragments. requireActivity() throws
     * IllegalStateException when the fragment is not attached, so invoke this only while attached.
     */
    override fun invoke() = when (caseIndex) {
        0 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        1 -> a_2(fragment.viewModelStore, fragment)
        2 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        3 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        4 -> a_2(fragment.viewModelStore, fragment)
        5 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        6 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        7 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        8 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        9 -> a_2(fragment.viewModelStore, fragment)
        10 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        11 -> a_2(fragment.viewModelStore, fragment)
        12 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        13 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        14 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        15 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        16 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        17 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        18 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        19 -> a_2(fragment.viewModelStore, fragment)
        20 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        21 -> a_2(fragment.viewModelStore, fragment)
        22 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        23 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        24 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        25 -> a_2(fragment.viewModelStore, fragment)
        26 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        27 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        // 28 is the last explicit index. A new index must get its own branch above else, or it
        // silently falls back to the fragment's store.
        28 -> a_2(fragment.requireActivity().viewModelStore, fragment.requireActivity())
        else -> a_2(fragment.viewModelStore, fragment)
    }
}
