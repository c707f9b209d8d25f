package app.dispatch

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Supplies the store owner for a view model lookup: depending on [caseIndex] either the
 * fragment's own store or the store of the owner returned by `requireActivity()`.
 */
class ViewModelStoreSupplier(private val caseIndex : Int, private val arg : Fragment) : () -> ViewModelOwner {
    /**
     * Each index must match the same index in ViewModelCreatorSupplier, which picks the class;
     * together they decide where a model is kept. Indices whose class is one of the Shared* view
     * models use the requireActivity() owner's store, so every fragment asking with such an index gets that
     * owner's instance. The rest use the fragment's own store and live only as long as the
     * fragment.
     */
    override fun invoke(): ViewModelOwner {
        return when(caseIndex){
            // Index 0 pairs with SelectOtherHubViewModel, so SelectOtherHubFragment gets a model
            // kept in its own store.
            0 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            1 -> {
                val fragment = arg
                // The store and the owner both come from requireActivity(), so the owner passed on matches the
                // store that keeps the model.
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            2 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            3 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            4 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            5 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            6 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            7 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            8 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            9 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            10 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            11 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            12 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            13 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            14 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            15 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            16 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            17 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            18 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            19 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            20 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            21 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            22 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            23 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            24 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            25 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            26 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            27 -> {
                val fragment = arg
                ViewModelOwner.from(fragment, fragment)
            }
            28 -> {
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            else -> {
                // Index 29, any value above 28 and any negative value land here and use the requireActivity()
                // owner.
                val fragment = arg
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
        }
    }
}
