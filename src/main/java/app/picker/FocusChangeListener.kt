/*
 * Updates an icon as a field gains or loses focus, and mode decides how target is cast and which
 * view changes. Mode 0 shows the power limit field's icon while it is focused and hides
 * fieldLabelFive in its place. Mode 2 switches the account form icon between two drawables and
 * makes it clickable only while focused. Any other mode does the same drawable swap on the status
 * icon but toggles its enabled state instead of clickability.
 */
package app.picker

import android.view.View
import app.binding.EditProfileBinding
import app.binding.SettingsBinding2
import app.binding.StatusIconBinding
import app.media.AppUtils
import com.drarano.unify.R

class FocusChangeListener(
    private val target: Any,
    private val mode: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (mode) {
            // PowerLimitFragment
            0 -> {
                val frag = target as PowerLimitFragment
                (frag.viewBinding as EditProfileBinding).apply {
                    AppUtils.setViewVisible(iconView, hasFocus)
                    // The two views are always in opposite states, so one of them takes the place
                    // of the other.
                    AppUtils.setViewVisible(fieldLabelFive, !hasFocus)
                }
            }
            2 -> {
                val checkFrag = target as SettingsBinding2
                checkFrag.ivShowEdit.apply {
                    if (hasFocus) {
                        AppUtils.loadImageResource(this, R.drawable.ic_out_default)
                        // The icon reacts to taps only while the field has focus.
                        isClickable = true
                    } else {
                        AppUtils.loadImageResource(this, R.drawable.ic_in_default)
                        isClickable = false
                    }
                }
            }
            else -> {
                // Mode 1 has no branch of its own and lands here, so its target must be a
                // StatusIconBinding.
                val bind = target as StatusIconBinding
                bind.statusIcon.apply {
                    if (hasFocus) {
                        setImageResource(R.drawable.ic_out_default)
                        AppUtils.setViewEnabled(this, true)
                    } else {
                        setImageResource(R.drawable.ic_in_default)
                        AppUtils.setViewEnabled(this, false)
                    }
                }
            }
        }
    }
}

// The clear icon beside the account name field (kind 2) and beside the device name field (kind 3).
private val SettingsBinding2.ivShowEdit get() = iconB
private val StatusIconBinding.statusIcon get() = icon1
