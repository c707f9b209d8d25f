package app.welbenor.subscription

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

// Builds the store holder for the fragment itself or for its host activity (requireActivity), chosen by index.
class ViewModelProviderFactory(
    private val index: Int,
    private val owner: Fragment
) : Function0<Any> {

    /**
     * Each call builds a new ViewModelOwner, and nothing is cached here. Indices 0, 3, 5, 8,
     * 10, 11, 13, 15, 18, 20, 24, 26 and 28 use the fragment's own store. Every other index uses
     * the activity's store, including 29 and above and negative values. The branches differ only in
     * that choice, so any renumbering must keep each index on the same side.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                // The fragment serves as both store and owner, so a view model kept here lives and
                // is cleared with this fragment's own ViewModelStore.
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            1 -> {
                // requireActivity is called twice: the store comes from the first result and the owner from the
                // second. They describe one scope only when both calls return the same object.
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            2 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            3 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            4 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            5 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            6 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            7 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            8 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            9 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            10 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            11 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            12 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            13 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            14 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            15 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            16 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            17 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            18 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            19 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            20 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            21 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            22 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            23 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            24 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            25 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            26 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            27 -> {
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
            28 -> {
                val vmStoreOwner = owner
                ViewModelOwner.from(vmStoreOwner, owner)
            }
            else -> {
                // Any index not listed above lands here instead of throwing, including negative
                // ones. It then gets the activity's store, the same as the shared branches.
                val vmStoreOwner = owner.requireActivity()
                val viewModelOwner = owner.requireActivity()
                ViewModelOwner.from(vmStoreOwner, viewModelOwner)
            }
        }
    }
}
