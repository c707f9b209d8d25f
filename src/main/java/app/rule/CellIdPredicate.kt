package app.rule

/** Matches a cell whose id equals the id of the cell captured at construction. */
internal class CellIdPredicate(
    private val cellData: ScheduleTimeCellData,
    val index: Int
) : (ScheduleTimeCellData) -> Boolean {

    /**
     * Both branches compare it.index with the captured cell's index, so index does not change the
     * result.
     */
    override fun invoke(it: ScheduleTimeCellData): Boolean {
        return if (index != 0) {
            it.index == cellData.index
        } else {
            it.index == cellData.index
        }
    }

}
