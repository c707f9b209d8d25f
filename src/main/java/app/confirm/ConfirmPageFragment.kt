/*
 * Page fragment with one action button: it inflates its layout by hand, checks that four child
 * views exist, and wraps the root view and the button in a SingleActionBinding. A Lazy view model
 * is set up when the fragment is constructed. setupListeners wires the button to ViewActionLambda
 * through AppUtils.setDebouncedClick. reload and setupViews do nothing here.
 */
package app.confirm

import app.binding.SingleActionBinding
import app.ralvalix.ViewActionLambda
import app.media.AppUtils
import androidx.viewbinding.ViewBindings
import android.view.View
import app.ui.base.BaseFragment
import app.util.Lazies

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.drarano.unify.R

import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class ConfirmPageFragment : BaseFragment<SingleActionBinding>() {

    /**
     * Declared as Lazy<*>, so a caller that reads value must cast it; both factories in init are
     * given the same index 11.
     */
    val viewModel: Lazy<*>

    init {
        val storeFactory = ViewModelStoreFactory(11, this)
        viewModel = Lazies.createLazyByMode<Any?>(3, ViewModelLazyFactory(this, storeFactory, 11))
    }

    override fun reload() {
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SingleActionBinding {
        // Views are looked up in the order button, center image, title, value. The first absent
        // one throws a NullPointerException naming its resource ID. Only the root and the button
        // go into the binding; the other three only have to exist.
        val view = inflater.inflate(R.layout.single_action_layout, container, false)
        val actionButton = ViewBindings.findChildViewById<View>(view, R.id.btn_action) as Button? ?: run {
            val missingId = view.resources.getResourceName(R.id.btn_action)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val ivCenter = ViewBindings.findChildViewById<View>(view, R.id.iv_center) as ImageView? ?: run {
            val missingId = view.resources.getResourceName(R.id.iv_center)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvTitle = ViewBindings.findChildViewById<View>(view, R.id.tv_title) as TextView? ?: run {
            val missingId = view.resources.getResourceName(R.id.tv_title)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val tvValue = ViewBindings.findChildViewById<View>(view, R.id.tv_value) as TextView?
        if (tvValue != null) {
            // Throws ClassCastException if the root of the inflated layout is not a
            // ConstraintLayout.
            val rootView = view as ConstraintLayout
            return SingleActionBinding(rootView, actionButton)
        }
        val missingId = view.resources.getResourceName(R.id.tv_value)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun setupViews() {
    }

    override fun setupListeners() {

        AppUtils.setDebouncedClick(viewBinding.actionButton, 500L, ViewActionLambda(this, 18))

    }

}
