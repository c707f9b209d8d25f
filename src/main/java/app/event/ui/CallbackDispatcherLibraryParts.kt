package app.event.ui

import android.util.Log
import android.view.View
import app.billing.InAppBillingController
import app.calendar.CalendarFragment
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.ArrayList
import java.util.Calendar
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
import com.drarano.uaprepository.createDeviceId
import com.drarano.uaprepository.updateGeofencingInfo
import com.drarano.uaprepository.updateStartTime
import com.drarano.uaprepository.UapDataBase
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.MyAction
import com.drarano.uaprepository.utils.RetryWithDelay

/**
 * Library callbacks merged into CallbackDispatcher by R8 (a DrawerLayout accessibility action,
 * Crashlytics' deferred native component and task continuations, a calendar date listener that
 * app.calendar.CalendarFragment sets inline itself, and a billing purchases listener that
 * InAppBillingController implements itself); nothing in the app creates a CallbackDispatcher for them and the tree lacks those libraries' internals, so they stay out of
 * the build.
 */
class CallbackDispatcherLibraryParts(val target: Any?, val kind: Int) : j_2, Deferred.DeferredHandler<Any?>, a_2, w9.r_2 {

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

    override fun f(widget: MaterialCalendarView, date: w9.b_2) {
        val calendarFragment = target as CalendarFragment
        val calendar = Calendar.getInstance()
        val localDate = date.s
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. Calendar months are zero-based, so
        // month 3 is stored as 2. The time of day stays at the current time.
        calendar.set(1, localDate.s)
        calendar.set(2, localDate.t - 1)
        calendar.set(5, localDate.u.toInt())
        // The selection is stored before the calendar redraws and before the listener is told.
        calendarFragment.selectedDate = calendar
        calendarFragment.updateCalendar()
        calendarFragment.onValuePos.invoke(calendar)
    }

    fun onPurchasesUpdated(billingResult: K0.f_2, purchases: ArrayList<*>) {
        val controller = target as InAppBillingController
        // Only code 0 replaces the list, and it is cleared even when purchases is empty. Any other
        // code logs its message and keeps the old list.
        if (billingResult.b == 0) {
            controller.productDetailsList.clear()
            if (!purchases.isEmpty()) {
                controller.productDetailsList.addAll(purchases)
            }
        } else {
            Log.e("InAppBillingController", billingResult.c)
        }
    }
}

/**
 * Function kinds merged into CallbackDispatcher.apply() that nothing in the app constructs (a retry
 * step, device id, start time and geofencing merges, marking an action viewed); they need members
 * the data layer does not have, so they stay out of the build.
 */
fun CallbackDispatcher.applyLibraryParts(o: Any?): Any? {
        when (kind) {
            5 -> return RetryWithDelay.handleRetry(target as RetryWithDelay, o as Throwable)
            18 -> return createDeviceId(target as DeviceInfo, o as qa.r_2)
            19 -> return updateStartTime(target as kotlin.jvm.internal.t_2, o as List<*>)
            21 -> return updateGeofencingInfo(target as AccountInfo.GeofencingInfo, o as AccountInfo)
            22 -> return UapDataBase.markActionViewed(target as UapDataBase, o as MyAction)
            else -> return null
        }
}
