/*
 * Builds one 30 dp square button and inserts it at index 0 of the player controller, ahead of the
 * controller's existing children. Type 0 gives a share button whose clicks go to ClickHandler kind
 * 1. Any other type gives a toggle button, stored on the controller, whose clicks go to
 * ClickHandler kind 0.
 */
package app.automation3

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.media.AppUtils.dpToPx
import com.drarano.unify.R
import com.drarano.unify.view.LiveViewPlayerController

/**
 * Adds a button at the start of the player controller: the share button
 * for type 0, otherwise the full-screen toggle button.
 *
 * @param controller Host view for the button we want to set up.
 */
public class ButtonSetupRunnable(private val controller: LiveViewPlayerController, private val type: Int) : Runnable {
    override fun run() {
        when (type) {

            0 -> {

                val share = Button(controller.playerContext)
                share.id = 0
                // dpToPx sizes both width and height, while the margins set below are raw pixel
                // values.
                val params = dpToPx(30)
                share.layoutParams = LinearLayout.LayoutParams(params, params)
                val margin = (share.layoutParams as ViewGroup.MarginLayoutParams)
                margin.setMargins(15, 0, 0, 5)
                share.setBackgroundResource(R.drawable.player_share_selector)
                controller.addView(share, 0)
                share.setOnClickListener(ClickHandler(controller, 1))
            }

            else -> {

                val button = Button(controller.playerContext)
                // This must be stored before addView, because addView below reads
                // controller.button rather than the local.
                controller.button = button
                button.id = 1
                val params = dpToPx(30)
                button.layoutParams = LinearLayout.LayoutParams(params, params)
                val margin = (button.layoutParams as ViewGroup.MarginLayoutParams)
                margin.setMargins(15, 0, 0, 5)
                // The icon follows controlsVisible as it is when the button is built. ClickHandler
                // kind 0 flips that flag later.
                button.setBackgroundResource(if (controller.controlsVisible) R.drawable.view_minimize_selector else R.drawable.view_maximize_selector)
                controller.addView(controller.button, 0)
                button.setOnClickListener(ClickHandler(controller, 0))
            }
        }
    }

}
