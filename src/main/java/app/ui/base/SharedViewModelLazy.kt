/*
 * Resolves one of the shared activity view models for a fragment when invoked. The view model
 * class is chosen by a fixed index. The fragment and the owner supplier are passed unchanged to
 * ViewModelResolver.resolveViewModel. Several indices map to the same class, and any index outside
 * 0 to 12 falls back to SharedSetupViewModel.
 */
package app.ui.base

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelResolver
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.main.setting.draviLix.DraviLixViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

internal class SharedViewModelLazy(
    private val fragment: Fragment,
    private val owner: Function0<Any?>,
    private val index: Int,
) : Function0<Any?> {
    /**
     * For example, index 1, 3, 6, 8 or 12 gives SharedDeviceViewModel, and index 13 or -1 reaches
     * the else branch and gives SharedSetupViewModel.
     */
    override fun invoke(): Any = when (index) {
        0 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedAccountInfoViewModel::class)
        1 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedDeviceViewModel::class)
        2 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedEShopViewModel::class)
        3 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedDeviceViewModel::class)
        4 -> ViewModelResolver.resolveViewModel(fragment, owner, DraviLixViewModel::class)
        5 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedAccountInfoViewModel::class)
        6 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedDeviceViewModel::class)
        7 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedSetupViewModel::class)
        8 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedDeviceViewModel::class)
        9 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedAccountInfoViewModel::class)
        10 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedSetupViewModel::class)
        11 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedAccountInfoViewModel::class)
        12 -> ViewModelResolver.resolveViewModel(fragment, owner, SharedDeviceViewModel::class)
        else -> ViewModelResolver.resolveViewModel(fragment, owner, SharedSetupViewModel::class)
    }
}
