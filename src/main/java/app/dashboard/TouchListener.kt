/*
 * Turns a touch into behaviour chosen by kind, casting target to the type that kind expects, so a
 * mismatched target throws ClassCastException. The result follows OnTouchListener: true consumes
 * the event and false passes it on.
 */
package app.dashboard

import android.view.MotionEvent
import android.view.View
import app.autohome.AutoHomeFragment
import app.binding.PinCodeDialogBinding
import app.binding.PinCodeFragmentBinding
import meltano.MeltaNoFragment
import app.schedule.ui.ScheduleDeleteFragment
import app.media.AppUtils.notifyLiveDataObservers

class TouchListener(
    private val target: Any,
    private val kind: Int
) : View.OnTouchListener {

    // Kind 4 (the pin-code sheet's input), which nothing builds, is kept out in TouchListenerLibraryParts.kt.
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = when (kind) {
        // The touch is consumed while the info is not updating; during an update false lets the
        // view handle it.
        0 -> !(target as DashboardInfo).isUpdating
        // Every touch event, not only a tap, is forwarded as a click on the pin view and then
        // consumed.
        1 -> {
            (target as PinCodeFragmentBinding).pvPincode.performClick()
            true
        }
        2 -> {
            (target as PinCodeDialogBinding).pvPincode.performClick()
            true
        }
        // The touch is consumed even when ptzView is null and nothing receives it.
        3 -> {
            (target as AutoHomeFragment).ptzView?.onTouchEvent(event)
            true
        }
        // The gesture detector sees the event first, then the view's own handling decides the
        // result, which is true if the view is null.
        5 -> {
            val fragment = target as ScheduleDeleteFragment
            fragment.gestureDetector.onTouchEvent(event)
            view?.onTouchEvent(event) ?: true
        }
        // Clears readyToDelete on every action of the current edit info, then notifies observers
        // so they redraw. It returns false so the touch continues.
        6 -> {
            val liveData = (target as MeltaNoFragment)
                .meltaNoViewModel.newEditInfo
            val info = liveData.value
            info?.action?.forEach { it.readyToDelete = false }
            liveData.notifyLiveDataObservers()
            false
        }
        // The automation-remove screen's kind, which nothing builds, is kept out in TouchListenerLibraryParts.kt.
        else -> false
    }
}
