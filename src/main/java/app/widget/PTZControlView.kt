package app.widget

import app.automation3.PanTiltView

// The gen 2 live view names the pan-tilt control PTZControlView.
typealias PTZControlView = PanTiltView
