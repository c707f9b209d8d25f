package app.dialog

import android.view.View
import app.ui.base.BaseFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet callback of the pages shown as a sheet (kind 1: the panorama sheet, kind 2: the
 * device order sheet): a sheet swiped away closes its page, as SharedDeviceSheet's sheet dismisses
 * itself.
 */
class BottomSheetCallback(val fragment: BaseFragment<*>, val kind: Int) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.presenter.navigateBack()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}

/** The panorama sheet's name for it. */
typealias SheetStateCallback = BottomSheetCallback
