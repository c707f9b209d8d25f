package com.drarano.unify.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.base.TypedHolder
import app.dashboard.CameraCardViewHolder
import app.mdns.PresenterHolder

class LiveViewPlayerController(context: Context, attrs: AttributeSet?):LinearLayout(context, attrs) {

    var actionListener  : PresenterHolder<*>? = null
    var controlsVisible :Boolean = true
    private val context :Context = context
    /** The context under the name ButtonSetupRunnable builds its buttons with. */
    val playerContext: Context get() = context
    private val handler : Handler = Handler()
    /** The UI handler under the name the camera card posts its button setup on. */
    val uiHandler: Handler get() = handler
    var button : Button? = null
    // TypedHolder kind 12 restyles the toggle button and keeps the highlight flag here.
    var highlighted: Boolean = false
    val toggleView: Button? get() = button

    companion object {



        const val DEFAULT_STATE = 0;



    }

    fun setControllerActionListener(callbacks: PresenterHolder<*>) {

        actionListener = callbacks

        // Pins the controller to the bottom-start corner of its parent.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START or Gravity.BOTTOM
        layoutParams = params
        gravity = Gravity.CENTER_VERTICAL

        // The listener must be a PresenterHolder whose cardHolder is a CameraCardViewHolder,
        // otherwise the casts throw.
        if (actionListener != null) {
            ((actionListener as PresenterHolder<*>).cardHolder as CameraCardViewHolder).playerHost = TypedHolder(this,12)
        }
    }
}
