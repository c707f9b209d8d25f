package app.accountlink.handlers

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ViewModelOwner

// Builds the store holder either from the fragment itself or from the fragment's activity, chosen by index.
class ViewModelStoreLambda(val index: Int, val storeOwner: Fragment) : Lambda<Any>(0), () -> Any {
    /**
     * Nothing is cached here: every call builds a new holder and reads the owner's store again.
     */
    override fun invoke(): Any {
        // Indices 0 to 28 are listed one by one. Any other value, negatives included, falls to
        // else and uses the activity's store, the same as 28. The choice of owner follows no numeric
        // pattern, so a new index needs its branch picked explicitly.
        return when (index) {
            0 -> ViewModelOwner.from(storeOwner, storeOwner)
            // requireActivity() is called twice per branch. The holder's store and owner belong together only
            // if requireActivity returns the same object both times.
            1 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            2 -> ViewModelOwner.from(storeOwner, storeOwner)
            3 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            4 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            5 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            6 -> ViewModelOwner.from(storeOwner, storeOwner)
            7 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            8 -> ViewModelOwner.from(storeOwner, storeOwner)
            9 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            10 -> ViewModelOwner.from(storeOwner, storeOwner)
            11 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            12 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            13 -> ViewModelOwner.from(storeOwner, storeOwner)
            14 -> ViewModelOwner.from(storeOwner, storeOwner)
            15 -> ViewModelOwner.from(storeOwner, storeOwner)
            16 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            17 -> ViewModelOwner.from(storeOwner, storeOwner)
            18 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            19 -> ViewModelOwner.from(storeOwner, storeOwner)
            20 -> ViewModelOwner.from(storeOwner, storeOwner)
            21 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            22 -> ViewModelOwner.from(storeOwner, storeOwner)
            23 -> ViewModelOwner.from(storeOwner, storeOwner)
            24 -> ViewModelOwner.from(storeOwner, storeOwner)
            25 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            26 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            27 -> ViewModelOwner.from(storeOwner, storeOwner)
            28 -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
            else -> ViewModelOwner.from(storeOwner.requireActivity(), storeOwner.requireActivity())
        }
    }
}
