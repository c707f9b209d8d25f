package app.cloud.nodevice

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.CloudNoDeviceBinding
import app.ui.base.BaseFragment

/**
 * The cloud recording page of an account without a subscription whose devices all lack cloud
 * recording (or are controlled by a third party): CloudRecordingCoordinator opens it in place of
 * the plans, and it only tells so.
 */
class CloudNoDeviceFragment : BaseFragment<CloudNoDeviceBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CloudNoDeviceBinding {
        return CloudNoDeviceBinding.inflate(inflater, container, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {}
}
