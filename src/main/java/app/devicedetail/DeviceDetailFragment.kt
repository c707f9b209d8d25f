/*
 * Shows the login for one device taken from the activity-scoped SharedDeviceViewModel.
 * setupListeners finds the device whose mac, uid and idx match the fragment arguments. It then
 * puts the fixed user name "admin" and that device's password into the two labels.
 * createViewBinding inflates the layout and checks, in a fixed order, that each required child
 * view is present. It keeps only the two labels and throws, naming the first missing view, if any
 * check fails.
 */
package app.devicedetail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.TwoLabelBinding
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class DeviceDetailFragment : BaseFragment<TwoLabelBinding>() {

    /** The activity's shared device list. */
    private val deviceViewModel: SharedDeviceViewModel by activityViewModel()

    override fun setupViews() {
    }

    override fun setupListeners() {
        val binding = viewBinding
        // The list is read once, with no observer. If it is null or has no matching device, both
        // labels keep their layout text.
        val list = deviceViewModel.uiDevices.value
        // find returns the first match. Bundle.getInt yields 0 for an absent key, so a missing
        // key_uid only matches a device whose uid is 0.
        val device = list?.find {
            it.mac == arguments?.getString("key_mac")
                    && it.uid == arguments?.getInt("key_uid")
                    && it.idx == arguments?.getInt("key_idx")
        }
        device?.let {
            binding.secondLabel.text = it.devicePassword
            // The user name is the constant "admin"; only the password comes from the device.
            binding.firstLabel.text = "admin"
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): TwoLabelBinding {
        val view = inflater.inflate(2131493159, container, false)
        // id always holds the view being checked, so on failure it names the first missing one.
        // For example, if the first three views exist and the fourth does not, id stays at the
        // fourth ID.
        var id = 2131297018
        if ((ViewBindings.findChildViewById(view, 2131297018) as ImageView?) != null) {
            id = 2131297480
            if ((ViewBindings.findChildViewById(view, 2131297480) as LinearLayout?) != null) {
                id = 2131297559
                if ((ViewBindings.findChildViewById(view, 2131297559) as LinearLayout?) != null) {
                    id = 2131297560
                    if ((ViewBindings.findChildViewById(view, 2131297560) as LinearLayout?) != null) {
                        id = 2131297888
                        if ((ViewBindings.findChildViewById(view, 2131297888) as RelativeLayout?) != null) {
                            id = 2131298184
                            if (ViewBindings.findChildViewById<android.view.View>(view, 2131298184) != null) {
                                id = 2131298328
                                val firstLabel = ViewBindings.findChildViewById(view, 2131298328) as TextView?
                                if (firstLabel != null) {
                                    id = 2131298538
                                    val secondLabel = ViewBindings.findChildViewById(view, 2131298538) as TextView?
                                    if (secondLabel != null) {
                                        id = 2131298674
                                        if ((ViewBindings.findChildViewById(view, 2131298674) as TextView?) != null) {
                                            // The other lookups only confirm that the views exist;
                                            // the binding keeps just the root and the two labels.
                                            return TwoLabelBinding(view as ConstraintLayout, firstLabel, secondLabel)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        // The message carries the resource name of the missing view, resolved from id.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
