package app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import koincontext.KoinContext

/**
 * The default factory of MainActivity and the app's fragments: the screens that take their view
 * models through androidx's viewModels()/activityViewModels() get them from the app's Koin
 * definitions, like those that use Koin's own delegates; a view model without a definition is made
 * by its no-argument constructor.
 */
object KoinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        KoinContext.koin?.getOrNull(modelClass.kotlin) ?: modelClass.getDeclaredConstructor().newInstance()
}
