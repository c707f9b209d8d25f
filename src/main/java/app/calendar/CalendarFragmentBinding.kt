package app.calendar

import app.automation3.ProgressListener
import app.dashboard.CameraCardViewHolder
import app.dashboard.DashboardFragment
import app.dashboard.DashboardInfo
import app.util.DeviceCommands

/**
 * The camera card's siren wave (kind 24): the card shows the wave only while the camera's siren
 * sounds, and a press held until the wave is full silences the siren of the device found by mac,
 * uid and idx; the wave is then filled to 100 again, even if no device is found.
 */
class CalendarFragmentBinding(
    val state: DashboardInfo,
    val holder: CameraCardViewHolder,
    val owner: DashboardFragment,
    val kind: Int
) : ProgressListener {

    override fun canStart(): Boolean = true

    override fun onProgressStart() = Unit

    override fun onStart() = Unit

    override fun onComplete() {
        owner.deviceViewModel.findDevice(state.mac, state.uid, state.idx, null)?.let {
            DeviceCommands.setSirenAlarmDefault(10, null, it, owner.deviceViewModel, false)
        }
        holder.waveView?.setPercentOfLoading(100)
    }
}
