package koincontext

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import java.util.WeakHashMap

/**
 * The app's hold on Koin's global context, which `by inject()` and `by viewModel()` read. [lock]
 * guards a start; publishing a [koin] made by app.auth2.ThreadUtils.newKoinApplication registers
 * its application as the global one, and null stops it.
 */
object KoinContext {
    @JvmField val lock: Any = GlobalContext

    private val applications = WeakHashMap<Koin, KoinApplication>()

    fun register(application: KoinApplication) {
        synchronized(applications) { applications[application.koin] = application }
    }

    var koin: Koin?
        get() = GlobalContext.getOrNull()
        set(value) {
            if (value == null) {
                GlobalContext.stopKoin()
            } else {
                val application = synchronized(applications) { applications.remove(value) }
                    ?: throw IllegalArgumentException("Koin was not made by ThreadUtils.newKoinApplication")
                GlobalContext.startKoin(application)
            }
        }
}
