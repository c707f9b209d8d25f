/*
 * Shows a fixed informational card about the camera. It fills the card's title, body, icon and
 * button label from string and drawable resources, hides two of the card's text views, and gives
 * the button a 500 ms debounced click handled by ViewActionLambda with case 13. All of this
 * happens in setupListeners, since reload and setupViews do nothing.
 */
package cameramessage

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemCardBinding
import app.common.ViewProvider
import app.ralvalix.ViewActionLambda
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import com.drarano.unify.R

class CameraMessageFragment: BaseSetupFragment<ItemCardBinding>() {
    override fun reload() {
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ItemCardBinding {
        return ItemCardBinding.inflate(inflater, container)
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        with(viewBinding as ItemCardBinding) {
            // The arguments are read but their values are not used here
            arguments?.let { args ->
                args.getString("key_solsalixId")
                args.getInt("key_uid", 0)
                args.getInt("key_idx", 0)
            }
            text5.text = getString(R.string.unify_my_devices_camera_title)
            text1.text = getString(R.string.unify_my_devices_camera_body)
            icon2.setImageResource(R.drawable.ic_mini_camera_60)
            button.text = getString(R.string.unify_button_ok)
            button.setDebouncedClick(500, ViewActionLambda(this@CameraMessageFragment, 13))
            text4.hideView()
            text3.hideView()
        }
    }
}
