package app.dispatch

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * Supplies the store owner for a view model lookup: depending on [caseIndex] either the
 * fragment's own store or the store of the owner returned by `requireActivity()`.
 */
class ViewModelStoreSupplier(private val caseIndex : Int, private val fragment : Fragment) : () -> ViewModelOwner {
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
                ViewModelOwner.from(fragment, fragment)
            }
            1 -> {
                // The store and the owner both come from requireActivity(), so the owner passed on matches the
                // store that keeps the model.
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            2 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            3 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            4 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            5 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            6 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            7 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            8 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            9 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            10 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            11 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            12 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            13 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            14 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            15 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            16 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            17 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            18 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            19 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            20 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            21 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            22 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            23 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            24 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            25 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            26 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            27 -> {
                ViewModelOwner.from(fragment, fragment)
            }
            28 -> {
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
            else -> {
                // Index 29, any value above 28 and any negative value land here and use the requireActivity()
                // owner.
                ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
            }
        }
    }
}
