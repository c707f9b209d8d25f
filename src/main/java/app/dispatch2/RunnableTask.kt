/*
 * Wraps one deferred action as a Runnable: the kind number chooses what target and argument are
 * cast to and what is done with them. Kinds 1, 2 and the fallback run a callback only while their
 * target is still started, active or has a live view. Kind 3 passes a device to the setup
 * controller's result callback, kind 4 sets a card's snapshot, kind 7 runs a nested task and then
 * signals a semaphore. Kind 11 copies the priority-zone fence into the touch view and the zone
 * view model.
 */
package app.dispatch2

import android.graphics.Bitmap
import android.graphics.RectF
import app.binding.RadioSettingsBinding
import app.ble.BleDevice
import app.dashboard.CameraCardViewHolder
import app.liveview2.DeviceSetupController
import app.liveview2.LiveViewPlayer
import app.liveview2.LiveViewPlayer2
import app.setup.PriorityZoneFragment
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.priorityZone.ObjectPriorityZoneViewModel
import app.touch.RectItem
import app.ui.base.BaseFragment
import com.drarano.unify.model.Setting
import java.util.concurrent.Semaphore

/**
 * A target and argument that do not fit the kind's casts throw ClassCastException when run.
 */
class RunnableTask(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val argument: Any?) : Runnable {
        override fun run() {
            when(kind) {
                1-> { (target as LiveViewPlayer).run {
                    val callback = argument as ()->Unit
                    if (started) callback.invoke() } }
                2-> { (target as LiveViewPlayer2).run {
                    val callback = argument as ()->Unit
                    if (active) callback.invoke() } }
                3-> { (target as DeviceSetupController).run {
                    val device = argument as BleDevice
                    // Failures from the callback are printed and swallowed, so they do not escape
                    // run().
                    try { this.deviceHandler.handle(device) }catch(e:Exception) { e.printStackTrace() } } }
                4-> { (target as CameraCardViewHolder).run { snapshotView?.setImageBitmap(argument as Bitmap?) } }
                // The release happens after the nested run returns, so a thread waiting to acquire
                // resumes only once the task has finished.
                7-> { (target as Runnable).run(); (argument as Semaphore).release() }
                11-> { (target as RadioSettingsBinding).run {
                    ((argument as PriorityZoneFragment).run {
                        var maxX =
                            zoneViewModel().fence?.maxX ?: 0
                        // When there is no fence, both sizes fall back to 0.
                        var maxY = zoneViewModel().fence?.maxY ?: 0
                        touchView.setImageSize(maxX, maxY)
                        var valueList = zoneViewModel().fence?.pointList
                        // A null point list passes null to setRect.
                        val items = if (valueList != null)
                            // Each rectangle takes its left and top from p1, its right from p2 and
                            // its bottom from p3: p1=(10,20), p2=(50,20), p3=(50,80) gives
                            // RectF(10,20,50,80).
                            valueList.mapTo(ArrayList()) { item ->
                                RectItem(item.id, RectF(item.p1.x.toFloat(), item.p1.y.toFloat(),
                                    item.p2.x.toFloat(), item.p3.y.toFloat())) } else null
                        touchView.setRect(items)
                        touchView.setMaxItemCount(zoneViewModel().fence?.maxMaskCount ?: 0)
                        // A null fence or any other mode leaves modeData unchanged.
                        when(zoneViewModel().fence?.mode) {
                            Setting.IvaElectricFence.Mode.ENTER
                            -> zoneViewModel().modeData.value = Setting.IvaElectricFence.Mode.ENTER
                            Setting.IvaElectricFence.Mode.LEAVE
                            -> zoneViewModel().modeData.value = Setting.IvaElectricFence.Mode.LEAVE
                            Setting.IvaElectricFence.Mode.ANY_WAY
                            -> zoneViewModel().modeData.value = Setting.IvaElectricFence.Mode.ANY_WAY
                            else->{}
                        }
                        // When there is no fence, the latency is set to null.
                        zoneViewModel().latencyData.setValue(zoneViewModel().fence?.second)
                    }) }
                }
                else-> { (target as BaseFragment<*>).run {
                    // Every kind not listed above takes this path, so its target must be a
                    // BaseFragment.
                    val block = argument as ()->Unit
                    if (isViewAlive()) block.invoke() } }
        }
        }

}

// Kind 11 reads the priority-zone screen's state under these names: its view model, the device's
// electric fence, the chosen crossing direction and the fence latency.
private fun PriorityZoneFragment.zoneViewModel() = viewModel
private val ObjectPriorityZoneViewModel.fence get() = electricFence
private val ObjectPriorityZoneViewModel.modeData get() = currentMode
private val ObjectPriorityZoneViewModel.latencyData get() = electricFenceListState

// Kind 3's names for the setup search: the device that the legacy match found goes, a second
// after every scan is stopped, to the search's result callback, as a match found at once does.
private val DeviceSetupController.deviceHandler get() = resultCallback
/**
 * When no callback is set, the device is dropped without notice.
 */
private fun app.liveview2.ResultCallback?.handle(device: BleDevice) { this?.onResult(device) }
