/*
 * Shows a bottom sheet with four reminder choices for firmware upgrades and a cancel option.
 * Picking a choice dismisses the sheet and then passes the choice to onSelected, which the caller
 * must assign before any tap, or the lateinit access throws. Cancel dismisses without calling it.
 */
package app.firmware.upgrade

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.AuthDialogHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.media.AppUtils.setDebouncedClick

class ReminderDialogFragment: BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView, so it can be used from onViewCreated on.
     */
    lateinit var viewBinding: AuthDialogHelper

    lateinit var onSelected: (AddEventFilters) -> Unit

    override fun onResume() {
        super.onResume()
        // Let the dialog's rounded background show through its container
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = AuthDialogHelper.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each choice dismisses first and then reports, so the callback runs after the sheet is
        // asked to close.
        viewBinding.dontRemindText.setDebouncedClick(500L) {
            dismiss()
            onSelected(AddEventFilters.DONT_REMIND)
        }
        viewBinding.before5MinutesText.setDebouncedClick(500L) {
            dismiss()
            onSelected(AddEventFilters.BEFORE_5_MINUTES)
        }
        viewBinding.before15MinutesText.setDebouncedClick(500L) {
            dismiss()
            onSelected(AddEventFilters.BEFORE_15_MINUTES)
        }
        viewBinding.before3HoursText.setDebouncedClick(500L) {
            dismiss()
            onSelected(AddEventFilters.BEFORE_3_HOURS)
        }
        viewBinding.cancelText.setDebouncedClick(500L) { dismiss() }
    }

}
