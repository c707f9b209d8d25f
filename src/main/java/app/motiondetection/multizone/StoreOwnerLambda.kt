/*
 * Turns a case index into a Koin ViewModelOwner for a fragment, passing either the fragment or its
 * host activity in both constructor slots. Because it is a zero-argument function, it can serve as
 * the provider for ViewModelResolverLambda, and nothing is built until it is invoked.
 */
package app.motiondetection.multizone

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import kotlin.jvm.internal.Lambda

/**
 * Builds the view model owner for a fragment: either from the fragment itself
 * or from its hosting activity, depending on [caseIndex].
 */
class StoreOwnerLambda(val caseIndex: Int, val fragment: Fragment) :
    Lambda<Any>(0), Function0<Any> {
    /**
     * A new owner is built on each call and nothing is cached. Indexes 1, 4, 9, 11, 19, 21 and 25
     * use the fragment, as does any index outside 0 to 28. Every other index uses the activity.
     * Example: 12 gives ViewModelOwner(activity, activity), and 29 gives ViewModelOwner(fragment,
     * fragment).
     */
    override fun invoke() = when (caseIndex) {
        // requireActivity() throws IllegalStateException if the fragment is not attached to an
        // activity, so activity-backed cases must be invoked while it is attached; the
        // fragment-backed cases make no such call.
        0 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        1 -> ViewModelOwner(fragment, fragment)
        2 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        3 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        4 -> ViewModelOwner(fragment, fragment)
        5 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        6 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        7 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        8 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        9 -> ViewModelOwner(fragment, fragment)
        10 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        11 -> ViewModelOwner(fragment, fragment)
        12 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        13 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        14 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        15 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        16 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        17 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        18 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        19 -> ViewModelOwner(fragment, fragment)
        20 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        21 -> ViewModelOwner(fragment, fragment)
        22 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        23 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        24 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        25 -> ViewModelOwner(fragment, fragment)
        26 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        27 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        // With the same index in ViewModelResolverLambda, 28 pairs SharedSubscriptionViewModel
        // with the activity as owner.
        28 -> ViewModelOwner(fragment.requireActivity(), fragment.requireActivity())
        else -> ViewModelOwner(fragment, fragment)
    }
}
