package app.automation3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.drarano.unify.R

/**
 * Controls the inflation and lifecycle of the actual PopupWindow that
 * will eventually deliver the pop-up.
 */
public class PopupController(private val context: Context) {

    private var popupWindow: PopupWindow? = null

    private var anchor: View? = null

    private var contentView: View? = null

    private var contentHeight: Int = 0

    private var contentWidth: Int = 0

    /**
     * [Gravity] where the arrow should show up for this popup. By default,
     * will be shown at the top of the [anchor] view.
     */
    public var gravity: Int = Gravity.TOP

    /**
     * Gets and sets the listener, who will get called when this popup
     * controller gets dismissed.
     */
    public var listener: ViewReadyListener? = null

    /**
     * Container view that will hold our [contentView]. This will
     * also channel custom drawing.
     */
    public val contentContainer = ArrowFrameLayout(context)

    /**
     * Indicate that we want to get rid of this pop-up.
     * The listener is notified through the [PopupDismissListener]
     * after the [PopupWindow] dismiss operation is complete.
     *
     * @see PopupWindow.dismiss
     */
    public fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * A simple helper whose sole reason is to offer cleaner and
     * safer read access to child views from the [contentView].
     *
     * @param id Identifier of the child view you are trying to access.
     */
    public fun findViewInContent(id: Int): View? {
        return contentView?.findViewById(id)
    }

    /**
     * Sets the view which will cause the pop-up to be shown when the
     * [gravity] and view position logic is applied.
     *
     * @param anchor Non null reference to the view that will show
     * this popup controller.
     */
    fun setAnchor(anchor: View) {
        this.anchor = anchor
        // The container gets the same anchor so its arrow can line up with it.
        contentContainer.anchorView = anchor
    }

    /**
     * Resets the arrow side of the popup and its container to [Gravity.TOP].
     */
    fun resetGravity() {
        gravity = Gravity.TOP
        contentContainer.gravity = Gravity.TOP
    }

    /**
     * Inflate the layout that will be put in our content container.
     *
     * @param layoutId Non null reference to layout.
     * @param content Non null reference to content inflater, in case we have any
     * custom member methods that we would like to call from there.
     */
    @SuppressLint("InflateParams")
    fun inflateContent(layoutId: Int, content: PopupListener) {
        // With a null parent, the root's XML layout attributes are not applied.
        contentView = LayoutInflater.from(context).inflate(layoutId, null)

        content.bindContentView(contentView)
        contentContainer.addView(contentView)

        // arrow color will change to match the background of the content view
        val background = contentView!!.background
        // Only a ColorDrawable background supplies a colour. Any other background yields 0, a
        // fully transparent arrow.
        val circleDiameter: Int = if (background is ColorDrawable) {
            background.color
        } else {
            0
        }

        contentContainer.arrowPaint.color = circleDiameter

        // cache size details of content
        contentContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        this.contentWidth = contentContainer.measuredWidth
        this.contentHeight = contentContainer.measuredHeight
    }

    /**
     * With all the pop-up configuration set, we just need to organize
     * the position of the [PopupWindow].
     */
    public fun show() {

        // reference off of which we organize the popup window
        this.popupWindow = PopupWindow(contentContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow!!.animationStyle = R.style.PopupAnimation

        // popup position determined by location of the anchor
        val myPosition = IntArray(2)
        // Window coordinates are used because the popup is placed against the decor view below.
        anchor!!.getLocationInWindow(myPosition)
        val popupX: Int
        val popupY: Int
        when (gravity) {

            Gravity.TOP -> {

                // The popup is centred on the anchor with its bottom at the anchor's top. Example:
                // anchor x 100, anchor width 40, content width 200 gives x = 100 - 80 = 20.
                popupX = myPosition[0] - (contentWidth - anchor!!.width) / 2
                popupY = myPosition[1] - contentHeight
            }

            Gravity.START -> {

                popupX = myPosition[0] - contentWidth
                popupY = myPosition[1] - (contentHeight - anchor!!.height) / 2
            }

            Gravity.BOTTOM -> {

                popupX = myPosition[0] - (contentWidth - anchor!!.width) / 2
                popupY = myPosition[1] + anchor!!.height
            }

            Gravity.END -> {

                popupX = myPosition[0] + anchor!!.width
                popupY = myPosition[1] - (contentHeight - anchor!!.height) / 2
            }

            else -> {

                // Any unsupported gravity places the popup at the window's top-left corner.
                popupX = 0
                popupY = 0
            }

        }

        // touch outside of the popup window dismisses
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // positioned relative to the activity's decor view
        popupWindow!!.showAtLocation((context as Activity).window.decorView, Gravity.NO_GRAVITY, popupX, popupY)
        // The listener is attached after showing. Dismissal reaches the controller's listener
        // through PopupDismissListener.
        popupWindow!!.setOnDismissListener(PopupDismissListener(this))
    }

}
