package app.dispatch

import androidx.fragment.app.Fragment
import fc.a_2

/**
 * Supplies the store owner for a view model lookup: depending on [caseIndex] either the
 * fragment's own store or the store of the owner returned by `G0()`.
 */
class ViewModelStoreSupplier(private val caseIndex : Int, private val arg : Fragment) : () -> a_2 {
    /**
     * Each index must match the same index in ViewModelCreatorSupplier, which picks the class;
     * together they decide where a model is kept. Indices whose class is one of the Shared* view
     * models use the G0() owner's store, so every fragment asking with such an index gets that
     * owner's instance. The rest use the fragment's own store and live only as long as the
     * fragment.
     */
    override fun invoke(): a_2 {
        return when(caseIndex){
            // Index 0 pairs with SelectOtherHubViewModel, so SelectOtherHubFragment gets a model
            // kept in its own store.
            0 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            1 -> {
                val fragment = arg
                // The store and the owner both come from G0(), so the owner passed on matches the
                // store that keeps the model.
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            2 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            3 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            4 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            5 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            6 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            7 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            8 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            9 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            10 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            11 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            12 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            13 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            14 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            15 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            16 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            17 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            18 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            19 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            20 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            21 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            22 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            23 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            24 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            25 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            26 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            27 -> {
                val fragment = arg
                a_2(fragment.viewModelStore, fragment)
            }
            28 -> {
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
            else -> {
                // Index 29, any value above 28 and any negative value land here and use the G0()
                // owner.
                val fragment = arg
                a_2(fragment.G0().viewModelStore, fragment.G0())
            }
        }
    }
}
