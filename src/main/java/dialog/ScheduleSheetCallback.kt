package dialog

import android.view.View
import app.binding.DetailScreenBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The schedule profile page's sheet (its header card, kind 4): while the sheet is pulled up over
 * the schedule calendar, the calendar fades with it, and shows fully again once the sheet is down.
 */
class ScheduleSheetCallback(private val binding: DetailScreenBinding, val kind: Int) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            binding.toolbarRow.alpha = 1f
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        binding.toolbarRow.alpha = 1f - slideOffset.coerceIn(0f, 1f)
    }
}
