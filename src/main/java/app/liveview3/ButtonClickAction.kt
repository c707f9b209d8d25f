package app.liveview3

import android.view.View
import com.drarano.unify.ui.activity.SharedWelbenorViewModel

/**
 * The gen 2 live view's stop-siren button (kind 0), shown instead of the snapshot panel while the
 * device belongs to a monitored location: it cancels that location's alarm on the service, as the
 * alarm dialog does; the alarm list is then reloaded. Kind 0 is the only kind.
 */
class ButtonClickAction(private val fragment: LiveViewFragment2, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        val welbenorViewModel = fragment.welbenorViewModelLazy.value as SharedWelbenorViewModel
        val solsalixNo = fragment.liveViewModel.selectedDevice.value?.solsalixNoWithUid ?: return
        val alarm = welbenorViewModel.findAlarm(solsalixNo) ?: return
        welbenorViewModel.cancelAlarm(alarm.alarm_id) {}
    }
}
