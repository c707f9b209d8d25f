/*
 * Reacts to progress events for a device card. On start, kinds 0 and 1 open the device's settings
 * and reset the card's wave to 0. On completion, any other kind resets the matching device's siren
 * alarm and fills the wave to 100.
 */
package app.dashboard

import app.automation3.ProgressListener
import app.util.DeviceCommands
import com.drarano.unify.view.CircleWaveView

class LoadingWaveController(
    val owner: DashboardFragment,
    val state: DashboardInfo,
    val holder: DeviceCardHolder,
    val kind: Int
) : ProgressListener {

    override fun onProgressStart() {
        when (kind) {
            0 -> {
                owner.openDeviceSettings(state.uid, state.idx, state.mac)
                (holder.waveProgress as CircleWaveView?)?.setPercentOfLoading(0)
            }
            1 -> {
                owner.openDeviceSettings(state.uid, state.idx, state.mac)
                (holder.waveProgress as CircleWaveView?)?.setPercentOfLoading(0)
            }
        }
    }

    override fun onComplete() {
        when (kind) {
            // Kinds 0 and 1 do their work when progress starts, so completion does nothing for
            // them.
            0, 1 -> Unit
            else -> {
                val mac = state.mac
                // If no device matches mac, uid and idx, the siren reset is skipped but the wave
                // still goes to 100.
                owner.deviceViewModel.findDevice(
                    mac,
                    state.uid,
                    state.idx,
                    null
                )?.let {
                    DeviceCommands.setSirenAlarmDefault(10, null, it, owner.deviceViewModel, true)
                }
                (holder.waveProgress as CircleWaveView?)?.setPercentOfLoading(100)
            }
        }
    }

    /**
     * Every kind can start.
     */
    override fun canStart(): Boolean = when (kind) {
        0, 1, 2 -> true
        else -> true
    }

    override fun onStart() {
        when (kind) {
            0, 1, 2 -> Unit
        }
    }
}
