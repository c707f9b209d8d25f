/*
 * Runs one small UI action picked by caseIndex against the captured object, casting it to the
 * holder or binding that case needs. A captured value of the wrong type makes the cast throw
 * ClassCastException.
 */
package jvm.builtins

import app.binding.RecordingPlaybackBinding
import app.binding.DraviLixBinding

import android.view.View

import app.dashboard.CameraCardViewHolder
import app.liveview3.ListItemViewHolder

import app.media.AppUtils

import kotlin.jvm.internal.Lambda

/** Runs the small action selected by [caseIndex] against [captured]. */
class ThunkDispatcher(
    val captured: Any?,
    val caseIndex: Int
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (caseIndex) {
        // Case 4 just hands back the captured value.
        4 -> captured
        12 -> {
            (captured as CameraCardViewHolder).openLullabyApp()
            // Side-effect cases return Unit so every branch yields a value.
            Unit
        }
        15 -> with(captured as ListItemViewHolder) {
            AppUtils.hideView(loadingImage)
            Unit
        }
        16 -> with(captured as DraviLixBinding) {
            // INVISIBLE hides the overlay but keeps its layout space.
            overlayView.visibility = View.INVISIBLE
            AppUtils.enableView(primaryButton)
            AppUtils.enableView(secondaryButton)
            AppUtils.hideView(progressView)
            Unit
        }
        else -> {
            AppUtils.hideView((captured as RecordingPlaybackBinding).progressView)
            Unit
        }
    }
}
