/*
 * A clickable text span whose look depends on `type`. Types 0 and 1 draw bold text without an
 * underline. Any other type draws the primary colour without an underline. A click of any type
 * opens a DeviceSubscriptionFragment dialog, filled from the owner's shared subscription and
 * device view models, so the owner must be a CameraSubscriptionFragment.
 */
package app.accountlink.handlers

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.devices.CameraSubscriptionFragment
import app.media.AppUtils
import app.subscription.ui.DeviceSubscriptionFragment
import app.ui.base.BaseFragment
import com.drarano.mydlinkunified.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription

class LinkSpan(
    private val owner: BaseFragment<*>,
    private val type: Int,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        when (type) {
            else -> {
                // The cast throws ClassCastException for any other BaseFragment, and every `type`
                // reaches this branch.
                val fragment = owner as CameraSubscriptionFragment
                val subscription = fragment.sharedSubscriptionViewModel.subscription.getValue() as UiSubscription?
                val devices = fragment.sharedDeviceViewModel.devices.getValue() as List<*>
                val mainActivity = fragment.dialogController
                val dialog = DeviceSubscriptionFragment()
                dialog.subscription = subscription
                @Suppress("UNCHECKED_CAST")
                dialog.devices = devices as List<UiDevice>
                dialog.mainActivity = mainActivity
                val activity = fragment.activity
                // If the fragment is detached and has no activity, the click does nothing.
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    if (fm != null) {
                        dialog.show(fm, "")
                    }
                }
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        when (type) {
            0 -> {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
            }

            1 -> {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.typeface = Typeface.DEFAULT_BOLD
            }

            else -> {
                // This branch keeps the typeface from `super`, so it is not bolded. Only the
                // colour and underline change.
                super.updateDrawState(ds)
                ds.color = AppUtils.getColorCompat(R.color.primary_color, owner as CameraSubscriptionFragment)
                ds.isUnderlineText = false
            }
        }
    }
}
