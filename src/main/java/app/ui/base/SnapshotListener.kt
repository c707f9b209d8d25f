package app.ui.base

/** Gets the point of the gen 1 live video the user touched, to move the camera there. */
interface SnapshotListener {
    fun onPointSelected(x: Float, y: Float)
}
