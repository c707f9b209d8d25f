/*
 * When its dialog closes, returns the activity to portrait, detaches the player view from its
 * parent and hands that view to the optional callback.
 */
package app.automation3

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.view.ViewGroup
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import app.dialog.ViewClickLambda

class ExoPlayerDismissListener(
    activity: MainActivity,
    val exoPlayerView: SimpleExoPlayerView,
    val onDismissCallback: ViewClickLambda?
) : DialogInterface.OnDismissListener {
    val activity: Activity = activity

    override fun onDismiss(dialogInterface: DialogInterface?) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val parent = exoPlayerView.parent as ViewGroup
        // Detaching first lets the callback add the view to a new parent; the view must still have
        // a ViewGroup parent here or the cast fails.
        parent.removeView(exoPlayerView)
        onDismissCallback?.invoke(exoPlayerView)
    }
}
