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
     * Builds a new holder on every call and caches nothing, so each call reads the store as it is
     * at that moment. Every branch except 19 and 28 calls requireActivity. That call throws
     * IllegalStateException when the fragment is not attached to an activity, so those variants
     * must only be invoked while it is attached.
     */
    override fun invoke(): Any? {
        // The variant numbers match those in ViewModelSupplier, where 19 selects
        // RecoverySelectWiFiViewModel and 28 selects TimezoneViewModel. These are the only two
        // variants given the fragment's own store. To move a view model to the other scope, change
        // its branch here.
        return when (varient) {
            0 -> {
                // The activity is both the source of the store and the holder's owner, so the two
                // always refer to the same activity. A view model kept in this store lasts as long
                // as the activity's store, not the fragment's. It survives this fragment being
                // replaced, and other fragments of the same activity can reach it through that
                // store.
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            1 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            2 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            3 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            4 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            5 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            6 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            7 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            8 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            9 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            10 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            11 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            12 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            13 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            14 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            15 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            16 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            17 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            18 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            // Uses the fragment's own store and passes the fragment as owner, without touching the
            // activity. A view model held here is cleared when the fragment is removed for good.
            // Its state is not kept after this screen goes away and is not reachable through the
            // activity's store.
            19 -> {
                val viewModelStore = owner.viewModelStore
                val cenViewOwner = owner

                ViewModelStoreHolder(viewModelStore, cenViewOwner)
            }
            20 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            21 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            22 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            23 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            24 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            25 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            26 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            27 -> {
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
            // Same fragment scoping as variant 19.
            28 -> {
                val viewModelStore = owner.viewModelStore
                val cenViewOwner = owner

                ViewModelStoreHolder(viewModelStore, cenViewOwner)
            }
            else -> {
                // Any variant below 0 or above 28 falls back to the activity store, the same as
                // branches 0 to 18 and 20 to 27.
                val viewModelStoreOwner = owner.requireActivity()
                val cn_Owner = owner.requireActivity()
                val viewModelStore = viewModelStoreOwner.viewModelStore

                ViewModelStoreHolder(viewModelStore, cn_Owner)
            }
        }
    }
}
