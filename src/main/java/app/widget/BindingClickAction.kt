package app.widget

import android.view.View
import app.binding.HomeBinding
import app.dashboard.flSmartBluetooth
import app.media.AppUtils

/**
 * Clicks on the dashboard's own views (kind 6: the smart Bluetooth button opens its panel, which
 * back closes again).
 */
class BindingClickAction(private val binding: HomeBinding, private val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) {
        AppUtils.showView(binding.flSmartBluetooth)
    }
}
