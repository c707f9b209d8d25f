package app.automation3

/**
 * Receives the position picked on a PointImageView, already mapped into the view's pan and tilt
 * range.
 */
interface LinkType {
    fun onPointChanged(x: Float, y: Float)
}
