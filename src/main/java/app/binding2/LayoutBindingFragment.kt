/*
 * A fragment with no observers or listeners that inflates a layout and wraps its root in a
 * SceneAdapter. createViewBinding checks six child views in sequence. If one is absent, it fails
 * with the resource name of the first absent view.
 */
package app.binding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.common.ViewProvider
import app.scene2.SceneAdapter
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment

class LayoutBindingFragment :
    BaseFragment<SceneAdapter>(){

    /**
     * Nothing to bind; the layout is shown as inflated.
     */
    override fun setupViews() {
    }

    override fun setupListeners() {
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SceneAdapter {
        val root: View = inflater.inflate(2131492894, container, false)
        // Id of the first required child view found missing
        var missingId = 2131296891
        // Each check runs only after the previous one passed. None of the found views is kept, so
        // they serve only as presence checks.
        if (ViewBindings.findChildViewById<LinearLayout>(root, 2131296891) != null) {
            missingId = 2131297018
            if (ViewBindings.findChildViewById<ImageView>(root, 2131297018) != null) {
                missingId = 2131297888
                if (ViewBindings.findChildViewById<RelativeLayout>(root, 2131297888) != null) {
                    missingId = 2131298107
                    if (ViewBindings.findChildViewById<TextView>(root, 2131298107) != null) {
                        missingId = 2131298122
                        if (ViewBindings.findChildViewById<TextView>(root, 2131298122) != null) {
                            missingId = 2131298184
                            if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                                // Only the root reaches the binding, with 25 passed through as
                                // given; the cast throws if the root is not a ConstraintLayout.
                                return SceneAdapter(root as ConstraintLayout, 25)
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the id whose lookup failed, and the exception message names it.
        val missingIdName: String = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingIdName")
    }
}
