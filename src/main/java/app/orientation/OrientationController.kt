/*
 * Turns orientation sensor readings, in degrees, into screen behavior for one fragment chosen by
 * kind. For the playback kinds it locks the activity's requested orientation when the device is
 * within about ten degrees of a right angle. It records that choice in the fragment's
 * lastOrientation, so the same request is not repeated on every reading. For kind 2 it drives a
 * tilt readout instead: it tracks which near-right-angle band was last entered in lensFacing,
 * shows the signed offset from that band's angle, moves the level line and tints the angle card.
 * As with any OrientationEventListener, readings arrive only after enable() is called.
 */
package app.orientation

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.OrientationEventListener
import app.R
import app.liveview3.SdCardClipFragment
import app.binding.CalvoTorBinding
import app.calendar.LocalStoragePlaybackFragment
import app.calvotor.CalvoTorFragment
import app.ui.base.BaseFragment
import kotlin.math.acos
import kotlin.math.sqrt

class OrientationController : OrientationEventListener {

    /**
     * 0 = CloudClipPlayerFragment, 1 = SdCardClipFragment, 2 = CalvoTorFragment, any other
     * value = LocalStoragePlaybackFragment. If target is not that type, the cast in
     * onOrientationChanged throws ClassCastException.
     */
    val kind: Int

    /**
     * The fragment whose state this listener reads and writes; it is fixed at construction and
     * cast anew on every reading.
     */
    val target: BaseFragment<*>

    /**
     * Uses the listener's default sensor rate; the caller must pass a kind that matches the
     * fragment's type.
     */
    constructor(fragment: BaseFragment<*>, context: Context, kind: Int) : super(context) {
        this.kind = kind
        this.target = fragment

    }

    /**
     * Level screen constructor: forces kind 2 and asks for the faster UI sensor rate so the
     * readout follows tilt closely.
     */
    constructor(fragment: CalvoTorFragment, context: Context) : super(context, SensorManager.SENSOR_DELAY_UI) {
        this.kind = 2
        this.target = fragment
    }
    

