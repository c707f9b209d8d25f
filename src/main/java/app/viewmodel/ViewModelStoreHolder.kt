package app.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/** Where a screen's view model lives: Koin's owner of a view model store and its saved state. */
typealias ViewModelStoreHolder = ViewModelOwner

/** The holder of store, with the saved state of owner (the fragment or activity the store is of). */
fun ViewModelStoreHolder(store: ViewModelStore, owner: SavedStateRegistryOwner): ViewModelStoreHolder =
    ViewModelOwner(object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore = store
    }, owner)
