package app.automation3

import android.widget.LinearLayout

/** Sets the dialog frame to 90% of the given screen width. */
class DialogWidthSetter(private val dialog: CustomDialog, private val kind: Int) : (Int, Int) -> Unit {
    override fun invoke(hScreen: Int, vScreen: Int) {
        val binding = dialog.viewBinding
        val root: LinearLayout = binding
        val lp = root.layoutParams
        // Integer division: a 1080 px screen width gives 972 px. Height is not changed.
        lp.width = hScreen * 9 /10
        root.layoutParams = lp
    }
}
