package app.dashboard

import android.view.MotionEvent
import android.view.View
import app.automationremove.AutomationRemoveFragment
import app.binding.PinCodeDialogBinding
import app.binding.PinCodeFragmentBinding
import app.binding.PinCodeSheetBinding
import com.drarano.unify.ui.automation.remove.AutomationRemoveViewModel

/**
 * The pin-code input kinds of TouchListener (1, 2 and 4), which nothing in the app builds: they
 * click an inputView the pin-code bindings of this version do not have. The last kind clears the
 * delete marks of an automation-remove screen the tree lacks. Kept out of the build.
 */
fun TouchListener.onTouchLibraryParts(target: Any, kind: Int, view: View?, event: MotionEvent?): Boolean = when (kind) {
        1 -> {
            (target as PinCodeFragmentBinding).inputView.performClick()
            true
        }
        2 -> {
            (target as PinCodeDialogBinding).inputView.performClick()
            true
        }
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
