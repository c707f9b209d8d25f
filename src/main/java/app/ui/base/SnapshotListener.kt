package app.ui.base

import app.automation3.LinkType

/** Gets the point of the gen 1 live video the user touched, to move the camera there. */
interface SnapshotListener : LinkType {
    fun onPointSelected(x: Float, y: Float)

    /** A point picked on the panorama (PointImageView) moves the camera the same way. */
    override fun onPointChanged(x: Float, y: Float) = onPointSelected(x, y)
}
