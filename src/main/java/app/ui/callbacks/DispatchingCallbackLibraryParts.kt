package app.ui.callbacks

import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import d8.e_2
import d8.h_2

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
