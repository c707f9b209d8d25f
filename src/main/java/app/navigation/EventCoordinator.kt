/*
 * Opens the event screens on one ActivityHost. The event home replaces the whole stack with an
 * event list opened without any one device. An event detail is handed to
 * FragmentHelper.showEventNotification with its eleven values. The remaining routes wrap
 * themselves in NoArgAdapter, ThreeArgAdapter, UiEventHandler or ClipStateFunction with a kind
 * number and invoke it at once. toVideoPlaybackPage takes the same eleven values as
 * openEventDetail, in the same order.
 */
package app.navigation

import app.viewmodel.ClipStateFunction
import app.viewmodel.NoArgAdapter
import app.viewmodel.ThreeArgAdapter
import app.viewmodel.UiEventHandler
import capture.CaptureSource
import android.os.Bundle
import app.events.EventListFragment
import app.auth2.BundleUtils
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import com.drarano.uaprepository.model.ClipState

class EventCoordinator(val navigator: ActivityHost) {
    fun openEventHome() {
        val fragment= EventListFragment()
        // Opened with uid 0, idx 0 and an empty solsalixId rather than values from any one device.
        val bundle: Bundle =BundleUtils.createBundle("key_solsalixId",0,"","key_uid")
        // key_idx is added separately because createBundle is given only the id and the uid.
        bundle.putInt("key_idx",0)
        fragment.arguments = bundle
        FragmentHelper.replaceAllFragments(navigator,fragment)
    }

    /** Starts the events flow at its home page. */
    fun start() = openEventHome()

    fun openEventDetail(
        eventId: Long,
        solsalixId: String,
        subsUid: String,
        isEventOwn: Boolean,
        idx: Int,
        eventDeviceName: String,
        actionDeviceName: String,
        dbEvent: Boolean,
        isEventNew: Boolean,
        eventType: Int,
        clipState: ClipState,
    ) {
        // Every argument is forwarded unchanged and in declaration order, so the parameter order
        // here has to match showEventNotification's.
        FragmentHelper.showEventNotification(
            navigator,
            eventId,
            solsalixId,
            subsUid,
            isEventOwn,
            idx,
            eventDeviceName,
            actionDeviceName,
            dbEvent,
            isEventNew,
            eventType,
            clipState,
        )
    }

    /**
     * The four no-argument routes differ only in name and NoArgAdapter kind: 9, 10, 24 and 26.
     */
    fun toFilter() {
        NoArgAdapter(0, this, EventCoordinator::class.java, "toFilter", "toFilter()V", 0, 9).invoke()
    }

    /** The event edit page (app.devices.ui.EventListFragment) for one device, as the event list's edit button opens it. */
    fun toEditEventPage(solsalixId: Any?, uid: Any?, idx: Any?) {
        // The parameters are untyped, but the descriptor names a String and two ints; solsalixId,
        // uid and idx are passed in that order.
        ThreeArgAdapter(3, this, EventCoordinator::class.java, "toEditEventPage", "toEditEventPage(Ljava/lang/String;II)V", 0, 5).invoke(solsalixId, uid, idx)
    }

    fun toFavoriteEventPage() {
        NoArgAdapter(0, this, EventCoordinator::class.java, "toFavoriteEventPage", "toFavoriteEventPage()V", 0, 10).invoke()
    }

    fun toEventPage() {
        NoArgAdapter(0, this, EventCoordinator::class.java, "toEventPage", "toEventPage()V", 0, 24).invoke()
    }

    fun toEventCheckoutPage() {
        NoArgAdapter(0, this, EventCoordinator::class.java, "toEventCheckoutPage", "toEventCheckoutPage()V", 0, 26).invoke()
    }

    /**
     * The three CaptureSource routes differ only in name and UiEventHandler kind: 8, 9 and 10.
     */
    fun toFilterTypePage(source: CaptureSource) {
        UiEventHandler(1, this, EventCoordinator::class.java, "toFilterTypePage", "toFilterTypePage(Lcapture/CaptureSource;)V", 0, 8).invoke(source)
    }

    fun toEventDevicePage(source: CaptureSource) {
        UiEventHandler(1, this, EventCoordinator::class.java, "toEventDevicePage", "toEventDevicePage(Lcapture/CaptureSource;)V", 0, 9).invoke(source)
    }

    fun toEventRecordingPage(source: CaptureSource) {
        UiEventHandler(1, this, EventCoordinator::class.java, "toEventRecordingPage", "toEventRecordingPage(Lcapture/CaptureSource;)V", 0, 10).invoke(source)
    }

    fun toVideoPlaybackPage(
        eventId: Long, solsalixId: String, subsUid: String, isEventOwn: Boolean, idx: Int, eventDeviceName: String,
        actionDeviceName: String, dbEvent: Boolean, isEventNew: Boolean, eventType: Int, clipState: ClipState
    ) {
        // Arity 11 and kind 0. The values go in the order of the descriptor: a long, two Strings,
        // a boolean, an int, two Strings, two booleans, an int, then the ClipState.
        ClipStateFunction(11, this, EventCoordinator::class.java, "toVideoPlaybackPage",
            "toVideoPlaybackPage(JLjava/lang/String;Ljava/lang/String;ZILjava/lang/String;Ljava/lang/String;ZZILcom/drarano/uaprepository/model/ClipState;)V", 0, 0)
            .invoke(eventId, solsalixId, subsUid, isEventOwn, idx, eventDeviceName, actionDeviceName, dbEvent, isEventNew, eventType, clipState)
    }
}
