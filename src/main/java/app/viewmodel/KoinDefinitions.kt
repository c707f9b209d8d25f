/*
 * Builds the app's Koin dependencies from one two-argument function. Each companion instance
 * carries a fixed index, and invoke switches on that index to either construct an object directly
 * or first resolve its collaborators with scope.get. Resolving a collaborator runs that type's own
 * definition, so one request can pull in a chain of others, as long as they are registered in the
 * same scope. Most store-related types share the StateStore resolved from the scope. The
 * ContextMonitor branch also reads and writes ContextMonitor.instance, which is state held outside
 * Koin.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import application.ApplicationHolder
import callback.BoundCallback
import com.drarano.uaprepository.Repository
import controller.EventController
import controller.MainController
import controller.ServiceFacade
import holder.ReferenceHolder
import interactor.ContextStoreUpdater
import interactor.InteractorHub
import interactor.RepositoryLoader
import interactor.RepositorySyncer
import interactor.StoreCleaner
import interactor.StoreFilter
import interactor.StoreMapper
import interactor.StoreObserver
import interactor.StoreReader
import interactor.StoreSelector
import interactor.StoreUpdater
import interactor.StoreValidator
import interactor.StoreWriter
import interactor.SyncCoordinator
import kotlin.jvm.internal.Lambda
import monitor.ContextMonitor
import monitor.MainThreadDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import registry.ContextRegistry
import service.ContextService
import settings.SettingsProvider
import standalone.StandaloneService
import storage.LocalStorage
import store.StateStore
import sync.RepositoryCache
import sync.RepositoryCoordinator
import sync.RepositorySource
import java.util.concurrent.atomic.AtomicReference

/**
 * Koin `single` definitions; each instance builds one dependency, selected by [definitionId].
 */
