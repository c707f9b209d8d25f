/*
 * Fragment for choosing the stream quality of one device. createViewBinding inflates the layout
 * and builds the binding by hand. setupViews observes the shared device list and the fragment's
 * own quality value, and setupListeners gives each option a debounced click. All of these
 * observers and click handlers are QualityChangeHandler instances told apart by caseId. The
 * quality view model is scoped to this fragment, while the device view model is shared through
 * Koin's sharedViewModel.
 */
package seldalio

import android.view.View
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.SeldaLioBinding
import app.common.ViewProvider
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.storage.seldaLio.SeldaLioViewModel

class SeldaLioFragment: BaseFragment<SeldaLioBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SeldaLioBinding {
        // attachToRoot is false, so the returned root is the inflated layout itself and the
        // container only supplies layout parameters.
        val view = inflater.inflate(2131493299, container, false)
        // Every required child view is looked up in turn; the first missing one is reported by its resource name
        var id = 2131297018
        if ((ViewBindings.findChildViewById<ImageView>(view, 2131297018)) != null) {
            id = 2131297281
            val high2kCheck = ViewBindings.findChildViewById<ImageView>(view, 2131297281)
            if (high2kCheck != null) {
                id = 2131297282
                val highCheck = ViewBindings.findChildViewById<ImageView>(view, 2131297282)
                if (highCheck != null) {
                    id = 2131297333
                    val standardCheck = ViewBindings.findChildViewById<ImageView>(view, 2131297333)
                    if (standardCheck != null) {
                        id = 2131297518
                        val highOption = ViewBindings.findChildViewById<LinearLayout>(view, 2131297518)
                        if (highOption != null) {
                            id = 2131297519
                            val high2kOption = ViewBindings.findChildViewById<LinearLayout>(view, 2131297519)
                            if (high2kOption != null) {
                                id = 2131297605
                                val standardOption = ViewBindings.findChildViewById<LinearLayout>(view, 2131297605)
                                if (standardOption != null) {
                                    id = 2131297888
                                    if ((ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)) != null) {
                                        id = 2131298184
                                        if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                            id = 2131298674
                                            if ((ViewBindings.findChildViewById<TextView>(view, 2131298674)) != null) {
                                                // The root is cast to ConstraintLayout, so the
                                                // layout's root view must be of that type.
                                                return SeldaLioBinding(view as ConstraintLayout, high2kCheck, highCheck, standardCheck, highOption,
                                                        high2kOption, standardOption)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last ID tried, which is the first one found missing, so the error
        // names exactly that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        (deviceViewModel.value as SharedDeviceViewModel).uiDevices.observeLiveData(this, QualityChangeHandler(this, 0))
        getQualityViewModel().streamQuality.observeLiveData(this, QualityChangeHandler(this, 1))
    }
    @JvmField
    val qualityViewModel = viewModel<SeldaLioViewModel>()
    fun getQualityViewModel(): SeldaLioViewModel {
        return qualityViewModel.value as SeldaLioViewModel
    }
    @JvmField
    val deviceViewModel = sharedViewModel<SharedDeviceViewModel>()
    override fun setupListeners() {
        with(viewBinding as SeldaLioBinding) {
            // Case numbers 2, 3 and 4 select STANDARD, HIGH and HIGH_2K in QualityChangeHandler,
            // and each option gets its own 500 ms debounced click.
            standardOption.setDebouncedClick(500, QualityChangeHandler(this@SeldaLioFragment, 2))
            highOption.setDebouncedClick(500, QualityChangeHandler(this@SeldaLioFragment, 3))
            high2kOption.setDebouncedClick(500, QualityChangeHandler(this@SeldaLioFragment, 4))
        }
    }
}