    /**
     * orientation is 0 to 359, or ORIENTATION_UNKNOWN (-1) when the device lies flat; -1 matches
     * none of the bands below, so the playback kinds ignore it.
     */
    override fun onOrientationChanged(orientation: Int) {
        when (kind) {
        0 -> {
            val fragment = target as CloudClipPlayerFragment
            when {
                // With auto-rotate off, the reading is dropped before any band is checked.
                !fragment.isAutoRotateEnabled() -> Unit
                // Readings between bands, for example 11 to 79, change nothing, so the screen
                // keeps its last locked orientation until the device comes close to another right
                // angle.
                orientation in 80..100 -> {
                    // Checking lastOrientation first means the activity is asked only once per
                    // band; lastOrientation must be updated after the request, or every later
                    // reading in the band would repeat it.
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                }
                orientation in 260..280 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                orientation in 170..190 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT

                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    }
                }
                orientation in 0..10 || orientation in 350..360 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
        // Same bands and the same lastOrientation guard as kind 0, applied to an
        // SdCardClipFragment.
        1 -> {
            val fragment = target as SdCardClipFragment
            when {
                !fragment.isAutoRotateEnabled() -> Unit
                orientation in 80..100 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    }
                }
                orientation in 260..280 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
                orientation in 170..190 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    }
                }
                orientation in 0..10 || orientation in 350..360 -> {
                    if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        fragment.activity?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        fragment.lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
            }
        }
        2 -> {
            val fragment = target as CalvoTorFragment
            // This binding holds the angle text, the level area and the angle card updated below.
            val inflater = fragment.viewBinding as CalvoTorBinding

            var rotation: Int
            // Without a camera device the reading is ignored, leaving the text, line and card as
            // they were.
            if (fragment.cameraDevice != null) {
                // Sets lensFacing to a band code: 1 near 0/360, 2 near 90, 3 near 180, 4 near 270,
                // each about 20 degrees either side. Readings in the gaps keep the last code, so
                // the offset below depends on which band was entered last.
                when (orientation) {
                    in 0..19 -> {
                        if (fragment.lensFacing != 1) fragment.lensFacing = 1
                    }
                    in 71..90 -> {
                        if (fragment.lensFacing != 2) fragment.lensFacing = 2
                    }
                    in 91..109 -> {
                        if (fragment.lensFacing != 2) fragment.lensFacing = 2
                    }
                    in 161..180 -> {
                        if (fragment.lensFacing != 3) fragment.lensFacing = 3
                    }
                    in 181..199 -> {
                        if (fragment.lensFacing != 3) fragment.lensFacing = 3
                    }
                    in 251..270 -> {
                        if (fragment.lensFacing != 4) fragment.lensFacing = 4
                    }
                    in 271..289 -> {
                        if (fragment.lensFacing != 4) fragment.lensFacing = 4
                    }
                    in 341..360 -> {
                        if (fragment.lensFacing != 1) fragment.lensFacing = 1
                    }
                }
                // rotation is the signed offset from the reference angle of the current code. For
                // example, 85 with code 2 gives -5 and 95 gives 5; 350 with code 1 gives -10, but
                // with code 4 (entered through the 270 band) it gives 80. A reading of -1 falls to
                // else and shows -1.
                when (orientation) {
                    in 0..90 -> {
                        if (fragment.lensFacing == 2) {
                            rotation = orientation - 90
                        }else{
                            rotation = orientation
                        }

                    }
                    in 91..180 -> {
                        if (fragment.lensFacing == 2) {
                            rotation = orientation - 90
                        }else{
                            rotation = orientation - 180
                        }
                    }
                    in 181..270 -> {
                        if (fragment.lensFacing == 3) {
                            rotation = orientation - 180
                        }else{
                            rotation = orientation - 270
                        }

                    }
                    in 271..360 -> {
                        if (fragment.lensFacing == 4) {
                            rotation = orientation - 270
                        }else{
                            rotation = orientation - 360
                        }

                    }
                    else -> rotation = orientation
                }
                inflater.angleText.text = "$rotation°"
                val levelView = fragment.sLine
                val tab = inflater.levelArea
                val width = tab.width
                val height = tab.height
                val widthOffset = width * 0.5f
                val heightOffset = height * 0.5f
                val diag = sqrt((widthOffset * widthOffset).toDouble() + (heightOffset * heightOffset))
                // diagonalAngle is the angle, in degrees, between the vertical half-axis and the
                // half-diagonal of the level area. For 200 by 200 it is 45, making angle 46 and
                // complementAngle 44; for 400 by 200 it is about 63.4.
                val diagonalAngle = Math.toDegrees(acos(heightOffset.toDouble() / diag)) * 100 / 100
                val angle = diagonalAngle + 1
                val complementAngle = 90 - angle
                // Places the level line along the edge of the view for the current angle
                when {
                    orientation in 0..90 -> {
                        // In this quadrant x runs right from the center and y runs down from above
                        // the top. With the 200 by 200 area, orientation 46 puts the line at x
                        // 200, y 0 (the top right corner), and orientation 0 puts it at x 100, y
                        // about -104.5.
                        levelView.x = (((widthOffset / angle) * orientation) + widthOffset).toFloat()
                        levelView.y = ((heightOffset / complementAngle) * (orientation - angle)).toFloat()
                    }
                    orientation in 91..180 -> {
                        // Mirrors the first quadrant around 90 for x by using 180 - orientation,
                        // while y grows from the vertical center.
                        levelView.x = (((widthOffset / angle) * (180 - orientation)) + widthOffset).toFloat()
                        levelView.y = ((heightOffset / complementAngle) * (orientation - 90) + heightOffset).toFloat()
                    }
                    orientation in 181..269 -> {
                        // Left half: x moves left of the center as orientation passes 180, and y
                        // shrinks toward the vertical center as orientation nears 270.
                        levelView.x = (widthOffset - ((widthOffset / angle) * (orientation - 180))).toFloat()
                        levelView.y = ((heightOffset / complementAngle) * (270 - orientation) + heightOffset).toFloat()
                    }
                    orientation in 270..360 -> {
                        // value mirrors orientation around 360, so 350 is handled like 10 with x
                        // reflected left of the center. In the square example that gives x 100 -
                        // 21.7 = 78.3 and y about -81.8.
                        val value = 360F - orientation
                        levelView.x = (widthOffset - ((widthOffset / angle) * value)).toFloat()
                        levelView.y = ((heightOffset / complementAngle) * (value.toDouble() - angle)).toFloat()
                    }
                }
                val card = inflater.angleCard
                // The card turns green only at exact right angles (0, 90, 180, 270); any other
                // reading, including -1, turns it red. Alpha is 0.7 in both cases.
                if (orientation == 0 || orientation == 90 || orientation == 180 || orientation == 270) {
                    card.setCardBackgroundColor(ResourcesCompat.getColor(fragment.resources, R.color.greenOverlay, null))
                    card.alpha = 0.7f
                } else {
                    card.setCardBackgroundColor(ResourcesCompat.getColor(fragment.resources, R.color.redOverlay, null))
                    card.alpha = 0.7f
                }
            }
        }
        else -> {
            val fragment = target as LocalStoragePlaybackFragment
            when {
                // Rotation follows the device only while the calendar is hidden and auto-rotate is
                // on; otherwise readings are dropped. The bands and the lastOrientation guard
                // match kind 0.
                !fragment.isCalendarShown && fragment.isAutoRotateEnabled() -> {
                    when {
                        orientation in 80..100 -> {
                            if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                fragment.activity?.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

                                fragment.lastOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

                            }
                        }

                        orientation in 260..280 -> {
                            if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                fragment.activity?.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                                fragment.lastOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                            }
                        }

                        orientation in 170..190 -> {
                            if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                fragment.activity?.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT

                                fragment.lastOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT

                            }
                        }

                        orientation in 0..10 || orientation in 350..360 -> {
                            if (fragment.lastOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                fragment.activity?.requestedOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                                fragment.lastOrientation =
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                            }
                        }
                    }
                }
            }

        }
        }
    }



}

// The level line the tilt readout moves is the level screen's LevelView.
private val CalvoTorFragment.sLine get() = levelView
