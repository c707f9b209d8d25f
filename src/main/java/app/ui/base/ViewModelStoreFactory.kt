package app.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel.ViewModelStoreHolder

/**
 * Builds the view model store holder from the fragment itself for index 4, else from its activity.
 */
class ViewModelStoreFactory(private val index: Int, private val ownerFragment: Fragment) : () -> Any {
    override fun invoke(): Any {
        when(index) {
            // Index 4 scopes the store to this fragment, so its view models are cleared with it.
            // Other indexes use the activity store, which is shared by that activity's fragments.
            4 -> {val fragment = ownerFragment
                return ViewModelStoreHolder(fragment.viewModelStore, fragment)
            }
            else ->{val fragment = ownerFragment
                // requireActivity throws IllegalStateException when the fragment is not attached.
                val owner: ViewModelStoreOwner = fragment.requireActivity()
                val activity = fragment.requireActivity()
                return ViewModelStoreHolder(owner.viewModelStore, activity)}
        }
    }
}
