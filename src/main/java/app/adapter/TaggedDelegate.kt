package app.adapter

import app.device2.Callback2
import base.PermissionResultListener

import app.help.HelpFragment
import app.memoir.download.DetectorBuilder
import app.memoir.download.MergeTask
import app.memoir.download.SegmentRequest
import android.os.Build
import app.liveview2.LiveViewPlayer2
import app.automation2.PermissionDialogCondition as MessageEvent
import com.drarano.unify.ui.activity.MainActivity

/**
 * Delegate whose behaviour is selected by [kind]; [target] holds the wrapped object.
 */
@Suppress("UNCHECKED_CAST")
class TaggedDelegate(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : Callback2,
    PermissionResultListener {

    /**
     * Each constructor fixes kind to match what it stores in target. Methods cast target by kind,
     * so a mismatched pair fails with ClassCastException.
     */

    /** The night vision spotlight read (tag 28): a reply keeps the spotlight on, a timeout stops it. */
    override fun onTimeout() {
        (target as LiveViewPlayer2).scheduleSpotlight(false)
    }

    override fun onPermissionDenied(code: Int) {
        val fragment = target as HelpFragment
        val activity = fragment.dialogController
        val menu = fragment.getString(2131755537)
        val menuItem = MessageEvent(menu)
        (activity as MainActivity).showDialog(menuItem)
    }

    override fun onSuccess(obj: Any?) {
        (target as LiveViewPlayer2).scheduleSpotlight(true)
    }

    override fun onPermissionGranted() {
        // With the camera allowed, the help screen opens the camera page.
        (target as HelpFragment).viewModel.helpCallback.invoke((target as HelpFragment).context)
    }

    /**
     * A segment download ended (0 saved, else failed; -1 also when stopped); only its first end
     * counts. A failure is tried again while the builder's retries last, then kept in the task's
     * pendingSegments. The next queued segment starts, and with none remaining the task merges.
     */
    fun onResult(request: SegmentRequest, code: Int) {
        val builder = target as DetectorBuilder
        if (code != 0 && code != -1 && request.retryCount < builder.retries) {
            request.retryCount++
            Thread(request).start()
            return
        }
        if (builder.connections.remove(request.segment.index) == null) return
        val task = builder.listener as MergeTask? ?: return
        if (code != 0) task.pendingSegments.add(request.segment)
        task.remaining--
        if (builder.active) builder.startNext()
        if (task.remaining == 0) {
            builder.active = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) task.mergeAndFinish() else task.mergeLocal()
        }
    }

}
