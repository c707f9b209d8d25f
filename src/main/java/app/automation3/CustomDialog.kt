/*
 * Builds a dialog whose chosen layout is wrapped in a shared LinearLayout frame, which is set as
 * the window content and then resized to a share of the screen width.
 */
package app.automation3

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import app.automation2.Condition2
import app.media.AppUtils
import com.drarano.unify.R

/** Dialog whose content is placed inside a shared frame layout. */
class CustomDialog(dialogContext: Activity, condition: Condition2, val activity: Activity) : Dialog(dialogContext, R.style.CloudIPCDialog) {

    lateinit var viewBinding: LinearLayout
    override fun setContentView(@LayoutRes layoutResID: Int) {
        val inflated = LayoutInflater.from(context).inflate(R.layout.layout_f_dialog, null, false)
            ?: throw NullPointerException("rootView")
        val view = inflated as LinearLayout
        viewBinding = view
        view.addView(LayoutInflater.from(context).inflate(layoutResID, null, false))
        window?.setContentView(viewBinding)
        // DialogWidthSetter reads viewBinding and its layout params, so the frame must be assigned
        // and placed in the window first; it sets the width to nine tenths of the screen, e.g.
        // 1080 px gives 972 px.
        val widthSetter = DialogWidthSetter(this, 1)
        AppUtils.getWindowSize(activity, widthSetter)
    }

}