class PlaceholderSceneOwner(arity: Int, @JvmField val definitionId: Int) :
    Lambda<Any?>(arity), Function2<Scope, ParametersHolder, Any?> {

    /**
     * Koin passes the scope and parameters here, but params is never read, so every branch depends
     * only on the scope and the fixed definitionId. The return type is Any? because the branches
     * build different types and the ContextMonitor branch can return null.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any? {
        // The mapping from index to type is set only by the companion constants. Any index without
        // its own branch falls to else and builds a StoreFilter: 29 does so on purpose, but 30
        // would too, so a new index also needs a new branch here.
        return when (definitionId) {
            0 -> {
                val context = scope.get<Context>()
                val dispatcher = scope.get<MainThreadDispatcher>()
                val monitor = scope.get<ContextMonitor>()
                val settings = scope.get<SettingsProvider>()
                EventController(context, dispatcher, monitor, settings)
            }
            1 -> {
                // The dispatcher is created empty and its fields are filled in afterwards. Its
                // Handler is bound to the main Looper, so work posted through it runs on the main
                // thread whichever thread resolves this definition.
                val dispatcher = MainThreadDispatcher()
                dispatcher.listeners = ArrayList()
                val mainLooper = Looper.getMainLooper()
                dispatcher.mainHandler = Handler(mainLooper)
                dispatcher.isStarted = false
                dispatcher.pendingReference = AtomicReference()
                dispatcher
            }
            2 -> {
                // The holder starts with an empty AtomicReference, and branch 5 passes the holder
                // it resolves from the scope into ContextService.
                val holder = ReferenceHolder()
                holder.reference = AtomicReference()
                holder
            }
            3 -> StandaloneService()
            4 -> Repository(scope.get<Context>())
            5 -> {
                val context = scope.get<Context>()
                val holder = scope.get<ReferenceHolder>()
                ContextService(context, holder)
            }
            6 -> {
                val service = scope.get<ContextService>()
                ServiceFacade(service)
            }
            7 -> {
                val repository = scope.get<Repository>()
                val service = scope.get<ContextService>()
                val facade = scope.get<ServiceFacade>()
                val registry = scope.get<ContextRegistry>()
                val context = scope.get<Context>()
                val applicationHolder = scope.get<ApplicationHolder>()
                // The arguments are passed positionally in the order MainController's constructor
                // takes them. Resolving them can run branches 4, 5, 6, 8 and 9, and ServiceFacade
                // resolves ContextService again through branch 6.
                MainController(repository, service, facade, registry, context, applicationHolder)
            }
            8 -> {
                val context = scope.get<Context>()
                // The registry gets three empty maps and an empty list, and its context comes from
                // the scope rather than from a constructor argument.
                val registry = ContextRegistry()
                registry.itemsById = HashMap()
                registry.itemsByName = HashMap()
                registry.itemsByType = HashMap()
                registry.context = context
                registry.items = ArrayList()
                registry
            }
            9 -> {
                val application = scope.get<Application>()
                ApplicationHolder(application)
            }
            10 -> {
                val context = scope.get<Context>()
                LocalStorage(context)
            }
            11 -> {
                // Creates the shared monitor once and attaches the context if it is still missing
                val context: Context? = scope.get<Context>()
                // A monitor is created only when there is no shared instance and a context is
                // available. It gets a BoundCallback bound to itself with the value 10 and starts
                // with isRegistered set to false.
                if (ContextMonitor.instance == null && context != null) {
                    val monitor = ContextMonitor()
                    monitor.callback = BoundCallback(monitor, 10)
                    monitor.context = context
                    monitor.isRegistered = false
                    ContextMonitor.instance = monitor
                }
                if (context != null) {
                    // The !! relies on the block above: when context is non-null, either an
                    // instance already existed or one was just stored. An existing instance whose
                    // context is null has it filled in, but a non-null context is never replaced.
                    val instance = ContextMonitor.instance!!
                    if (instance.context == null) {
                        instance.context = context
                    }
                }
                // This returns the shared static instance, not a fresh object. If context is null
                // and no instance exists yet, the result is null.
                ContextMonitor.instance
            }
            // SettingsProvider is not constructed here. Its own getInstance supplies the object
            // from the scope's Context.
            12 -> SettingsProvider.getInstance(scope.get<Context>())
            13 -> {
                val repository = scope.get<Repository>()
                val source = scope.get<RepositorySource>()
                val cache = scope.get<RepositoryCache>()
                // The source and the cache are resolved through branches 14 and 15, and both are
                // built over the same Repository as the coordinator.
                RepositoryCoordinator(repository, source, cache)
            }
            14 -> {
                val repository = scope.get<Repository>()
                val context = scope.get<Context>()
                RepositorySource(repository, context)
            }
            15 -> {
                val repository = scope.get<Repository>()
                val context = scope.get<Context>()
                RepositoryCache(repository, context)
            }
            16 -> {
                // Branches 16 to 21, 23, 25, 27, 28 and else all take their StateStore from the
                // scope, so they work on whatever StateStore the scope provides for branch 22.
                val store = scope.get<StateStore>()
                StoreReader(store)
            }
            17 -> {
                val store = scope.get<StateStore>()
                StoreWriter(store)
            }
            18 -> {
                val store = scope.get<StateStore>()
                StoreObserver(store)
            }
            19 -> {
                val store = scope.get<StateStore>()
                val repository = scope.get<Repository>()
                RepositoryLoader(store, repository)
            }
            20 -> {
                val store = scope.get<StateStore>()
                StoreCleaner(store)
            }
            21 -> {
                val store = scope.get<StateStore>()
                StoreValidator(store)
            }
            // StateStore is the only store type built with no dependencies, so the other store
            // definitions bottom out here.
            22 -> StateStore()
            23 -> {
                val store = scope.get<StateStore>()
                val repository = scope.get<Repository>()
                RepositorySyncer(store, repository)
            }
            24 -> {
                val context = scope.get<Context>()
                val store = scope.get<StateStore>()
                val updater = scope.get<StoreUpdater>()
                val contextUpdater = scope.get<ContextStoreUpdater>()
                val selector = scope.get<StoreSelector>()
                val mapper = scope.get<StoreMapper>()
                val filter = scope.get<StoreFilter>()
                val reader = scope.get<StoreReader>()
                val writer = scope.get<StoreWriter>()
                val loader = scope.get<RepositoryLoader>()
                val validator = scope.get<StoreValidator>()
                // Building the hub resolves eleven collaborators in constructor order. This runs
                // branches 25, 27, 28, else, 16, 17, 19 and 21, and each of those resolves
                // StateStore again.
                InteractorHub(
                    context, store, updater, contextUpdater, selector, mapper,
                    filter, reader, writer, loader, validator,
                )
            }
            25 -> {
                val store = scope.get<StateStore>()
                StoreUpdater(store)
            }
            26 -> {
                val repository = scope.get<Repository>()
                val store = scope.get<StateStore>()
                val syncer = scope.get<RepositorySyncer>()
                val hub = scope.get<InteractorHub>()
                // Because SyncCoordinator resolves InteractorHub, building it also builds the
                // whole hub chain, plus RepositorySyncer from branch 23.
                SyncCoordinator(repository, store, syncer, hub)
            }
            27 -> {
                val store = scope.get<StateStore>()
                val context = scope.get<Context>()
                ContextStoreUpdater(store, context)
            }
            28 -> {
                val store = scope.get<StateStore>()
                StoreSelector(store)
            }
            else -> {
                val store = scope.get<StateStore>()
                StoreFilter(store)
            }
        }
    }

    companion object {
        /**
         * The first argument, 2, matches invoke's two parameters. The second argument is the index
         * that selects the branch, and each index from 0 to 29 is used once.
         */
        @JvmField val eventControllerDefinition = PlaceholderSceneOwner(2, 0)
        @JvmField val mainThreadDispatcherDefinition = PlaceholderSceneOwner(2, 1)
        @JvmField val referenceHolderDefinition = PlaceholderSceneOwner(2, 2)
        @JvmField val standaloneServiceDefinition = PlaceholderSceneOwner(2, 3)
        @JvmField val repositoryDefinition = PlaceholderSceneOwner(2, 4)
        @JvmField val contextServiceDefinition = PlaceholderSceneOwner(2, 5)
        @JvmField val serviceFacadeDefinition = PlaceholderSceneOwner(2, 6)
        @JvmField val mainControllerDefinition = PlaceholderSceneOwner(2, 7)
        @JvmField val contextRegistryDefinition = PlaceholderSceneOwner(2, 8)
        @JvmField val applicationHolderDefinition = PlaceholderSceneOwner(2, 9)
        @JvmField val localStorageDefinition = PlaceholderSceneOwner(2, 10)
        @JvmField val contextMonitorDefinition = PlaceholderSceneOwner(2, 11)
        @JvmField val settingsProviderDefinition = PlaceholderSceneOwner(2, 12)
        @JvmField val repositoryCoordinatorDefinition = PlaceholderSceneOwner(2, 13)
        @JvmField val repositorySourceDefinition = PlaceholderSceneOwner(2, 14)
        @JvmField val repositoryCacheDefinition = PlaceholderSceneOwner(2, 15)
        @JvmField val storeReaderDefinition = PlaceholderSceneOwner(2, 16)
        @JvmField val storeWriterDefinition = PlaceholderSceneOwner(2, 17)
        @JvmField val storeObserverDefinition = PlaceholderSceneOwner(2, 18)
        @JvmField val repositoryLoaderDefinition = PlaceholderSceneOwner(2, 19)
        @JvmField val storeCleanerDefinition = PlaceholderSceneOwner(2, 20)
        @JvmField val storeValidatorDefinition = PlaceholderSceneOwner(2, 21)
        @JvmField val stateStoreDefinition = PlaceholderSceneOwner(2, 22)
        @JvmField val repositorySyncerDefinition = PlaceholderSceneOwner(2, 23)
        @JvmField val interactorHubDefinition = PlaceholderSceneOwner(2, 24)
        @JvmField val storeUpdaterDefinition = PlaceholderSceneOwner(2, 25)
        @JvmField val syncCoordinatorDefinition = PlaceholderSceneOwner(2, 26)
        @JvmField val contextStoreUpdaterDefinition = PlaceholderSceneOwner(2, 27)
        @JvmField val storeSelectorDefinition = PlaceholderSceneOwner(2, 28)
        @JvmField val storeFilterDefinition = PlaceholderSceneOwner(2, 29)
    }
}
