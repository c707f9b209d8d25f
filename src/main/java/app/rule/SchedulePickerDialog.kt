package app.rule

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentTransaction
import app.automation2.DialogHost2
import app.media.AppUtils.setDebouncedClick
import app.ralvalix.ItemViewHolder
import app.schedule.DayEntry
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet that edits the time ranges of a schedule: one row per cell with its start and stop
 * time, the checked time edited with the hour and minute pickers of its row. Confirm hands the
 * edited ranges on through [ScheduleConfirmHandler]; cancel closes the sheet.
 */
class SchedulePickerDialog : BottomSheetDialogFragment(), ScreenCallbacks {

    /** The first cells set are the ranges the edit replaces. */
    private var replacedCells: List<ScheduleTimeCellData>? = null

    var cells: List<ScheduleTimeCellData> = emptyList()
        set(value) {
            if (replacedCells == null) replacedCells = value
            field = value
        }

    var selectedCell: ScheduleTimeCellData? = null

    /** Gets the replaced and the edited ranges and answers true when they clash with the schedule. */
    var onSave: ((Any?, Any?) -> Any?)? = null

    /** Gets the edited ranges; anything but false accepts them and the sheet closes. */
    var filter: ((Any?) -> Any?)? = null

    /** Runs once the edited ranges are accepted, before the sheet closes. */
    var onChange: (() -> Unit)? = null

    // The names the schedule edit screen and the confirm handlers use for the same members.
    var triStateList: List<ScheduleTimeCellData>
        get() = cells
        set(value) { cells = value }
    var tap: ScheduleTimeCellData?
        get() = selectedCell
        set(value) { selectedCell = value }
    var deleteCallback: ((Any?, Any?) -> Any?)?
        get() = onSave
        set(value) { onSave = value }
    var ripple: ((Any?) -> Any?)?
        get() = filter
        set(value) { filter = value }
    var press: (() -> Unit)?
        get() = onChange
        set(value) { onChange = value }
    val cellDataList: List<ScheduleTimeCellData> get() = cells
    val editedCells: List<ScheduleTimeCellData> get() = cells
    val timeCells: List<ScheduleTimeCellData> get() = cells
    val existingEntries: List<DayEntry>
        get() = (replacedCells ?: cells).map { DayEntry(it.day, it.startTime, it.stopTime) }
    val overlapChecker: ((List<DayEntry>, List<DayEntry>) -> Boolean)?
        get() = onSave?.let { check -> { replaced, edited -> check(replaced, edited) == true } }
    val onConfirm: ((List<DayEntry>) -> Boolean)?
        get() = filter?.let { apply -> { entries -> apply(entries) != false } }
    val onScheduleNext get() = onConfirm
    val onConfirmed get() = onChange
    val dialogController: DialogHost2 get() = requireActivity() as DialogHost2

    private var cellList: LinearLayout? = null

    fun isTwentyFourHour(): Boolean = DateFormat.is24HourFormat(requireContext())
    fun use24HourFormat() = isTwentyFourHour()
    val is24HourFormat: Boolean get() = isTwentyFourHour()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        cellList = list
        val scroll = ScrollView(context)
        scroll.addView(list)
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context)
        val cancel = Button(context)
        cancel.setText(R.string.pop_btn_cancel)
        cancel.setDebouncedClick(500L, ScheduleConfirmHandler(this, 1))
        val confirm = Button(context)
        confirm.setText(R.string.btn_set_ok)
        confirm.setDebouncedClick(500L, ScheduleConfirmHandler(this, 0))
        buttons.addView(cancel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(confirm, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        refresh(null)
        return root
    }

    /** Binds one row per cell again, after the cells or their check marks changed. */
    fun refresh(unused: Any?) {
        val list = cellList ?: return
        list.removeAllViews()
        for (cell in cells) {
            val row = layoutInflater.inflate(R.layout.item_multi_type_31, list, false)
            ItemViewHolder(row, 3).bindController(cell, this)
            list.addView(row)
        }
    }

    /** Puts the edited copy in place of the cell with the same index. */
    fun updateCell(cell: ScheduleTimeCellData) {
        cells = cells.map { if (it.index == cell.index) cell else it }
    }

    /** A tap on a row: 2 the delete icon, 1 the start time, 0 the stop time. */
    fun onCellSelect(cell: ScheduleTimeCellData, which: Int, unused: Boolean) {
        CellSelectHandler(this, cell, if (which == 2) 0 else if (which == 1) 1 else 2).invoke(null)
    }

    fun dismissPicker(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    fun dismissDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean) = dismissPicker(allowStateLoss, fromOnDismiss)

    fun show(transaction: FragmentTransaction) = show(transaction, "SchedulePickerDialog")
}
