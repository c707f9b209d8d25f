/*
 * Runs one of four camera-card actions chosen by the kind fixed at construction. Kinds 0 and 1
 * look the device up through the controller's view model and hand it to a HomeClickHandler tagged
 * 4 or 5. Kind 2 asks the controller to refresh the device. Any other kind treats the payload as a
 * snapshot bitmap.
 */
package app.dashboard

import android.graphics.Bitmap
import app.dispatch2.RunnableTask

class DataActionHandler(
    private val holder: CameraCardViewHolder,
    private val info: DashboardInfo,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(payload: Any?) {
        when (kind) {
            0 -> {
                val host = holder.getController()
                host.deviceViewModel.findDevice(
                    info.mac,
                    info.uid,
                    info.idx,
                    HomeClickHandler(host, 4)
                )
            }
            1 -> {
                val host = holder.getController()
                host.deviceViewModel.findDevice(
                    info.mac,
                    info.uid,
                    info.idx,
                    HomeClickHandler(host, 5)
                )
            }
            2 -> holder.getController().requestDeviceRefresh(info.uid, info.idx, info.mac)
            else -> {
                // The cast throws if the payload is not a Bitmap, so only callers that deliver
                // snapshots may use these kinds.
                val bitmap = payload as Bitmap
                // The tag must equal mac, uid and idx concatenated, so the bitmap is posted only
                // while the view still belongs to this card's device; otherwise it is dropped.
                val tagMatches = holder.snapshotView?.tag == info.mac + info.uid + info.idx
                if (tagMatches) {
                    holder.snapshotView?.post(RunnableTask(holder, 4, bitmap))
                }
            }
        }
    }
}
