package app.welbenor.subscription

import androidx.fragment.app.Fragment
import viewmodel.ViewModelStoreHolder
import kotlin.jvm.functions.Function0

// Builds the store holder for the fragment itself or for its host activity (G0), chosen by index.
class ViewModelProviderFactory(
    private val index: Int,
    private val owner: Fragment
) : Function0<Any> {

    /**
     * Each call builds a new ViewModelStoreHolder, and nothing is cached here. Indices 0, 3, 5, 8,
     * 10, 11, 13, 15, 18, 20, 24, 26 and 28 use the fragment's own store. Every other index uses
     * the store from G0, including 29 and above and negative values. The branches differ only in
     * that choice, so any renumbering must keep each index on the same side.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                // The fragment serves as both store and owner, so a view model kept here lives and
                // is cleared with this fragment's own ViewModelStore.
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            1 -> {
                // G0 is called twice: the store comes from the first result and the owner from the
                // second. They describe one scope only when both calls return the same object.
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            2 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            3 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            4 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            5 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            6 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            7 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            8 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            9 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            10 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            11 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            12 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            13 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            14 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            15 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            16 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            17 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            18 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            19 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            20 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            21 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            22 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            23 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            24 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            25 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            26 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            27 -> {
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
            28 -> {
                val vmStoreOwner = owner.viewModelStore
                ViewModelStoreHolder(vmStoreOwner, owner)
            }
            else -> {
                // Any index not listed above lands here instead of throwing, including negative
                // ones. It then gets G0's store, the same as the shared branches.
                val vmStoreOwner = owner.G0()
                val viewModelOwner = owner.G0()
                ViewModelStoreHolder(vmStoreOwner.viewModelStore, viewModelOwner)
            }
        }
    }
}
