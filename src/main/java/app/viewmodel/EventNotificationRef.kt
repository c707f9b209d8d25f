/*
 * Turns a six-value event notification into navigation. invoke packs the timestamp, member id,
 * event type, both device names and the video path into a Bundle. It attaches that Bundle to a new
 * SdCardClipFragment and shows the fragment on the navigator of the bound receiver.
 */
package app.viewmodel

import android.os.Bundle
import app.liveview3.SdCardClipFragment
import app.navigation.MainCoordinator
import app.navigator.FragmentHelper
import kotlin.Function6
import kotlin.jvm.internal.FunctionReferenceImpl

class EventNotificationRef(
    arity: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function6<Long, String, Int, String, String?, String, Any?> {
    override fun invoke(
        timestamp: Long,
        member: String,
        eventType: Int,
        eventDeviceName: String,
        actionDeviceName: String?,
        videoPath: String
    ) {
        val bundle = Bundle().apply {
            putString("solsalixId", member)
            putString("eventDeviceName", eventDeviceName)
            putString("actionDeviceName", actionDeviceName)
            putInt("eventType", eventType)
            putLong("timestamp", timestamp)
            putString("videoPath", videoPath)
        }
        // The receiver comes from FunctionReferenceImpl and must be a MainCoordinator, otherwise
        // this cast throws ClassCastException.
        FragmentHelper.showFragment(
            (receiver as MainCoordinator).navigator,
            SdCardClipFragment().apply { arguments = bundle },
            true
        )
    }
}
