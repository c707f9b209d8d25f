package interactor

import android.content.Context
import com.drarano.uaprepository.Repository
import store.StateStore

// The store interactors that app.viewmodel.PlaceholderSceneOwner builds as Koin singles; each
// works on the one StateStore it is given.
class StoreReader(val store: StateStore)
class StoreWriter(val store: StateStore)
class StoreObserver(val store: StateStore)
class StoreCleaner(val store: StateStore)
class StoreValidator(val store: StateStore)
class StoreUpdater(val store: StateStore)
class StoreSelector(val store: StateStore)
class StoreFilter(val store: StateStore)
class StoreMapper(val store: StateStore)
class ContextStoreUpdater(val store: StateStore, val context: Context)
class RepositoryLoader(val store: StateStore, val repository: Repository)
class RepositorySyncer(val store: StateStore, val repository: Repository)

class InteractorHub(
    val context: Context,
    val store: StateStore,
    val updater: StoreUpdater,
    val contextUpdater: ContextStoreUpdater,
    val selector: StoreSelector,
    val mapper: StoreMapper,
    val filter: StoreFilter,
    val reader: StoreReader,
    val writer: StoreWriter,
    val loader: RepositoryLoader,
    val validator: StoreValidator,
)

class SyncCoordinator(
    val repository: Repository,
    val store: StateStore,
    val syncer: RepositorySyncer,
    val hub: InteractorHub,
)
