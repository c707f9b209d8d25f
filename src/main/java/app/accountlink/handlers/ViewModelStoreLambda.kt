package app.accountlink.handlers

import androidx.fragment.app.s_2
import kotlin.jvm.internal.Lambda
import app.viewmodel.ViewModelStoreHolder

// Builds the store holder either from the fragment itself or from the owner that G0 returns, chosen by index.
class ViewModelStoreLambda(val index: Int, val storeOwner: s_2) : Lambda<Any>(0), () -> Any {
    /**
     * Nothing is cached here: every call builds a new holder and reads the owner's store again.
     */
    override fun invoke(): Any {
        // Indices 0 to 28 are listed one by one. Any other value, negatives included, falls to
        // else and uses G0's store, the same as 28. The choice of owner follows no numeric
        // pattern, so a new index needs its branch picked explicitly.
        return when (index) {
            0 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            // G0() is called twice per branch. The holder's store and owner belong together only
            // if G0 returns the same object both times.
            1 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            2 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            3 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            4 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            5 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            6 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            7 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            8 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            9 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            10 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            11 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            12 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            13 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            14 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            15 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            16 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            17 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            18 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            19 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            20 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            21 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            22 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            23 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            24 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            25 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            26 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            27 -> ViewModelStoreHolder(storeOwner.viewModelStore, storeOwner)
            28 -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
            else -> ViewModelStoreHolder(storeOwner.G0().viewModelStore, storeOwner.G0())
        }
    }
}
