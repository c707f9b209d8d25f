/*
 * Uploads a file for a device at a clip's time, taking the file string from the invoke argument.
 * The two modes differ only in the callback: EventFragmentRunnable mode 5 or 6, and both of those
 * set storyBoardReadyState to true.
 */
package app.events

import app.util.DeviceCommands
import com.drarano.unify.model.UiDevice

class DeviceUploadLambda(private val fragment: EventListFragment, private val device: UiDevice, private val range: ChildEvent, private val mode: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            // timeStamp / 1000 is integer division, so 12345 becomes 12.
            0 -> DeviceCommands.uploadFile(fragment.sharedDeviceViewModel, device, range.timeStamp / 1000, p1 as String, EventFragmentRunnable(fragment, 5))
            else -> DeviceCommands.uploadFile(fragment.sharedDeviceViewModel, device, range.timeStamp / 1000, p1 as String, EventFragmentRunnable(fragment, 6))
        }
        return Unit
    }
}
