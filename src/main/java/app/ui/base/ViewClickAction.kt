/*
 * A View callback that holds a fragment and an index; each index calls target's goScan.
 */
package app.ui.base

import android.view.View
import kotlin.jvm.internal.Lambda

class ViewClickAction(
    val target: BaseBindingFragment<*>,
    val index: Int
) : Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(view: View) {
        when (index) {
            0 -> target.goScan()
            else -> target.goScan()
        }
    }
}
