/*
 * Chooses, by index, which view model store a view model lives in: the fragment itself for some
 * indices, and the activity it is attached to for the rest. The result serves as the initializer
 * for ViewModelResolverLambda, which picks the class by the same number; SubscriptionFragment uses
 * 0 for both, so an index must mean the same thing in both classes. An activity-backed owner lets
 * fragments of that activity share one view model, while the fragment's own store ties the view
 * model to that fragment.
 */
package app.subscription2

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Supplies the view model store for the view model picked by [index]:
 * either the fragment's own store or that of its activity.
 */
class StoreOwnerViewModelFactory(
    val index: Int,
    val storeOwner: Fragment
) : kotlin.jvm.internal.Lambda<Any>(0), Function0<Any> {

    /**
     * The fragment's store is used for indices 0, 1, 4, 5, 8, 10, 12, 18, 25 and 27. The
     * activity's store is used for all others, including 29, any higher index and negatives, which
     * fall to the else branch.
     */
    override fun invoke(): Any = when (index) {
        // Index 0 pairs with PlansViewModel in ViewModelResolverLambda, so that view model is kept
        // per fragment. The same object fills both arguments of ViewModelOwner.from.
        0 -> ViewModelOwner.from(storeOwner, storeOwner)
        1 -> ViewModelOwner.from(storeOwner, storeOwner)
        2 -> {
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this branch only works once the fragment has an activity. parent and grandParent are
            // the same activity.
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        3 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        4 -> ViewModelOwner.from(storeOwner, storeOwner)
        5 -> ViewModelOwner.from(storeOwner, storeOwner)
        6 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        7 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        8 -> ViewModelOwner.from(storeOwner, storeOwner)
        9 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        10 -> ViewModelOwner.from(storeOwner, storeOwner)
        11 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        12 -> ViewModelOwner.from(storeOwner, storeOwner)
        13 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        14 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        15 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        16 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        17 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        // Index 18 pairs with NoSupportDeviceViewModel, which is kept in the fragment's own store.
        18 -> ViewModelOwner.from(storeOwner, storeOwner)
        19 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        20 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        21 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        22 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        23 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        24 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        25 -> ViewModelOwner.from(storeOwner, storeOwner)
        26 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        27 -> ViewModelOwner.from(storeOwner, storeOwner)
        28 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
        else -> {
            // Index 28 and every unmatched index also land on the activity store. A new resolver
            // index above 28 therefore gets an activity-backed owner unless a branch is added
            // here.
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelOwner.from(parent, grandParent)
        }
    }
}
