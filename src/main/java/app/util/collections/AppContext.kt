package app.util.collections

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The application context for code that has no Context of its own (keyboard, resources, analytics
 * and crash reports), with the application id and the background executor they share. The
 * Application hands itself in through [initialize] when it starts; reading the context before that
 * throws IllegalStateException.
 */
object AppContext {
    private var application: Context? = null

    /** Whether SDK errors may be sent as error reports. */
    @JvmField
    val errorReportingEnabled = AtomicBoolean(false)

    /** The last store code found with a device during discovery. */
    @Volatile
    var storedCode: String? = null
        private set

    private val sharedExecutor: Executor by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun initialize(context: Context) {
        application = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = application ?: throw IllegalStateException("AppContext is used before the application started")

    val context: Context
        @JvmName("context") get() = getContext()

    @JvmStatic fun get(): Context = getContext()
    @JvmStatic fun getInstance(): Context = getContext()
    @JvmStatic fun getApplicationContext(): Context = getContext()

    @JvmStatic fun getApplicationId(): String = getContext().packageName
    @JvmStatic fun appId(): String = getApplicationId()

    @JvmStatic fun getExecutor(): Executor = sharedExecutor
    @JvmStatic fun executor(): Executor = sharedExecutor

    @JvmStatic
    fun storeCode(code: String?) {
        storedCode = code
    }
}
