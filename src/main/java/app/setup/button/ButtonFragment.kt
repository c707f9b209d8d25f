/*
 * Shows a one-button page whose button calls onFinish on the view model. createViewBinding
 * inflates the layout, checks that six child views exist in a fixed order, and wraps the root and
 * the button in a SingleButtonBinding. setupListeners then wires the button, while setupViews and
 * reload do nothing.
 */
package app.setup.button

import app.util.Lazies
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SingleButtonBinding
import app.common.ViewProvider
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import com.drarano.unify.ui.migration.complete.MigrationCompleteViewModel as MainSetupViewModel
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class ButtonFragment : BaseFragment<SingleButtonBinding>() {

    private val viewModel: MainSetupViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyFactory(this, ViewModelStoreFactory(4, this), 4)
    )

    override fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): SingleButtonBinding {
        // With attachToRoot false, the parent only supplies layout parameters and the inflated
        // view is returned as is.
        val view = layoutInflater.inflate(2131493074, viewGroup, false)
        // Every child view must exist; the first missing id is reported
        var id = 2131296432
        val button = ViewBindings.findChildViewById<Button>(view, 2131296432)
        if (button != null) {
            id = 2131296962
            if (ViewBindings.findChildViewById<ImageView>(view, 2131296962) != null) {
                id = 2131298132
                if (ViewBindings.findChildViewById<TextView>(view, 2131298132) != null) {
                    id = 2131298133
                    if (ViewBindings.findChildViewById<TextView>(view, 2131298133) != null) {
                        id = 2131298134
                        if (ViewBindings.findChildViewById<TextView>(view, 2131298134) != null) {
                            id = 2131298135
                            if (ViewBindings.findChildViewById<TextView>(view, 2131298135) != null) {
                                // Only the root and the button are kept; the other lookups just
                                // prove their views exist, and the cast throws if the root is not
                                // a ConstraintLayout.
                                return SingleButtonBinding(view as ConstraintLayout, button)
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried, so the message names the first missing view; a missing image
        // view leaves it at 2131296962.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() { }

    override fun reload() { /* no-op */ }

    override fun setupListeners() {
        viewBinding.buttonAction.setDebouncedClick(500L) {
            viewModel.onFinish()
        }
    }
}
