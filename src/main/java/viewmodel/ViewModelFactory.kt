/*
 * Builds view models by passing three values from the holder to the scope's resolve and casting
 * whatever comes back to the requested type.
 */
package viewmodel

import androidx.biometric.x_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.model.root.RootMarker
import koin.KoinScope
import reflect.model.NamedMember

class ViewModelFactory(
    private val creator: KoinScope,
    private val holder: x_2,
) : ViewModelProvider.Factory {
    /**
     * The requested modelClass is not consulted, and the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = holder.run {
        creator.resolve(
            t as NamedMember,
            v as Function0Base,
            u as RootMarker
        ) as T
    }
}
