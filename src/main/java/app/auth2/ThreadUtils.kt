package app.auth2

import koincontext.KoinContext
import org.koin.core.KoinApplication

object ThreadUtils {
    /** A new, empty Koin application that KoinContext can publish as the global one. */
    @JvmStatic
    fun newKoinApplication(): KoinApplication = KoinApplication.init().also { KoinContext.register(it) }
}
