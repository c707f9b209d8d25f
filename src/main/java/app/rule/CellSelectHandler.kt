/*
 * Handles a tap on a schedule time cell inside SchedulePickerDialog. It either deletes the cell or
 * marks it as the one whose start or stop time is being edited. It then stores a new cell list on
 * the dialog and redraws it with refresh(null).
 */
package app.rule

import android.view.View
import app.media.AppUtils

class CellSelectHandler(
    private val sheet: SchedulePickerDialog,
    private val cellData: ScheduleTimeCellData,
    private val mode: Int
) : Function1<View?, Unit> {
    override fun invoke(v: View?): Unit {
        // Mode 0 deletes the cell and mode 1 selects its start time; every other mode value
        // selects its stop time.
        when (mode) {
            0 -> {
                sheet.cells = sheet.cells.filterNot(CellIdPredicate(cellData, 0))
                sheet.refresh(null)
            }

            1 -> {
                val list = ArrayList<ScheduleTimeCellData>()
                // Cells are matched by index and rebuilt with copy, so exactly one cell keeps a
                // check flag and the previous selection is cleared.
                for (cell in sheet.cells) {
                    list.add(
                        if (cell.index == cellData.index) cell.copy(isCheckStart = true, isCheckStop = false)
                        else cell.copy(isCheckStart = false, isCheckStop = false)
                    )
                }
                sheet.cells = list
                sheet.refresh(null)
            }

            else -> {
                val list = ArrayList<ScheduleTimeCellData>()
                for (cell in sheet.cells) {
                    list.add(
                        if (cell.index == cellData.index) cell.copy(isCheckStart = false, isCheckStop = true)
                        else cell.copy(isCheckStart = false, isCheckStop = false)
                    )
                }
                sheet.cells = list
                sheet.refresh(null)
            }
        }
        return Unit
    }
}
