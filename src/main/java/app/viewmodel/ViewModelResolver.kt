package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.automation2.ActivityHost
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.resolveViewModel
import kotlin.reflect.KClass

/**
 * What `by viewModel()` and `by sharedViewModel()` do for a fragment: the view model of clazz in
 * the store that owner gives (the fragment's or its activity's, a Koin ViewModelOwner), made by
 * clazz's Koin definition the first time.
 */
object ViewModelResolver {
    @JvmStatic
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> resolve(fragment: Fragment, owner: () -> Any?, clazz: KClass<T>): T =
        resolveViewModel(clazz, (owner() as ViewModelOwner).storeOwner.viewModelStore, null,
            fragment.defaultViewModelCreationExtras, null, fragment.getKoinScope(), null)

    @JvmStatic
    fun <T : ViewModel> resolveViewModel(fragment: Fragment, owner: () -> Any?, clazz: KClass<T>): T =
        resolve(fragment, owner, clazz)

    /** Puts up the host's progress overlay. */
    @JvmStatic
    fun showProgress(host: ActivityHost) = host.show()

    /** Takes the host's progress overlay down again. */
    @JvmStatic
    fun hideProgress(host: ActivityHost) = host.hide()
}
