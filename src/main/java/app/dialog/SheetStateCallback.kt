package app.dialog

import android.view.View
import app.ui.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The state listener of a full-screen sheet page (the DraviLix panorama sheet, kind 1): a sheet
 * swiped down until hidden leaves the page the way its back button does.
 */
class SheetStateCallback(private val fragment: BaseFragment<*>, val kind: Int) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.reload()
        }
    }

    // Only the settled state matters; the slide itself changes nothing.
    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
