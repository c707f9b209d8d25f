package app.navigation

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
        bundle.putInt("key_idx",0)
        fragment.arguments = bundle
        FragmentHelper.replaceAllFragments(navigator,fragment)
    }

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
        // All eleven values are passed on unchanged and by position. Any change to the parameter
        // order here needs the same change in showEventNotification.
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
}
