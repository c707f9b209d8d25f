/*
 * Draws a pan/tilt control made of a base image, a track, a gray knob and a red knob, laid out
 * from the pixel sizes of their drawables, and converts between the red knob's margins and
 * pan/tilt values. setPanTiltRange must run before placeRedView, which clamps the values, stores
 * them and moves the knob; redViewPan and redViewTilt read the knob's position back into the
 * range. While the view is shown, touches go to a GestureDetector, and lifting a finger reports
 * the current pan and tilt to the listener. cellingMode mirrors both axes, and panOnly fixes the
 * knob at the vertical center.
 */
package app.automation3

import com.drarano.unify.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import app.liveview2.GestureListener

/**
 * 馬達制御画面を扱うクラス。
 * 赤く表示されているViewをフリックなどするとレンズが動く。
 */
@SuppressLint("ViewConstructor")
class PanTiltView(context: Context, private val listener: PanTiltListener?) : FrameLayout(context) {
    val leftView: ImageView // 背景の黒い領域
    val whiteView: ImageView // 灰色のつまみ
    val redView: ImageView // 赤色のつまみ

    // 各ViewのW x H
    var baseWidth = 0
    var baseHeight = 0
    /**
     * Track size; on each axis, the knob's travel is the track size less the knob size.
     */
    private var leftWidth = 0
    private var leftHeight = 0
    var whiteWidth = 0
    var whiteHeight = 0

    // 赤色のつまみの位置（Pan / Tilt）
    var panPosition = Int.MIN_VALUE
    /**
     * Both positions stay Int.MIN_VALUE until placeRedView stores clamped values or a caller sets
     * them.
     */
    var tiltPosition = Int.MIN_VALUE

    // Range (Default = PTZ)
    private var panMin = 0
    private var panMax: Int = 0
    private var tiltMin = 0
    private var tiltMax: Int = 0
    var panSpan = 0 // panMax-panMin
    var tiltSpan = 0 // tiltMax-tiltMin

    // 移動（表示）距離
    var redViewMoveX = 0
    var redViewMoveY = 0

    /**
     * The JVM setters are renamed so they do not clash with the setCellingMode, setMoveReverse and
     * setPanOnly functions below.
     */
    @set:JvmName("assignCellingMode")
    var cellingMode = false // 天井（ｙ軸を反転）
    @set:JvmName("assignMoveReverse")
    var moveReverse = false

