/*
 * Builds the banner screen's view binding by inflating a layout and checking that four required
 * children exist before wrapping the root; setupViews and setupListeners do nothing, so the screen
 * has no behaviour beyond its layout.
 */
package app.banner

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.base.BaseFragment
import layoutbinding.BannerBinding

class BannerFragment : BaseFragment<BannerBinding>() {

    // Inflates the layout and fails with the missing view's resource name if a required child is absent.
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): BannerBinding {
        val view: View = inflater.inflate(2131493344, container, false)
        // id always holds the child currently being checked, so when a lookup fails the exception
        // names that first missing child rather than a later one.
        var id = 2131297018
        if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
            id = 2131297888
            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                id = 2131298107
                if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                    id = 2131298184
                    if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                        // The root must be a ConstraintLayout, otherwise this cast throws
                        // ClassCastException instead of the missing-view error.
                        return BannerBinding(view as ConstraintLayout, 8)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {}

    override fun setupListeners() {}
}
