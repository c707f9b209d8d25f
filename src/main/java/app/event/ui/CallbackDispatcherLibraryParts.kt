package app.event.ui

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import d8.a_2
import o0.j_2
import java.util.concurrent.CountDownLatch

/**
 * Library callbacks merged into CallbackDispatcher by R8 (a DrawerLayout accessibility action,
 * Crashlytics' deferred native component and task continuations); nothing in the app creates a
 * CallbackDispatcher for them and the tree lacks those libraries' internals, so they stay out of
 * the build.
 */
class CallbackDispatcherLibraryParts(val target: Any?, val kind: Int) : j_2, Deferred.DeferredHandler<Any?>, a_2 {

    override fun e(view: View): Boolean {
        val drawerLayout = target as DrawerLayout
        // Close the drawer unless it is locked open (2)
        return if (DrawerLayout.m(view) && drawerLayout.h(view) != 2) {
            drawerLayout.b(view)
            true
        } else {
            false
        }
    }

    override fun handle(provider: Provider<Any?>) {
        CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
    }

    override fun then(task: Task<*>): Any? {
        when (kind) {
            // Kind 24 delegates to the session coordinator, and every other kind is handed a
            // CountDownLatch target.
            24 -> return SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            else -> return Utils.c(target as CountDownLatch, task)
        }
    }
}