    // その他
    @set:JvmName("assignPanOnly")
    var panOnly = false // PanのみtiltはFix
    var disabled = false
    private val gestureDetector: GestureDetector

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.pan_tilt, this)
        val baseView = findViewById<ImageView>(R.id.pantilt_base)
        leftView = findViewById(R.id.pantilt_left_image)
        whiteView = findViewById(R.id.pantilt_white_image)
        redView = findViewById(R.id.pantilt_red_image)
        val images = context.resources
        // A decode that returns null leaves that size at 0.
        var d = BitmapFactory.decodeResource(images, R.drawable.pt_base)
        if (d != null) {
            baseWidth = d.width
            baseHeight = d.height
        }
        d = BitmapFactory.decodeResource(images, R.drawable.pt_gray_line)
        if (d != null) {
            leftWidth = d.width
            leftHeight = d.height
        }
        d = BitmapFactory.decodeResource(images, R.drawable.pt_zoom_white_arrow_vertical)
        if (d != null) {
            whiteWidth = d.width
            whiteHeight = d.height
        }

        // 背景：黒色
        var mp = leftView.layoutParams as FrameLayout.LayoutParams
        mp.gravity = Gravity.TOP or Gravity.LEFT
        // Centers the track in the base: for a base 200 wide and a track 160 wide, the left margin
        // is 20.
        mp.leftMargin = (baseWidth - leftWidth) / 2
        mp.topMargin = (baseHeight - leftHeight) / 2
        leftView.layoutParams = mp

        // 白色
        val whiteMp = whiteView.layoutParams as FrameLayout.LayoutParams
        whiteMp.gravity = Gravity.TOP or Gravity.LEFT
        whiteMp.leftMargin = (baseWidth - whiteWidth) / 2
        whiteMp.topMargin = (baseHeight - whiteHeight) / 2
        whiteView.layoutParams = whiteMp

        // 赤色（白色と同じく中央に配置）
        mp = redView.layoutParams as FrameLayout.LayoutParams
        mp.gravity = Gravity.TOP or Gravity.LEFT
        // The red knob starts at the white knob's position, so both share the same center until
        // placeRedView moves the red one.
        mp.leftMargin = (baseWidth - whiteWidth) / 2
        mp.topMargin = (baseHeight - whiteHeight) / 2
        redView.layoutParams = mp

        // タッチイベント
        gestureDetector = GestureDetector(context, GestureListener(3, this, false))
    }

    /**
     * 赤色のつまみの位置からPanを取得する。
     */
    private val redViewPan: Int
        get() {
            val mp = redView.layoutParams
            // Returns 0 when the knob has no FrameLayout params.
            if (mp != null && mp is FrameLayout.LayoutParams) {
                val l = mp.leftMargin
                // diff - whiteWidth / 2 is leftMargin less the track's offset, so the leftMargins
                // placeRedView gives, (baseWidth - leftWidth) / 2 to that plus leftWidth - whiteWidth,
                // map back onto panMin..panMax, and ceiling mode mirrors it.
                val diff = l + whiteWidth / 2 - (baseWidth - leftWidth) / 2
                var p: Int
                // 天井
                p = if (cellingMode) {
                    // For example, with panMin -100, panMax 100, baseWidth 200, leftWidth 160,
                    // whiteWidth 40 and leftMargin 80, the result is 100 - 200 * 60 / 120 = 0.
                    // Integer division truncates toward zero.
                    panMax - (panMax - panMin) * (diff - whiteWidth / 2) / (leftWidth - whiteWidth)
                } else {
                    // Without ceiling mode, the same offset counts up from panMin.
                    panMin + (panMax - panMin) * (diff - whiteWidth / 2) / (leftWidth - whiteWidth)
                }

                // Check pan_max/min
                p = Math.max(Math.min(p, panMax), panMin)
                return p
            }
            return 0
        }

    /**
     * 赤色のつまみの位置からTiltを取得する。
     */
    private val redViewTilt: Int
        get() {
            val mp = redView.layoutParams
            if (mp != null && mp is FrameLayout.LayoutParams) {
                // Tilt disable
                if (panOnly) return 0

                // Tilt enable
                val diff = baseHeight - (mp.topMargin + whiteHeight / 2) - (baseHeight - leftHeight) / 2
                var p: Int
                // 天井
                p = if (cellingMode) {
                    tiltMax - (tiltMax - tiltMin) * (diff - whiteHeight / 2) / (leftHeight - whiteHeight)
                } else {
                    tiltMin + (tiltMax - tiltMin) * (diff - whiteHeight / 2) / (leftHeight - whiteHeight)
                }

                // Check tilt_max/min
                p = Math.max(Math.min(p, tiltMax), tiltMin)
                return p
            }
            return 0
        }

    /**
     * 赤色のつまみの配置を行う。
     */
    fun placeRedView(pan: Int, tilt: Int, red_view: ImageView) {
        // カメラ側の解像度が不明な場合は処理を行わない。
        if (panSpan == 0 || tiltSpan == 0 && !panOnly) return

        // 最大値より大きければ補正する
        var pan = pan
        var tilt = tilt
        if (pan > panMax) pan = panMax
        if (tilt > tiltMax) tilt = tiltMax

        // 最小値より小さければ補正する
        if (pan < panMin) pan = panMin
        if (tilt < tiltMin) tilt = tiltMin
        // The stored positions are the clamped values, not the arguments.
        panPosition = pan
        tiltPosition = tilt

        // 最大値・最小値は考慮済みなので、レンズの角度を座標に変換する。
        val left: Float = if (cellingMode) {
            1f - (pan - panMin).toFloat() / panSpan.toFloat()
        } else {
            (pan - panMin).toFloat() / panSpan.toFloat()
        }
        var moveX = ((leftWidth - whiteWidth) * left).toInt()
        moveX += (baseWidth - leftWidth) / 2
        val top: Float
        top = if (cellingMode) {
            1f - (tilt - tiltMin).toFloat() / tiltSpan.toFloat()
        } else {
            (tilt - tiltMin).toFloat() / tiltSpan.toFloat()
        }
        // With panOnly, the knob is placed at the vertical center of the base, whatever tilt was
        // given.
        val moveY = if (panOnly) {
            (baseHeight - whiteHeight) / 2
        } else {
            ((leftHeight - whiteHeight) * top).toInt() + (baseHeight - leftHeight) / 2
        }
        // The margins go to red_view, but redViewPan and redViewTilt read redView, so those
        // getters reflect this call only when red_view is redView.
        val mp = red_view.layoutParams as FrameLayout.LayoutParams
        mp.gravity = Gravity.TOP or Gravity.LEFT
        mp.leftMargin = moveX
        mp.topMargin = baseHeight - whiteHeight - moveY
        red_view.layoutParams = mp
    }

    /**
     * つまみの移動範囲を設定する。
     */
    fun setPanTiltRange(pan_max: Int, pan_min: Int, tilt_max: Int, tilt_min: Int) {
        // The spans are derived here, so placeRedView stays a no-op until this runs with a nonzero
        // pan span.
        panMax = pan_max
        panMin = pan_min
        tiltMax = tilt_max
        tiltMin = tilt_min
        panSpan = panMax - panMin
        tiltSpan = tiltMax - tiltMin
    }

    /**
     * 赤色のつまみを表示した状態にする
     */
    fun showRedView() {
        // Shows the whole control as well as the red knob, then notifies the listener if one was
        // given.
        visibility = VISIBLE

        // only red is visible
        redView.visibility = VISIBLE
        listener?.onRedViewShown()
    }

    // The gen 2 live view sets the range and moves the markers under these names.
    var markerPan: Int by this::panPosition
    var markerTilt: Int by this::tiltPosition

    fun setRange(panMax: Int, panMin: Int, tiltMax: Int, tiltMin: Int) = setPanTiltRange(panMax, panMin, tiltMax, tiltMin)

    fun moveMarker(pan: Int, tilt: Int, marker: ImageView) = placeRedView(pan, tilt, marker)

    fun refreshMarker() = showRedView()

    // The live views switch the modes through setter calls.
    fun setCellingMode(mode: Boolean) { cellingMode = mode }

    fun setMoveReverse(reverse: Boolean) { moveReverse = reverse }

    fun setPanOnly(only: Boolean) { panOnly = only }

    /**
     * Disabling only stops onTouchEvent from forwarding events; the knob's position is kept.
     */
    fun setEnable(enable: Boolean) {
        disabled = !enable
    }

    /**
     * スクリーン端までの移動量
     */
    val xMoveScale: Float
        get() {
            // The ratio of leftMargin to the base width less the knob width and 2, mirrored in
            // ceiling mode. For a base 200 wide and a knob 40 wide, a leftMargin of 79 gives 0.5.
            val p = redView.layoutParams as FrameLayout.LayoutParams
            return if (cellingMode) {
                1 - p.leftMargin.toFloat() / (baseWidth - whiteWidth - 2).toFloat()
            } else {
                p.leftMargin.toFloat() / (baseWidth - whiteWidth - 2).toFloat()
            }
        }

    /**
     * スクリーン端までの移動量
     */
    val yMoveScale: Float
        get() {
            // The same ratio on the vertical axis, taken from topMargin.
            val p = redView.layoutParams as FrameLayout.LayoutParams
            return if (cellingMode) {
                1 - p.topMargin.toFloat() / (baseHeight - whiteHeight - 2).toFloat()
            } else {
                p.topMargin.toFloat() / (baseHeight - whiteHeight - 2).toFloat()
            }
        }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // disabledの場合、何もしない
        if (disabled) return super.onTouchEvent(event)

        // first touch is not allowed
        if (event != null && event.pointerCount == 1) {
            if (isShown) {
                gestureDetector.onTouchEvent(event)
                // Pan and tilt are read from the red knob's margins as the finger lifts, after the
                // detector has handled the event.
                if (event.action == MotionEvent.ACTION_UP) listener?.onPanTiltChanged(
                    redViewPan,
                    redViewTilt
                )
            } else {
                // While the view is not shown, lifting a finger shows the control instead of
                // reporting a position.
                if (event.action == MotionEvent.ACTION_UP) showRedView()
            }
        }
        return super.onTouchEvent(event)
    }
}
