package app.dashboard

import android.view.MotionEvent
import android.view.View
import app.automationremove.AutomationRemoveFragment
import app.binding.PinCodeSheetBinding
import com.drarano.unify.ui.automation.remove.AutomationRemoveViewModel

/**
 * The pin-code sheet's input kind of TouchListener (4), which nothing in the app builds: it clicks
 * an inputView the pin-code sheet binding of this version does not have. The last kind clears the
 * delete marks of an automation-remove screen the tree lacks. Kept out of the build.
 */
fun TouchListener.onTouchLibraryParts(target: Any, kind: Int, view: View?, event: MotionEvent?): Boolean = when (kind) {
        4 -> {
            (target as PinCodeSheetBinding).inputView.performClick()
            true
        }
        7 -> {
            val fragment = target as AutomationRemoveFragment
            val state = fragment.viewModel.value as AutomationRemoveViewModel
            val liveData = state.removeResult
            val list = liveData.value
            // Assigning a new list of copies makes observers see a change; a null list stays null.
            liveData.value = list?.map { it.copy(readyToDelete = false) }
                ?.let { ArrayList(it) }
            false
        }
        else -> false
}
