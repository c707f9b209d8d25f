/*
 * Handles four callbacks for the event delete screen, chosen by kind. Kind 0 reruns a background
 * job on a new list, kind 1 renders the list and updates the remove button and selection mode,
 * kind 2 closes the screen, and any other kind asks the user to confirm removal. The branches
 * share state through the fragment's deleteViewModel: kind 1 writes selectionMode, and the confirm
 * branch reads it to pick a dialog. Every branch returns Unit.
 */
package app.devices.ui

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.databinding.FragmentEventDeleteBinding
import app.events.EventInfo
import app.util.ActionKindArrays
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import com.drarano.unify.ui.activity.MainActivity

class DeleteEventLambda(
    val fragment: EventListFragment,
    val kind: Int
) : Function1<Any?, Any> {

    override fun invoke(value: Any?): Any = when (kind) {
        0 -> {
            val list = value as List<*>
            val deleteViewModel = fragment.deleteViewModel
            // The check below passes only when deleteResult holds a non-empty list. A null or
            // empty result skips the job.
            val currentResult = deleteViewModel.deleteResult.value as List<*>?
            if ((currentResult == null || !currentResult.isEmpty()) &&
                deleteViewModel.deleteResult.value != null
            ) {
                val selectionFn = AddEventFunction2(deleteViewModel, 0, list)
                // The job runs on the IO scheduler. Its result reaches EventListConsumer kind 0 on
                // the main thread, and errors go to ErrorCodeDismiss.
                val single = Observable.fromCallable(selectionFn).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                single.subscribe(EventListConsumer(deleteViewModel, 0), ErrorCodeDismiss(0))
            }
            Unit
        }
        1 -> {
            val items = value as List<EventInfo>
            val removeButton = (fragment.getBinding() as FragmentEventDeleteBinding).btnRemove
            // The button label comes from the incoming items. The selectionMode below comes from
            // the view model's current deleteResult, which can hold a different list.
            val text = if (items.any { it.selected }) {
                fragment.getString(2131755506)
            } else {
                fragment.getString(2131757668)
            }
            removeButton.setText(text)
            val deleteViewModel = fragment.deleteViewModel
            val currentResult = deleteViewModel.deleteResult.value as List<EventInfo>?
            if (currentResult != null) {
                val hasSelected = currentResult.any { it.selected }
                // selectionMode becomes 2 when any item in deleteResult is selected and 1
                // otherwise. A null deleteResult leaves it unchanged.
                deleteViewModel.selectionMode = if (hasSelected) 2 else 1
            }
            fragment.eventAdapter.submitItems(items)
            Unit
        }
        2 -> {
            fragment.closeScreen()
            Unit
        }
        else -> {
            val deleteViewModel = fragment.deleteViewModel
            val currentSelectionMode = deleteViewModel.selectionMode
            val mode = ActionKindArrays.ordinal(currentSelectionMode)
            // Only ordinals 0 and 1 show a dialog, and any other ordinal does nothing. Each
            // dialog's positive label reuses one of the two remove-button labels from kind 1. Its
            // action is the SelectionLambda of the same kind as the ordinal.
            when (mode) {
                0 -> {
                    val mainActivity = fragment.getDialogHost()
                    val title = fragment.getString(2131757407)
                    val message = fragment.getString(2131757365)
                    val negativeText = fragment.getString(2131756806)
                    val negativeButton = NeutralButton(negativeText)
                    val positiveText = fragment.getString(2131757668)
                    val triggerLambda = SelectionLambda(fragment, 0)
                    val positiveButton = PositiveButton(triggerLambda, positiveText)
                    val dialog = DialogCondition(title, message, right = positiveButton, left = negativeButton)
                    (mainActivity as MainActivity).showDialog(dialog)
                }
                1 -> {
                    val mainActivity = fragment.getDialogHost()
                    val title = fragment.getString(2131757410)
                    val message = fragment.getString(2131757366)
                    val negativeText = fragment.getString(2131756806)
                    val negativeButton = NeutralButton(negativeText)
                    val positiveText = fragment.getString(2131755506)
                    val triggerLambda = SelectionLambda(fragment, 1)
                    val positiveButton = PositiveButton(triggerLambda, positiveText)
                    val dialog = DialogCondition(title, message, right = positiveButton, left = negativeButton)
                    (mainActivity as MainActivity).showDialog(dialog)
                }
            }
            Unit
        }
    }
}
