package app.rule

import android.view.View
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.callbacks2.ActionLambda
import app.schedule.DayEntry
import app.schedule.entriesOverlap
import com.drarano.unify.R

/**
 * Click handler of the picker's buttons. Index 0 confirms: the cells are checked by the optional
 * [SchedulePickerDialog.overlapChecker] and against each other, and a conflict shows the overlap
 * warning instead of saving. Any other index closes the picker.
 */
internal class ScheduleConfirmHandler(private val dialogViewController: SchedulePickerDialog, private val index: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        if (index != 0) {
            // Cancel: close without saving.
            dialogViewController.dismissPicker(false, false)
            return
        }

        // Confirm: the optional checker gets only time ranges, so map each cell's day/start/stop
        // out of the full cells; it returns true on a conflict.
        val checker = dialogViewController.overlapChecker
        // A null checker counts as no conflict, leaving only the cells' own overlap test below to
        // decide.
        val hasConflict = checker?.invoke(
            dialogViewController.existingEntries,
            dialogViewController.editedCells.map { DayEntry(it.day, it.startTime, it.stopTime) }
        ) ?: false

        // Either conflict source alone blocks saving, and nothing reaches onConfirm.
        if (hasConflict || hasOverlappingCells(dialogViewController.cellDataList)) {
            // Conflict: show the overlap warning instead of saving.
            val title = dialogViewController.getString(R.string.schedule_config_error_title)
            val message = dialogViewController.getString(R.string.scheduled_overlap_msg)
            val left = NeutralButton(dialogViewController.getString(R.string.pop_btn_cancel), action = UnitProvider)
            val right = Button2(ActionLambda(dialogViewController, 14)::invoke, dialogViewController.getString(R.string.btn_set_ok))
            val condition = DialogCondition(
                title = title,
                message = message,
                right = right,
                left = left
            )
            dialogViewController.dialogController.showDialog(condition)
            return
        }

        // No conflict: hand the cells to the confirm listener (if any) and close once it accepts them.
        val onConfirm = dialogViewController.onConfirm
        // With no onConfirm, or one that returns false, the picker stays open and onConfirmed is
        // not called.
        if (onConfirm != null &&
            onConfirm(dialogViewController.editedCells.map { DayEntry(it.day, it.startTime, it.stopTime) })
        ) {
            // onConfirmed runs before the picker is dismissed.
            dialogViewController.onConfirmed?.invoke()
            dialogViewController.dismissPicker(false, false)
        }
    }

    /**
     * Returns true when the ranges (start/stop) of two cells with different ids overlap.
     */
    private fun hasOverlappingCells(list: List<ScheduleTimeCellData>?): Boolean {
        // A null list counts as empty and never overlaps.
        val cells = list.orEmpty()
        return cells.any { first ->
            val firstRange = DayEntry(
                day = first.day,
                startTime = first.startTime,
                stopTime = first.stopTime
            )
            // Every pair is tested in both orders. A cell is never tested against a cell with its
            // own index.
            cells.any { second ->
                first.index != second.index &&
                        entriesOverlap(
                            firstRange,
                            DayEntry(
                                day = second.day,
                                startTime = second.startTime,
                                stopTime = second.stopTime
                            )
                        )
            }
        }
    }

}
