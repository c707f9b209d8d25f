/*
 * Maps a click on a dashboard device control to a fragment action chosen by kind. Kind 0 asks for
 * confirmation in a dialog whose primary button runs ActionGroup kind 1. Kinds 1 to 6 toggle the
 * device plug or open its settings. Any other kind refreshes the device by its solsalixNo, with
 * ActionGroup kind 0 and UnitLambda as callbacks.
 */
package app.dashboard

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

class DeviceActionClickListener(
    private val host: DashboardFragment,
    private val info: DashboardInfo,
    private val kind: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                // HDD streams get one label and every other stream type the other, and the same
                // label fills all three placeholders of the message.
                val streamLabel = if (info.streamType == UiDevice.StreamType.HDD) {
                    host.getString(2131758369)
                } else {
                    host.getString(2131758532)
                }
                (host.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        host.getString(2131757377),
                        host.getString(2131757318, streamLabel, streamLabel, streamLabel),
                        primary = Button2(
                            2,
                            ActionGroup(host, info, 1),
                            host.getString(2131757162)
                        ),
                        secondary = NeutralButton(host.getString(2131757169))
                    )
                )
            }
            1 -> host.toggleDevicePlug(info.mac, info.uid, info.idx, false)
            2 -> host.toggleDevicePlug(info.mac, info.uid, info.idx, true)
            3 -> host.openDeviceSettings(info.uid, info.idx, info.mac)
            // Null is passed as the plug state here. Kinds 1 and 5 both pass false and kinds 2 and
            // 6 both pass true, so those pairs make identical calls.
            4 -> host.toggleDevicePlug(info.mac, info.uid, info.idx, null)
            5 -> host.toggleDevicePlug(info.mac, info.uid, info.idx, false)
            6 -> host.toggleDevicePlug(info.mac, info.uid, info.idx, true)
            else -> host.refreshDevice(
                info.solsalixNo,
                info.uid,
                info.idx,
                ActionGroup(host, info, 0),
                UnitLambda
            )
        }
    }

    /**
     * Fixes kind 7, which matches no explicit branch and so takes the refresh path.
     */
    constructor(info: DashboardInfo, host: DashboardFragment) : this(host, info, 7)
}
