package app.subscription2

import androidx.fragment.app.Fragment
import storeowner.ViewModelStoreHolder
import kotlin.jvm.functions.Function0

/**
 * Supplies the view model store for the view model picked by [index]:
 * either the fragment's own store or that of its activity.
 */
class StoreOwnerViewModelFactory(
    val index: Int,
    val storeOwner: Fragment
) : kotlin.jvm.internal.Lambda<Any>(0), Function0<Any> {

    /**
     * The index must match the one given to ViewModelResolverLambda, since it picks the store that
     * the class at the same index is resolved from. Indices 0, 1, 4, 5, 8, 10, 12, 18, 25 and 27
     * use the fragment's own store, so their view model lasts only as long as this fragment. Every
     * other index, including values below 0 or above 28 via else, uses the activity's store, so
     * fragments of one activity share one instance.
     */
    override fun invoke(): Any = when (index) {
        // The fragment goes in as the second argument next to its own store; the activity branches
        // put the activity there instead.
        0 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        1 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        2 -> {
            // Both values are the same activity. requireActivity throws IllegalStateException when
            // the fragment is not attached, so invoke must only run while it is.
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        3 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        4 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        5 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        6 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        7 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        8 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        9 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        10 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        11 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        12 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        13 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        14 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        15 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        16 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        17 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        18 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        19 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        20 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        21 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        22 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        23 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        24 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        25 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        26 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        27 -> ViewModelStoreHolder(storeOwner.getViewModelStore(), storeOwner)
        28 -> {
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
        else -> {
            // Unlisted indices fall back to the activity store, matching the
            // SharedSubscriptionViewModel fallback in ViewModelResolverLambda.
            val parent = storeOwner.requireActivity()
            val grandParent = storeOwner.requireActivity()
            ViewModelStoreHolder(parent.getViewModelStore(), grandParent)
        }
    }
}
