package app.filesync

import android.view.animation.Interpolator
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener

/*
 * FileListLoader's animator shape: an animator set (androidx's view animator set, merged into the
 * class by R8), with its no-argument constructor. Nothing in the app creates it, so it stays out of
 * the build.
 */
class FileListLoaderLibraryParts {
    /**
     * The animator shape keeps an ArrayList of animators in callback and an AnimatorSetListener in
     * device. Only this shape works with stop and start3.
     */
    constructor() {
        lastSyncTime = -1L
        device = AnimatorSetListener(this)
        callback = ArrayList<Any>()
    }

    /**
     * Does nothing unless start3 has run, so repeated calls are harmless.
     */
    fun stop() {
        if (!running) {
            return
        }
        val items = callback as ArrayList<ViewPropertyAnimatorCompat>
        for (animator in items) {
            animator.cancel()
        }
        running = false
    }

    fun start3() {
        if (running) {
            return
        }
        for (animator in callback as ArrayList<ViewPropertyAnimatorCompat>) {
            // A negative lastSyncTime (-1 by default) keeps each animator's own duration.
            val historyTime = lastSyncTime
            if (historyTime >= 0L) {
                animator.setDuration(historyTime)
            }
            val interpolator = interpolatorOrList as Interpolator?
            if (interpolator != null) {
                animator.setInterpolator(interpolator)
            }
            // The listener attached is always the AnimatorSetListener held in device.
            // sharedDeviceViewModel only decides whether one is attached.
            if ((sharedDeviceViewModel as ViewPropertyAnimatorListener?) != null) {
                animator.setListener(device as AnimatorSetListener)
            }
            animator.start()
        }
        running = true
    }

}
