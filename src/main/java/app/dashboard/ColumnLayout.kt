package app.dashboard

/**
 * Dashboard grid: one or two cards a row. columns is the count the repository keeps as the
 * dashboard state (getDashboardState/saveDashboardState).
 */
enum class ColumnLayout(val columns: Int) {
    ONE_COLUMN(1),
    TWO_COLUMN(2)
}
