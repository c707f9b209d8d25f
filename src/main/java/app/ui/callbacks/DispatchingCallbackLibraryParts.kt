package app.ui.callbacks

import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import d8.e_2
import d8.h_2
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.SiteToken
import com.drarano.uaprepository.applyRedirectSite
import com.drarano.uaprepository.model.RedirectApiSite
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Ref

/**
 * A crash reporter's report-send failure callback merged into DispatchingCallback (b, for the
 * interface e_2 of its header, shown below as it was). Nothing in the app creates a
 * DispatchingCallback for it, so it stays out of the build.
 */
class DispatchingCallback : OnSuccessListener<Any?>, AnimationCallback, Consumer<Any?>, Function<Any?, Any?>, e_2, BooleanCallback {

    override fun b(err: Exception) {
        DataTransportCrashlyticsReportSender.a(
            owner as h_2, argument as CrashlyticsReportWithSessionId, err
        )
    }

}

/**
 * Kinds of apply and accept that nothing in the app creates a DispatchingCallback for: another
 * version's redirect-site, automation-list and purchase steps (apply 4, 13, 27) and its video-profile reply (accept 18). They use members the view models here lack, so
 * they stay out of the build.
 */
fun DispatchingCallback.applyLibraryParts(data: Any, kind: Int, owner: Any?, argument: Any?): Any? {
        return when (kind) {
            4 -> {
                val tmpTemp = data as RedirectApiSite
                applyRedirectSite(
                    owner as SiteToken,
                    argument as Repository, tmpTemp
                )
            }
            13 -> {
                val tmpTemp = data as List<*>
                val tmpViewModel = owner as SharedAutomationViewModel
                val tmpAutomation = argument as Ref.ObjectRef<Any?>
                tmpViewModel.uiAutomations.postValue(tmpTemp)
                // The element must be a non-null UiAutomation, or this cast throws
                // ClassCastException.
                tmpAutomation.element as UiAutomation
            }
            27 -> {
                val tmpTemp = data as String
                val tmpList1 = owner as SharedSubscriptionViewModel
                // The devices are switched to CLOUD streams and the received string is returned
                // unchanged.
                tmpList1.setUniqueDeviceStreamType(
                    argument as ArrayList<UiDevice>,
                    UiDevice.StreamType.CLOUD
                )
                tmpTemp
            }
            18 -> {
                val tmpTemp = data as List<*>
                val tmpViewModel = owner as SharedEventViewModel
                // The optional callback gets true after the list is published.
                tmpViewModel.eventList.setValue(tmpTemp)
                (argument as? Function1<Any?, *>)?.invoke(
                    true
                )
            }
            else -> null
        }
}
