/*
 * Builds a ViewModelStoreHolder on each call, pairing a view model store with the object recorded
 * as its holder owner. The integer variant decides whether that is the hosting activity or the
 * fragment itself. Because this is a function object, the lookup happens only when it is invoked,
 * not when it is constructed. Nothing is cached, so every invoke reads the store again and returns
 * a new holder. In ViewModelSupplier, variants 19 and 28 select RecoverySelectWiFiViewModel and
 * TimezoneViewModel, and no other variant there selects either class.
 */
package app.setup3

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelStoreHolder

/**
 * Supplies the store holder for a view model: variants 19 and 28 use the fragment's own store,
 * every other variant uses the store of the hosting activity.
 */
class ViewModelStoreSupplier(
    val varient: Int,
    val owner: Fragment
): () -> Any? {

    /**
     * The return type is Any? rather than the holder type so the object fits the () -> Any? shape.
     * Every branch builds the holder from a store and an owner read at call time. Calling it
     * before the fragment is attached therefore throws rather than returning null.
     */
    override fun invoke(): Any? {
        // The branch is picked by exact match on varient. For example, 5 goes to its own branch
        // and uses the activity, and 19 uses the fragment. Any value with no branch, such as -1 or
        // 42, falls to else and uses the activity.
        return when (varient) {
            0 -> {
                // requireActivity throws IllegalStateException when the fragment has no host
                // activity, so this branch needs the fragment to be attached.
                val viewModelStoreOwner = owner.requireActivity()
                // A second requireActivity call returns the same activity as the line above, so
                // the store and the holder owner come from one object.
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                // The activity's store is kept until the activity finishes. View models held there
                // outlive this fragment and are visible to other fragments of the same activity.
                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            // Branches 1 to 18 repeat branch 0 line for line, so changing how the activity store
            // is read means editing each of them and the else branch too.
            1 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            2 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            3 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            4 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            5 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            6 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            7 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            8 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            9 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            10 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            11 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            12 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            13 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            14 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            15 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            16 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            17 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            18 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            // This branch is scoped to the fragment. The store is cleared when this fragment is
            // destroyed for good, so a view model held here lives no longer than the fragment and
            // is not shared with sibling fragments.
            19 -> {
                // Reading the fragment's own viewModelStore throws IllegalStateException if the
                // fragment is detached from its fragment manager. Unlike the activity branches,
                // this branch does not call requireActivity.
                val viewModelStore = owner.viewModelStore
                // The fragment itself, not its activity, is recorded as holder owner, so the owner
                // matches the store it supplies.
                val holderOwner = owner

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            // Branches 20 to 27 go back to the activity store, with bodies identical to branch 0.
            20 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            21 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            22 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            23 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            24 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            25 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            26 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            27 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            // This body is the same as branch 19. In ViewModelSupplier, 28 selects
            // TimezoneViewModel, so that view model is kept per fragment.
            28 -> {
                val viewModelStore = owner.viewModelStore
                val holderOwner = owner

                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
            else -> {
                // The else branch covers every value above 28 and every negative value. An unknown
                // variant therefore gets the activity store instead of failing.
                val viewModelStoreOwner = owner.requireActivity()
                val holderOwner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                // Each call returns a new holder object, while the activity store inside it is the
                // same instance across calls for the same activity.
                ViewModelStoreHolder(viewModelStore, holderOwner)
            }
        }
    }
}
