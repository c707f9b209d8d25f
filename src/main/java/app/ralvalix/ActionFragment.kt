/*
 * Inflates the setup action layout, checks that each required child view is present, and builds an
 * ImageActionBinding from the root, the action button and the icon image. setupListeners then
 * gives those two views debounced click handlers: the icon image goes to ViewClickAction kind 0
 * (exit confirmation) and the action button to kind 1 (reload). setupListeners casts the
 * fragment's viewBinding to ImageActionBinding, so it relies on the binding built here.
 */
package app.ralvalix

import android.view.View
import com.drarano.unify.R
import app.media.AppUtils.setDebouncedClick
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ImageActionBinding
import app.setup3.BaseSetupFragment

class ActionFragment : BaseSetupFragment<ImageActionBinding>() {
    /**
     * Nine lookups run in a fixed nested order and stop at the first null. Only the button, the
     * icon image and the root go into the binding; the other six views are checked for presence
     * only.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ImageActionBinding {
        // With attachToRoot false, group only supplies layout params and the inflated view is not
        // added to it here.
        val view = inflater.inflate(R.layout.fragment_setup_image_action, group, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.action_button
        val button = ViewBindings.findChildViewById<Button>(view, R.id.action_button)
        if(button != null) {
            id = R.id.btn_host
            val framelayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.btn_host)
            if(framelayout != null) {
            id = R.id.cancel
            val imageview = ViewBindings.findChildViewById<ImageView>(view, R.id.cancel)
            if(imageview != null) {
            id = R.id.icon_image
            val imageview1 = ViewBindings.findChildViewById<ImageView>(view, R.id.icon_image)
            if(imageview1 != null) {
            id = R.id.max_label_host
            val relativelayout = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.max_label_host)
            if(relativelayout != null) {
            id = R.id.tool_bar_divider
            val view1 = ViewBindings.findChildViewById<View>(view, R.id.tool_bar_divider)
            if(view1 != null) {
            id = R.id.tv_max_label
            val textview = ViewBindings.findChildViewById<TextView>(view, R.id.tv_max_label)
            if(textview != null) {
            id = R.id.tv_max_value
            val textview1 = ViewBindings.findChildViewById<TextView>(view, R.id.tv_max_value)
            if(textview1 != null) {
            id = R.id.tv_message
            val textview2 = ViewBindings.findChildViewById<TextView>(view, R.id.tv_message)
            if(textview2 != null) {
                // Reached only when all nine lookups succeed; the cast throws if the layout's root
                // is not a ConstraintLayout.
                return ImageActionBinding(view as ConstraintLayout, button, imageview1)
            }
            }
            }
            }
            }
            }
            }
            }
            }
            // Reached on the first null lookup, so id names that view: if tv_max_label is missing,
            // the message carries the full resource name of tv_max_label.
            val s = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(s))
    }

    /**
     * Intentionally empty; all wiring is done in setupListeners.
     */
    override fun setupViews() {}

    override fun setupListeners() {
        // A null or differently typed viewBinding makes this cast throw.
        val binding = viewBinding as ImageActionBinding
        // Despite the name, this is the icon image view from the binding.
        val dialog = binding.iconImage

        // Kind 0 shows the exit confirmation; 500 ms is the debounce interval handed to
        // setDebouncedClick.
        ViewClickAction(owner = this, kind = 0).also { click ->
            dialog.setDebouncedClick(500L, click)
        }

        // Kind 1 makes the action button call owner.reload().
        ViewClickAction(owner = this, kind = 1).also { click ->
            binding.actionButton.setDebouncedClick(500L, click)
        }
    }
}
