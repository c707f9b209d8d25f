package layout

import android.app.Dialog
import android.view.WindowManager
import com.drarano.unify.ui.activity.MainActivity

/**
 * Gets the screen's width and height (AppUtils.getWindowSize). A dialog takes the whole width
 * and its own height; the activity keeps the size as its drawer's width.
 */
class WindowSizeCallback(val target: Any, val kind: Int) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        when (target) {
            is Dialog -> target.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            is MainActivity -> {
                val drawer = target.viewBinding.drawerContent
                val params = drawer.layoutParams
                params.width = width
                drawer.layoutParams = params
            }
        }
    }
}
