package controller

import android.content.Context
import application.ApplicationHolder
import com.drarano.uaprepository.Repository
import monitor.ContextMonitor
import monitor.MainThreadDispatcher
import registry.ContextRegistry
import service.ContextService
import settings.SettingsProvider

// Controllers that app.viewmodel.PlaceholderSceneOwner builds as Koin singles from the scope.
class EventController(
    val context: Context,
    val dispatcher: MainThreadDispatcher,
    val monitor: ContextMonitor,
    val settings: SettingsProvider,
)

class ServiceFacade(val service: ContextService)

class MainController(
    val repository: Repository,
    val service: ContextService,
    val facade: ServiceFacade,
    val registry: ContextRegistry,
    val context: Context,
    val applicationHolder: ApplicationHolder,
)
