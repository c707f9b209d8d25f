/*
 * Shows the button_row layout, and the only listener it sets is a click on its action button.
 * createViewBinding inflates the layout, checks that each expected child view exists, and builds
 * ButtonRowBinding from the root and the button. The base class then exposes that binding as
 * viewBinding, which setupListeners reads. The view model is resolved lazily through
 * SharedViewModelProvider and exposed as viewModelLazy for the click handler, so it is not created
 * until first read.
 */
package voiceassist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.ButtonRowBinding
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.R
import prironia.DispatchLambda

class PinInfoFragment :
    BaseFragment<ButtonRowBinding>() {
    /**
     * NONE skips locking, so the first read must come from a single thread; the value 16 goes to
     * both the store provider and the shared provider.
     */
    private val viewModel: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        SharedViewModelProvider(
            this,
            ViewModelStoreProvider(16, this),
            16,
        ),
    )

    /** The view model under the name the unlink click (DispatchLambda kind 2) reads. */
    val viewModelLazy: Lazy<Any?> get() = viewModel

    override fun createViewBinding(inflater: LayoutInflater,
                                   container: ViewGroup?): ButtonRowBinding {
        // Passing false for attachToRoot means the container only supplies layout params and the
        // view is not attached here.
        val view = inflater.inflate(R.layout.button_row, container, false)
        // id is reassigned before each lookup, so on failure it still names the first view that
        // was missing.
        var id = R.id.action_button
        val actionButton = ViewBindings.findChildViewById<Button>(view, id)
        // Each lookup runs only if the one before it succeeded; only the root and the button go
        // into the binding, and the other lookups just confirm that those views exist.
        return (if (null != actionButton) {
            id = R.id.cl_pin_info
            val layout = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            if (null != layout) {
                id = R.id.password_manager_image_view
                val passwordManagerImage = ViewBindings.findChildViewById<ImageView>(view, id)
                if (null != passwordManagerImage) {
                    id = R.id.info_image_view
                    val infoImage = ViewBindings.findChildViewById<ImageView>(view, id)
                    if (null != infoImage) {
                        id = R.id.rl_pin_info
                        val rlPinInfo = ViewBindings.findChildViewById<RelativeLayout>(view, id)
                        if (null != rlPinInfo) {
                            id = R.id.seperator
                            val seperator = ViewBindings.findChildViewById<View>(view, id)
                            if (null != seperator) {
                                id = R.id.tv_password_manager_information
                                val tvPasswordManagerInformation = ViewBindings.findChildViewById<TextView>(view, id)
                                if (null != tvPasswordManagerInformation) {
                                    id = R.id.tv_password_manager
                                    val tvPasswordManager =
                                        ViewBindings.findChildViewById<TextView>(view, id)
                                    // The root is cast to ConstraintLayout, so a different root
                                    // type throws ClassCastException here.
                                    if (null != tvPasswordManager) ButtonRowBinding(
                                        view as ConstraintLayout,
                                        actionButton,
                                    ) else null
                                } else {
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }) ?: run {
            // Example: if info_image_view is missing, id still holds R.id.info_image_view and the
            // message shows its full resource name.
            throw NullPointerException("Missing required view with ID: ${
                view.resources.getResourceName(id)
            }")
        }
    }

    @Override
    override fun onCreateViewHook() {
    }

    @Override
    override fun setupViews() {
    }

    @Override
    override fun setupListeners() {
        // 500L is the debounce window given to AppUtils; the handler is DispatchLambda kind 2
        // bound to this fragment.
        AppUtils.setDebouncedClick(viewBinding.actionButton, 500L, DispatchLambda(this, 2))
    }
}
